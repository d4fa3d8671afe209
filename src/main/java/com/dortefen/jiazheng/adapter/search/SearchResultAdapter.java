/*
 * Shows search results in a RecyclerView built on UltimateViewAdapter, drawing either plain result
 * beans (mData, searchType 0 or 2) or nearby service cards (mNearbyData, searchType 1 or -2).
 * setData picks which list to fill, stores the static serviceType that chooses row layouts, and
 * refreshes the list. getItemViewType takes per-row types from the beans, onCreateViewHolder turns
 * serviceType plus viewType into a holder class, and onBindViewHolder fills each holder according
 * to its class. Row clicks pass the item and its list index to the registered listener, except
 * shop rows, which open a URL and report an event. setContext must come before rows are created or
 * bound, and setOnItemClickListener before the first row click.
 */
package com.dortefen.jiazheng.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.search.SearchItemBean;
import com.dortefen.jiazheng.bean.search.SearchItemTagBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;
import com.dortefen.jiazheng.utils.DecimalUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName: SearchResultAdapter
 * Description:搜索页面-搜索结果Adapter
 */
public class SearchResultAdapter extends UltimateViewAdapter {

    /**
     * Remainders of the nearby card index modulo 3, used to cycle three coloured card icons: index
     * 0 gets red, 1 green, 2 yellow, 3 red again.
     */
    private static final int DEFAULT_RED_ICON = 0;
    private static final int DEFAULT_GREEN_ICON = 1;
    private static final int DEFAULT_YELLOW_ICON = 2;

    /**
     * Used to inflate the plain layouts and to read string resources while binding, so setContext
     * must be called before the list first lays out rows.
     */
    private Context mContext = null;
    // 普通-服务列表数据
    private List<SearchItemBean> mData = new ArrayList<>();
    // 就近-服务列表数据
    private List<ServiceListModel.DataBeanX.DataBean> mNearbyData = new ArrayList<>();
    /**
     * Called from each row click listener without a check, so it must be set through
     * setOnItemClickListener before any row can be clicked.
     */
    private onRecyclerViewItemClickListener mItemClickListener = null;

    // 0、2：普通数据;1、-2：就近数据
    private int searchType = -1;
    // 决定列表条目使用的布局类型
    private static int serviceType = -1;

    /**
     * FOOTER and CHANGED_FOOTER are the view types for which each serviceType branch of
     * onCreateViewHolder hands creation back to the base adapter instead of inflating a result
     * row.
     */
    public static final int FOOTER = 2;
    public static final int CHANGED_FOOTER = 3;
    /**超出服务范围的条目*/
    public static final int TYPE_SERVICE_OUTRANGE_VIEW = 20;
    /**超出服务范围的提示*/
    public static final int TYPE_SERVICE_OUTRANGE_NOTICE = 21;
    /**正常SKU*/
    public static final int TYPE_SERVICE_COMMON_VIEW = 10;
    public static final int TYPE_SERVICE_NONE = -10;
    /**店铺*/
    public static final int TYPE_SERVICE_SHOP_BTN = 31;

    /**
     * Must run before the first onCreateViewHolder or onBindViewHolder call, since both use
     * mContext directly.
     */
    public void setContext(Context context){
        mContext = context;
    }

