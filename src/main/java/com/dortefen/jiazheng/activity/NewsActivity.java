/*
 * Shows a paged list of news activities by setting up a RecyclerView with an adapter and a
 * load-more scroll listener, then requesting page 1 with the user id. Each response is handled by
 * NewsActivity$2, which writes back into the package-private fields here: list, adapter, data,
 * loadView, hasMore, emptyView and pf1. Scrolling to the end advances currentPage and requests the
 * next page while hasMore is true. The retry button resets to page 1 and clears the adapter.
 */
package com.dortefen.jiazheng.activity;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.NewsAdapter;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.News;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.OnRecyclerLoadMoreListener;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.SpacesItemDecoration;

import java.util.HashMap;
import java.util.List;

public class NewsActivity extends BaseActivity implements NewsAdapter.OnItemClickListener{

    /**
     * Matches the preferences key under which the response handler stores the first news id.
     */
    public final static String LAST_NEWS_ID = "last_id";

    RecyclerView list;
    NewsAdapter adapter;
    private int currentPage = 1;
    List<News> data;
    RequestLoadingWeb loadView;
    /**
     * Starts false so the first response is always processed; the response handler then sets it
     * from the hasMore field of each reply.
     */
    boolean hasMore;
    private LinearLayoutManager layoutManager;

    private String mTitle;

    View emptyView;
    SharedPreferences pf1;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_news);
        mTitle = getIntent().getStringExtra("title");
        // The preferences and title are read before init, because init triggers the first request,
        // and that request's handler writes to pf1.
        pf1 = getSharedPreferences("news", MODE_PRIVATE);
        findViews();
        init();
    }

    private void findViews() {
        list = (RecyclerView) findViewById(R.id.list);
        loadView = new RequestLoadingWeb(getWindow());
        emptyView = findViewById(R.id.empty);
        loadView.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts again from the first page, in place of the pages already shown.
                currentPage = 1;
                adapter.clearData();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
    }

    private void init() {

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);

        list.addItemDecoration(new SpacesItemDecoration(new Rect(0, 0, 0, DisplayUtil.dip2px(this, 15f))));
        list.addOnScrollListener(new loadMoreListener());
        list.setClipToPadding(false);
        adapter = new NewsAdapter(this);
        list.setAdapter(adapter);
        adapter.setListener(this);

        loadView.showLoading();
        loadData();
    }

    @Override
    protected void initTitle() {
        // Falls back to a fixed title when the title extra is missing or empty.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText("优惠活动");
        } else {
            mTitleTextView.setText(mTitle);
        }
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("currentpage", currentPage + "");
        params.put("uid", UserUtils.getInstance().getUserId());

        NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getActivitiesUrl(), null, new NewsActivity$2(this));
    }

    @Override
    public void onItemClick(News news, int position) {
        // Only items with end type 1 open their Android URL; other items ignore clicks.
        if (news.getEndType() == 1) {
            MyHelp.openUrl(this, news.getUrlAndr());
        }
    }

    class loadMoreListener extends OnRecyclerLoadMoreListener {

        @Override
        public void loadMore() {
            currentPage++;
            // The next page is requested only while the last response reported more pages.
            if (hasMore) {
                loadData();
            }
        }
    }

}
