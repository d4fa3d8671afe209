/*
 * Shows one worker's profile and a paged list of the comments on them, and lets the user book that
 * worker. initIntentDate copies the intent extras into static fields (work, type, cx, youmeng),
 * and every later step reads them, including the static dialog helpers. initview fills the rating
 * and profile views, wires the booking button and the retry handler, then asks for page 1 through
 * getCommentList. The list's load-more gesture calls onLoadMore, which works out the next page
 * number from how many comments the adapter already holds. For type 1 the first tap on the booking
 * button shows a one-time dialog, and its confirm button starts the same booking screen with the
 * same bundle as the direct path.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.CommentListAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommentBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.parses.CommentParses;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UI_Helper;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;
import com.dortefen.jiazheng.views.utils.WorkerInfoViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements IXListViewListener so the list's refresh and load-more gestures call onRefresh and
 * onLoadMore below.
 */
public class EvaluateDetailActivity extends BaseActivity implements XListView.IXListViewListener {

    private TextView numComment;
    private XListView xlist;
    /**
     * Stays null until a first page with at least one comment arrives; onLoadMore relies on that
     * null to fetch page 1 again instead of a later page.
     */
    private CommentListAdapter adapter;// 用加载更多

    Context mcontext;

    private Button btn;

    // 详细信息
    private static WorkerBean work;
    private WorkerInfoViewUtils mWorkerInfoViewUtils;
    /**
     * Static so the static dialog methods can read it. Value 1 selects the age display and the
     * first-booking dialog; 2, 16 and 20 select the masked vin; 3 to 6 select work years.
     */
    private static int type = 0;
    /**
     * Holds only the most recent request; each call to getCommentList or onLoadMore replaces it.
     */
    private CommanNewTask getdateTask;

    private RequestLoadingWeb mViewLoading;

    /**
     * Both are copied unchanged into the booking bundle, and youmeng is also the prefix of the
     * logged event name.
     */
    private static int cx;
    private static String youmeng;

    private RelativeLayout goodrelative, badrelative, greatrelative;
    private TextView goodpeople, badpeople, greatpeople;
    private ImageView goodimage, badimage, greatimage;

    JZRatingBar bar;

    View ui_helper;

