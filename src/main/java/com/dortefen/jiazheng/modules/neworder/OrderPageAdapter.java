/*
 * Builds one pager page per OrderStatusModel, each inflated from the order-list layout and holding
 * a pull-to-refresh list, a loading helper, an empty-order view and a button that opens the main
 * screen. setData replaces the model list and tells the pager to rebuild. instantiateItem builds a
 * fresh page through getView, which wires the list through setRecyclerView. The refresh and
 * load-more callbacks share pageNumList, where each page's counter is indexed by its pager
 * position.
 */
package com.dortefen.jiazheng.modules.neworder;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.marshalchen.ultimaterecyclerview.CustomUltimateRecyclerview;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.layoutmanagers.ScrollSmoothLineaerLayoutManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.modules.nearby.wiget.RefreshHeader;
import com.dortefen.jiazheng.modules.newmy.data.OrderStatusModel;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class OrderPageAdapter extends PagerAdapter{



    /**
     * Per-page counters indexed by pager position. Each starts at 1, pull-to-refresh sets it to 0
     * and each load-more adds 1, so after two load-mores a page's counter goes 1, 2, 3, and a
     * refresh sets it back to 0.
     */
    private int[] pageNumList = {
            1,
            1,
            1,
            1
    };

    private List<OrderStatusModel> data = new ArrayList<>();
    private Context context;
    private String orderType;

    public OrderPageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // There is one page per status model, and a later setData changes the count only through
        // notifyDataSetChanged.
        return data.size();
    }


    public void setData(List<OrderStatusModel> data)
    {
        // The list is kept by reference, so later changes the caller makes to it also change what
        // getCount reports.
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A new page is built each time, because no previous view is passed in.
        View v = getView(position,null,container);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
    }


    class PagerViewHolder
    {
        private CustomUltimateRecyclerview recyclerView;//公用recyclerview
        private RequestLoadingWeb loadingWeb;//公用loading
        private LinearLayout noOrderView;//无订单的View
        private JZTextView tipText;//提示
        private JZButton workButton;//去工作~
    }

    private  View getView(final int position, View view, ViewGroup group)
    {
        PagerViewHolder pagerViewHolder;
        if (view == null)
        {
            // attachToRoot is false because instantiateItem adds the view to the container itself;
            // attaching here too would leave the view with a parent and make that addView fail.
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.view_orderlist, group, false);
            pagerViewHolder = new PagerViewHolder();
            pagerViewHolder.recyclerView = (CustomUltimateRecyclerview) view.findViewById(R.id.rv_order_list);
            pagerViewHolder.loadingWeb = new RequestLoadingWeb(view);
            pagerViewHolder.noOrderView = (LinearLayout) view.findViewById(R.id.noorder_view);
            pagerViewHolder.tipText = (JZTextView) view.findViewById(R.id.txt_tip);
            pagerViewHolder.workButton = (JZButton) view.findViewById(R.id.btn_towork);
            pagerViewHolder.workButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records an analytics event, then opens the main screen; any exception is
                    // only printed, so the click does not crash the page.
                    try {
                        APPYOUMENG.trackEvent(context,"order_ljyj");
                        PageJumpClass.getInstance().jumpToMainDefault(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            setRecyclerView(pagerViewHolder,pagerViewHolder.recyclerView,position);
            // The holder is stored on the view, so a view passed back in can reuse its looked-up
            // children.
            view.setTag(pagerViewHolder);
        }else {
            pagerViewHolder= (PagerViewHolder) view.getTag();

        }



        return view;
    }

    /**
     *  配置列表的下拉刷新与加载更多
     * */
    private void setRecyclerView(PagerViewHolder holder,final CustomUltimateRecyclerview recyclerView, final int position){

        ScrollSmoothLineaerLayoutManager linearLayoutManager = new ScrollSmoothLineaerLayoutManager(recyclerView.getContext(),LinearLayoutManager.VERTICAL,false,500);
        recyclerView.mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView.setLayoutManager(linearLayoutManager);//recyclerview设置layoutManager
        recyclerView.setCustomSwipeToRefresh();//自定义下拉刷新View
        PtrFrameLayout mPtrFrame = recyclerView.mPtrFrameLayout;

        RefreshHeader header = new RefreshHeader(context);
        mPtrFrame.setBackgroundColor(Color.TRANSPARENT);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        recyclerView.mPtrFrameLayout.autoRefresh(false);
        // The header stays visible for at least 2190 ms of loading and takes 500 ms to close.
        recyclerView.mPtrFrameLayout.setLoadingMinTime(2190);
        recyclerView.mPtrFrameLayout.setDurationToCloseHeader(500);
        recyclerView.mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts this page's counter at 0.
                pageNumList[position] = 0;
            }
        });
        NewOrderListAdapter adapter = new NewOrderListAdapter(context);
        recyclerView.setAdapter(adapter);

        recyclerView.reenableLoadmore();
        View loadMoreView = LayoutInflater.from(context).inflate(R.layout.layout_load_more,null);
        loadMoreView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
        // Adds 20 dp of left and bottom padding, converted to pixels for the current screen
        // density.
        loadMoreView.setPadding(MyHelp.dpToPx(context,20.0F),0,0,MyHelp.dpToPx(context,20.0F));
        adapter.setCustomLoadMoreView(loadMoreView);
        recyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, int maxLastVisiblePosition) {
                // Each load-more request advances this page's counter by one.
                pageNumList[position] = pageNumList[position] + 1;

            }
        });

    }

}
