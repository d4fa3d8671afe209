/*
 * Lets the user rate and comment on an order. The order arrives either as a serialized extra or is
 * fetched by id through getOrder. Once an order is present, initview builds the rating, tag and
 * photo widgets, and inithttpdate loads the worker card. Each network call is answered by a
 * numbered listener class whose handler writes into this class's package-private fields and calls
 * initview, inithttpdate or setupCommentTag. Submitting first uploads any picked images, then
 * updatecomment posts the score, text, checked tags and image URLs.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.manager.EvaluateImageManager;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.utils.WorkerInfoViewUtils;

import java.util.HashMap;
import java.util.Map;

public class EvaluateActivity extends BaseActivity {

    private String TAG = "EvaluateActivity";

    /**
     * Star score chosen by the user. It stays 0 until the rating bar reports a change; 0 blocks
     * submission, and any other value is sent as "score".
     */
    int appraiselevel = 0;

    /**
     * Set from the intent extra or by the order-detail listener. initview, getCommentTag and the
     * submit path dereference it, so they must run only after it is non-null.
     */
    OrderBean order = null;

    WorkerInfoViewUtils mWorkerInfoViewUtils;

    Context mcontext;

    RequestLoadingWeb requestLoading;

    JZRatingBar bar_noclick;

    /**
     * The order's own id, or the "orderid" string extra when no order extra was passed.
     */
    String orderid;

    private String pic;

    /**
     * True when no order extra came in; pressing back then reopens the order detail screen instead
     * of only finishing.
     */
    private boolean fromPush = false;

    private ScrollView scroll;
    private View layoutRate;
    private RatingBar rateBar;
    private TextView tvCommentTip;
    private LinearLayout layoutTagWrap;
    private TableLayout layoutTag;
    private TextView text;
    private EditText comment;
    private Button creatcommnet;
    private CheckBox cbAnonymous;
    private TextView tvRate;


    private int lastClicked = 0;
    private boolean isCycleOrder = false;

    /**
     * Becomes true once setupCommentTag receives at least one tag name; the rating listener shows
     * the tag area only when it is true.
     */
    private boolean hasTag = false;

    private CommonPostTask updatetask;

    private CommanNewTask usertask;

    private CommanNewTask getOrderTask;

    private CommanNewTask tagTask;

    /**
     * Read from the intent. When it is set and fromPush is false, back returns the order with
     * RESULT_OK.
     */
    private boolean refresh = false;

    int sex = 0;

    int num = 0;

    private EvaluateImageManager evaluateImageManager;

    @Override
    protected void onDestroy() {
        // This is still null if initview never ran, for example when the activity closes while the
        // order is loading.
        if (evaluateImageManager != null) {
            evaluateImageManager.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_evaluate);
        DialogUtil.getInstance().setContext(this);
        mcontext = this;
        // The intent is read first because the fetch decision below depends on order and orderid.
        initIntentData();

        // It is created before getOrder runs below, because getOrder calls showLoading on it.
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 2 of the loading view triggers a refetch; clicks in any other state
                // are ignored.
                if (requestLoading.getState() == 2) {
                    getOrder(orderid);
                }
            }
        });
        fromPush = order == null ? true : false;
        // The order is fetched whenever there is no order extra or orderid is non-blank, and that
        // includes an order extra that has its own id. Only an order whose id is null or blank is
        // used as passed.
        if (order == null || (orderid != null && orderid.trim().length() > 0)) {
            getOrder(orderid);
        } else {
            initview();
            inithttpdate();
        }
        // The keyboard listener is registered on both branches. comment and scroll are both
        // assigned in initview, so the null check on comment covers scroll too.
        setListenerToRootView();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen. The order detail screen is then started with
        // CLEAR_TOP and SINGLE_TOP, so an existing instance in the task is brought forward and
        // receives the current order.
        if (fromPush) {
            super.onBackPressed();
            Intent intent = new Intent(mcontext, OrderDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (refresh) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("order", order);
            bundle.putBoolean("refresh", refresh);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else
            finish();
    }

    final void inithttpdate() {
        // With no order, nothing is requested and the loading view keeps its current state.
        if (order != null) {
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("order_id", order.getOrderId());
            requestLoading.showLoading();
            // EvaluateActivity$2 handles the reply: it fills the worker card and decides between
            // the star bar and the rating text.
            NetworkProxy.getInstance().getWithParamMap(this,
                    APPConfig.URLS.getWorkerUrl(),
                    map,
                    null,
                    new EvaluateActivity$2(this));
        }
    }


    private void initIntentData() {
        order = (OrderBean) getIntent().getSerializableExtra("order");
        isCycleOrder = getIntent().getBooleanExtra("iscycleorder", false);
        // getExtras is dereferenced directly, so the intent must carry an extras bundle; a missing
        // "refresh" key reads as false.
        refresh = getIntent().getExtras().getBoolean("refresh");
        if (order != null) {
            orderid = order.getOrderId();
        } else {
            orderid = getIntent().getStringExtra("orderid");
        }
    }

    final void initview() {
        mcontext = this;
        // The worker card is built for the order's type, and its comment block is hidden on this
        // screen.
        mWorkerInfoViewUtils = new WorkerInfoViewUtils(this, order.getiOrderType());
        mWorkerInfoViewUtils.commentLayout.setVisibility(View.GONE);
        mWorkerInfoViewUtils.commentDivider.setVisibility(View.VISIBLE);

        // A new loading view replaces the one from initContentView, so from now on a retry calls
        // inithttpdate instead of getOrder.
        requestLoading = new RequestLoadingWeb(getWindow());
        requestLoading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (requestLoading.getState() == 2) {
                    inithttpdate();
                }
            }
        });

        scroll = (ScrollView) findViewById(R.id.evaluate_scroll);
        layoutRate = findViewById(R.id.layout_rate);
        rateBar = (RatingBar) findViewById(R.id.rate_bar);
        rateBar.setOnRatingBarChangeListener(onChange);
        tvCommentTip  = (TextView) findViewById(R.id.tv_comment_tip);
        layoutTagWrap = (LinearLayout) findViewById(R.id.layout_wrap_tag);
        layoutTag = (TableLayout) findViewById(R.id.layout_tag);
        bar_noclick = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);
        text = (TextView) findViewById(R.id.conte_evaluate);
        comment = (EditText) findViewById(R.id.comment_text);
        creatcommnet = (Button) findViewById(R.id.sure_button);
        cbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
        tvRate = (TextView) findViewById(R.id.tv_rate);
        creatcommnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When images are picked, they are uploaded first, and updatecomment runs only
                // after a successful upload; the loading dialog is made non-cancelable for that
                // wait. Without images the comment is posted at once. Both paths reject a score of
                // 0 before doing anything.
                if (evaluateImageManager.getImages().size() > 0) {
                    if (appraiselevel == 0) {
                        MyHelp.showToast(EvaluateActivity.this, "请选择评价星级");
                    } else {
                        DialogUtil.getInstance().setContext(EvaluateActivity.this);
                        DialogUtil.getInstance().showLoadingWithMessage("正在提交···").setCancelable(false);
                        evaluateImageManager.uploadImages(new EvaluateImageManager.loadCallback() {
                            @Override
                            public void onUploadFinished(boolean isSuccess) {
                                if (isSuccess) {
                                    updatecomment();
                                } else {
                                    // No response handler runs after a failed upload, so the
                                    // loading dialog is dismissed here.
                                    DialogUtil.getInstance().dismissLoading();
                                    MyHelp.showToast(EvaluateActivity.this, "上传图片失败");
                                }
                            }
                        });
                    }
                } else {
                    if (appraiselevel == 0) {
                        MyHelp.showToast(EvaluateActivity.this, "请选择评价星级");
                    } else {
                        DialogUtil.getInstance().setContext(EvaluateActivity.this);
                        DialogUtil.getInstance().showLoadingWithMessage("正在提交···");
                        updatecomment();
                    }
                }
            }
        });
        // The image manager is created after the submit listener is attached but before any click
        // can arrive, so the listener's evaluateImageManager is set by the time it runs.
        evaluateImageManager = new EvaluateImageManager(mcontext);
        evaluateImageManager.initPhotoGrid(order);
        // The tag request is sent last because its handler adds rows to layoutTag and toggles
        // layoutTagWrap, and both are looked up above.
        getCommentTag();
    }

    RatingBar.OnRatingBarChangeListener onChange = new RatingBar.OnRatingBarChangeListener() {

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            // The float rating is truncated, so 3.5 becomes 3 and shows "一般". A score of 0 hides
            // both the rate area and the tag area.
            appraiselevel = (int) rating;

            if (appraiselevel == 0) {
                layoutTagWrap.setVisibility(View.GONE);
                layoutRate.setVisibility(View.GONE);
            } else {
                layoutRate.setVisibility(View.VISIBLE);
                if (hasTag)
                    layoutTagWrap.setVisibility(View.VISIBLE);
            }

            // A value outside 1 to 5, including 0, leaves the label text unchanged.
            switch (appraiselevel) {
                case 1:
                    tvRate.setText("太差了");
                    break;
                case 2:
                    tvRate.setText("不满意");
                    break;
                case 3:
                    tvRate.setText("一般");
                    break;
                case 4:
                    tvRate.setText("满意");
                    break;
                case 5:
                    tvRate.setText("非常满意");
                    break;
            }
        }
    };

    // Keeps the comment box in view when the soft keyboard shrinks the content area.
    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // This is the gap between the root view height and the content height; above 100
                // pixels the keyboard is treated as open. For example, a root of 1920 and content
                // of 1100 gives 820, so the view scrolls to the comment box.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    if (comment != null) {
                        scroll.scrollTo(0, comment.getTop());
                    }
                }
            }
        });
    }


    protected void updatecomment() {
        if (order != null) {
            Map<Object, Object> map = new HashMap<Object, Object>();
            // Content is sent only when it is non-empty. Score, order id, user phone and order
            // type are always sent, and "anonymous" is sent as 1 only when the box is checked.
            if (comment.getText().toString() != null
                    && !comment.getText().toString().equals("")) {
                map.put("content", comment.getText().toString());
            }

            map.put("score", appraiselevel);
            map.put("order_id", order.getOrderId());
            map.put("mobile", UserUtils.getInstance().getUserPhone());
            map.put("type", order.getiOrderType());
            if (cbAnonymous.isChecked()) {
                map.put("anonymous", 1);
            }
            // "signlist" holds the checked tag ids joined by commas and is left out when nothing
            // is checked.
            if (!StringUtils.isEmpty(formatTag())) {
                map.put("signlist", formatTag());
            }
            // "pic" carries the joined URLs from the image upload and is present only when that
            // string is non-empty.
            if (evaluateImageManager != null && !StringUtils.isEmptyNull(evaluateImageManager.joinImageUrls())) {
                map.put("pic", evaluateImageManager.joinImageUrls());
            }
            String url = APPConfig.URLS.getCommentCreateUrl();
            // EvaluateActivity$6 handles the reply: it advances the order's comment state and
            // picks the follow-up dialog.
            NetworkProxy.getInstance().postWithParamMap(this, url, map, null,
                    new EvaluateActivity$6(this));
        }
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText(R.string.creat_evaluate);
    }

    public void showoneCommentDialog(final Context context) {
        // The complaint button opens order detail with an extra "tucao" string in the bundle. The
        // close button has the same navigation as in showfiveCommentDialog. In both cases a cycle
        // order goes to the order list instead.
        DialogUtil.getInstance().showCustomDialog(
                "服务评论成功！",
                "如果您对本次服务不满意，可直接联系客服吐槽哦~我们会立即跟进处理，直到您满意为止:)",
                0,
                "去吐槽", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                        DialogUtil.getInstance().dismissDialogs();
                        if (isCycleOrder) {
                            PageJumpClass.getInstance().jumpToOrderList(EvaluateActivity.this);
                            APPYOUMENG.trackEvent(mcontext, "order_detail");
                            finish();
                        } else {
                            Intent intent = new Intent(EvaluateActivity.this, OrderDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("order", order);
                            bundle.putString("tucao", "tucao");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                }, "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                        if (isCycleOrder) {
                            PageJumpClass.getInstance().jumpToOrderList(EvaluateActivity.this);
                            APPYOUMENG.trackEvent(mcontext, "order_detail");
                            finish();
                        } else {
                            // A non-empty getDiandaoOrderurl value hands the order to
                            // OrderHelper.openThirdOrderDetail. Unlike the other branches, this
                            // one does not call finish.
                            if (!StringUtils.isEmptyNull(order.getDiandaoOrderurl())) {
                                OrderHelper orderHelper = OrderHelper.getInstance();
                                orderHelper.init(order, EvaluateActivity.this);
                                orderHelper.openThirdOrderDetail();
                            } else {
                                Intent intent = new Intent(EvaluateActivity.this, OrderDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", order);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                APPYOUMENG.trackEvent(mcontext, "order_detail");
                                finish();
                            }
                        }
                    }
                });
    }

    public void showfiveCommentDialog(final Context context) {
        // A single close button, whose navigation follows the same cycle-order, getDiandaoOrderurl
        // and order-detail branches as the close button in showoneCommentDialog.
        DialogUtil.getInstance().showMessageDialog(
                "服务评论成功！", "", "关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                        if (isCycleOrder) {
                            PageJumpClass.getInstance().jumpToOrderList(EvaluateActivity.this);
                            APPYOUMENG.trackEvent(mcontext, "order_detail");
                            finish();
                        } else {
                            if (!StringUtils.isEmptyNull(order.getDiandaoOrderurl())) {
                                OrderHelper orderHelper = OrderHelper.getInstance();
                                orderHelper.init(order, EvaluateActivity.this);
                                orderHelper.openThirdOrderDetail();
                            } else {
                                Intent intent = new Intent(EvaluateActivity.this, OrderDetailActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("order", order);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                APPYOUMENG.trackEvent(mcontext, "order_detail");
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Shows the loading view, then fetches the order detail by id. EvaluateActivity$10 stores the
     * parsed order and then calls initview and inithttpdate.
     */
    public void getOrder(String orderid) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("orderid", orderid);
        requestLoading.showLoading();
        NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getOrderDetailUrl(), map, null, new EvaluateActivity$10(this));
    }

    private void getCommentTag() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        // Tags are requested for the order's type, sent as "cateid"; EvaluateActivity$12 passes
        // the name and id arrays to setupCommentTag.
        map.put("cateid", order.getiOrderType());
        NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getCommentSignListUrl(), map, null, new EvaluateActivity$12(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i(TAG, "onSaveInstanceState: called");
    }

    final void setupCommentTag(org.json.JSONArray jaTagName, org.json.JSONArray jaTagId) {
        // An absent or empty name array hides the tag area and leaves hasTag false, so the rating
        // listener never shows that area.
        if (null == jaTagName || jaTagName.length() == 0) {
            layoutTagWrap.setVisibility(View.GONE);
            return;
        }

        hasTag = true;
        try {
            // This is the row count at two tags per row; for example, 5 names give 3 rows, and the
            // last row holds a single box.
            int line = getLine(jaTagName.length());

            TableLayout.LayoutParams linearP = null;

            // Two tag check boxes per table row.
            for (int i = 0; i < line; i++) {
                linearP = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                linearP.topMargin = MyHelp.dpToPxSafe(this, 5.0F);
                TableRow tableRow = new TableRow(this);
                tableRow.setLayoutParams(linearP);

                TableRow.LayoutParams checkP = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                CheckBox ck = new CheckBox(this);
                ck.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                ck.setPadding(ck.getPaddingLeft() + MyHelp.dpToPxSafe(this, 3.0F), ck.getPaddingTop(), ck.getPaddingRight(), ck.getPaddingBottom());

                // Each box shows the name and stores the id at the same index as its tag, which
                // formatTag reads later. If ids has fewer entries than names, getString throws,
                // and the catch stops adding rows.
                ck.setText(jaTagName.getString(i * 2));
                ck.setTag(jaTagId.getString(i * 2));
                ck.setButtonDrawable(R.drawable.check_bg);
                ck.setCompoundDrawablePadding(MyHelp.dpToPxSafe(this, 3.0F));
                ck.setGravity(Gravity.CENTER_VERTICAL);
                ck.setTextColor(getResources().getColorStateList(R.color.check_txt_bg));
                ck.setLayoutParams(checkP);
                tableRow.addView(ck);

                // A second box is added only when index i*2+1 exists; with 5 names, row i=2 holds
                // index 4 alone.
                if (i * 2 + 1 < jaTagName.length()) {
                    TableRow.LayoutParams checkP2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    checkP2.leftMargin = MyHelp.dpToPxSafe(this, 30.0F);
                    CheckBox ck2 = new CheckBox(this);
                    ck2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    ck2.setPadding(ck2.getPaddingLeft() + MyHelp.dpToPxSafe(this, 3.0F), ck2.getPaddingTop(), ck2.getPaddingRight(), ck2.getPaddingBottom());

                    ck2.setText(jaTagName.getString(i * 2 + 1));
                    ck2.setTag(jaTagId.getString(i * 2 + 1));
                    ck2.setButtonDrawable(R.drawable.check_bg);
                    ck2.setGravity(Gravity.CENTER_VERTICAL);
                    ck2.setTextColor(getResources().getColorStateList(R.color.check_txt_bg));
                    ck2.setLayoutParams(checkP2);
                    tableRow.addView(ck2);
                }

                layoutTag.addView(tableRow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the ceiling of size/2: 4 gives 2, 5 gives 3 and 0 gives 0.
     */
    private int getLine(int size) {
        if (size % 2 == 0) {
            return size / 2;
        } else {
            return (size / 2) + 1;
        }
    }

    // Comma-separated ids of the checked tags.
    private String formatTag() {
        String str = "";

        // The cast below relies on each row holding only CheckBoxes, which is how setupCommentTag
        // builds them.
        if (layoutTag.getChildCount() == 0)
            return "";

        for (int i = 0; i < layoutTag.getChildCount(); i++) {
            ViewGroup vGroup = (ViewGroup) layoutTag.getChildAt(i);
            for (int j = 0; j < vGroup.getChildCount(); j++) {
                CheckBox ck = (CheckBox) vGroup.getChildAt(j);
                if (ck.isChecked()) {
                    // Each checked id is followed by a comma; for example, ids 3 and 7 give
                    // "3,7,".
                    str += ck.getTag() + ",";
                }
            }
        }
        // The trailing comma is cut, so "3,7," becomes "3,7"; with nothing checked, the empty
        // string is returned.
        if (!StringUtils.isEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }

        return str;
    }
}