    /**
     * Passed to the log writer in creatLog.
     */
    private String TAG = "EvaluateDetailActivity";

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_evlautedetial);

        // The dialog helper gets this context before anything can show a dialog.
        mcontext = this;
        DialogUtil.getInstance().setContext(mcontext);
        // Must run before initview, because initview and the request parameters dereference work.
        initIntentDate();// 得到传递过来的数据
        initview();
    }

    private void initIntentDate() {
        // 得到传递过来的详细数据
        work = (WorkerBean) getIntent().getSerializableExtra("worker");
        // Bundle.getInt returns 0 when the key is absent, so a missing type behaves as the default
        // case everywhere below.
        type = getIntent().getExtras().getInt("type");
        cx = getIntent().getIntExtra("cx", 0);
        youmeng = getIntent().getStringExtra("youmeng");
    }

    @Override
    protected void initTitle() {
        // Only type 1 gets the first title; every other value, including 0, gets the second.
        if (type == 1) {
            mTitleTextView.setText("保洁师详情");
        } else {
            mTitleTextView.setText("师傅详情");
        }
    }

    private void initview() {

        xlist = (XListView) findViewById(R.id.comment_list);
        xlist.setXListViewListener(this);
        xlist.setPullLoadEnable(true);
        xlist.setPullRefreshEnable(false);
        // 评分
        bar = (JZRatingBar) findViewById(R.id.evaluate_ratingshow);

        // A rating of 0 is passed as 4.0. The bar is hidden in that case, so that value is never
        // shown. A rating of 3.5 is passed and shown as 3.5.
        bar.configure(mcontext, 6, work.getStart_num() == 0 ? 4.0 : work.getStart_num());

        // A positive rating shows the bar; zero or below shows the text label in its place.
        if (work.getStart_num() > 0) {
            bar.setVisibility(View.VISIBLE);
            findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.GONE);
        } else {
            bar.setVisibility(View.GONE);
            findViewById(R.id.evaluate_ratingshow_text).setVisibility(View.VISIBLE);
        }

        mWorkerInfoViewUtils = new WorkerInfoViewUtils(this, type);
        mWorkerInfoViewUtils.setWorker(work);

        // The embedded comment entry is hidden because this screen already lists the comments
        // itself.
        mWorkerInfoViewUtils.commentLayout.setVisibility(View.GONE);
        mWorkerInfoViewUtils.commentDivider.setVisibility(View.VISIBLE);

        // For these types the first field shows the first five vin characters plus "**", so
        // "ABCDEFG" becomes "ABCDE**". A vin that is null or shorter than five leaves the field as
        // the layout set it.
        if (type == 2 || type == 20 || type == 16) {
            if (!TextUtils.isEmpty(work.getVin()) && work.getVin().length() >= 5) {
                mWorkerInfoViewUtils.getProperty0Text().setText(work.getVin().substring(0, 5) + "**");
            }
        } else if (type == 1) {
            mWorkerInfoViewUtils.getProperty0Text().setText("年龄：" + work.getAge() + "岁");
        } else {
            mWorkerInfoViewUtils.getProperty0Text().setText("工龄：" + work.getWorkage() + "年");
        }

        mWorkerInfoViewUtils.getProperty1Text().setText("籍贯：" + work.getProvince());
        // 没有评价时显示空页面
        ui_helper = findViewById(R.id.ui_helper_undoneorder);

        mWorkerInfoViewUtils.getWorkerProperty3().setText("身份证：" + work.getDienty());

        mWorkerInfoViewUtils.getWorkerProperty2().setText("最近服务：" + work.getCommnet_num() + "次");

        // 具体评论
        numComment = (TextView) findViewById(R.id.num_comment);

        // 立即预约按钮
        btn = (Button) findViewById(R.id.quick_button);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // On the first booking tap for type 1, the flag is stored before the dialog opens,
                // so the dialog appears only once for as long as the preference is kept. The
                // dialog's confirm button then performs the booking.
                if (1 == type) {
                    // 钟点工首次预约先弹出提示
                    if (PreferenceUtil.getString(mcontext, "xiaoshigongyuyue").equals("")) {
                        PreferenceUtil.putString(mcontext, "xiaoshigongyuyue", "1");
                        showdialog(mcontext);
                    } else {
                        Intent iten = new Intent(mcontext, ImmediateAppointmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("uid", work.getUid());
                        bundle.putString("name", work.getName());
                        bundle.putString("user_origin", work.getProvince() + "人");
                        // Inside this branch type is 1, so only the age case applies here.
                        switch (type) {
                            case 1:
                                bundle.putString("user_num", work.getAge() + "岁");// 年龄
                                break;
                            case 2:
                            case 16:
                            case 20:
                                String vin = work.getVin();
                                // The mask needs more than five characters, so a five-character
                                // vin is passed whole and a null vin is passed as null.
                                if (vin != null && vin.length() > 5) {
                                    vin = vin.substring(0, 5) + "**";
                                }
                                bundle.putString("user_num", vin);
                                break;
                            case 3:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");// 工龄
                                break;
                            case 4:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                                break;
                            case 5:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                                break;
                            case 6:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                                break;
                        }

                        bundle.putInt("type", type);
                        bundle.putString("pic", work.getPic());
                        bundle.putInt("cx", cx);
                        bundle.putString("youmeng", youmeng);
                        iten.putExtras(bundle);
                        mcontext.startActivity(iten);
                        // The event is logged after the booking screen is started, with the name
                        // youmeng followed by "_ljyj".
                        APPYOUMENG.eventLog(mcontext, youmeng + "_ljyj");
                    }

                } else {
                    // Every type other than 1 books directly. A type with no matching case, such
                    // as 0, leaves "user_num" out of the bundle.
                    Intent iten = new Intent(mcontext, ImmediateAppointmentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("uid", work.getUid());
                    bundle.putString("name", work.getName());
                    bundle.putString("user_origin", work.getProvince() + "人");
                    switch (type) {
                        case 1:
                            bundle.putString("user_num", work.getAge() + "岁");// 年龄
                            break;
                        case 2:
                        case 16:
                        case 20:
                            String vin = work.getVin();
                            if (vin != null && vin.length() > 5) {
                                vin = vin.substring(0, 5) + "**";
                            }
                            bundle.putString("user_num", vin);
                            break;
                        case 3:
                            bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");// 工龄
                            break;
                        case 4:
                            bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                            break;
                        case 5:
                            bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                            break;
                        case 6:
                            bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                            break;
                    }

                    bundle.putInt("type", type);
                    bundle.putString("pic", work.getPic());
                    bundle.putInt("cx", cx);
                    bundle.putString("youmeng", youmeng);
                    iten.putExtras(bundle);
                    mcontext.startActivity(iten);
                    APPYOUMENG.eventLog(mcontext, youmeng + "_ljyj");
                }

            }
        });

        // The loading overlay is attached to this window and covers the state of the first-page
        // request.
        mViewLoading = new RequestLoadingWeb(getWindow());
        mViewLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 加载失败状态下点击重试
                if (mViewLoading.getStatus() == 2) {
                    getCommentList();
                }
            }
        });
        // 具体评论
        getCommentList();
    }

    @Override
    public void onClick(View v) {

        // No view in this screen needs its own handling, so clicks go to BaseActivity.
        super.onClick(v);

    }

    // 获取第一页评论
    public void getCommentList() {

        // The first page is always page 1 of size 10 for this worker's uid and type. onLoadMore
        // uses the same size to compute later pages.
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("page", 1);
        paramMap.put("type", type);
        paramMap.put("pagesize", 10);
        paramMap.put("sid", work.getUid());

        // The overlay switches to loading before the task starts. The callback later moves it to
        // normal or to error.
        mViewLoading.statuesToInLoading();

        getdateTask = new CommanNewTask(this, paramMap, "api/guest/comment/list", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                // The empty-view helper is hidden on every response, success or failure, and shown
                // again below only when the page is empty.
                UI_Helper.hideLoad_Helper(ui_helper);
                // A non-null bean with code 0 counts as success; anything else goes to the error
                // branch.
                if (bean != null && bean.getCode() == 0) {

                    mViewLoading.statuesToNormal();
                    StopLoad();
                    String result = bean.getsHttpResult();
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject temp;
                    // Any cast or parse failure in this block is caught and ignored, so the
                    // overlay stays normal and the list keeps its contents.
                    try {
                        temp = (JSONObject) jsonParser.nextValue();

                        // getString turns the "data" value into JSON text, and tokenizing it again
                        // yields the array whose length is checked below.
                        JSONTokener temp2 = new JSONTokener(temp.getString("data"));

                        JSONArray array = (JSONArray) temp2.nextValue();

                        // An empty first page shows the empty message and leaves adapter null, so
                        // the next load-more retries page 1.
                        if (array.length() == 0) {
                            UI_Helper.changeEmptyView(ui_helper, null, "暂时还没有评价哦~");
                            UI_Helper.showIsEmpty(ui_helper, null);
                        } else {
                            // A page with fewer than 10 items must be the last one, so load-more
                            // is turned off. A full page of exactly 10 keeps it on, and the next
                            // load may come back empty.
                            if (array.length() < 10) {
                                xlist.setPullLoadEnable(false);
                            }
                            // The parser takes the whole response, not the array. The first bean's
                            // count is the total number of reviewers shown in the header.
                            ArrayList<CommentBean> wor = CommentParses.parserString(result);

                            numComment.setText("(" + wor.get(0).getCount() + "人评价)");
                            // A new adapter replaces any earlier one, so reloading page 1 resets
                            // the list instead of appending to it.
                            adapter = new CommentListAdapter(mcontext, wor);
                            xlist.setAdapter(adapter);
                        }

                    } catch (Exception e) {
                    }

                } else {
                    // On failure the list indicators stop and the overlay shows its error state,
                    // from which the retry handler can reload.
                    StopLoad();
                    mViewLoading.statuesToError();
                }
            }

        });

        // The request runs asynchronously; the callback above fires later, when the response
        // arrives.
        getdateTask.execute();

    }

    @Override
    public void onRefresh() {
        // A refresh always returns to page 1 and rebuilds the adapter.
        getCommentList();

    }

    @Override
    public void onLoadMore() {

        // No adapter means page 1 never loaded any comments, so that page is requested again
        // instead of a later one.
        if (adapter == null) {
            // 第一页尚未加载成功时重新获取第一页
            getCommentList();
            return;
        }
        // Next page = ceil(count / 10) + 1. With 20 comments: 2 + 0 + 1 = 3. With 25: 2 + 1 + 1 =
        // 4, because a partial page counts as a whole page.
        int nPageCount = adapter.getCount() / 10 + ((adapter.getCount() % 10 > 0) ? 1 : 0) + 1;

        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("page", nPageCount);
        paramMap.put("type", type);
        paramMap.put("pagesize", 10);
        paramMap.put("sid", work.getUid());

        getdateTask = new CommanNewTask(this, paramMap, "api/guest/comment/list", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {

                // Unlike the first page, this callback does not touch the loading overlay or the
                // empty view.
                if (bean != null && bean.getCode() == 0) {
                    StopLoad();
                    String result = bean.getsHttpResult();
                    JSONTokener jsonParser = new JSONTokener(result);
                    JSONObject temp;

                    try {
                        temp = (JSONObject) jsonParser.nextValue();

                        JSONTokener temp2 = new JSONTokener(temp.getString("data"));

                        JSONArray array = (JSONArray) temp2.nextValue();

                        // An empty page shows a "no more" message and returns from the callback,
                        // so the adapter stays unchanged.
                        if (array.length() == 0) {

                            MyHelp.ShowAlertMsg(mcontext, "没有更多了");
                            return;

                        }
                    } catch (Exception e) {
                    }

                    // This parse and append sit outside the try. The new items are added to the
                    // existing adapter, and notifying it refreshes the list.
                    ArrayList<CommentBean> wor = CommentParses.parserString(result);
                    adapter.addjson(wor);
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed later page only stops the indicators; the comments already shown
                    // stay as they are.
                    StopLoad();
                }
            }

        });
        getdateTask.execute();

    }

    /**
     * Ends both the refresh and load-more indicators and sets the refresh time label to "刚刚". Both
     * callbacks call this before handling their data.
     */
    private void StopLoad() {
        xlist.stopRefresh();
        xlist.stopLoadMore();

        xlist.setRefreshTime("刚刚");
    }

    // 钟点工首次预约提示弹窗，按客服工作时间区分
    public void showdialog(Context mcontext) {
        // The hour comes from the device's local time. Hours 8 through 19 pick the first dialog;
        // for example, 19:30 gives hour 19 and the in-hours dialog, while 20:00 gives hour 20 and
        // the after-hours one.
        Date curDate = new Date(System.currentTimeMillis());
        int curHour = curDate.getHours();
        if (curHour >= 8 && curHour < 20) {
            showtishidailog(mcontext);
        } else {
            showtishidailogxiaban(mcontext);
        }
    }

    /**
     * Static, so it reads the static work, type, cx and youmeng fields and depends on this
     * activity having loaded them. Confirming dismisses the dialog and then builds the same
     * booking bundle as the button handler.
     */
    public static void showtishidailog(final Context context) {
        String message = "如果您需要定期使用家庭保洁服务，请直接联系客服下单，即可享受定期上门服务。";
        DialogUtil.getInstance().createAlertDiaog("", message, 0, "我知道了",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        DialogUtil.getInstance().dismissAlertDialog();
                        Intent iten = new Intent(context, ImmediateAppointmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("uid", work.getUid());
                        bundle.putString("name", work.getName());
                        bundle.putString("user_origin", work.getProvince() + "人");
                        switch (type) {
                            case 1:
                                bundle.putString("user_num", work.getAge() + "岁");// 年龄
                                break;
                            case 2:
                            case 16:
                            case 20:
                                String vin = work.getVin();
                                if (vin != null && vin.length() > 5) {
                                    vin = vin.substring(0, 5) + "**";
                                }
                                bundle.putString("user_num", vin);
                                break;
                            case 3:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");// 工龄
                                break;
                            case 4:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                                break;
                            case 5:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                                break;
                            case 6:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                                break;
                        }

                        bundle.putInt("type", type);
                        bundle.putString("pic", work.getPic());
                        bundle.putInt("cx", cx);
                        bundle.putString("youmeng", youmeng);
                        iten.putExtras(bundle);
                        context.startActivity(iten);
                        APPYOUMENG.eventLog(context, youmeng + "_ljyj");
                    }

                });
    }

    /**
     * The after-hours version adds the service hours to the message and passes two extra null
     * arguments to the dialog builder. Otherwise its confirm path matches showtishidailog.
     */
    public static void showtishidailogxiaban(final Context context) {
        String message = "如果您需要定期使用家庭保洁服务，请直接联系客服下单，即可享受定期上门服务。\n\n客服工作时间：周一至周日8:00-20:00";
        DialogUtil.getInstance().createAlertDiaog("", message, 0, "我知道了",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        Intent iten = new Intent(context, ImmediateAppointmentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("uid", work.getUid());
                        bundle.putString("name", work.getName());
                        bundle.putString("user_origin", work.getProvince() + "人");
                        switch (type) {
                            case 1:
                                bundle.putString("user_num", work.getAge() + "岁");// 年龄
                                break;
                            case 2:
                            case 16:
                            case 20:
                                String vin = work.getVin();
                                if (vin != null && vin.length() > 5) {
                                    vin = vin.substring(0, 5) + "**";
                                }
                                bundle.putString("user_num", vin);
                                break;
                            case 3:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");// 工龄
                                break;
                            case 4:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                                break;
                            case 5:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                                break;
                            case 6:
                                bundle.putString("user_num", "工龄：" + work.getWorkage() + "年");
                                break;
                        }

                        bundle.putInt("type", type);
                        bundle.putString("pic", work.getPic());
                        bundle.putInt("cx", cx);
                        bundle.putString("youmeng", youmeng);
                        iten.putExtras(bundle);
                        context.startActivity(iten);
                        APPYOUMENG.eventLog(context, youmeng + "_ljyj");
                    }

                }, null, null);
    }

    @Override
    protected void creatLog() {
        // Writes a log entry tagged with this screen's TAG and the current type.
        RalsarioLog.writeLogFor22(this, TAG, type);
    }

}
