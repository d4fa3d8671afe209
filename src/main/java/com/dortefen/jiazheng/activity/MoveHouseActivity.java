/*
 * Shows the three house-moving vehicle options with their prices and opens the list screen for the
 * one tapped. The options start disabled; getSecondlist asks the server for the subclasses of the
 * logic_id this screen was opened with and enables each option whose state is 1. onClick then
 * passes the vehicle kind, the shown price and the server logic id on to MoveHouseListActivity.
 * The loader's retry tap calls getSecondlist again.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.PhoneButton;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 搬家
 */
public class MoveHouseActivity extends BaseActivity {

    private ImageView goto_iamge_jinbei, xiang_goto_iamge, xiaomian_goto_iamge;

    private ImageView jinbei_image, xiang_image, xiaomian_image;

    private TextView price_jinbei, price_xiang, price_xiaomian;

    private LinearLayout layoutJinbei, layoutXiang, layoutXiaomian;

    /**
     * Shared by every click branch and replaced on each tap; it only holds the intent being
     * launched.
     */
    Intent iten;

    Bundle bundle;

    private Context mContenx;

    private PhoneButton call;

    /**
     * Category id read from the opening intent, 0 when the extra is absent, and sent as the
     * request's logic_id.
     */
    private int logic_id;

    private RequestLoadingWeb mRequestLoading;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_movehouse);
        mContenx = this;
        // Must exist before initView, which sets its retry listener and starts the first request.
        mRequestLoading = new RequestLoadingWeb(getWindow());
        getInteDate();
        initView();

    }

    private void getInteDate() {
        logic_id = getIntent().getIntExtra("logic_id", 0);
    }

    private void initView() {

        layoutJinbei = (LinearLayout) findViewById(R.id.layout_jinbei);
        layoutJinbei.setOnClickListener(this);

        layoutXiang = (LinearLayout) findViewById(R.id.layout_xiang);
        layoutXiang.setOnClickListener(this);

        layoutXiaomian = (LinearLayout) this
                .findViewById(R.id.layout_xiaomian);
        layoutXiaomian.setOnClickListener(this);

        // All three options stay unclickable until the server response marks them available in
        // getSecondlist.
        layoutJinbei.setEnabled(false);
        layoutXiang.setEnabled(false);
        layoutXiaomian.setEnabled(false);

        call = (PhoneButton) findViewById(R.id.button_call);

        price_jinbei = (TextView) findViewById(R.id.price_jinbei);
        price_xiang = (TextView) findViewById(R.id.price_xiang);
        price_xiaomian = (TextView) findViewById(R.id.price_xiaomian);

        jinbei_image = (ImageView) findViewById(R.id.jinbei_image);
        xiang_image = (ImageView) findViewById(R.id.xiang_image);
        xiaomian_image = (ImageView) findViewById(R.id.image_xiaomian);

        goto_iamge_jinbei = (ImageView) findViewById(R.id.goto_iamge_jinbei);
        xiang_goto_iamge = (ImageView) findViewById(R.id.xiang_goto_iamge);
        xiaomian_goto_iamge = (ImageView) findViewById(R.id.goto_xiaomian);

        mRequestLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry reruns the full request; options enabled by an earlier response stay
                // enabled.
                getSecondlist();
            }
        });

        getSecondlist();
    }

    private CommanNewTask getlistTask;

    /**
     * Sends the current city id, logic_id and ck 0, then maps the "cates" array onto the three
     * options by their logic_id.
     */
    public void getSecondlist() {

        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
        paramMap.put("logic_id", logic_id);
        paramMap.put("ck", 0);
        mRequestLoading.statuesToInLoading();
        getlistTask = new CommanNewTask(MoveHouseActivity.this, paramMap,
                "api/guest/getsubclass", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean taskResult) {
                try {
                    if (taskResult == null || taskResult.getCode() != 0) {
                        mRequestLoading.statuesToError();
                    } else {
                        // The normal state is set before parsing, so a parse failure below
                        // switches the loader back to the error state in the catch.
                        mRequestLoading.statuesToNormal();
                        JSONTokener jsonParser = taskResult.getData();
                        JSONObject object = (JSONObject) jsonParser
                                .nextValue();
                        JSONArray orders = object.getJSONArray("cates");

                        for (int i = 0; i < orders.length(); i++) {
                            JSONObject item = orders.getJSONObject(i);
                            // logic_id 2 is the first option, 16 the second and 20 the third;
                            // entries with any other id are skipped.
                            if (2 == item.getLong("logic_id")) {
                                // The price is shown even when the option is unavailable; only
                                // state 1 enables the layout, swaps in the colour image and shows
                                // the arrow.
                                price_jinbei.setText(item.getString("price"));
                                if (1 == item.getInt("state")) {
                                    layoutJinbei.setEnabled(true);
                                    jinbei_image.setImageDrawable(getResources().getDrawable(R.drawable.jinbei));
                                    goto_iamge_jinbei.setVisibility(View.VISIBLE);
                                }
                            } else if (16 == item.getLong("logic_id")) {
                                price_xiang.setText(item.getString("price"));
                                if (1 == item.getInt("state")) {
                                    layoutXiang.setEnabled(true);
                                    xiang_image.setImageDrawable(getResources().getDrawable(R.drawable.truck));
                                    xiang_goto_iamge.setVisibility(View.VISIBLE);
                                }
                            } else if (20 == item.getLong("logic_id")) {
                                price_xiaomian.setText(item.getString("price"));
                                if (1 == item.getInt("state")) {
                                    layoutXiaomian.setEnabled(true);
                                    xiaomian_image.setImageDrawable(getResources().getDrawable(R.drawable.xiaomian));
                                    xiaomian_goto_iamge.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    mRequestLoading.statuesToError();
                    e.printStackTrace();
                }
            }
        });
        getlistTask.execute();

    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(R.string.movehome);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_call:
                MyHelp.callCustomerService(mContenx);
                break;
            case R.id.layout_jinbei:
                iten = new Intent(mContenx, MoveHouseListActivity.class);
                bundle = new Bundle();
                // cartype numbers the options 1 to 3 in screen order, while type carries the
                // server logic id 2, 16 or 20; the price is the text currently shown.
                bundle.putInt("cartype", 1);
                bundle.putString("price", price_jinbei.getText().toString());
                bundle.putInt("type", 2);
                iten.putExtras(bundle);
                startActivity(iten);
                // Records an analytics event for the tapped option; the second and third options
                // log the same event name.
                APPYOUMENG.eventLog(this, "banjia_jb");
                break;
            case R.id.layout_xiang:
                iten = new Intent(mContenx, MoveHouseListActivity.class);
                bundle = new Bundle();
                bundle.putInt("cartype", 2);
                bundle.putString("price", price_xiang.getText().toString());
                bundle.putInt("type", 16);
                iten.putExtras(bundle);
                startActivity(iten);
                APPYOUMENG.eventLog(this, "banjia_xh");
                break;
            case R.id.layout_xiaomian:
                iten = new Intent(mContenx, MoveHouseListActivity.class);
                bundle = new Bundle();
                bundle.putInt("cartype", 3);
                bundle.putString("price", price_xiaomian.getText().toString());
                bundle.putInt("type", 20);
                iten.putExtras(bundle);
                startActivity(iten);
                // Same event name as the second option, so the analytics cannot tell these two
                // taps apart.
                APPYOUMENG.eventLog(this, "banjia_xh");
                break;
            default:
                break;
        }
    }

    @Override
    protected void creatLog() {
    }
}
