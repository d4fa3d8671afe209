/*
 * Shows user reviews in a list loaded page by page, ten reviews per page, from the
 * "api/guest/comment/list" endpoint. The type, sid and score come from the intent. getCommentList
 * fetches page 1, switches the loading view between loading, normal and error, and either creates
 * the adapter or shows an empty view. onLoadMore works out the next page number from how many rows
 * the adapter holds and appends the results. A page shorter than ten turns off pull-to-load, since
 * it must be the last one.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.CommentListAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommentBean;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.parses.CommentParses;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UI_Helper;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EvaluateListActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView xlist;
    private CommentListAdapter adapter;
    private RequestLoadingWeb mViewLoading;
    private long sid;
    private Context mContenx;
    private int type;
    private String TAG = "EvaluateListActivity";
    View ui_helper;
    private CommanNewTask getdateTask;
    private double score;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_evaluate_list);
        mContenx = this;
        mViewLoading = new RequestLoadingWeb(getWindow());
        // The retry button on the error view refetches only the first page.
        mViewLoading.setAgainListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getCommentList();
            }

        });
        // The intent values must be read first because both requests send type and sid, and the
        // views must be found before getCommentList because its callback uses xlist and ui_helper.
        getInteDate();
        initview();
        getCommentList();
    }

    private void initview() {
        xlist = (XListView) findViewById(R.id.evaluate_list);
        xlist.setXListViewListener(this);
        xlist.setPullLoadEnable(true);
        xlist.setPullRefreshEnable(false);
        ui_helper = findViewById(R.id.ui_helper_undoneorder);
    }

    private void getInteDate() {
        type = getIntent().getIntExtra("type", 0);
        sid = getIntent().getLongExtra("sid", 0);
        // The score is read as an int extra and widened to a double when stored.
        score = getIntent().getIntExtra("score", 0);
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("用户评价");
    }

    /**
     * This does nothing, because initview turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The adapter exists only after page 1 came back with at least one review, so load-more
        // before that just ends the footer animation.
        if (adapter == null) {
            StopLoad();
            return;
        }
        // The next page is found by rounding the row count up to whole pages and adding one. With
        // 23 rows, 23/10 is 2, the remainder 3 makes it 3, and the request asks for page 4. With
        // 20 rows it asks for page 3.
        int nPageCount = adapter.getCount() / 10;
        if ((adapter.getCount() % 10) > 0) {
            nPageCount++;
        }
        nPageCount++;
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("page", nPageCount);
        paramMap.put("type", type);
        paramMap.put("pagesize", 10);
        paramMap.put("sid",sid);
        getdateTask = new CommanNewTask(
                EvaluateListActivity.this, paramMap,
                "api/guest/comment/list",
                new CommanTask.ResultCallBack() {
                    @Override
                    public void ComTaskResult(CommonBean result) {
                        if (result != null
                                && result.getCode() == 0) {
                            StopLoad();
                            String sHttpResult = result.getsHttpResult();
                            JSONTokener jsonParser = new JSONTokener(sHttpResult);
                            try {
                                JSONObject temp = (JSONObject) jsonParser
                                        .nextValue();
                                JSONTokener temp2 = new JSONTokener(
                                        temp.getString("data"));
                                JSONArray orderarray = (JSONArray) temp2
                                        .nextValue();
                                // An empty page means there is nothing more, so load-more is
                                // disabled, a message is shown and nothing is appended.
                                if (orderarray.length() == 0) {
                                    xlist.setPullLoadEnable(false);
                                    MyHelp.ShowAlertMsg(
                                            EvaluateListActivity.this, "没有更多了");
                                    return;
                                } else if (orderarray.length() < 10) {
                                    xlist.setPullLoadEnable(false);
                                }
                            } catch (Exception e) {
                            }
                            // The whole response text is parsed again into beans, and these are
                            // added to the existing adapter rather than replacing it.
                            ArrayList<CommentBean> wor = CommentParses
                                    .parserString(sHttpResult);
                            adapter.addjson(wor);
                            adapter.notifyDataSetChanged();
                        } else {
                            StopLoad();
                        }
                    }
                });
        getdateTask.execute();
    }

    /**
     * The first page always replaces the adapter with a new one, so calling this again (for
     * example from the retry button) starts the list over.
     */
    public void getCommentList() {
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("page", 1);
        paramMap.put("type", type);
        paramMap.put("pagesize", 10);
        paramMap.put("sid",sid);
        mViewLoading.statuesToInLoading();
        getdateTask = new CommanNewTask(
                EvaluateListActivity.this, paramMap,
                "api/guest/comment/list",
                new CommanTask.ResultCallBack() {
                    @Override
                    public void ComTaskResult(CommonBean result) {
                        if (result != null
                                && result.getCode() == 0) {
                            mViewLoading.statuesToNormal();
                            StopLoad();
                            String sHttpResult = result.getsHttpResult();
                            JSONTokener jsonParser = new JSONTokener(sHttpResult);
                            try {
                                JSONObject temp = (JSONObject) jsonParser
                                        .nextValue();
                                JSONTokener temp2 = new JSONTokener(
                                        temp.getString("data"));
                                JSONArray orderarray = (JSONArray) temp2
                                        .nextValue();
                                // No reviews means no adapter is created, so later load-more calls
                                // stop at the null check in onLoadMore.
                                if (orderarray.length() == 0) {
                                    UI_Helper.changeEmptyView(ui_helper, null,
                                            "暂时还没有评价哦~");
                                    UI_Helper.showIsEmpty(ui_helper, null);
                                } else {
                                    if (orderarray.length() < 10) {
                                        xlist.setPullLoadEnable(false);
                                    }
                                    ArrayList<CommentBean> wor = CommentParses
                                            .parserString(sHttpResult);
                                    // mContenx is the activity itself, stored in initContentView.
                                    adapter = new CommentListAdapter(mContenx, wor);
                                    xlist.setAdapter(adapter);
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            // A null result or a non-zero code puts the loading view into its
                            // error state, which offers the retry button.
                            StopLoad();
                            mViewLoading.statuesToError();
                        }
                    }
                });
        getdateTask.execute();
    }

    /**
     * This ends both the pull-to-refresh and the load-more animations, so it can be called after
     * either kind of request.
     */
    private void StopLoad() {
        xlist.stopRefresh();
        xlist.stopLoadMore();
        xlist.setRefreshTime("刚刚");
    }


}
