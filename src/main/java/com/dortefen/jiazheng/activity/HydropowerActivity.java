/*
 * Shows a repair-services page for pipes, faucets, bathroom fixtures, air conditioning and three
 * home appliances, each with a tappable icon and, for four of them, a price. On creation it reads
 * logic_id from the launching intent, binds the views, disables all seven service icons and asks
 * the server for sub-categories of that logic_id in the current city. The response callback writes
 * prices and re-enables only the icons whose entry has state 1. Taps on icons or rows then open
 * detail or list screens, passing along the price text shown at that moment. The loading view's
 * retry action reruns the same request.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * 管道、水龙头、卫浴
 */
public class HydropowerActivity extends BaseActivity {
    /**
     * Always set to this activity; used as the Intent source for the two faucet and bathroom
     * branches.
     */
    private Context mContenx;

    /**
     * Shared by every click branch and replaced on each tap, so it only holds the last launch's
     * extras.
     */
    Bundle bundle;
    Intent iten;
    /**
     * Category id from the intent (0 when the extra is absent), sent unchanged as the request's
     * logic_id.
     */
    private int logic_id;
    // 页面内容
    private ImageView bxwx, xyjwx, rsqwx, ktwx, gdst, sltwx, wywx;// 家电清洗部分

    /**
     * Filled from the server's "price" fields; their current text is forwarded as the "price"
     * extra, so a tap before the response arrives forwards whatever the layout shows.
     */
    private TextView price_air, price_guandao, price_weiyu, price_shuilongtou;

    private ImageView kongtiao_image, guandao_image, jinbei_image,
            xiang_image, kong_goto_iamge, xiang_goto_iamge,
            goto_iamge_shuilongtou, goto_iamge_guandao;// 机器图片

    private PhoneButton call;
    /**
     * Switches the window between loading, normal and error states; its retry listener calls
     * getsecondlist again.
     */
    private RequestLoadingWeb mRequestLoading;

