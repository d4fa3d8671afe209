/*
 * Keeps its own list of service beans and binds one to each card as the list scrolls. Adapter
 * positions count a header, when there is one, before the first bean, so both addData and
 * onBindViewHolder shift by one for it. setData and clearData redraw everything, while addData
 * reports only the inserted range so the cards already shown stay put. Each bind sets every part
 * of the card, clearing images and hiding tags a bean lacks, because holders are reused for other
 * beans.
 */
package com.dortefen.jiazheng.modules.nearby.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.ralsario.lib.common.util.CommonImageUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby page's service cards: picture, title, description, price, distance, the publishing
 * worker, and the tags the model's flags show; the icon colour cycles red, green, yellow by row. A
 * tap hands the card's bean to the listener. Pages add on at the end, above the load-more footer.
 */
public class ServiceListAdapter extends UltimateViewAdapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Owned by the adapter: setData copies the given elements into it, and getData returns this
     * same list, not a copy.
     */
    private final List<ServiceListModel.DataBeanX.DataBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ServiceListAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Replaces the cards. */
    public void setData(List<ServiceListModel.DataBeanX.DataBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Adds a page of cards after those shown. */
    public void addData(List<ServiceListModel.DataBeanX.DataBean> list) {
        // An empty or null page changes nothing and sends no notice.
        if (list != null && list.size() > 0) {
            int start = data.size();
            data.addAll(list);
            // With a header, bean 0 sits at adapter position 1. Appending 5 beans to 10 therefore
            // reports positions 11 to 15.
            notifyItemRangeInserted(start + (hasHeaderView() ? 1 : 0), list.size());
        }
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public List<ServiceListModel.DataBeanX.DataBean> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_nearby_service_list_item, parent, false);
        return new ServiceCardHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        return data.size();
    }

    @Override
    public long generateHeaderId(int position) {
        // Returns -1 for every position.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // An empty view stands in as the header.
        return new UltimateRecyclerviewViewHolder(new View(parent.getContext()));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not service cards and take no data here.
        if (!(holder instanceof ServiceCardHolder)) {
            return;
        }
        // This is the bean index, not the adapter position: with a header, position 4 is bean 3.
        final int index = position - (hasHeaderView() ? 1 : 0);
        // Skips any position outside the list, so data.get never goes out of range.
        if (index < 0 || index >= data.size()) {
            return;
        }
        final ServiceListModel.DataBeanX.DataBean bean = data.get(index);
        ServiceCardHolder card = (ServiceCardHolder) holder;
        // Picks the icon colour by bean index: 0 red, 1 green, 2 yellow, then the cycle repeats,
        // so bean 4 is green.
        switch (index % 3) {
            case 0:
                card.iconView.setImageResource(R.drawable.icon_nearby_service_card_red);
                break;
            case 1:
                card.iconView.setImageResource(R.drawable.icon_nearby_service_card_green);
                break;
            default:
                card.iconView.setImageResource(R.drawable.icon_nearby_service_card_yellow);
                break;
        }
        if (!TextUtils.isEmpty(bean.getTitleImg())) {
            CommonImageUtils.loadNetImage(card.titleImageView, bean.getTitleImg());
        } else {
            // Clears any picture left from the bean this holder showed before.
            card.titleImageView.setImageURI((Uri) null);
        }
        card.titleView.setText(bean.getTitle());
        card.descView.setText(bean.getDesc());
        // An empty price leaves the line blank; otherwise the price is placed into the formatted
        // price string.
        card.priceView.setText(TextUtils.isEmpty(bean.getPrice()) ? ""
                : mContext.getResources().getString(R.string.nearby_service_list_price_type, bean.getPrice()));
        if (bean.getPublisher() != null) {
            card.publisherNameView.setText(bean.getPublisher().getNickName());
            if (!TextUtils.isEmpty(bean.getPublisher().getHeadImg())) {
                // A size suffix from the string resources is appended to the head image URL before
                // loading.
                CommonImageUtils.loadNetImage(card.publisherHeadView,
                        bean.getPublisher().getHeadImg() + mContext.getString(R.string.nearby_publisher_img_height_width));
            } else {
                card.publisherHeadView.setImageURI((Uri) null);
            }
        } else {
            card.publisherNameView.setText("");
            card.publisherHeadView.setImageURI((Uri) null);
        }
        // The distance view is hidden when there is no distance, so it takes no space.
        if (TextUtils.isEmpty(bean.getDistance())) {
            card.distanceView.setVisibility(View.GONE);
        } else {
            card.distanceView.setText(bean.getDistance());
            card.distanceView.setVisibility(View.VISIBLE);
        }
        // Each tag layout is shown only when the bean's flag for it is set.
        card.realNameLayout.setVisibility(bean.isShowRealName() ? View.VISIBLE : View.GONE);
        if (bean.isShowSesameCredit()) {
            // The label text followed by the score.
            card.sesameCreditView.setText(mContext.getString(R.string.nearby_service_list_sesame_credit)
                    + String.valueOf(bean.getSesameCredit()));
            card.sesameCreditLayout.setVisibility(View.VISIBLE);
        } else {
            card.sesameCreditLayout.setVisibility(View.GONE);
        }
        card.qualificationLayout.setVisibility(bean.isShowQualificationCertification() ? View.VISIBLE : View.GONE);
        card.safeEnoughLayout.setVisibility(bean.isShowSafeEnough() ? View.VISIBLE : View.GONE);
        // The listener gets the bean and index captured at this bind, not the holder's current
        // adapter position.
        card.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bean, index);
                }
            }
        });
    }

    /** Told when a service card is tapped. */
    public interface OnItemClickListener {
        /**
         * position is the index in getData(), which does not count the header.
         */
        void onItemClick(ServiceListModel.DataBeanX.DataBean dateBean, int position);
    }

    static class ServiceCardHolder extends UltimateRecyclerviewViewHolder {

        View rootView;
        ImageView iconView;
        SimpleDraweeView titleImageView;
        JZTextView distanceView;
        JZTextView titleView;
        JZTextView descView;
        JZTextView priceView;
        SimpleDraweeView publisherHeadView;
        JZTextView publisherNameView;
        LinearLayout realNameLayout;
        LinearLayout sesameCreditLayout;
        LinearLayout qualificationLayout;
        LinearLayout safeEnoughLayout;
        JZTextView sesameCreditView;

        /**
         * Looks up each part of the card once, when the holder is made, so binding does no view
         * lookups.
         */
        ServiceCardHolder(View itemView) {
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
}
