/*
 * A news icon that shows an unread dot when the server reports new items and opens NewsActivity
 * when tapped. checkData sends the stored last id from the "news" preferences together with the
 * current user id to the hasnew endpoint, then sets the dot from the reply. A tap hides the dot
 * again. The dot starts hidden, so nothing shows until checkData has been called and answered.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.NewsActivity;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsWidget extends RelativeLayout implements View.OnClickListener {
    private SharedPreferences pf;

    private ImageView icon;
    private ImageView dot;

    public NewsWidget(Context context) {
        super(context);
        init();
    }

    public NewsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setIcon(int stateDrawable) {
        icon.setImageResource(stateDrawable);

    }

    public void setDotImage(int stateDrawable) {
        dot.setImageResource(stateDrawable);
    }

    private void init() {
        // Read in checkData for "last_id"; no code in this class writes it, so the empty default
        // is sent until something else stores a value.
        pf = getContext().getSharedPreferences("news", Context.MODE_PRIVATE);

        inflate(getContext(), R.layout.layout_news, this);
        dot = (ImageView) findViewById(R.id.dot);
        icon = (ImageView) findViewById(R.id.icon);
        dot.setVisibility(GONE);
        setOnClickListener(this);
    }

    public void checkData() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("lastid", pf.getString("last_id", ""));
        params.put("uid", UserUtils.getInstance().getUserid());
        // The reply arrives through OnSuccessListener; only a non-null bean with code 0 is
        // examined, and any other reply leaves the dot as it is.
        NetworkProxy.getInstance().getProxy(getContext(), "api/guest/activity/hasnew", params, null, new OnSuccessListener() {

            @Override
            public void onSuccess(CommonBean bean, String requrl) {

                if (bean != null && bean.getCode() == 0) {
                    JSONObject json;
                    try {
                        json = new JSONObject(bean.getsHttpResult());
                        // The "data" field is read as an int: 1 shows the dot and any other number
                        // hides it. A body that is not JSON or lacks "data" is caught and only
                        // logged, leaving the dot unchanged.
                        int indexId = json.getInt("data");

                        if (indexId == 1) {
                            dot.setVisibility(VISIBLE);
                        } else {
                            dot.setVisibility(GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        i.setClass(getContext(), NewsActivity.class);
        getContext().startActivity(i);
        // Hidden locally on tap; a later checkData can show it again if the server still reports
        // new items.
        dot.setVisibility(GONE);
    }

}