    /**
     * Row containers: table1 opens the faucet list, table2 the bathroom list, table3 pipe
     * unclogging and table4 air conditioning, as the cases in onClick pair them.
     */
    private RelativeLayout guandao, shuilongtou, weiyu, air;
    private LinearLayout layout_gd, layout_slt, layout_wy, layout_kt;
    // 网络解析
    private CommanNewTask getlistTask;
    private int type;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_hydropower);
        mContenx = this;
        mRequestLoading = new RequestLoadingWeb(getWindow());
        getInteDate();
        initview();
    }

    private void getInteDate() {
        // getIntExtra returns 0 when no logic_id was passed, and that 0 is then sent to the
        // server.
        Intent inte = getIntent();
        logic_id = inte.getIntExtra("logic_id", 0);
    }

    private void initview() {
        xyjwx = (ImageView) findViewById(R.id.xyjwx);
        bxwx = (ImageView) findViewById(R.id.bxwx);
        rsqwx = (ImageView) findViewById(R.id.rsqwx);
        ktwx = (ImageView) findViewById(R.id.ktwx);
        gdst = (ImageView) findViewById(R.id.gdst);
        sltwx = (ImageView) findViewById(R.id.sltwx);
        wywx = (ImageView) findViewById(R.id.wywx);
        // Listeners are attached now, but the icons are disabled just below, so they ignore taps
        // until the response enables them.
        xyjwx.setOnClickListener(this);
        bxwx.setOnClickListener(this);
        rsqwx.setOnClickListener(this);
        ktwx.setOnClickListener(this);
        gdst.setOnClickListener(this);
        sltwx.setOnClickListener(this);
        wywx.setOnClickListener(this);
        bxwx.setEnabled(false);
        xyjwx.setEnabled(false);
        rsqwx.setEnabled(false);
        ktwx.setEnabled(false);
        gdst.setEnabled(false);
        sltwx.setEnabled(false);
        wywx.setEnabled(false);
        // The rows stay enabled, so they can be tapped while the request is still loading or after
        // it fails.
        guandao = (RelativeLayout) findViewById(R.id.table1);
        guandao.setOnClickListener(this);
        shuilongtou = (RelativeLayout) findViewById(R.id.table2);
        shuilongtou.setOnClickListener(this);
        weiyu = (RelativeLayout) findViewById(R.id.table3);
        weiyu.setOnClickListener(this);
        air = (RelativeLayout) findViewById(R.id.table4);
        air.setOnClickListener(this);
        call = (PhoneButton) findViewById(R.id.call_400);
        price_air = (TextView) findViewById(R.id.price_kongtiao);
        price_guandao = (TextView) findViewById(R.id.price_guandao);
        price_weiyu = (TextView) findViewById(R.id.price_weiyu);
        price_shuilongtou = (TextView) findViewById(R.id.price_shuilongtou);
        layout_gd = (LinearLayout) findViewById(R.id.guandao_price);
        layout_slt = (LinearLayout) findViewById(R.id.slt_price);
        layout_wy = (LinearLayout) findViewById(R.id.wy_price);
        layout_kt = (LinearLayout) findViewById(R.id.kongtiao_price);
        guandao_image = (ImageView) findViewById(R.id.guandao_image);
        jinbei_image = (ImageView) findViewById(R.id.jinbei_image);
        xiang_image = (ImageView) findViewById(R.id.xiang_image);
        kongtiao_image = (ImageView) findViewById(R.id.kongtiao_image);
        kong_goto_iamge = (ImageView) findViewById(R.id.kong_goto_iamge);
        xiang_goto_iamge = (ImageView) findViewById(R.id.xiang_goto_iamge);
        goto_iamge_shuilongtou = (ImageView) findViewById(R.id.goto_iamge_shuilongtou);
        goto_iamge_guandao = (ImageView) findViewById(R.id.goto_iamge_guandao);
        // After an error, the retry action issues the identical request again.
        mRequestLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getsecondlist();
            }
        });
        // First load; the icons stay disabled and the loading state shows until the callback
        // finishes.
        getsecondlist();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("维修");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Icon and row ids that share a service fall through to the same branch, so both open the
        // same screen with the same extras.
        switch (v.getId()) {
            case R.id.call_400:
                // Inside working hours a call dialog with the phone string resource is shown and
                // main_call400 is logged; otherwise an off-duty dialog appears instead. sdwx_400
                // is logged in both cases.
                if (MyHelp.isWorkingHours()) {
                    APPYOUMENG.eventLog(this, "main_call400");
                    MyHelp.showCallDialog(this, "", getString(R.string.phone));
                } else {
                    MyHelp.showOffDutyDialog(this);
                }
                APPYOUMENG.eventLog(this, "sdwx_400");
                break;
            case R.id.xyjwx:
                // 洗衣机维修
                iten = new Intent(this, HomeKeepDetailActivity.class);
                iten.putExtra("type", "washer");
                iten.putExtra("title", "洗衣机维修");
                iten.putExtra("app_type", 25);
                APPYOUMENG.eventLog(this, "jdqx_xyjwx");
                startActivity(iten);
                break;
            case R.id.bxwx:
                // 冰箱维修
                iten = new Intent(this, HomeKeepDetailActivity.class);
                iten.putExtra("type", "icebox");
                iten.putExtra("title", "冰箱维修");
                iten.putExtra("app_type", 21);
                APPYOUMENG.eventLog(this, "jdqx_bxwx");
                startActivity(iten);
                break;
            case R.id.rsqwx:
                // 热水器维修
                iten = new Intent(this, HomeKeepDetailActivity.class);
                iten.putExtra("type", "waterheater");
                iten.putExtra("title", "热水器维修");
                iten.putExtra("app_type", 22);
                APPYOUMENG.eventLog(this, "jdqx_rsqwx");
                startActivity(iten);
                break;
            case R.id.table4:
            case R.id.ktwx:
                // 空调维修
                iten = new Intent(this, OtherListActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", 3);
                bundle.putString("price", price_air.getText().toString());
                bundle.putString("youmeng", "ktwx");
                iten.putExtras(bundle);
                startActivity(iten);
                APPYOUMENG.eventLog(this, "main_ktwx");
                break;
            case R.id.table3:
            case R.id.gdst:
                // 管道疏通
                iten = new Intent(this, OtherListActivity.class);
                bundle = new Bundle();
                bundle.putInt("type", 4);
                bundle.putString("price", price_guandao.getText().toString());
                bundle.putString("youmeng", "gdst");
                iten.putExtras(bundle);
                startActivity(iten);
                APPYOUMENG.eventLog(this, "main_gdst");
                break;
            case R.id.table1:
            case R.id.sltwx:
                // 水龙头维修
                iten = new Intent(mContenx, HydropowerListActivity.class);
                bundle = new Bundle();
                bundle.putInt("cartype", 1);
                bundle.putString("price", price_shuilongtou.getText().toString());
                bundle.putInt("type", 5);
                iten.putExtras(bundle);
                startActivity(iten);
                APPYOUMENG.eventLog(this, "sdwx_slt");
                break;
            case R.id.table2:
            case R.id.wywx:
                // 卫浴维修
                iten = new Intent(mContenx, HydropowerListActivity.class);
                bundle = new Bundle();
                bundle.putInt("cartype", 2);
                bundle.putString("price", price_weiyu.getText().toString());
                bundle.putInt("type", 6);
                iten.putExtras(bundle);
                startActivity(iten);
                APPYOUMENG.eventLog(this, "sdwx_wx");
                break;
        }
    }

    /**
     * 获得cate二级目录
     */
    public void getsecondlist() {
        // Request body: the current city, this screen's logic_id and ck fixed at 0.
        Map<Object, Object> paramMap = new HashMap<>();
        paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
        paramMap.put("logic_id", logic_id);
        paramMap.put("ck", 0);
        // The loading state is shown before the task is built, so a retry also shows loading
        // again.
        mRequestLoading.statuesToInLoading();
        getlistTask = new CommanNewTask(this, paramMap, "api/guest/getsubclass", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean com) {
                try {
                    // Only a non-null result with code 0 counts as success; any other result shows
                    // the error state with its retry action.
                    if (com != null && com.getCode() == 0) {
                        JSONTokener jsonParser = com.getData();
                        // The data must be an object with a "cates" array; a missing key or wrong
                        // type throws and is caught below as an error.
                        JSONArray orders = ((JSONObject) jsonParser.nextValue()).getJSONArray("cates");
                        JSONObject order;
                        // 在state里面标志是否可选
                        int state_intem;
                        // Each entry is matched on its logic_id; ids outside 3, 4, 5, 6, 21, 22
                        // and 25 are skipped. Example: {"logic_id":4,"price":"50","state":1} sets
                        // price_guandao to "50", enables gdst and swaps in its drawable; with
                        // state 0 gdst stays disabled and keeps its original image.
                        for (int i = 0; i < orders.length(); i++) {
                            order = orders.getJSONObject(i);
                            if (4 == order.getLong("logic_id")) {
                                // 管道疏通
                                type = 4;
                                price_guandao.setText(order.getString("price"));
                                state_intem = order.getInt("state");
                                if (1 == state_intem) {
                                    gdst.setEnabled(true);
                                    gdst.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_gdst));
                                } else {
                                    gdst.setEnabled(false);
                                }
                            } else if (5 == order.getLong("logic_id")) {
                                type = 5;
                                price_shuilongtou.setText(order.getString("price"));
                                state_intem = order.getInt("state");
                                if (1 == state_intem) {
                                    sltwx.setEnabled(true);
                                    sltwx.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_sltwx));
                                } else {
                                    sltwx.setEnabled(false);
                                }
                            } else if (6 == order.getLong("logic_id")) {
                                type = 6;
                                price_weiyu.setText(order.getString("price"));
                                state_intem = order.getInt("state");
                                if (1 == state_intem) {
                                    wywx.setEnabled(true);
                                    wywx.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_wywx));
                                } else {
                                    wywx.setEnabled(false);
                                }
                            } else if (3 == order.getLong("logic_id")) {
                                type = 3;
                                price_air.setText(order.getString("price"));
                                state_intem = order.getInt("state");
                                if (1 == state_intem) {
                                    ktwx.setEnabled(true);
                                    ktwx.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_ktwx));
                                } else {
                                    ktwx.setEnabled(false);
                                }
                            } else if (25 == order.getLong("logic_id")) {
                                type = 25;
                                order.getString("price");
                                state_intem = order.getInt("state");
                                if (1 == state_intem) {
                                    xyjwx.setEnabled(true);
                                    xyjwx.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_xyjwx));
                                } else {
                                    xyjwx.setEnabled(false);
                                }
                            } else if (22 == order.getLong("logic_id")) {
                                type = 22;
                                order.getString("price");
                                state_intem = order.getInt("state");
                                if (1 == state_intem) {
                                    rsqwx.setEnabled(true);
                                    rsqwx.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_rsqwx));
                                } else {
                                    rsqwx.setEnabled(false);
                                }
                            } else if (21 == order.getLong("logic_id")) {
                                type = 21;
                                order.getString("price");
                                state_intem = order.getInt("state");
                                if (1 == state_intem) {
                                    bxwx.setEnabled(true);
                                    bxwx.setImageDrawable(getResources().getDrawable(R.drawable.bg_image_bxxl));
                                } else {
                                    bxwx.setEnabled(false);
                                }
                            }
                        }
                        // Normal state is set only after every entry is processed; if an entry
                        // throws partway, earlier entries keep their updates but the error state
                        // is shown.
                        mRequestLoading.statuesToNormal();
                    } else {
                        mRequestLoading.statuesToError();
                    }
                } catch (Exception e) {
                    // Any exception, including JSON errors, ends in the error state so the user
                    // can retry.
                    mRequestLoading.statuesToError();
                    e.printStackTrace();
                }
            }
        });
        // Starts the new task; every retry builds and runs a fresh one, leaving earlier tasks
        // untouched.
        getlistTask.execute();
    }

    /**
     * Left empty, so this screen adds nothing when the base class calls creatLog.
     */
    @Override
    protected void creatLog() {}
}
