package com.dortefen.jiazheng.lib.messagelib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.lib.messagelib.R;
import com.dortefen.jiazheng.lib.messagelib.bean.MessageBean;
import com.dortefen.jiazheng.lib.messagelib.listener.OnMessageListener;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;
import com.dortefen.jiazheng.lib.messagelib.utils.MsgDatabaseUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 系统消息adapter
 */

public class SystemMsgAdapter extends RecyclerView.Adapter<SystemMsgAdapter.ViewHolder> {

    private List<MessageBean> mData;

    private SimpleDateFormat df;

    private OnMessageListener listener;

    private MsgDatabaseUtil dbUtil;

    /**
     * The listener is read once here, so a listener set in the configuration later is not picked
     * up.
     */
    public SystemMsgAdapter(Context context) {
        dbUtil = new MsgDatabaseUtil(context);
        listener = MessageCenterManager.getInstance().getConfiguration().getListener();
    }

    public void setData(List<MessageBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_system_msg_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // One formatter is shared by all holders. onBindViewHolder needs it, and RecyclerView
        // creates a holder before binding it. Times show to the minute.
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MessageBean item = mData.get(position);
        holder.tvMsg.setText(item.getContent());
        // getPushTime is used as epoch milliseconds.
        holder.tvDate.setText(df.format(new Date(item.getPushTime())));
        // Read messages get disabled text so the layout can style them differently.
        holder.tvMsg.setEnabled(!item.isRead());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMessageClick(item, position);
                    // A message is marked read only when a listener is configured.
                    updateItem(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    /**
     * Null or empty pages are ignored. mData must already be a non-null, growable list. For
     * example, with 20 rows and 10 new ones, this notifies an insert of 10 at position 20.
     */
    public void loadMoreData(List<MessageBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int lastIndex = getItemCount();
        mData.addAll(data);
        notifyItemRangeInserted(lastIndex, data.size());
    }


    /**
     * Persists the read flag under the current uid and redraws only this row.
     */
    public void updateItem(int position) {
        MessageBean item = mData.get(position);
        item.setRead(true);
        mData.set(position, item);
        dbUtil.updateReadState(MessageCenterManager.getInstance().getConfiguration().getUid(), item.getMsgId(), true);

        notifyItemChanged(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvMsg;
        TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMsg = (TextView) itemView.findViewById(R.id.tv_msg);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);

            if (MessageCenterManager.getInstance().getConfiguration().getCustomTf() != null) {
                MessageCenterManager.getInstance().setTypeFace(tvDate, tvMsg);
            }
        }
    }
}
