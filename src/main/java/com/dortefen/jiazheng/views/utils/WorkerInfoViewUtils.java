/*
 * Fills a worker info panel with one worker's name, age, native province, rating bars, avatar and
 * evaluation count. The panel is either a given LinearLayout or the one found by a fixed id in the
 * activity. setWorker stores the worker, sends the comment summary request and redraws at once;
 * that request's ResponseListener later writes the evaluation number and calls refresh again.
 * getWorkerInfoFromServer fetches a worker and passes it through setWorker. refresh sets
 * visibility before binding text, because binding checks the comment row's visibility. Every view
 * is looked up once in the constructor, so the layout must contain each id that is used.
 */
package com.dortefen.jiazheng.views.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.parses.WorkerParser;
import com.dortefen.jiazheng.toolbox.BitmapLruCache;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.RoundImageNetView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WorkerInfoViewUtils implements android.view.View.OnClickListener {

    /**
     * Used to find the panel in the activity when no layout is passed.
     */
    private final int containerId = com.dortefen.jiazheng.R.id.public_worker_info;

    private Activity activity;
    public RelativeLayout commentLayout;
    // 星级指示物
    private ImageView starIndicator;
    private RoundImageNetView avatarImage; // 阿姨头像
    private TextView nameText; // 阿姨昵称
    private RelativeLayout infoLayout;
    private TextView property0Text, property1Text, property2Text,
            property3Text, property4Text, priceText;
    /**
     * Package visible so ResponseListener can write the evaluation number into it; null until a
     * worker is given.
     */
    WorkerBean worker;
    private LinearLayout container;
    private TextView commentCountText; // 评论数
    private JZRatingBar ratingBar; // 星级
    public View commentDivider;
    JZRatingBar evaluateRatingBar;

    public TextView getProperty0Text() {
        return property0Text;
    }

    public TextView getProperty1Text() {
        return property1Text;
    }

    public RelativeLayout getWorkerInfoLayout() {
        return infoLayout;
    }

    public TextView getWorkerProperty2() {
        return property2Text;
    }

    public TextView getWorkerProperty3() {
        return property3Text;
    }

    public TextView getWorkerProperty4() {
        return property4Text;
    }

    /** The gold-cleaner badge beside the worker's picture. */
    public ImageView getImageJinpai() {
        return (ImageView) container.findViewById(R.id.img_jinpai);
    }

    /** The mark that the worker holds a health certificate. */
    public ImageView getHealthCertificate() {
        return (ImageView) container.findViewById(R.id.img_health_certificate);
    }

    /**
     * Asks for the worker (its id) by the worker info request; on code 0 shows the worker of the
     * answer's data. The callback gets every answer, null when none came.
     */
    public void getWorkerInfoFromServer(Long sid, final CommanTask.ResultCallBack callback) {
        // The worker id is sent as the sid parameter.
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("sid", sid);
        NetworkProxy.getInstance().getWithParamMap(activity, APPConfig.URLS.getWorkerUrl(), paramMap, null,
                new OnSuccessListener() {
                    @Override
                    public void onSuccess(CommonBean bean, String requrl) {
                        // The next value read from getData() must be a JSON object; if the cast or
                        // the parse throws, the error is printed and the callback still runs.
                        if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                            try {
                                // setWorker also sends the comment summary request, with no
                                // callback.
                                setWorker(WorkerParser.parseWorker((JSONObject) bean.getData().nextValue(), 0));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (callback != null) {
                            callback.ComTaskResult(bean);
                        }
                    }
                });
    }

    /** The text beside the stars: the worker's count of evaluations, or that there are none. */
    public TextView getRatingText() {
        return commentCountText;
    }

    // 图片加载类
    protected ImageLoader imageLoader;

    /**
     * Static, so the first instance creates the queue from the application context and every later
     * instance reuses it.
     */
    private static RequestQueue sRequestQueue;

    public WorkerInfoViewUtils(Activity act, int mytoastViewRLId) {
        this(act, null, mytoastViewRLId);
    }

    public WorkerInfoViewUtils(Activity act, LinearLayout myleftLayout, int mytoastViewRLId) {
        this(act, null, myleftLayout, mytoastViewRLId);
    }

    /**
     * The worker may be null. In that case refresh() does nothing until setWorker() supplies one.
     * All instances share one Volley request queue; each has its own bitmap cache.
     */
    public WorkerInfoViewUtils(Activity act, WorkerBean worker,
            LinearLayout myleftLayout, int mytoastViewRLId) {
        this.worker = worker;
        this.activity = act;
        // A passed layout takes precedence over the lookup by containerId.
        if (myleftLayout != null) {
            this.container = myleftLayout;
        } else {
            this.container = (LinearLayout) activity
                    .findViewById(containerId);
        }

        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
        }
        RequestQueue requestQueue = sRequestQueue;

        final int MEM_CACHE_DIVIDER = 8;
        ActivityManager am = ((ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE));
        // The cache gets an eighth of the app's memory class, in bytes. For a memory class of 64,
        // 1024*1024*64/8 gives 8388608 bytes, computed in int arithmetic.
        int size = 1024 * 1024 *am.getMemoryClass() / MEM_CACHE_DIVIDER;
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(size));
        // initViews reads container, so it runs only after container has been chosen.
        initViews();
    }

    public void refresh() {
        // applyVisibility runs first because bindWorker checks the comment row's visibility to
        // decide whether to update the count text.
        if (worker != null) {
            applyVisibility();
            bindWorker();
        }
    }

    private void initViews() {
        infoLayout = (RelativeLayout) container
                .findViewById(R.id.worker_info_layout);
        commentLayout = (RelativeLayout) container.findViewById(R.id.lay_comment);
        commentCountText = (TextView) container
                .findViewById(R.id.worker_num_comment);
        evaluateRatingBar = (JZRatingBar) container.findViewById(R.id.evaluate_ratingshow);
        ratingBar = (JZRatingBar) container
                .findViewById(R.id.ratingshow);
        // The main rating bar is forced visible whatever the layout declares.
        ratingBar.setVisibility(View.VISIBLE);
        nameText = (TextView) container.findViewById(R.id.user_name);
        property0Text = (TextView) container.findViewById(R.id.worker_property0);
        avatarImage = (RoundImageNetView) container.findViewById(R.id.public_image_toux);
        starIndicator = (ImageView) container.findViewById(R.id.starIndicator);
        property1Text = (TextView) container.findViewById(R.id.worker_property1);
        property2Text = (TextView) container.findViewById(R.id.worker_property2);
        property3Text = (TextView) container.findViewById(R.id.worker_property3);
        property4Text = (TextView) container.findViewById(R.id.worker_property4);
        priceText = (TextView) container.findViewById(R.id.yuesao_price);
        commentDivider = container.findViewById(R.id.lay_comment_fenge);
        // Clicks on the comment row go to onClick.
        commentLayout.setOnClickListener(this);
    }

    /**
     * 评价数少于5时隐藏评论栏
     */
    private void applyVisibility() {
        // property4Text is hidden here, but bindWorker shows it again when a province is present.
        // An evaluation number of 4 hides the comment row; 5 or more shows it.
        property3Text.setVisibility(View.VISIBLE);
        property4Text.setVisibility(View.GONE);
        if (worker.getEvalutNum() < 5) {
            commentLayout.setVisibility(View.GONE);
        } else {
            commentLayout.setVisibility(View.VISIBLE);
        }
    }


    /*
     * 绑定数据
     */
    protected void bindWorker() {
        MyHelp.applyLoadingPlaceholder(avatarImage);
        // With a star number of 0, the evaluation bar shows 4, while ratingBar below shows the
        // real value; the 6 is passed to both as it stands.
        evaluateRatingBar.configure(activity,
                6,
                worker.getStart_num() == 0 ? 4 : worker.getStart_num());
        evaluateRatingBar.setVisibility(View.VISIBLE);
        ratingBar.configure(activity,
                6,
                worker.getStart_num());
        nameText.setText(worker.getName());
        // This recent-service text is replaced by the province text below, or kept but made
        // invisible when the province is empty.
        property4Text.setText("最近服务" + ":" + worker.getCommnet_num() + "次");
        if (worker.isStartIndicator()) {
            starIndicator.setVisibility(View.VISIBLE);
            avatarImage.setBorderColor(R.color.starindicatorline);
        } else {
            starIndicator.setVisibility(View.GONE);
        }


        property3Text.setText("年龄" + ":" + worker.getAge() + "岁");
        property3Text.setVisibility(View.VISIBLE);
        if (StringUtils.isEmptyNull(worker.getProvince())) {
            property4Text.setVisibility(View.INVISIBLE);

        } else {
            property4Text.setVisibility(View.VISIBLE);
            property4Text.setText("籍贯" + ":" + worker.getProvince());
        }
        avatarImage.setImageUrl(worker.getPic(), imageLoader);
        // The count text changes only while the comment row is shown; otherwise it keeps its last
        // state. Example: an evaluation number of 12 shows "(12人评价)".
        if (commentLayout.getVisibility() == View.VISIBLE) {
            if (worker.getEvalutNum() < 5) {
                commentCountText.setVisibility(View.GONE);
            } else {
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText("(" + worker.getEvalutNum() + "人评价"
                        + ")");

            }
        }
    }


    public void setWorker(WorkerBean worker) {
        this.worker = worker;
        // The request goes out before refresh, but its answer arrives later and calls refresh
        // again with the new evaluation number.
        requestEvaluateNum(null);
        refresh();
    }

    public void requestEvaluateNum(CommanTask.ResultCallBack callback) {
        // Without a worker there is no uid, so nothing is sent and the callback is never called.
        if (worker == null) {
            return;
        }
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        // The summary request identifies the worker by uid, while getWorkerInfoFromServer uses
        // sid.
        paramMap.put("uid", worker.getUid());
        NetworkProxy.getInstance().getWithParamMap(activity,
                APPConfig.URLS.getCommentSummaryUrl(),
                paramMap, null, new ResponseListener(this, callback));
    }

    @Override
    public void onClick(View v) {
        // Only the default case exists, so every click, including one on the comment row, ends
        // here without effect.
        switch (v.getId()) {

            default:
                break;
        }
    }

}
