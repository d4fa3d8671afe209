/*
 * RecyclerView adapter that renders News items into layout_news_item rows. Each row has an image,
 * a title, a formatted push time, and a right-hand label whose text and overlay depend on the
 * item's end type. Data comes either from the list constructor or from addAll, which creates the
 * list when it is absent and notifies only the inserted range. Row clicks go to an optional
 * OnItemClickListener set through setListener. The Context constructor only works out the overlay
 * height; it leaves the list null until addAll runs.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.News;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ItemViewHolder> {
    private static final String TAG = "NewsAdapter";
    private List<News> mData;
    private OnItemClickListener listener;
    private Context mContext;
    /**
     * Overlay height in pixels for ended items. It stays 0 when the list constructor is used.
     */
    private int overlayHeight = 0;
    public NewsAdapter(List<News> mData) {
        this.mData = mData;
    }
    public NewsAdapter(Context context) {
        mContext = context;
        // Item width is screen width minus 20dp, and the overlay spans width/3.2 plus 48dp plus
        // 40dp. E.g. with a 1080px screen and dip2px giving 60, 144 and 120, the width is 1020,
        // the ratio part is 318 after the int cast, and the total is 582.
        int itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dip2px(context, 20.0F));
        overlayHeight = (int)(itemWidth/3.2) + DisplayUtil.dip2px(context, 48.0F) + DisplayUtil.dip2px(context, 40.0F);
    }

    /**
     * Empties the list in place without notifying the adapter. Because the list given to the
     * constructor is kept by reference, this also clears the caller's list.
     */
    public void clearData() {
        if (null != mData) {
            mData.clear();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView img;
        public final JZTextView tvTitle;
        public final JZTextView tvDate;
        public final JZTextView tvMore;
        private View overlay;

        public ItemViewHolder(View itemView) {
            super(itemView);
            img = (SimpleDraweeView) itemView.findViewById(R.id.img_news);
            tvTitle = (JZTextView) itemView.findViewById(R.id.tv_news_title);
            tvDate = (JZTextView) itemView.findViewById(R.id.tv_news_date);
            tvMore = (JZTextView) itemView.findViewById(R.id.tv_right);
            overlay = itemView.findViewById(R.id.overlay);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_news_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Each bind sets the image, the enabled state, the label, the drawable and the overlay, so
        // a recycled holder does not keep an earlier item's state. An empty picurl clears the
        // image with a null Uri.
        final News news = mData.get(position);
        if (!TextUtils.isEmpty(news.getPicurl())) {
            CommonImageUtils.loadNetImage(holder.img, news.getPicurl());
        } else {
            holder.img.setImageURI((Uri) null);
        }
        holder.tvTitle.setText(news.getContentAndr());
        holder.tvDate.setText(DateUtils.longToData(news.getPushTime(), "yyyy-MM-dd HH:mm:ss"));
        // endType 0 disables the title and shows the ended label without an arrow. It also sizes
        // the overlay to overlayHeight and shows it. Type 1 and any other value get the details
        // label with the news_right arrow and a hidden overlay.
        if (news.getEndType() == 0) {//活动结束
            holder.tvTitle.setEnabled(false);
            holder.tvMore.setText("活动结束");
            holder.tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, overlayHeight);
            holder.overlay.setLayoutParams(params);
            holder.overlay.setVisibility(View.VISIBLE);
        } else if (news.getEndType() == 1) {
            holder.tvTitle.setEnabled(true);
            holder.tvMore.setText("查看详情");
            holder.tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.news_right, 0);
            holder.overlay.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setEnabled(true);
            holder.tvMore.setText("查看详情");
            holder.tvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.news_right, 0);
            holder.overlay.setVisibility(View.GONE);
        }
        // The listener is read at click time, so setListener still takes effect after binding. The
        // position passed on is the one captured at bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(news, position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Records the old size before appending, so notifyItemRangeInserted covers only the new items.
     * E.g. 5 existing plus 3 added notifies positions 5 to 7. An empty collection makes addAll
     * return false, so nothing is notified.
     */
    public void addAll(Collection<? extends News> collection) {
        int startIndex = 0;
        if (mData == null) {
            mData = new ArrayList<News>();
            startIndex = 0;
        } else {
            startIndex = mData.size();
        }
        if (mData.addAll(collection)) {
            notifyItemRangeInserted(startIndex, collection.size());
        }

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(News news, int position);
    }
}
