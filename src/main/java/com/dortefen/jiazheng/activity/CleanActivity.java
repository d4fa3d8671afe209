/*
 * Shows three cleaning entries, called clean, sdclean and khclean, whose prices and availability
 * come from the "api/guest/getsubclass" request. initContentView reads logic_id from the intent.
 * initview then disables all three entries, hides their arrow areas and sends the request with the
 * city id, that logic_id and ck=0. The callback walks the "cates" array and matches items with
 * logic_id 1, 19 or 18 to an entry. It sets that entry's price, and enables the entry only when
 * the item's state is 1. A click on clean opens HourlyOrderCreateActivity, and sdclean or khclean
 * open HomeKeepDetailActivity with app_type 19 or 18.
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
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.PhoneButton;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CleanActivity  extends BaseActivity{

    private LinearLayout clean;
    private LinearLayout khclean;
    private LinearLayout sdclean;
    private PhoneButton call;
    private RequestLoadingWeb mRequestLoading;
    private TextView price_clean;
    private TextView price_khclean;
    private TextView price_sdclean;
    private ImageView image_clean;
    private ImageView image_khclean;
    private ImageView image_sdclean;
    private Context mContenx;
    private CommanNewTask getlistTask;
    private ImageView goto_clean;
    private ImageView goto_khclean;
    private ImageView goto_sdclean;
    private LinearLayout layout_right;
    private LinearLayout layout_right1;
    private LinearLayout layout_right2;
    private int cleango;
    /**
     * Set to the logic_id of each matched item in turn, so after the loop it holds the last one
     * matched.
     */
    private int type;
    Intent iten;
    Bundle bundle;
    private int logic_id;
    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_clean);
        this.mContenx = this;
        cleango =1;
        mRequestLoading = new RequestLoadingWeb(getWindow());
        getInteDate();
        initview();
    }

    private void getInteDate() {
        Intent intent_item = getIntent();
        // Falls back to 0 when the caller passed no logic_id. The value is sent unchanged as a
        // request parameter.
        logic_id =  intent_item.getIntExtra("logic_id",0);
    }

    private void initview() {
        clean = (LinearLayout) findViewById(R.id.layout_waxing);
        // Clicks go to this activity's onClick, which switches on the view id.
        clean.setOnClickListener(this);

        sdclean = (LinearLayout) findViewById(R.id.layout_marble);
        sdclean.setOnClickListener(this);

        khclean = (LinearLayout) findViewById(R.id.layout_sofa);
        khclean.setOnClickListener(this);
        //灰掉按钮
        clean.setEnabled(false);
        sdclean.setEnabled(false);
        khclean.setEnabled(false);
        call = (PhoneButton) findViewById(R.id.button_call);
        price_clean = (TextView) findViewById(R.id.price_clean);
        price_sdclean = (TextView) findViewById(R.id.price_sdclean);
        price_khclean = (TextView) findViewById(R.id.price_khclean);
        image_clean = (ImageView) findViewById(R.id.image_waxing);
        image_sdclean = (ImageView) findViewById(R.id.image_marble);
        image_khclean = (ImageView) findViewById(R.id.image_sofa);
        goto_clean = (ImageView) findViewById(R.id.goto_clean);
        goto_sdclean = (ImageView) findViewById(R.id.goto_sdclean);
        goto_khclean = (ImageView) findViewById(R.id.goto_khclean);
        layout_right = (LinearLayout) findViewById(R.id.layout_right);
        layout_right1 = (LinearLayout) findViewById(R.id.layout_right1);
        layout_right2 = (LinearLayout) findViewById(R.id.layout_right2);
        // The arrow containers stay invisible until the server marks the matching entry available
        // with state 1.
        layout_right.setVisibility(View.INVISIBLE);
        layout_right1.setVisibility(View.INVISIBLE);
        layout_right2.setVisibility(View.INVISIBLE);
        // Retry sends the same request again through a new CommanNewTask. The three entries keep
        // whatever state an earlier response left them in.
        mRequestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getsecondlist();
            }
        });

        getsecondlist();
    }

    public void getsecondlist() {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
        paramMap.put("logic_id",logic_id);
        paramMap.put("ck",0);
        // The loading state is shown before the task runs. The callback replaces it with the
        // normal state or the error state.
        mRequestLoading.statuesToInLoading();
        getlistTask = new CommanNewTask(this, paramMap,
                "api/guest/getsubclass", new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                try {
                    // Only a non-null bean with code 0 counts as success. Any other code shows the
                    // error state without touching the entries.
                    if(bean!=null&&bean.getCode()==0) {
                        mRequestLoading.statuesToNormal();
                        JSONTokener jsonParser = bean.getData();
                        // If data is not a JSON object, the cast throws. The catch below then
                        // shows the error state, even though the normal state was already set
                        // above.
                        JSONObject data = (JSONObject) jsonParser.nextValue();
                        JSONArray orders = data.getJSONArray("cates");
                        for (int i = 0; i < orders.length(); i++) {
                            JSONObject object = orders.getJSONObject(i);
                            // Items whose logic_id is not 1, 19 or 18 are skipped. A missing key
                            // makes getLong throw, which ends the loop. Entries updated before
                            // that point keep their changes.
                            if(1==object.getLong("logic_id"))
                            {
                                type=1;
                                // golist is read only from the logic_id 1 item; otherwise cleango
                                // keeps its starting value of 1.
                                cleango = object.getInt("golist");
                                // The price is shown whatever the state. A state other than 1
                                // leaves the entry disabled, with its arrow hidden.
                                price_clean.setText(object.getString("price"));
                                if (1 == object.getInt("state")) {
                                    clean.setEnabled(true);
                                    image_clean.setImageDrawable(getResources().getDrawable(R.drawable.rcclean));
                                    goto_clean.setVisibility(View.VISIBLE);
                                    layout_right.setVisibility(View.VISIBLE);
                                }
                            }
                            else if(19==object.getLong("logic_id"))
                            {
                                type=19;
                                price_sdclean.setText(object.getString("price"));
                                if (1 == object.getInt("state")) {
                                    sdclean.setEnabled(true);
                                    image_sdclean.setImageDrawable(getResources().getDrawable(R.drawable.sdclean));
                                    goto_sdclean.setVisibility(View.VISIBLE);
                                    layout_right1.setVisibility(View.VISIBLE);
                                }
                            }
                            else if(18==object.getLong("logic_id"))
                            {
                                type=18;
                                price_khclean.setText(object.getString("price"));
                                if (1 == object.getInt("state")) {
                                    khclean.setEnabled(true);
                                    image_khclean.setImageDrawable(getResources().getDrawable(R.drawable.khclean));
                                    goto_khclean.setVisibility(View.VISIBLE);
                                    layout_right2.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                    else {
                        mRequestLoading.statuesToError();
                    }

                } catch (Exception e) {
                    // Any parsing or view failure ends in the error state, so the retry button
                    // becomes available.
                    mRequestLoading.statuesToError();
                    e.printStackTrace();
                }
            }
        });
        getlistTask.execute();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(R.string.xiaoshigong_title);
    }

    @Override
    protected void creatLog() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_waxing:
                // This local iten hides the field of the same name. Because every case shares the
                // switch block's scope, the later cases reuse this variable.
                Intent iten = new Intent(this, HourlyOrderCreateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type",1);
                bundle.putInt("cx",1);
                bundle.putString("youmeng","rcbj");
                iten.putExtras(bundle);
                startActivity(iten);
                APPYOUMENG.eventLog(mContenx,"main_jtbj");
                break;
            case R.id.layout_marble:
                // app_type 19 here matches the logic_id 19 item that enables sdclean. In the same
                // way, khclean below sends 18.
                iten = new Intent(this,HomeKeepDetailActivity.class);
                iten.putExtra("type","shendubaojie");
                iten.putExtra("title","深度保洁");
                iten.putExtra("app_type",19);
                APPYOUMENG.eventLog(this,"jdqx_sdbj");
                startActivity(iten);
                break;
            case R.id.layout_sofa:
                iten = new Intent(this,HomeKeepDetailActivity.class);
                iten.putExtra("type","kaihuangbaojie");
                iten.putExtra("title","开荒保洁");
                iten.putExtra("app_type",18);
                APPYOUMENG.eventLog(this,"jdqx_khbj");
                startActivity(iten);
                break;
        }
    }
}
