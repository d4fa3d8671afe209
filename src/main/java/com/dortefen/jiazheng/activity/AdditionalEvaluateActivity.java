/*
 * Lets a user append a follow-up review, with optional photos and an anonymous flag, to an order
 * that already has an evaluation. The order comes from the launching intent, and getOrder
 * refetches its details when that order carries an id. Once the order is known, initview binds the
 * views and inithttpdate loads the worker's profile and star rating. Submitting uploads any chosen
 * photos through EvaluateImageManager before updatecomment posts the text, and showDialog then
 * routes to the next screen. initview must run before inithttpdate and updatecomment, because it
 * assigns the views and managers they use.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.ImgAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.manager.EvaluateImageManager;
import com.dortefen.jiazheng.manager.ImageReviewManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.parses.WorkerParser;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ExpandableHeightGridView;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.utils.WorkerInfoViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.dortefen.photolib.util.ImageItem;

public class AdditionalEvaluateActivity extends BaseActivity {

    private String TAG = "AdditionalEvaluateActivity";

    /**
     * Fields such as order, orderid, requestLoading and the views are shared by the network
     * callbacks, which run after initContentView has returned.
     */
    private int appraiselevel = 0;
    OrderBean order = null;
    WorkerInfoViewUtils mWorkerInfoViewUtils;

    private View placeHold, placeHold1;
    TextView texttime, tvAnonymous;
    private TextView text;
    JZRatingBar bar_noclick;
    private JZRatingBar bar;
    TextView textComment;
    private EditText commnet;
    private Button creatcommnet;
    CheckBox cbAnonymous;

    private boolean iscommneted = false;
    private boolean fromPush = false;

    private int lastClicked = 0;

    private Context mcontext;

    private CommanNewTask usertask;

    private CommonPostTask updatetask;

    private CommanNewTask getOrderTask;

    private ExpandableHeightGridView appendEvaluationPic;
    ArrayList<ImageItem> appendvaluationList = new ArrayList<>();
    private ImgAdapter appendimgAdapter;
    private EvaluateImageManager evaluateImageManager;

    RequestLoadingWeb requestLoading;

    private ScrollView scroll;

    /**
     * Set from the "iscycleorder" intent extra; when true, the success dialog goes to the order
     * list instead of an order detail page.
     */
    private boolean isCycleOrder = false;
    String orderid;
    int num = 0;

    int sex = 0;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_additionalevaluate);
        DialogUtil.getInstance().setContext(this);
        initIntentData();

        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 2: the request failed, retry loading the order
                if (requestLoading.getStatus() == 2) {
                    getOrder(orderid);
                }
            }
        });


        // initIntentData copies the intent order's id into orderid, so the intent order is used
        // directly only when its id is empty. Otherwise, including when no order was passed, the
        // details are fetched, and the view setup waits for the response.
        if (order != null && (orderid == null || orderid.trim().length() <= 0)) {
            initview();

            this.inithttpdate();
        } else {
            getOrder(orderid);
            fromPush = true;

        }
        // Registered on both paths, even though on the fetch path scroll and commnet are still
        // null until initview runs.
        setListenerToRootView();

    }

    /**
     * Loads full order details by id and then performs the same setup as the local path (initview
     * then inithttpdate). Only this path also chooses between the anonymous label and the
     * anonymous checkbox.
     */
    public void getOrder(String orderid) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("orderid", orderid);
        requestLoading.showLoading();
        NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getOrderDetailUrl(), map, null,
                new OnSuccessListener() {

                    @Override
                    public void onSuccess(CommonBean bean, String requrl) {
                        if (bean != null && bean.getCode() == 0) {
                            requestLoading.showContent();
                            // The body's "data" member is read as text and tokenised a second time
                            // to obtain the order object.
                            String strResult = bean.getsHttpResult();
                            JSONTokener jsonParser = new JSONTokener(strResult);
                            JSONObject jdData;
                            try {
                                JSONObject json = (JSONObject) jsonParser.nextValue();
                                jdData = (JSONObject) new JSONTokener(
                                        json.getString("data")).nextValue();
                                // Replaces any order taken from the intent, so later calls see the
                                // server's version.
                                order = OrderBean.getDetailOrderBean(jdData);
                                initview();

                                if (order.isAnonymous()) {
                                    tvAnonymous.setVisibility(View.VISIBLE);
                                    cbAnonymous.setVisibility(View.GONE);
                                } else {
                                    tvAnonymous.setVisibility(View.GONE);
                                    cbAnonymous.setVisibility(View.VISIBLE);
                                }
                                inithttpdate();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // The retry listener set in initContentView reacts to this error state
                            // and calls getOrder again.
                            requestLoading.showError("获取订单失败！ 请重试！");
                        }

                    }
                });
    }


    /**
     * Fetches the assigned worker for the current order and fills the worker header and the
     * read-only rating bar. It does nothing when order is null, and it depends on initview having
     * set mWorkerInfoViewUtils and bar_noclick.
     */
    final void inithttpdate() {
        if (order != null) {
            Map<Object, Object> map = new HashMap<Object, Object>();

            map.put("order_id", order.getOrderId());
            requestLoading.showLoading();
            NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getWorkerUrl(), map, null,
                    new OnSuccessListener() {

                        @Override
                        public void onSuccess(CommonBean bean, String requrl) {
                            if (bean != null && bean.getCode() == 0 && bean.getData() != null) {
                                JSONTokener data = bean.getData();
                                try {
                                    JSONObject Data = (JSONObject) data.nextValue();
                                    WorkerBean worker = WorkerParser.parseWorker(Data, 0);


                                    mWorkerInfoViewUtils.setWorker(worker);

                                    // The read-only bar shows the worker's overall score from
                                    // "starV21", not the score of this order.
                                    bar_noclick.configure(AdditionalEvaluateActivity.this, 6, Data.getDouble("starV21"));

                                    // A worker with no stars gets the placeholder text and a "no
                                    // evaluation yet" label in place of the bar. In the positive
                                    // case, the bar's parent is also made visible, in case it was
                                    // hidden.
                                    if (worker.getStart_num() > 0) {
                                        bar_noclick.setVisibility(View.VISIBLE);
                                        ((View) bar_noclick.getParent()).setVisibility(View.VISIBLE);
                                        findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.GONE);
                                    } else {
                                        bar_noclick.setVisibility(View.GONE);

                                        findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.VISIBLE);
                                        mWorkerInfoViewUtils.getProperty0Text().setText("暂无评价");
                                        mWorkerInfoViewUtils.getProperty0Text().setVisibility(View.VISIBLE);

                                    }

                                    requestLoading.showContent();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Parsing errors and non-zero codes both leave the loading
                                    // view in its failure state, and the retry listener set in
                                    // initview calls this method again.
                                    requestLoading.showFailure();
                                }
                            } else {
                                requestLoading.showFailure();
                                DialogUtil.getInstance().dismissLoading();
                            }

                        }

                    });
        }
    }

    /**
     * Binds every view from the current order: the original review text, time and score, the photo
     * picker and the original review's photos. It dereferences order without a check, so callers
     * only invoke it after order is set.
     */
    final void initview() {
        scroll = (ScrollView) this.findViewById(R.id.additional_scroll);
        cbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
        tvAnonymous = (TextView) findViewById(R.id.tv_anonymous);
        placeHold = findViewById(R.id.place_hold);
        placeHold1 = findViewById(R.id.place_hold1);
        mcontext = this;
        appendEvaluationPic = (ExpandableHeightGridView) findViewById(R.id.appendEvaluationPic);
        // Replaces the RequestLoadingWeb made in initContentView, so from here on a retry reloads
        // worker info rather than the order.
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status 2: the request failed, retry loading the worker info
                if (requestLoading.getStatus() == 2) {
                    inithttpdate();
                }
            }
        });

        bar_noclick = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
        text = (TextView) findViewById(R.id.conte_evaluate);
        commnet = (EditText) findViewById(R.id.comment_text);

        mWorkerInfoViewUtils = new WorkerInfoViewUtils(this, order.getiOrderType());
        mWorkerInfoViewUtils.commentLayout.setVisibility(View.GONE);

        mWorkerInfoViewUtils.commentDivider.setVisibility(View.VISIBLE);

        // For these four order types the second property line is hidden with INVISIBLE, so it
        // still keeps its space in the layout.
        if (order.getiOrderType() == 26 || order.getiOrderType() == 34 || order.getiOrderType() == 29 || order.getiOrderType() == 28) {
            mWorkerInfoViewUtils.getProperty1Text().setVisibility(View.INVISIBLE);
        }

        creatcommnet = (Button) findViewById(R.id.sure_button);
        creatcommnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches require non-empty text. With photos selected, the photos upload
                // first, and updatecomment runs only if every upload succeeds; a failure dismisses
                // the loading dialog and shows a toast.
                if (evaluateImageManager.getImages().size() > 0) {
                    if (StringUtils.isEmpty(commnet.getText().toString())) {
                        MyHelp.showToast(AdditionalEvaluateActivity.this, "请输入评价内容");
                    } else {
                        DialogUtil.getInstance().setContext(AdditionalEvaluateActivity.this);
                        // The image path makes the progress dialog non-cancelable while the upload
                        // and post chain runs.
                        DialogUtil.getInstance().showLoadingWithMessage("正在提交···").setCancelable(false);
                        evaluateImageManager.uploadImages(new EvaluateImageManager.loadCallback() {
                            @Override public void onUploadFinished(boolean success) {
                                if (success) {
                                    updatecomment();
                                } else {
                                    DialogUtil.getInstance().dismissLoading();
                                    MyHelp.showToast(AdditionalEvaluateActivity.this, "上传图片失败");
                                }
                            }
                        });
                    }
                } else {
                    if (StringUtils.isEmpty(commnet.getText().toString())) {
                        MyHelp.showToast(AdditionalEvaluateActivity.this, "请输入评价内容");
                    } else {
                        DialogUtil.getInstance().setContext(AdditionalEvaluateActivity.this);
                        DialogUtil.getInstance().showLoadingWithMessage("正在提交···");
                        updatecomment();
                    }


                }
            }
        });
        textComment = (TextView) findViewById(R.id.text_comment);
        texttime = (TextView) findViewById(R.id.user_time);
        // When the original review has no text, its TextView is hidden, and the two placeholder
        // views fill the gap instead.
        if (StringUtils.isEmptyNull(order.getDesc())) {
            textComment.setVisibility(View.GONE);
            placeHold.setVisibility(View.VISIBLE);
            placeHold1.setVisibility(View.VISIBLE);

        } else {
            placeHold.setVisibility(View.GONE);
            placeHold1.setVisibility(View.GONE);
            textComment.setText(order.getDesc());
        }
        texttime.setText(order.getEvaluateTime());

        bar = (JZRatingBar) findViewById(R.id.evaluate_rating);
        // Shows the score the user gave in the original evaluation.
        bar.configure(mcontext, 6, order.getScore());

        evaluateImageManager = new EvaluateImageManager(mcontext);
        // The manager builds its photo grid from the order and later supplies the URLs of the
        // uploaded images for the post.
        evaluateImageManager.initPhotoGrid(order);

        // The loop counts thumbnails and reads the full-size list at the same index, so getImginfo
        // must have at least as many entries as getImginfo_s. For example, 3 thumbnails produce 3
        // ImageItems, each pairing url i with miniurl i.
        if (order.getImginfo_s() != null && order.getImginfo_s().size() > 0) {
            appendimgAdapter = new ImgAdapter();

            for (int i = 0; i < order.getImginfo_s().size(); i++) {
                ImageItem item = new ImageItem();
                item.setUrl(order.getImginfo().get(i));
                item.setMiniurl(order.getImginfo_s().get(i));
                // The list is appended to and never cleared, and the preview opener gets the same
                // list with the tapped position.
                appendvaluationList.add(item);
            }

            appendimgAdapter.setImageList(appendvaluationList);
            appendEvaluationPic.setAdapter(appendimgAdapter);
            appendEvaluationPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    ImageReviewManager.getInstance(AdditionalEvaluateActivity.this).showImages(appendvaluationList,position);
                }
            });
            appendEvaluationPic.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // evaluateImageManager stays null when initview never ran, for example when fetching the
        // order failed.
        if(evaluateImageManager!=null){
            evaluateImageManager.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("追加评论");
    }

    private void initIntentData() {
        // Both extras are optional; a missing order leaves order and orderid null, which sends
        // initContentView down the fetch path.
        order = (OrderBean) getIntent().getSerializableExtra("order");
        isCycleOrder = getIntent().getBooleanExtra("iscycleorder", false);

        if (order != null)
            orderid = order.getOrderId();

        mcontext = this;
    }

    /**
     * Posts the follow-up review to the append endpoint. "pid" is the id of the original comment
     * being appended to. "pic" holds the joined URLs of the uploaded images and is sent only when
     * it is non-empty, and "anonymous" is sent as 1 only when the box is checked. The loading
     * dialog is dismissed on both outcomes.
     */
    protected void updatecomment() {
        if (order != null) {
            Map<Object, Object> map = new HashMap<Object, Object>();

            // The click handler has already rejected empty text, so content is normally always
            // present here.
            if (commnet.getText().toString() != null
                    && !commnet.getText().toString().equals(""))
                map.put("content", commnet.getText().toString());
            map.put("order_id", order.getOrderId());
            map.put("mobile", UserUtils.getInstance().getUserPhone());
            map.put("pid", order.getCommentId());

            if (evaluateImageManager != null &&
                    !StringUtils.isEmptyNull(evaluateImageManager.joinImageUrls())) {
                map.put("pic", evaluateImageManager.joinImageUrls());
            }

            // cbAnonymous is bound in initview; when the order is already anonymous (fetch path),
            // the checkbox is hidden, but its checked state is still read.
            if (cbAnonymous.isChecked()) {
                map.put("anonymous", 1);
            }
            NetworkProxy.getInstance().postWithParamMap(this, APPConfig.URLS.getCommentAppendUrl(), map,
                    null, new OnSuccessListener() {

                        @Override
                        public void onSuccess(CommonBean bean, String requrl) {
                            if (bean != null && bean.getCode() == 0) {
                                DialogUtil.getInstance().dismissLoading();
                                showDialog();
                            } else {
                                DialogUtil.getInstance().dismissLoading();
                                MyHelp.showToast(AdditionalEvaluateActivity.this, "很遗憾！评价失败！");
                            }

                        }
                    });
        }
    }

    /**
     * 键盘显示的时候滚动ScrollView到合适位置
     */
    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(
                android.R.id.content);
        // The listener runs on every layout pass, not only when the keyboard opens, so the scroll
        // can repeat during later layouts.
        activityRootView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(

                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The difference is the root view's height minus the content
                                // view's height. For example, a root of 1920 and content of 1100
                                // gives 820, which passes the threshold and scrolls the comment
                                // box into view.
                                int heightDiff = activityRootView.getRootView()
                                        .getHeight() - activityRootView.getHeight();
                                if (heightDiff > 100) { // 大小超过100时，一般为显示虚拟键盘事件
                                    try {
                                        // The empty catch absorbs the null scroll or commnet that
                                        // exists on the fetch path before initview has run.
                                        scroll.scrollTo(0, commnet.getTop());
                                    } catch (Exception e) {
                                    }

                                }
                            }
                        });

    }

    /**
     * Shows the success message, and its close button picks the next screen in order. A cycle
     * order goes to the order list and finishes. An order with a non-empty "diandao" URL opens the
     * third-party detail through OrderHelper without finishing this screen. Any other order
     * reopens OrderDetailActivity.
     */
    public void showDialog() {
        DialogUtil.getInstance().setContext(this);
        DialogUtil.getInstance().showMessageDialog("追加评论成功！", null, "关闭", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().setContext(AdditionalEvaluateActivity.this);
                DialogUtil.getInstance().dismissDialogs();

                if (isCycleOrder) {
                    PageJumpClass.getInstance().jumpToOrderList(
                            AdditionalEvaluateActivity.this);
                    APPYOUMENG.trackEvent(mcontext, "order_detail");
                    finish();
                } else if (!StringUtils.isEmptyNull(order.getDiandaoOrderurl())){
                    OrderHelper orderHelper = OrderHelper.getInstance();
                    orderHelper.init(order, AdditionalEvaluateActivity.this);
                    orderHelper.openThirdOrderDetail();
                } else {
                    Intent intent = new Intent(
                            AdditionalEvaluateActivity.this,
                            OrderDetailActivity.class);
                    // With CLEAR_TOP and SINGLE_TOP, an OrderDetailActivity already in the task is
                    // brought forward, and the screens above it are cleared. It receives the order
                    // through onNewIntent instead of being created again.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order", order);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

}
