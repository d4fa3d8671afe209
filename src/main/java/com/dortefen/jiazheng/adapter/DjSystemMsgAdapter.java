/*
 * Shows system messages in a list and binds each DJSystemBean's title, content and push time into
 * a row; tapping a row that has a URL logs the tap and opens the URL. The message list is shared
 * state. addData adopts the first page, remembers its first id in newId and appends later pages.
 * refreshData swaps in a new list unless it starts with that same id. addNoMoreItem appends an
 * empty bean, which onBindViewHolder shows as a "no more" row because its title is null. Push
 * times are formatted as yyyy-MM-dd HH:mm and then shortened by formatDateTime into today and
 * yesterday labels.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.DJSystemBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DjSystemMsgAdapter extends UltimateViewAdapter {

    private static final String TAG = "DjSystemMsgAdapter";
    /**
     * The list is held by reference, so adding to it in addData or addNoMoreItem also changes the
     * list the caller passed in.
     */
    private List<DJSystemBean> mDate;//客户端收到信息
    private Context mcontext;

    /**
     * Id of the first message of the page addData adopted while the list was null; refreshData
     * compares incoming lists against it.
     */
    private String newId;

    public DjSystemMsgAdapter(Context context, List<DJSystemBean> messageList) {
        this.mcontext = context;
        this.mDate = messageList;
    }

    public DjSystemMsgAdapter(Context context) {
        this.mcontext = context;
    }


    /**
     * A null or empty list is ignored. When rows are already shown and the new list's first id
     * equals newId, the current list is kept and only redrawn; otherwise the new list replaces it.
     * Example: with newId "a", an incoming list starting with "a" keeps mDate, and one starting
     * with "b" is swapped in.
     */
    public void refreshData(List<DJSystemBean> messageList) {
        if (messageList != null && messageList.size() > 0) {
            if (mDate != null && mDate.size() > 0) {
                if (messageList.get(0).getId().equals(newId)) {
                    this.notifyDataSetChanged();
                } else {
                    mDate = messageList;
                    this.notifyDataSetChanged();
                }
            } else {
                mDate = messageList;
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * The appended bean has no title, which onBindViewHolder reads as the end-of-list marker;
     * mDate must already be non-null when this is called.
     */
    public void addNoMoreItem() {
        mDate.add(new DJSystemBean());
        this.notifyDataSetChanged();
    }

    /**
     * The first call (mDate null) adopts the given list as it is and records its first id; later
     * calls append non-empty pages at the end. No notify happens here, so the caller must trigger
     * a redraw.
     */
    public void addData(List<DJSystemBean> messageList) {
        if (mDate == null) {
            if (messageList != null && messageList.size() >= 1) {
                newId = messageList.get(0).getId();
            }
            mDate = messageList;
        } else if (messageList != null && messageList.size() > 0) {
            mDate.addAll(messageList);//加載更多到末尾
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids are row positions, so a row's id changes whenever rows ahead of it are inserted or
        // removed.
        return position;
    }


    @Override
    public UltimateRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        // Every body row uses the same layout; the cast holds because ItemSysmsgHolder extends
        // UltimateRecyclerviewViewHolder.
        RecyclerView.ViewHolder vh = new ItemSysmsgHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sysmsg_item, parent, false));
        return (UltimateRecyclerviewViewHolder) vh;
    }

    /**
     * Header and footer views that the served UltimateViewAdapter hands over get a plain holder.
     */
    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }


    @Override
    public int getAdapterItemCount() {
        // Reports one row more than there are messages, e.g. 5 messages give 6; null data gives 0.
        return mDate == null ? 0 : mDate.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only message rows are bound; holders of other types are left untouched.
        if (holder instanceof ItemSysmsgHolder) {
            final DJSystemBean bean = mDate.get(position);
            // A null title marks the placeholder from addNoMoreItem, so only the "no more" text
            // shows. An empty but non-null title still counts as a real message.
            if (bean.getTitle() == null) {
                ((ItemSysmsgHolder) holder).noMore.setVisibility(View.VISIBLE);
                ((ItemSysmsgHolder) holder).rl_detil.setVisibility(View.GONE);
                ((ItemSysmsgHolder) holder).rl_time.setVisibility(View.GONE);

            } else {
                ((ItemSysmsgHolder) holder).noMore.setVisibility(View.GONE);
                ((ItemSysmsgHolder) holder).rl_detil.setVisibility(View.VISIBLE);
                ((ItemSysmsgHolder) holder).rl_time.setVisibility(View.VISIBLE);
                // Empty fields set no text, so a recycled row keeps whatever text it showed
                // before.
                if (!TextUtils.isEmpty(bean.getContent())) {
                    ((ItemSysmsgHolder) holder).tvContent.setText(bean.getContent());
                }

                if (!TextUtils.isEmpty(bean.getTitle())) {
                    ((ItemSysmsgHolder) holder).tvTitle.setText(bean.getTitle());
                }

                // A push time of 0 means the time is not set. DateUtils.longToData uses the same
                // pattern that formatDateTime parses, so the two patterns must stay the same.
                if (bean.getPushTime() != 0) {
                    ((ItemSysmsgHolder) holder).tvDate.setText(formatDateTime(DateUtils.longToData(bean.getPushTime(), "yyyy-MM-dd HH:mm")));
                }

                // The listener is set or cleared on every bind, so a recycled row never keeps the
                // URL of a message bound earlier.
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    ((ItemSysmsgHolder) holder).rl_detil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the tap with the message id before opening the URL through
                            // MyHelp.
                            RalsarioLog.logSearch(RalsaRioApplicationBs.context, TAG, "contact_sysitem", 0, bean.getId());
                            MyHelp.openUrl(mcontext, bean.getUrl());
                        }
                    });
                } else {
                    ((ItemSysmsgHolder) holder).rl_detil.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Holds the row views, looked up once for each inflated layout_sysmsg_item view.
     */
    public class ItemSysmsgHolder extends UltimateRecyclerviewViewHolder {
        public RelativeLayout rl_time;
        public JZTextView tvTitle;
        public JZTextView tvContent;
        public JZTextView tvDate;
        public TextView noMore;
        public LinearLayout rl_detil;

        public ItemSysmsgHolder(View itemView) {
            super(itemView);
            noMore = (TextView) itemView.findViewById(R.id.nomoreinfomation);
            tvContent = (JZTextView) itemView.findViewById(R.id.content);
            tvTitle = (JZTextView) itemView.findViewById(R.id.title);
            tvDate = (JZTextView) itemView.findViewById(R.id.tv_sysmsg_time);
            rl_detil = (LinearLayout) itemView.findViewById(R.id.rl_detil);
            rl_time = (RelativeLayout) itemView.findViewById(R.id.rl_time);
        }
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

    @Override
    public long generateHeaderId(int i) {
        // Every row shares header id 0.
        return 0;
    }


    @Override
    public int getItemCount() {
        return mDate != null ? mDate.size() + 1 : 0;
    }

    //做时间转换
    private static String formatDateTime(String date) {
        // Expects yyyy-MM-dd HH:mm. A time after the start of today becomes "今天 HH:mm", a time
        // between the start of yesterday and the start of today becomes "昨天 HH:mm", and older
        // times come back unchanged. Example: 09:30 on the current day gives "今天 09:30", and the
        // same time a day earlier gives "昨天 09:30". Null or empty input returns an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String tempdate = "";
        if (date == null || "".equals(date)) {
            return tempdate;
        }
        Date sd = null;
        try {
            sd = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar now = Calendar.getInstance();

        // Midnight of the current day; milliseconds stay as Calendar.getInstance set them.
        Calendar toDayBegin = Calendar.getInstance();
        toDayBegin.set(Calendar.YEAR, now.get(Calendar.YEAR));
        toDayBegin.set(Calendar.MONTH, now.get(Calendar.MONTH));
        toDayBegin.set(Calendar.DATE,
                now.get(Calendar.DATE));
        toDayBegin.set(Calendar.HOUR_OF_DAY, 0);
        toDayBegin.set(Calendar.MINUTE, 0);
        toDayBegin.set(Calendar.SECOND, 0);

        Calendar yesterdayBegin = Calendar.getInstance();
        yesterdayBegin.set(Calendar.YEAR, now.get(Calendar.YEAR));
        yesterdayBegin.set(Calendar.MONTH, now.get(Calendar.MONTH));
        yesterdayBegin.set(Calendar.DATE,
                now.get(Calendar.DATE) - 1);
        yesterdayBegin.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayBegin.set(Calendar.MINUTE, 0);
        yesterdayBegin.set(Calendar.SECOND, 0);

        // now is reused to hold the parsed message time for the comparisons below.
        now.setTime(sd);
        if (now.after(toDayBegin)) {
            // The part after the space is the HH:mm time.
            tempdate = date.split(" ")[1];
            tempdate = "今天 " + tempdate;
        } else if (now.before(toDayBegin) && now.after(yesterdayBegin)) {
            tempdate = date.split(" ")[1];
            tempdate = "昨天 " + tempdate;
        } else {
            tempdate = date;
        }

        return tempdate;
    }


}