    /**
     * searchType selects which list is refreshed: 0 or 2 fills mData, 1 or -2 fills mNearbyData.
     * The static serviceType is updated only in those four cases. A non-empty list is kept by
     * reference, not copied. For example setData(list, null, 0, 2) keeps list as mData and sets
     * serviceType to 0, while the unused nearby list stays as it was.
     */
    public void setData(List<SearchItemBean> mData,
                        List<ServiceListModel.DataBeanX.DataBean> mNearbyData,
                        int serviceType, int searchType) {
        this.searchType = searchType;
        // The other list is left alone, so switching searchType later shows whatever that list
        // held before.
        if (0 == searchType || 2 == searchType) {
            if (mData != null && mData.size() > 0) {
                SearchResultAdapter.serviceType = serviceType;
                this.mData = mData;
                notifyDataSetChanged();
            }else{
                // With null or empty input the list kept from an earlier call is emptied in place,
                // so getAdapterItemCount reports 0 for this mode.
                this.mData.clear();
                SearchResultAdapter.serviceType = serviceType;
                notifyDataSetChanged();
            }
        } else if(1 == searchType || -2 == searchType){
            if (mNearbyData != null && mNearbyData.size() > 0) {
                SearchResultAdapter.serviceType = serviceType;
                this.mNearbyData = mNearbyData;
                notifyDataSetChanged();
            }else{
                this.mNearbyData.clear();
                SearchResultAdapter.serviceType = serviceType;
                notifyDataSetChanged();
            }
        } else {
            // Any other searchType keeps both lists and serviceType and only redraws; the stored
            // searchType still changes, which affects which list is counted and bound.
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Per-item view types come from the beans only for plain searches (searchType 0 or 2) with
        // serviceType 0 or 1. Here position minus the header offset is used as the mData index.
        // Every other case falls back to the base adapter, which supplies the footer
        // types.
        int index = (null == customHeaderView) ? position : position - 1;
        // Example with a header: position 3 gives index 2, so mData.get(2).viewtype is returned.
        // The trailing footer position gives index mData.size(), which fails the range check and
        // falls through to the base adapter's footer type.
        if ((0 == searchType || 2 == searchType) && (0 == serviceType || 1 == serviceType)
                && index > -1 && index < mData.size()) {
            return mData.get(index).viewtype;
        }
        return super.getItemViewType(position);
    }


    /**
     * Delegates unchanged to the base adapter, so stable ids are whatever the base adapter
     * supplies.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The layout is chosen first by the shared static serviceType and only then by viewType, so
     * the same viewType can produce different holders depending on the last setData call.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Case 0 relies on viewtype values from the beans through getItemViewType; cases 2 and 10
        // to 12 only see base adapter types, because getItemViewType returns bean types only for
        // serviceType 0 or 1.
        switch (serviceType) {
            case 0://保洁
                if (viewType == TYPE_SERVICE_COMMON_VIEW || viewType == TYPE_SERVICE_OUTRANGE_VIEW) {
                    View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
                    viewHolder = new MyViewHolder(layoutView);
                } else if (viewType == TYPE_SERVICE_OUTRANGE_NOTICE) {
                    View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_search_outrange_notice, parent, false);
                    viewHolder = new ViewHolderOutRangeNotice(layoutView);
                } else {
                    // Footer types and any viewtype other than 10, 20 or 21 fall back to the base
                    // adapter's own holder.
                    viewHolder = super.onCreateViewHolder(parent, viewType);
                }
                break;
            case 1://服务站列表
                if(viewType == TYPE_SERVICE_SHOP_BTN){
                    View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_shopbtn, parent, false);
                    viewHolder = new MyViewHolderShop(layoutView);
                }else if(viewType==FOOTER||viewType == CHANGED_FOOTER){
                    viewHolder = super.onCreateViewHolder(parent, viewType);
                }else{
                View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_station, parent, false);
                viewHolder = new MyViewHolderStation(layoutView);
                }
                break;
            // Here every non-footer row is a server result card; the inner break only leaves the
            // switch early and has the same effect as the one after the if/else.
            case 2://服务搜索结果
                if(viewType == FOOTER || viewType == CHANGED_FOOTER){
                    viewHolder = super.onCreateViewHolder(parent, viewType);
                    break;
                }else{
                    View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_server, parent, false);
                    viewHolder = new MyViewHolderServer(layoutView);
                }
                break;
            // The three nearby service types share one card layout, inflated from the parent's
            // context rather than mContext.
            case 10:
            case 11:
            case 12:
                if (viewType == CHANGED_FOOTER || viewType == FOOTER) {
                    viewHolder = super.onCreateViewHolder(parent, viewType);
                } else {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_nearby_service_list_item, parent, false);
                    viewHolder = new ServiceCardHolder(view);
                }
                break;
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }


        return viewHolder;
    }

    /**
     * Single-argument creation hook of UltimateViewAdapter; it always returns a plain result row
     * holder with the item_search_result layout.
     */
    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.item_search_result, parent, false);
        return new MyViewHolder(layoutView);
    }

    /**
     * Header and footer views that the served UltimateViewAdapter hands over get a plain holder.
     */
    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    /**
     * Header and footer holders are generic; nothing in this adapter binds them.
     */
    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    /**
     * Only searchType 0 or 2 counts mData; every other value, including the initial -1, counts
     * mNearbyData. The count excludes header and footer, which the base adapter adds.
     */
    @Override
    public int getAdapterItemCount() {
        int count = 0;
        if(0==searchType || 2==searchType){
            count = (null == mData || 0 == mData.size()) ? 0 : mData.size();
        }else{
            count = (null == mNearbyData || 0 == mNearbyData.size()) ? 0 : mNearbyData.size();
        }
        return count;
    }

    /**
     * Every position reports header id 0, so all rows share one sticky-header group.
     */
    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    /**
     * Rows are filled according to searchType and then by the runtime class of the holder, so a
     * holder created for one serviceType is bound correctly even when searchType changes between
     * create and bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            // default is grouped with 0 and 2, so any searchType other than 1 or -2 binds from
            // mData.
            switch (searchType) {
                case 0://普通列表
                case 2://普通搜索
                default:
                    // The checks keep the row within mData. With a header, position must be 1 to
                    // mData.size(); without one, 0 to mData.size()-1. Example: no header and 3
                    // items, position 3 is the footer and is skipped; with a header, position 0 is
                    // the header and is skipped.
                    if(position < getItemCount() && ((null != customHeaderView) ? (position <= mData.size()) : (position < mData.size())) && ((null == customHeaderView) || position > 0) ){
                        // Header offset: with a header the data index is position-1, otherwise
                        // position itself.
                        int realPosition = (null == customHeaderView) ? 0 : 1;
                            // Repeats the bounds check and also skips null entries in mData,
                            // leaving such a row unbound.
                            if(mData!=null && mData.size()>(position-realPosition) && mData.get((position - realPosition))!=null){
                                if(viewHolder instanceof MyViewHolder) {
                                    // Views are set or hidden on every bind because holders are
                                    // recycled; leaving a branch out would let a previous row's
                                    // values show through.
                                    if (TextUtils.isEmpty(mData.get((position - realPosition)).providerTag)){
                                        ((MyViewHolder) viewHolder).typeMarkView.setVisibility(View.GONE);
                                    }else{
                                        ((MyViewHolder) viewHolder).typeMarkView.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).typeMarkView.setText(mData.get((position - realPosition)).providerTag);
                                    }
                                    // Opacity marks the row kind: normal rows (type 10) are fully
                                    // opaque, type 21 rows 0.6, and any other type, for example
                                    // out-of-range rows (20), 0.45.
                                    if(mData.get((position - realPosition)).viewtype==TYPE_SERVICE_COMMON_VIEW) {
                                        ((MyViewHolder) viewHolder).rootView.setAlpha(1.0f);
                                    }else if(mData.get((position - realPosition)).viewtype==TYPE_SERVICE_OUTRANGE_NOTICE) {
                                        ((MyViewHolder) viewHolder).rootView.setAlpha(0.6f);
                                    }else {
                                        ((MyViewHolder) viewHolder).rootView.setAlpha(0.45f);
                                    }
                                    ((MyViewHolder) viewHolder).typeNameView.setText( TextUtils.isEmpty(mData.get((position - realPosition)).title)?"":mData.get((position - realPosition)).title);
                                    ((MyViewHolder) viewHolder).typeDetailView.setText( TextUtils.isEmpty(mData.get((position - realPosition)).content)?"":mData.get((position - realPosition)).content);
                                    // An empty URL still goes through loadNetImage with "", so the
                                    // image view is reset instead of keeping a recycled picture.
                                    if(!TextUtils.isEmpty(mData.get((position - realPosition)).img)){
                                        CommonImageUtils.loadNetImage(((MyViewHolder) viewHolder).typePicView,mData.get((position - realPosition)).img);
                                    }else{
                                        CommonImageUtils.loadNetImage(((MyViewHolder) viewHolder).typePicView,"");
                                    }
                                    // The price shows only when its text is non-empty and not
                                    // exactly "0" or "0.0". It is rendered as HTML: the amount in
                                    // a large coloured font and priceunit in a small grey font, so
                                    // price "12.5" with unit "/h" shows both parts side by side.
                                    if(!TextUtils.isEmpty(mData.get((position - realPosition)).price) &&
                                            !(""+mData.get((position - realPosition)).price).equals("0.0") &&
                                            !(""+mData.get((position - realPosition)).price).equals("0")) {
                                        ((MyViewHolder) viewHolder).newPriceView.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).newPriceView.setText(Html.fromHtml("<font color='#e6454a'><big>"+mData.get((position - realPosition)).price+"</big></font><font color='#848C99'><small>"+mData.get((position - realPosition)).priceunit+"</small></font>"));
                                    }else {
                                        ((MyViewHolder) viewHolder).newPriceView.setVisibility(View.GONE);
                                    }

                                    // ""+servicetimes is never empty, so only servicetimes > 0
                                    // decides; the count is formatted by DecimalUtils.formatCount
                                    // and placed into the search_sale_already string.
                                    if(!TextUtils.isEmpty(""+mData.get((position - realPosition)).servicetimes) && mData.get((position - realPosition)).servicetimes>0) {
                                        ((MyViewHolder) viewHolder).saleNumView.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).saleNumView.setText(mContext.getString(R.string.search_sale_already, DecimalUtils.formatCount(mContext,mData.get((position - realPosition)).servicetimes)));
                                    }else {
                                        ((MyViewHolder) viewHolder).saleNumView.setVisibility(View.GONE);
                                    }
                                    // The provider line is always visible: the provider name if
                                    // present, otherwise the self-operated label when providertype
                                    // is 0, otherwise the third-party label.
                                    if (!TextUtils.isEmpty(mData.get((position - realPosition)).provider)){
                                        ((MyViewHolder) viewHolder).providerView.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).providerView.setText(mData.get((position - realPosition)).provider);
                                    } else if (TextUtils.isEmpty(mData.get((position - realPosition)).provider) && mData.get((position - realPosition)).providertype == 0) {
                                        ((MyViewHolder) viewHolder).providerView.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).providerView.setText(mContext.getString(R.string.search_server_self));
                                    } else {
                                        ((MyViewHolder) viewHolder).providerView.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).providerView.setText(mContext.getString(R.string.search_server_third_party));
                                    }

                                    // Only type 0 tags are shown here. Exactly one tag with text
                                    // shows tag1; two or more show the first two only when both
                                    // have text; anything else, such as a null list or a first tag
                                    // with empty text, hides both.
                                    List<SearchItemTagBean> tagInfos = findTagList(mData.get((position - realPosition)).tagInfos);
                                    if (tagInfos != null && tagInfos.size()==1 && tagInfos.get(0)!=null && !TextUtils.isEmpty(tagInfos.get(0).tag)){
                                        ((MyViewHolder) viewHolder).tag1View.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).tag2View.setVisibility(View.GONE);
                                        ((MyViewHolder) viewHolder).tag1View.setText(tagInfos.get(0).tag);
                                    }else if(tagInfos!=null && tagInfos.size()>=2 && tagInfos.get(0)!=null && !TextUtils.isEmpty(tagInfos.get(0).tag) && tagInfos.get(1)!=null && !TextUtils.isEmpty(tagInfos.get(1).tag)) {
                                        ((MyViewHolder) viewHolder).tag1View.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).tag2View.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).tag1View.setText(tagInfos.get(0).tag);
                                        ((MyViewHolder) viewHolder).tag2View.setText(tagInfos.get(1).tag);
                                    }else{
                                        ((MyViewHolder) viewHolder).tag1View.setVisibility(View.GONE);
                                        ((MyViewHolder) viewHolder).tag2View.setVisibility(View.GONE);
                                    }
                                    // The first type 1 tag is shown as a struck-out old price, and
                                    // only when the current price would itself be visible by the
                                    // same rules as above.
                                    SearchItemTagBean otSearchItemTagBean = findOldPrice(mData.get((position - realPosition)).tagInfos);
                                    if (otSearchItemTagBean != null && !TextUtils.isEmpty(otSearchItemTagBean.tag)
                                            && !TextUtils.isEmpty(mData.get((position - realPosition)).price) &&
                                            !(""+mData.get((position - realPosition)).price).equals("0.0") &&
                                            !(""+mData.get((position - realPosition)).price).equals("0")){
                                        ((MyViewHolder) viewHolder).oldPriceView.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).oldPriceLineView.setVisibility(View.VISIBLE);
                                        ((MyViewHolder) viewHolder).oldPriceView.setText(otSearchItemTagBean.tag);
                                    }else{
                                        ((MyViewHolder) viewHolder).oldPriceView.setVisibility(View.GONE);
                                        ((MyViewHolder) viewHolder).oldPriceLineView.setVisibility(View.GONE);
                                    }

                                    ((MyViewHolder) viewHolder).rootView.setTag(Integer.valueOf(position - realPosition));
                                    ((MyViewHolder) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The index is read back from the tag on rootView at
                                            // click time and checked against the current mData,
                                            // which may have been replaced since this row was
                                            // bound.
                                            Integer index = (Integer) v.getTag();
                                            if (index.intValue() > -1 && mData != null && index.intValue() < mData.size() ) {
                                                // Type 21 rows swallow clicks; every other row type
                                                // reaches the listener with its bean and index.
                                                if (mData.get(index).viewtype != TYPE_SERVICE_OUTRANGE_NOTICE) {
                                                    mItemClickListener.onItemClick(v, mData.get(index), index);
                                                }
                                            }
                                        }
                                    });
                                }else if(viewHolder instanceof MyViewHolderStation) {
                                    ((MyViewHolderStation) viewHolder).typeNameView.setText( TextUtils.isEmpty(mData.get((position - realPosition)).title)?"":mData.get((position - realPosition)).title);
                                    // In the station layout the detail line is hidden when content
                                    // is empty instead of showing a blank line.
                                    if(TextUtils.isEmpty(mData.get((position - realPosition)).content)) {
                                        ((MyViewHolderStation) viewHolder).typeDetailView.setVisibility(View.GONE);
                                    }else {
                                        ((MyViewHolderStation) viewHolder).typeDetailView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderStation) viewHolder).typeDetailView.setText( TextUtils.isEmpty(mData.get((position - realPosition)).content)?"":mData.get((position - realPosition)).content);
                                    }
                                    // Unlike the other layouts, an empty image here clears the
                                    // view directly with setImageURI("").
                                    if(!TextUtils.isEmpty(mData.get((position - realPosition)).img)){
                                        CommonImageUtils.loadNetImage(((MyViewHolderStation) viewHolder).typePicView,mData.get((position - realPosition)).img);
                                    }else{
                                        ((MyViewHolderStation) viewHolder).typePicView.setImageURI("");
                                    }
                                    // The distance is hidden when empty, when it contains "-", or
                                    // when it is exactly "0m"; a value like "1.2km" is shown as
                                    // is.
                                    if(!TextUtils.isEmpty(mData.get((position - realPosition)).distance) && !mData.get((position - realPosition)).distance.contains("-") && !mData.get((position - realPosition)).distance.equals("0m")) {
                                        ((MyViewHolderStation) viewHolder).distanceView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderStation) viewHolder).distanceView.setText(mData.get((position - realPosition)).distance);
                                    }else {
                                        ((MyViewHolderStation) viewHolder).distanceView.setVisibility(View.GONE);
                                    }

                                    List<SearchItemTagBean> tagInfos = findTagList(mData.get((position - realPosition)).tagInfos);
                                    if (tagInfos != null && tagInfos.size()==1 && tagInfos.get(0)!=null && !TextUtils.isEmpty(tagInfos.get(0).tag)){
                                        ((MyViewHolderStation) viewHolder).tag1View.setVisibility(View.VISIBLE);
                                        ((MyViewHolderStation) viewHolder).tag2View.setVisibility(View.GONE);
                                        ((MyViewHolderStation) viewHolder).tag1View.setText(tagInfos.get(0).tag);
                                    }else if(tagInfos!=null && tagInfos.size()>=2 && tagInfos.get(0)!=null && !TextUtils.isEmpty(tagInfos.get(0).tag) && tagInfos.get(1)!=null && !TextUtils.isEmpty(tagInfos.get(1).tag)) {
                                        ((MyViewHolderStation) viewHolder).tag1View.setVisibility(View.VISIBLE);
                                        ((MyViewHolderStation) viewHolder).tag2View.setVisibility(View.VISIBLE);
                                        ((MyViewHolderStation) viewHolder).tag1View.setText(tagInfos.get(0).tag);
                                        ((MyViewHolderStation) viewHolder).tag2View.setText(tagInfos.get(1).tag);
                                    }else{
                                        ((MyViewHolderStation) viewHolder).tag1View.setVisibility(View.GONE);
                                        ((MyViewHolderStation) viewHolder).tag2View.setVisibility(View.GONE);
                                    }
                                    // Shows the score rounded half-up to one decimal, capped at
                                    // 5.0; a score of exactly 0 shows the no-rating text. Example:
                                    // 4.25 shows "4.3", 6.0 shows "5.0".
                                    if(!TextUtils.isEmpty(""+mData.get((position - realPosition)).commentscore) &&
                                            !(""+mData.get((position - realPosition)).commentscore).equals("0.0") &&
                                            !(""+mData.get((position - realPosition)).commentscore).equals("0")) {
                                        ((MyViewHolderStation) viewHolder).levelValueView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderStation) viewHolder).levelValueView.setText((mData.get((position - realPosition)).commentscore>5.0 ? (5.0) : (new BigDecimal(mData.get((position - realPosition)).commentscore).setScale(1,BigDecimal.ROUND_HALF_UP))).toString());
                                    }else {
                                        ((MyViewHolderStation) viewHolder).levelValueView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderStation) viewHolder).levelValueView.setText(mContext.getString(R.string.search_no_level_value));
                                    }
                                    // The stars get the same half-up rounding to one decimal but
                                    // no cap at 5; calculStarLevel lights all five stars for any
                                    // value of 5 or more.
                                    calculStarLevel(((MyViewHolderStation) viewHolder).level1View, ((MyViewHolderStation) viewHolder).level2View, ((MyViewHolderStation) viewHolder).level3View,
                                            ((MyViewHolderStation) viewHolder).level4View, ((MyViewHolderStation) viewHolder).level5View, new BigDecimal(mData.get((position - realPosition)).commentscore).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());

                                    ((MyViewHolderStation) viewHolder).rootView.setTag(Integer.valueOf(position - realPosition));
                                    ((MyViewHolderStation) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Integer index = (Integer) v.getTag();
                                            if (index.intValue() > -1 && mData != null && index.intValue() < mData.size()) {
                                                mItemClickListener.onItemClick(v, mData.get(index), index);
                                            }
                                        }
                                    });

                                } else if (viewHolder instanceof MyViewHolderServer) {
                                    // In the server layout title and description are each hidden
                                    // when empty; the description is wrapped in parentheses.
                                    if(!TextUtils.isEmpty(mData.get((position - realPosition)).title)) {
                                        ((MyViewHolderServer) viewHolder).typeNameView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderServer) viewHolder).typeNameView.setText(mData.get((position - realPosition)).title);
                                    }else {
                                        ((MyViewHolderServer) viewHolder).typeNameView.setVisibility(View.GONE);
                                    }
                                    // The description is shown as "(" + content + ")", so content
                                    // "2 hours" reads "(2 hours)".
                                    if(!TextUtils.isEmpty(mData.get((position - realPosition)).content)) {
                                        ((MyViewHolderServer) viewHolder).descView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderServer) viewHolder).descView.setText("(" + mData.get((position - realPosition)).content + ")");
                                    }else {
                                        ((MyViewHolderServer) viewHolder).descView.setVisibility(View.GONE);
                                    }
                                    // The picture stays visible even without a URL; loadNetImage
                                    // is called with "" to reset it.
                                    if(!TextUtils.isEmpty(mData.get((position - realPosition)).img)){
                                        ((MyViewHolderServer) viewHolder).typePicView.setVisibility(View.VISIBLE);
                                        CommonImageUtils.loadNetImage(((MyViewHolderServer) viewHolder).typePicView,mData.get((position - realPosition)).img);
                                    }else{
                                        ((MyViewHolderServer) viewHolder).typePicView.setVisibility(View.VISIBLE);
                                        CommonImageUtils.loadNetImage(((MyViewHolderServer) viewHolder).typePicView,"");
                                    }
                                    // The count goes into the search_server_times string; a count
                                    // of 0 or less hides the line.
                                    if(!TextUtils.isEmpty(""+mData.get((position - realPosition)).servicetimes) && mData.get((position - realPosition)).servicetimes>0) {
                                        ((MyViewHolderServer) viewHolder).serviceTimeView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderServer) viewHolder).serviceTimeView.setText(mContext.getString(R.string.search_server_times, DecimalUtils.formatCount(mContext,mData.get((position - realPosition)).servicetimes)));
                                    }else {
                                        ((MyViewHolderServer) viewHolder).serviceTimeView.setVisibility(View.GONE);
                                    }
                                    List<SearchItemTagBean> tagInfos = findTagList(mData.get((position - realPosition)).tagInfos);
                                    if (tagInfos != null && tagInfos.size()==1 && tagInfos.get(0)!=null && !TextUtils.isEmpty(tagInfos.get(0).tag)){
                                        // Non-empty content moves the tags to the second pair of
                                        // views, tag3 and tag4; without content they use tag1 and
                                        // tag2. The unused pair is always hidden.
                                        if(!TextUtils.isEmpty(mData.get((position - realPosition)).content)) {
                                            ((MyViewHolderServer) viewHolder).tag1View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag2View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag3View.setVisibility(View.VISIBLE);
                                            ((MyViewHolderServer) viewHolder).tag4View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag3View.setText(tagInfos.get(0).tag);
                                        }else {
                                            ((MyViewHolderServer) viewHolder).tag1View.setVisibility(View.VISIBLE);
                                            ((MyViewHolderServer) viewHolder).tag2View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag3View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag4View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag1View.setText(tagInfos.get(0).tag);
                                        }
                                    }else if(tagInfos!=null && tagInfos.size()>=2 && tagInfos.get(0)!=null && !TextUtils.isEmpty(tagInfos.get(0).tag) && tagInfos.get(1)!=null && !TextUtils.isEmpty(tagInfos.get(1).tag)) {
                                        // Same rule with two tags: content present puts them into
                                        // tag3 and tag4, otherwise into tag1 and tag2.
                                        if(!TextUtils.isEmpty(mData.get((position - realPosition)).content)) {
                                            ((MyViewHolderServer) viewHolder).tag1View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag2View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag3View.setVisibility(View.VISIBLE);
                                            ((MyViewHolderServer) viewHolder).tag4View.setVisibility(View.VISIBLE);
                                            ((MyViewHolderServer) viewHolder).tag3View.setText(tagInfos.get(0).tag);
                                            ((MyViewHolderServer) viewHolder).tag4View.setText(tagInfos.get(1).tag);
                                        }else {
                                            ((MyViewHolderServer) viewHolder).tag1View.setVisibility(View.VISIBLE);
                                            ((MyViewHolderServer) viewHolder).tag2View.setVisibility(View.VISIBLE);
                                            ((MyViewHolderServer) viewHolder).tag3View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag4View.setVisibility(View.GONE);
                                            ((MyViewHolderServer) viewHolder).tag1View.setText(tagInfos.get(0).tag);
                                            ((MyViewHolderServer) viewHolder).tag2View.setText(tagInfos.get(1).tag);
                                        }
                                    }else{
                                        ((MyViewHolderServer) viewHolder).tag1View.setVisibility(View.GONE);
                                        ((MyViewHolderServer) viewHolder).tag2View.setVisibility(View.GONE);
                                        ((MyViewHolderServer) viewHolder).tag3View.setVisibility(View.GONE);
                                        ((MyViewHolderServer) viewHolder).tag4View.setVisibility(View.GONE);
                                    }
                                    // Same score rules as the station rows: one decimal, half-up,
                                    // capped at 5.0, with the no-rating text for 0.
                                    if(!TextUtils.isEmpty(""+mData.get((position - realPosition)).commentscore) &&
                                            !(""+mData.get((position - realPosition)).commentscore).equals("0.0") &&
                                            !(""+mData.get((position - realPosition)).commentscore).equals("0")) {
                                        ((MyViewHolderServer) viewHolder).levelValueView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderServer) viewHolder).levelValueView.setText((mData.get((position - realPosition)).commentscore>5.0 ? (5.0) : (new BigDecimal(mData.get((position - realPosition)).commentscore).setScale(1,BigDecimal.ROUND_HALF_UP))).toString());
                                    }else {
                                        ((MyViewHolderServer) viewHolder).levelValueView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderServer) viewHolder).levelValueView.setText(mContext.getString(R.string.search_no_level_value));
                                    }
                                    // Example: a score of 3.5 lights stars 1 to 3, shows the
                                    // half-star image on star 4 and a grey star 5.
                                    calculStarLevel(((MyViewHolderServer) viewHolder).level1View, ((MyViewHolderServer) viewHolder).level2View, ((MyViewHolderServer) viewHolder).level3View,
                                            ((MyViewHolderServer) viewHolder).level4View, ((MyViewHolderServer) viewHolder).level5View, new BigDecimal(mData.get((position - realPosition)).commentscore).setScale(1,BigDecimal.ROUND_HALF_UP).floatValue());

                                    ((MyViewHolderServer) viewHolder).rootView.setTag(Integer.valueOf(position - realPosition));
                                    ((MyViewHolderServer) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Integer index = (Integer) v.getTag();
                                            if (index.intValue() > -1 && mData != null && index.intValue() < mData.size()) {
                                                mItemClickListener.onItemClick(v, mData.get(index), index);
                                            }
                                        }
                                    });
                                }else if(viewHolder instanceof ViewHolderOutRangeNotice) {
                                    // Notice rows only carry the title text; no click listener is
                                    // attached, so the row does nothing on tap.
                                    if(!TextUtils.isEmpty(mData.get((position - realPosition)).title)) {
                                        ((ViewHolderOutRangeNotice) viewHolder).noticeView.setVisibility(View.VISIBLE);
                                        ((ViewHolderOutRangeNotice) viewHolder).noticeView.setText(mData.get((position - realPosition)).title);
                                    }else {
                                        ((ViewHolderOutRangeNotice) viewHolder).noticeView.setVisibility(View.GONE);
                                    }
                                }else if (viewHolder instanceof MyViewHolderShop){
                                    // A shop row with an empty title hides both views and gets no
                                    // new click listener, so a recycled holder keeps the listener
                                    // it was given before.
                                    if(!TextUtils.isEmpty(mData.get(position - realPosition).title)){
                                        ((MyViewHolderShop) viewHolder).textView.setVisibility(View.VISIBLE);
                                        ((MyViewHolderShop) viewHolder).textView.setText(mData.get(position - realPosition).title);
                                        ((MyViewHolderShop) viewHolder).imageView.setVisibility(View.VISIBLE);
                                        CommonImageUtils.loadNetImage(((MyViewHolderShop) viewHolder).imageView, mData.get(position - realPosition).img);
                                        ((MyViewHolderShop) viewHolder).rootView.setTag(Integer.valueOf(position - realPosition));
                                        ((MyViewHolderShop) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Integer index = (Integer) v.getTag();
                                                if (index.intValue() > -1 && mData != null && index.intValue() < mData.size()) {
                                                    // Opens the item's jumpurl and then reports a widget
                                                    // event whose parameter map holds the item title.
                                                    MyHelp.openUrl(mContext, mData.get(index).jumpurl);
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("title",mData.get(index).title);
                                                    RalsarioLog.reportWidgetEventWithParams("search_Store_zs_btn",map);
                                                }
                                                Log.e("点击==","店铺");
                                            }
                                        });
                                    }else{
                                        ((MyViewHolderShop) viewHolder).textView.setVisibility(View.GONE);
                                        ((MyViewHolderShop) viewHolder).imageView.setVisibility(View.GONE);
                                    }
                                }
                            }
                    }
                break;
                // Nearby rows bind only into ServiceCardHolder; any other holder class, such as a
                // footer, is left untouched here.
                case -2:
                case 1:
                    // This branch indexes mNearbyData by the adapter position minus the header
                    // offset.
                    int nearbyIndex = (null == customHeaderView) ? position : position - 1;
                    // With a header, position 1 maps to nearbyIndex 0; the range check skips the
                    // header and footer positions.
                    if (viewHolder instanceof ServiceCardHolder && (position < getItemCount() && nearbyIndex > -1 && nearbyIndex < mNearbyData.size())) {
                        // From here on position is reused as the mNearbyData index, so the row tag
                        // and click callback carry the list index, not the adapter position.
                        position = nearbyIndex;
                        // Icon colour cycles with the list index: index 5 gives 5 % 3 = 2, the
                        // yellow icon.
                        switch (position % 3) {
                            case DEFAULT_RED_ICON:
                                ((ServiceCardHolder) viewHolder).iconView.setImageResource(R.drawable.icon_nearby_service_card_red);
                                break;
                            case DEFAULT_GREEN_ICON:
                                ((ServiceCardHolder) viewHolder).iconView.setImageResource(R.drawable.icon_nearby_service_card_green);
                                break;
                            case DEFAULT_YELLOW_ICON:
                                ((ServiceCardHolder) viewHolder).iconView.setImageResource(R.drawable.icon_nearby_service_card_yellow);
                                break;
                            default:
                                break;
                        }
                        // The title image is loaded only when a URL is present.
                        if (!TextUtils.isEmpty(mNearbyData.get(position).getTitleImg())) {
                            CommonImageUtils.loadNetImage(((ServiceCardHolder) viewHolder).titleImageView, mNearbyData.get(position).getTitleImg());
                        }
                        if (!TextUtils.isEmpty(mNearbyData.get(position).getTitle())) {
                            ((ServiceCardHolder) viewHolder).titleView.setText(mNearbyData.get(position).getTitle());
                        } else {
                            ((ServiceCardHolder) viewHolder).titleView.setText("");
                        }
                        if (!TextUtils.isEmpty(mNearbyData.get(position).getDesc())) {
                            ((ServiceCardHolder) viewHolder).descView.setText(mNearbyData.get(position).getDesc());
                        } else {
                            ((ServiceCardHolder) viewHolder).descView.setText("");
                        }
                        // The price is inserted into the nearby_service_list_price_type string; an
                        // empty price clears the text instead of hiding the view.
                        if (!TextUtils.isEmpty(mNearbyData.get(position).getPrice())) {
                            ((ServiceCardHolder) viewHolder).priceView.setText(mContext.getResources().getString(R.string.nearby_service_list_price_type, mNearbyData.get(position).getPrice()));
                        } else {
                            ((ServiceCardHolder) viewHolder).priceView.setText("");
                        }
                        // getPublisher() is used without a null check, so every nearby item must
                        // carry a publisher object.
                        if (!TextUtils.isEmpty(mNearbyData.get(position).getPublisher().getNickName())) {
                            ((ServiceCardHolder) viewHolder).publisherNameView.setText(mNearbyData.get(position).getPublisher().getNickName());
                        } else {
                            ((ServiceCardHolder) viewHolder).publisherNameView.setText("");
                        }
                        // The head image URL gets the nearby_publisher_img_height_width string
                        // appended as a suffix before loading.
                        if (!TextUtils.isEmpty(mNearbyData.get(position).getPublisher().getHeadImg())) {
                            CommonImageUtils.loadNetImage(((ServiceCardHolder) viewHolder).publisherHeadView,
                                    mNearbyData.get(position).getPublisher().getHeadImg() + mContext.getString(R.string.nearby_publisher_img_height_width));
                        }
                        // Distance is hidden when empty and shown otherwise; the view is made
                        // visible again explicitly because recycled holders may have hidden it.
                        if (TextUtils.isEmpty(mNearbyData.get(position).getDistance())) {
                            ((ServiceCardHolder) viewHolder).distanceView.setVisibility(View.GONE);
                        } else {
                            ((ServiceCardHolder) viewHolder).distanceView.setText(mNearbyData.get(position).getDistance());
                            ((ServiceCardHolder) viewHolder).distanceView.setVisibility(View.VISIBLE);
                        }
                        if (mNearbyData.get(position).isShowRealName()) {
                            ((ServiceCardHolder) viewHolder).realNameLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((ServiceCardHolder) viewHolder).realNameLayout.setVisibility(View.GONE);
                        }
                        // The credit line is the nearby_service_list_sesame_credit label followed
                        // by the numeric credit value converted to text.
                        if (mNearbyData.get(position).isShowSesameCredit()) {
                            ((ServiceCardHolder) viewHolder).sesameCreditView.setText(mContext.getString(R.string.nearby_service_list_sesame_credit) + String.valueOf(mNearbyData.get(position).getSesameCredit()));
                            ((ServiceCardHolder) viewHolder).sesameCreditLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((ServiceCardHolder) viewHolder).sesameCreditLayout.setVisibility(View.GONE);
                        }
                        // The badge layouts each follow their own boolean flag on the item,
                        // showing or hiding independently of one another.
                        if (mNearbyData.get(position).isShowQualificationCertification()) {
                            ((ServiceCardHolder) viewHolder).qualificationLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((ServiceCardHolder) viewHolder).qualificationLayout.setVisibility(View.GONE);
                        }
                        if (mNearbyData.get(position).isShowSafeEnough()) {
                            ((ServiceCardHolder) viewHolder).safeEnoughLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((ServiceCardHolder) viewHolder).safeEnoughLayout.setVisibility(View.GONE);
                        }

                        ((ServiceCardHolder) viewHolder).rootView.setTag(Integer.valueOf(position));
                        ((ServiceCardHolder) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The index is read back from the row tag and rechecked against
                                // the current mNearbyData before the item is passed to the
                                // listener.
                                Integer index = (Integer) v.getTag();
                                if (index.intValue() > -1 && mNearbyData != null && index.intValue() < mNearbyData.size()) {
                                    mItemClickListener.onItemClick(v, mNearbyData.get(index), index);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * No header holder is created here; header rows come from the view handed to newHeaderHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    }

    /**
     * Holder for the plain result layout; all lookups run once at creation so binding only sets
     * values. The casts assume these view ids exist in item_search_result with these types.
     */
    class MyViewHolder extends UltimateRecyclerviewViewHolder {
        public View rootView;
        public SimpleDraweeView typePicView;
        public JZTextView typeMarkView;
        public JZTextView typeNameView;
        public JZTextView typeDetailView;
        public JZTextView newPriceView;
        public JZTextView oldPriceView;
        public JZTextView tag1View;
        public JZTextView tag2View;
        public JZTextView saleNumView;
        public JZTextView providerView;
        public JZTextView oldPriceLineView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            typePicView = (SimpleDraweeView) itemView.findViewById(R.id.iv_type_pic);
            typeMarkView = (JZTextView) itemView.findViewById(R.id.tv_type_mark);
            typeNameView = (JZTextView) itemView.findViewById(R.id.tv_type_name);
            typeDetailView = (JZTextView) itemView.findViewById(R.id.tv_type_detail);
            newPriceView = (JZTextView) itemView.findViewById(R.id.tv_new_price);
            oldPriceView = (JZTextView) itemView.findViewById(R.id.tv_old_price);
            tag1View = (JZTextView) itemView.findViewById(R.id.tv_tag1);
            tag2View = (JZTextView) itemView.findViewById(R.id.tv_tag2);
            saleNumView = (JZTextView) itemView.findViewById(R.id.tv_sale_num);
            providerView = (JZTextView) itemView.findViewById(R.id.tv_provider);
            oldPriceLineView = (JZTextView) itemView.findViewById(R.id.tv_old_price_line);
        }
    }

    /**
     * Holder for the type 21 notice row, which only carries one text view.
     */
    class ViewHolderOutRangeNotice extends UltimateRecyclerviewViewHolder {
        public View rootView;
        public JZTextView noticeView;

        public ViewHolderOutRangeNotice(View itemView) {
            super(itemView);
            rootView = itemView;
            noticeView = (JZTextView) itemView.findViewById(R.id.tv_notice);
        }
    }

    /**
     * Holder for the service station layout; the five level views are the stars that
     * calculStarLevel fills in order.
     */
    class MyViewHolderStation extends UltimateRecyclerviewViewHolder {
        public View rootView;
        public SimpleDraweeView typePicView;
        public JZTextView typeNameView;
        public JZTextView typeDetailView;
        public JZTextView distanceView;
        public JZTextView tag1View;
        public JZTextView tag2View;
        public JZTextView levelValueView;
        public ImageView level1View, level2View, level3View, level4View, level5View;

        public MyViewHolderStation(View itemView) {
            super(itemView);
            rootView = itemView;
            typePicView = (SimpleDraweeView) itemView.findViewById(R.id.iv_type_pic);
            typeNameView = (JZTextView) itemView.findViewById(R.id.tv_type_name);
            typeDetailView = (JZTextView) itemView.findViewById(R.id.tv_type_detail);
            distanceView = (JZTextView) itemView.findViewById(R.id.tv_distance);
            tag1View = (JZTextView) itemView.findViewById(R.id.tv_tag1);
            tag2View = (JZTextView) itemView.findViewById(R.id.tv_tag2);
            levelValueView = (JZTextView) itemView.findViewById(R.id.tv_level_value);
            level1View = (ImageView) itemView.findViewById(R.id.iv_level1);
            level2View = (ImageView) itemView.findViewById(R.id.iv_level2);
            level3View = (ImageView) itemView.findViewById(R.id.iv_level3);
            level4View = (ImageView) itemView.findViewById(R.id.iv_level4);
            level5View = (ImageView) itemView.findViewById(R.id.iv_level5);
        }
    }

    /**
     * Holder for the server result layout; tag3 and tag4 are the alternative tag slots used when
     * the item has a description.
     */
    class MyViewHolderServer extends UltimateRecyclerviewViewHolder {
        public View rootView;
        public SimpleDraweeView typePicView;
        public JZTextView typeNameView;
        public JZTextView descView;
        public JZTextView tag1View;
        public JZTextView tag2View;
        public JZTextView tag3View;
        public JZTextView tag4View;
        public JZTextView levelValueView;
        public JZTextView serviceTimeView;
        public ImageView level1View, level2View, level3View, level4View, level5View;

        public MyViewHolderServer(View itemView) {
            super(itemView);
            rootView = itemView;
            typePicView = (SimpleDraweeView) itemView.findViewById(R.id.iv_type_pic);
            typeNameView = (JZTextView) itemView.findViewById(R.id.tv_type_name);
            descView = (JZTextView) itemView.findViewById(R.id.tv_desc);
            tag1View = (JZTextView) itemView.findViewById(R.id.tv_tag1);
            tag2View = (JZTextView) itemView.findViewById(R.id.tv_tag2);
            tag3View = (JZTextView) itemView.findViewById(R.id.tv_tag3);
            tag4View = (JZTextView) itemView.findViewById(R.id.tv_tag4);
            level1View = (ImageView) itemView.findViewById(R.id.iv_level1);
            level2View = (ImageView) itemView.findViewById(R.id.iv_level2);
            level3View = (ImageView) itemView.findViewById(R.id.iv_level3);
            level4View = (ImageView) itemView.findViewById(R.id.iv_level4);
            level5View = (ImageView) itemView.findViewById(R.id.iv_level5);
            levelValueView = (JZTextView) itemView.findViewById(R.id.tv_level_value);
            serviceTimeView = (JZTextView) itemView.findViewById(R.id.tv_server_time);
        }
    }

    /**
     * Holder for the shop button row: one image and one label, both hidden together when the item
     * has no title.
     */
    class MyViewHolderShop extends UltimateRecyclerviewViewHolder {
        public View rootView;
        public SimpleDraweeView imageView;
        public JZTextView textView;

        public MyViewHolderShop(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.image);
            textView = (JZTextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Holder for the nearby service card; the layouts are badge containers toggled by the item's
     * boolean flags.
     */
    class ServiceCardHolder extends UltimateRecyclerviewViewHolder {

        public View rootView;
        public ImageView iconView;
        public SimpleDraweeView titleImageView;
        public JZTextView distanceView;
        public JZTextView titleView;
        public JZTextView descView;
        public JZTextView priceView;
        public SimpleDraweeView publisherHeadView;
        public JZTextView publisherNameView;
        public LinearLayout realNameLayout;
        public LinearLayout sesameCreditLayout;
        public LinearLayout qualificationLayout;
        public LinearLayout safeEnoughLayout;
        public JZTextView sesameCreditView;

        public ServiceCardHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleImageView = (SimpleDraweeView) itemView.findViewById(R.id.iv_title_img);
            distanceView = (JZTextView) itemView.findViewById(R.id.tv_service_distance);
            titleView = (JZTextView) itemView.findViewById(R.id.tv_service_title);
            descView = (JZTextView) itemView.findViewById(R.id.tv_service_desc);
            priceView = (JZTextView) itemView.findViewById(R.id.tv_service_price);
            publisherHeadView = (SimpleDraweeView) itemView.findViewById(R.id.iv_publisher_head_img);
            publisherNameView = (JZTextView) itemView.findViewById(R.id.tv_publisher_nickname);
            realNameLayout = (LinearLayout) itemView.findViewById(R.id.ll_real_name);
            sesameCreditLayout = (LinearLayout) itemView.findViewById(R.id.ll_sesame_credit);
            qualificationLayout = (LinearLayout) itemView.findViewById(R.id.ll_qualification_certification);
            safeEnoughLayout = (LinearLayout) itemView.findViewById(R.id.ll_safe_enough);
            sesameCreditView = (JZTextView) itemView.findViewById(R.id.tv_sesame_credit);
        }
    }

    /**
     * Receives the clicked view, the bound item (a SearchItemBean or a nearby DataBean depending
     * on the mode) and its index in that list.
     */
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, Object object, int position);
    }

    /**
     * Replaces any earlier listener; rows bound earlier pick up the new one because their click
     * handlers read this field at click time.
     */
    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Returns the first non-null tag with type 1, or null when there is none or the list is null
     * or empty.
     */
    private SearchItemTagBean findOldPrice(List<SearchItemTagBean> tags){
        if(tags!=null && tags.size()>0){
            for (SearchItemTagBean bean: tags) {
                if(bean!=null && bean.type==1){
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Collects the non-null type 0 tags in their original order. A null or empty input gives null;
     * a list with no type 0 tags gives an empty list, which the callers treat the same as null.
     */
    private List<SearchItemTagBean> findTagList(List<SearchItemTagBean> tags){
        if(tags!=null && tags.size()>0){
            List<SearchItemTagBean> tagsList = new ArrayList<>();
            for (SearchItemTagBean bean: tags) {
                if(bean!=null && bean.type==0){
                    tagsList.add(bean);
                }
            }
            return tagsList;
        }
        return null;
    }

    /**
     * Fills five star images from a rating: full stars up to the integer part, one fractional star
     * image chosen by the first decimal digit, then grey stars.
     */
    private void calculStarLevel(ImageView iv1, ImageView iv2, ImageView iv3, ImageView iv4, ImageView iv5, float star) {
        List<ImageView> starImageViewList = new ArrayList<>();
        starImageViewList.add(iv1);
        starImageViewList.add(iv2);
        starImageViewList.add(iv3);
        starImageViewList.add(iv4);
        starImageViewList.add(iv5);
        // 整数部分
        Float tmp1 = new Float(star);
        // Integer part, truncated: 3.5 gives 3, 5.0 gives 5.
        int integerNum = tmp1.intValue();
        // 小数部分
        Float tmp2 = new Float(star * 10);
        // First decimal digit from star * 10: 3.5 gives 35, and 35 % 10 = 5, which picks star_05.
        int decimalNum = tmp2.intValue() % 10;

        // Walks the five views in order; a rating of 5 or more gives integerNum 5 and lights every
        // star, so no fractional star is drawn.
        for (int i = 0; i < starImageViewList.size(); i++) {
            if (i < integerNum) {
                starImageViewList.get(i).setImageResource(R.drawable.search_result_star_light);
            } else if (i == integerNum) {
                switch (decimalNum) {
                    case 0:
                        starImageViewList.get(i).setImageResource(R.drawable.search_result_star_gray);
                        break;
                    case 1:
                        starImageViewList.get(i).setImageResource(R.drawable.star_01);
                        break;
                    case 2:
                        starImageViewList.get(i).setImageResource(R.drawable.star_02);
                        break;
                    case 3:
                        starImageViewList.get(i).setImageResource(R.drawable.star_03);
                        break;
                    case 4:
                        starImageViewList.get(i).setImageResource(R.drawable.star_04);
                        break;
                    case 5:
                        starImageViewList.get(i).setImageResource(R.drawable.star_05);
                        break;
                    case 6:
                        starImageViewList.get(i).setImageResource(R.drawable.star_06);
                        break;
                    case 7:
                        starImageViewList.get(i).setImageResource(R.drawable.star_07);
                        break;
                    case 8:
                        starImageViewList.get(i).setImageResource(R.drawable.star_08);
                        break;
                    case 9:
                        starImageViewList.get(i).setImageResource(R.drawable.star_09);
                        break;
                    default:
                        break;
                }
            } else if (i > integerNum) {
                starImageViewList.get(i).setImageResource(R.drawable.search_result_star_gray);
            }
        }
    }

    /**
     * Hides the load-more view that the base adapter holds in customLoadMoreView; that view must
     * already be set, as the field is used directly.
     */
    public void hideMoreView() {
        customLoadMoreView.setVisibility(View.GONE);
    }
}
