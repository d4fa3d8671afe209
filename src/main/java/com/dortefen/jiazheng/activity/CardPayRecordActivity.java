/*
 * Shows the consumption records of one member card as a paged, pull-to-refresh list under a header
 * with the card name and balance. initContentView reads the card id from the intent, wires the
 * header and empty-state views, and starts a refresh. onRefresh and onLoadMore both call loadData,
 * whose CardPayRecordActivity$3 callback fills datas, rebuilds the adapter, toggles pull-load and
 * colours the header through setHeadViewState. datas is the one list behind the adapter and is
 * shared with that callback. Each row expands to show its detail lines, and opening a row closes
 * the one opened before it.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.CommonAdapter;
import com.dortefen.jiazheng.adapter.CommonViewHolder;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.CardPayRecordBean;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.AnimationHelper;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardPayRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener {

    /**
     * Rows per request; the callback also uses 10 as the threshold for deciding whether another
     * page exists.
     */
    private static final int pageSize = 10;

    RequestLoadingWeb loadView;
    XListView list;

    TextView cardNameTv;
    TextView tvMoney;

    ConsumeAdapter adapter;

    private View headerView;
    private long cardId;
    private RelativeLayout headRootView;
    private Button orderBtn;
    View noRecordView;
    /**
     * Expanded state for each data position, read and written by ConsumeAdapter and recreated
     * whenever a new adapter is built; positions that were never stored read as false.
     */
    private SparseBooleanArray map;

    private boolean refreshing = false;
    /**
     * Backing list for the adapter: page 1 responses clear it and later pages append to it.
     */
    List<CardPayRecordBean> datas = new ArrayList<>();

    private CommanNewTask task;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_membercard_pay_record);
        // Defaults to 0 when the caller passes no card id; the value is sent as accountid.
        cardId = getIntent().getLongExtra("cardId", 0);
        list = (XListView) findViewById(R.id.list);
        loadView = new RequestLoadingWeb(getWindow());
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_membercard_header,null);
        list.setXListViewListener(this);
        headRootView = (RelativeLayout) headerView.findViewById(R.id.headRootView);
        cardNameTv = (TextView) headerView.findViewById(R.id.cardNameTv);
        tvMoney = (TextView) headerView.findViewById(R.id.tv_money);
        // Added as a non-selectable header, so list positions are offset by the header count,
        // which ConsumeAdapter subtracts when it locates row views.
        list.addHeaderView(headerView, null, false);
        noRecordView = findViewById(R.id.noorder_view);
        orderBtn = (Button) noRecordView.findViewById(R.id.btn_towork);
        ((TextView) noRecordView.findViewById(R.id.txt_tip)).setText("您还没有消费记录哦~赶紧预约服务吧~");
        orderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the main screen, clearing the activities above it and reusing the
                // existing instance.
                PageJumpClass.getInstance().jumpToMainWithFlag(CardPayRecordActivity.this, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        });

        loadView.setReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });

        // First load: shows the loading view and triggers the list's refresh.
        startRefresh();
    }



    @Override
    protected void initTitle() {
        mTitleTextView.setText("消费记录");
        MyHelp.setupToolBox(this, toolBox, 4, 0);
    }


    private void loadData(final int page,int size){

        // Query parameters: user id, card id as accountid, the 1-based page p and the page size.
        Map<Object,Object> map = new HashMap<>();
        map.put("uid", UserUtils.getInstance().getUserId());
        map.put("accountid",cardId);
        map.put("p",page);
        map.put("pagesize",size);
        // The callback keeps page so the response knows whether to replace or append.
        NetworkProxy.getInstance().getWithParamMap(this, APPConfig.URLS.getConsumeListUrl(), map, null, new CardPayRecordActivity$3(this, page));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View curview) {
        super.onClick(curview);
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        // Pull-load stays off during a refresh, and the callback turns it back on only when a full
        // page arrives.
        list.setPullLoadEnable(false);
        loadData(1,pageSize);
    }



    @Override
    public void onLoadMore() {
        refreshing = true;
        // The next page is the number of pages already loaded, rounded up, plus one: 20 rows gives
        // 2 + 1 = page 3, and 25 rows gives 2, plus 1 for the partial page, plus 1 = page 4.
        int page = adapter.getCount() / pageSize;
        if (adapter.getCount() % pageSize > 0) {
            page++;
        }
        page++;
        loadData(page,pageSize);
    }


    /**
     * Exceptions from showing the loading view or from the auto refresh are printed and swallowed.
     */
    public void startRefresh() {
        try {
            loadView.showLoading();
            if (list != null) {
                list.autoRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends both pull indicators and stamps the refresh time; the callback calls it on success and
     * on every error path.
     */
    final void stopLoadMore() {
        refreshing = false;
        if (list != null) {
            list.stopRefresh();
            list.stopLoadMore();
            list.setRefreshTime("刚刚");
        }
    }

    /**
     * Codes 101 and 102 each select their own header background and card-name colour; every other
     * code uses the fallback pair.
     */
    final void setHeadViewState(long businessline){
        if(businessline == 101){
            headRootView.setBackgroundResource(R.drawable.membercard_head_jz);
            cardNameTv.setTextColor(getResources().getColor(R.color.jz_color));
        }else if(businessline == 102){
            headRootView.setBackgroundResource(R.drawable.membercard_head_lr);
            cardNameTv.setTextColor(getResources().getColor(R.color.lr_color));
        }else{
            headRootView.setBackgroundResource(R.drawable.membercard_head_other);
            cardNameTv.setTextColor(getResources().getColor(R.color.other_color));
        }
    }

    class ConsumeAdapter extends CommonAdapter<CardPayRecordBean>{

        private int lastClickedPosition =-1;

        /**
         * Starts every row collapsed by replacing the activity's map, so building a new adapter
         * also discards any expanded states.
         */
        public ConsumeAdapter(Context context, List<CardPayRecordBean> mData, int layoutId) {
            super(context, mData, layoutId);
            map = new SparseBooleanArray();
            for (int i = 0; i < mData.size(); i++) {
                //初始化map，key为组的id，value为true表示展开
                //false为关闭，默认加载后货到的数据是全部关闭的
                map.put(i, false);
            }
        }

        @Override
        public void convert(final CommonViewHolder holder, CardPayRecordBean cardPayRecordBean, final int position) {
            // Reads from datas rather than the passed item; both come from the same list this
            // adapter was created with.
            CardPayRecordBean bean = datas.get(position);
            holder.setText(R.id.tv_type,bean.getName());
            holder.setText(R.id.tv_date,bean.getTime());
            holder.setText(R.id.tv_money,bean.getValue());
            LinearLayout layout = (LinearLayout) holder.getView(R.id.layout_consume);
            // Row views are recycled, so old detail lines are removed before one text line is
            // added for each key/value entry.
            layout.removeAllViews();
            if(bean.getDetail() != null && !bean.getDetail().isEmpty()){
                for (Map<String, String> detail : bean.getDetail()){
                    JZTextView detailTv = new JZTextView(CardPayRecordActivity.this);
                    detailTv.setTextColor(CardPayRecordActivity.this.getResources().getColor(R.color.pay_detail_font_color));
                    detailTv.setTextSize(13);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = DisplayUtil.dip2px(CardPayRecordActivity.this,6);
                    detailTv.setLayoutParams(layoutParams);
                    layout.addView(detailTv);
                    detailTv.setText(detail.get("key") + ":" + detail.get("value"));
                }
            }
            // Applies the stored state without animation, and clearAnimation stops any expand or
            // collapse still running on a recycled view.
            holder.getView(R.id.img_dropdown).setSelected(map.get(position));
            holder.getView(R.id.layout_detail).clearAnimation();
            holder.getView(R.id.layout_detail).setVisibility(map.get(position) ? View.VISIBLE: View.GONE);
            holder.getView(R.id.line).setVisibility(map.get(position) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.layout_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断是否是关闭
                    int visibility = holder.getView(R.id.layout_detail).getVisibility();
                    // Uses the view's current visibility, not the map, to choose between expanding
                    // and collapsing.
                    if (visibility != View.VISIBLE) {
                        //展开动画
                        AnimationHelper.expand(holder.getView(R.id.layout_detail));
                    } else{
                        //关闭动画
                        AnimationHelper.collapse(holder.getView(R.id.layout_detail));
                    }
                    //根据map中存储的状态，设置条目中箭头的状态
                    holder.getView(R.id.img_dropdown).setSelected(map.get(position) ? false : true);
                    holder.getView(R.id.line).setVisibility(visibility != View.VISIBLE ? View.VISIBLE : View.GONE);
                    //添加进map中，这样数值就发生了改变
                    map.put(position, map.get(position) ? false : true);
                    // When a different row was opened before and is still marked open, it is
                    // collapsed so only the latest row stays expanded.
                    if(lastClickedPosition != -1 && position != lastClickedPosition){
                        if(map.get(lastClickedPosition)){
                            // Converts the first visible list position to a data index by
                            // subtracting the headers: a first visible position of 5 with one
                            // header gives index 4, so a previously opened row 6 is child 2.
                            int index = list.getFirstVisiblePosition() - list.getHeaderViewsCount(); //获取第一个显示条目的索引
                            //上次展开的条目相对第一个显示条目的位置
                            final int hidenItemNum = lastClickedPosition - index;
                            // A row scrolled off screen has no child view to animate, but its map
                            // entry is still reset below, so it binds collapsed when it is shown
                            // again.
                            if(hidenItemNum >= 0 && hidenItemNum < list.getChildCount()){
                                AnimationHelper.collapse(list.getChildAt(hidenItemNum).findViewById(R.id.layout_detail));
                                list.getChildAt(hidenItemNum).findViewById(R.id.img_dropdown).setSelected(false);
                                list.getChildAt(hidenItemNum).findViewById(R.id.line).setVisibility(View.GONE);
                            }
                        }
                        map.put(lastClickedPosition,false);
                    }
                    lastClickedPosition = position;
                }
            });
        }
    }

}
