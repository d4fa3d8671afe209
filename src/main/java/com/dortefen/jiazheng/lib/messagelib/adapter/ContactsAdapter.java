package com.dortefen.jiazheng.lib.messagelib.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dortefen.jiazheng.lib.messagelib.R;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;
import com.dortefen.jiazheng.lib.messagelib.utils.DateUtil;
import com.dortefen.jiazheng.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lib.wuba.im.beans.ContactBean;

/**
 * 联系人列表adapter
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    private List<ContactBean> mData;

    /**
     * TYPE_NORMAL means no slide is applied on bind. setShowCheck only ever sets TYPE_SHOW or
     * TYPE_HIDE, so once it has been called, showType never returns to TYPE_NORMAL.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_HIDE = -1;
    public static int TYPE_SHOW = 1;

    private int showType = 0;

    private OnItemClickListener listener;

    public void setListener(OnItemClickListener l) {
        listener = l;
    }

    /**
     * 全选时存储位置信息
     */
    private HashMap<Integer, Boolean> selectedMap;

    /**
     * Set true by selectAll and selectPos, so the rebind after a selection change snaps rows into
     * place instead of replaying the 300 ms slide. setShowCheck resets it.
     */
    private boolean isSelect = false;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_contacts_item, parent, false);
        return new ViewHolder(v);
    }


    public ContactsAdapter() {
    }

    public ContactsAdapter(List<ContactBean> data) {
        mData = data;

        selectedMap = new HashMap<>();
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                selectedMap.put(i, false);
            }
        }
    }

    /**
     * Becomes true when the first slide batch ends. After that, every bind uses duration 0, so
     * rows bound later appear already shifted.
     */
    private boolean animated = false;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ContactBean item = mData.get(position);

        // Every bind re-applies the slide, because a recycled holder may still carry another row's
        // translation.
        if (showType != TYPE_NORMAL) {
            animateView(holder.itemView.getContext(), showType == TYPE_SHOW, holder.checkbox, holder.layoutAvatar, holder.tvUname, holder.tvMsg, holder.line);
        }

        // A count above 99 shows "99+" and a count of 0 hides the badge. For example, 150 shows
        // "99+" and 7 shows "7".
        if (item.getCount() > 99) {
            holder.tvMsgCount.setVisibility(View.VISIBLE);
            holder.tvMsgCount.setText("99+");
        } else {
            if (item.getCount() == 0) {
                holder.tvMsgCount.setVisibility(View.GONE);
            } else {
                holder.tvMsgCount.setVisibility(View.VISIBLE);
                holder.tvMsgCount.setText("" + item.getCount());
            }
        }
        holder.tvMsgCount.setText(item.getCount() > 99 ? "99+" : "" + item.getCount());
        holder.tvUname.setText(item.getUname());
        holder.tvUname.setSelected(true);

        if (!TextUtils.isEmpty(item.getAvatar())) {
            holder.avatar.setImageURI(Uri.parse(item.getAvatar()));
        } else {
            // The empty URI clears an avatar left over from a recycled row.
            holder.avatar.setImageURI("");
        }

        // A negative appcode replaces any avatar with the bundled kf_avatar. "res:/" followed by
        // the resource id is the Fresco form for a local resource.
        if (item.getAppcode() < 0) {
            holder.avatar.setImageURI(Uri.parse("res:/" + R.drawable.kf_avatar));
        }

        holder.tvMsg.setText((item.getLastContent()));

        // A time of 0 or less shows blank text, which also clears a recycled row's old time.
        if (item.getLastSendTime() > 0) {
            holder.tvTime.setText(DateUtil.getTimeStr(item.getLastSendTime()));
        } else {
            holder.tvTime.setText("");
        }

        // Selection is looked up by position in selectedMap, which the data constructor, setData or
        // update create.
        holder.checkbox.setChecked(selectedMap.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position passed here is the one captured when this row was bound.
                    listener.onItemClick(item, position);
                }
            }
        });
    }

    /**
     * While checkboxes are shown, new data is ignored so rows and selections keep their places.
     * update applies the data regardless.
     */
    public void setData(List<ContactBean> data) {
        if (showType == TYPE_SHOW) {
            return;
        }
        mData = data;

        selectedMap = new HashMap<>();
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                selectedMap.put(i, false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike setData, this applies even in checkbox mode. It always resets every selection to
     * false.
     */
    public void update(List<ContactBean> data) {
        mData = data;

        selectedMap = new HashMap<>();
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                selectedMap.put(i, false);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setShowCheck(boolean showCheck) {
        // Clearing both flags makes the next binds play the 300 ms slide.
        showType = showCheck ? TYPE_SHOW : TYPE_HIDE;
        animated = isSelect = false;
        notifyDataSetChanged();
    }

    public boolean isShowCheck() {
        return showType == TYPE_SHOW;
    }

    /**
     * 获取选中的联系人item
     *
     * @return
     */
    public List<ContactBean> getCheckedItems() {
        List<ContactBean> list = new ArrayList<>();
        // Keys are positions in mData, visited in HashMap order. The result is therefore not
        // guaranteed to follow list order.
        for (int key : selectedMap.keySet()) {
            if (selectedMap.get(key)) {
                list.add(mData.get(key));
            }
        }
        return list;
    }

    /**
     * 全选时用到。
     *
     * @param mode
     */
    public void selectAll(boolean mode) {
        for (int i = 0; i < mData.size(); i++) {
            selectedMap.put(i, mode);
        }
        isSelect = true;
        notifyDataSetChanged();
    }

    /**
     * 单个item selected模式变化
     *
     * @param pos
     * @param mode
     */
    public void selectPos(int pos, boolean mode) {
        selectedMap.put(pos, mode);
        isSelect = true;
        notifyDataSetChanged();
    }

    public boolean getChecked(int pos) {
        return selectedMap.get(pos);
    }

    /**
     * 动画左移-缩进
     *
     * @param context
     * @param views
     */
    private void animateView(Context context, final boolean mode, View... views) {
        // Each view slides 45dp, converted to pixels. The end listener goes only on the last
        // animator; all animators share one duration, so its end marks the whole batch.
        ObjectAnimator animator = null;
        for (View v : views) {
            if (mode) {
                animator = ObjectAnimator.ofFloat(v, "translationX", 0f, DisplayUtil.dip2px(context, 45)).setDuration((animated || isSelect) ? 0 : 300);
            } else {
                animator = ObjectAnimator.ofFloat(v, "translationX", DisplayUtil.dip2px(context, 45), 0).setDuration((animated || isSelect) ? 0 : 300);
            }
            animator.start();
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animated = true;
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkbox;
        public SimpleDraweeView avatar;
        public TextView tvMsg;
        public TextView tvUname;
        public TextView tvMsgCount;
        public TextView tvTime;
        public RelativeLayout layoutAvatar;
        public View line;

        public ViewHolder(View itemView) {
            super(itemView);
            checkbox = ((CheckBox) itemView.findViewById(R.id.checkbox));
            layoutAvatar = ((RelativeLayout) itemView.findViewById(R.id.layout_avatar));
            tvMsgCount = (TextView) itemView.findViewById(R.id.tv_msg_count);
            tvUname = (TextView) itemView.findViewById(R.id.tv_uname);
            tvMsg = ((TextView) itemView.findViewById(R.id.tv_msg));
            tvTime = ((TextView) itemView.findViewById(R.id.tv_time));
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.img_avatar);
            line = itemView.findViewById(R.id.line);
            // The custom typeface is applied only when one is configured.
            if (MessageCenterManager.getInstance().getConfiguration().getCustomTf() != null) {
                MessageCenterManager.getInstance().setTypeFace(checkbox, tvMsg, tvMsgCount, tvUname, tvTime);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ContactBean item, int position);
    }
}
