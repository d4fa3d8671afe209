/*
 * Builds settings menu rows from SettingMenuBean entries, each with a left icon, a label, an
 * optional right icon, and a divider that is hidden on the last row. A click on a row is passed to
 * an optional listener along with its bean. While binding, the adapter keeps the count view from
 * the type-2 row and the dot view from the type-3 row. setMsgCount and showServiceMsg then update
 * those rows without rebinding, so they rely on getView having bound those rows first.
 */
package com.dortefen.jiazheng.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.SettingMenuBean;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

public class SettingMenuAdapter extends BaseAdapter {

    private List<SettingMenuBean> mData;
    private OnItemClickListener listener;
    /**
     * Set in getView from the type-2 row; each new binding of that row replaces it with the
     * freshly inflated view.
     */
    private JZTextView msgCount;
    private View msgDot;

    public SettingMenuAdapter(List<SettingMenuBean> list){
        mData = list;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; callers receive the bean through the click listener
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated anew on every call and convertView is not reused, so the stored count
        // and dot views always point to the most recently inflated rows.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_menu , parent , false);
        SimpleDraweeView iconMenu = (SimpleDraweeView) view.findViewById(R.id.icon_menu);
        JZTextView tvMenu = (JZTextView) view.findViewById(R.id.tv_menu);
        SimpleDraweeView iconRight = (SimpleDraweeView) view.findViewById(R.id.icon_right);
        ImageView imgMsgDot = (ImageView) view.findViewById(R.id.img_msg_dot);
        JZTextView tvMsgCount = (JZTextView) view.findViewById(R.id.tv_count);
        View line = view.findViewById(R.id.line);

        final SettingMenuBean item = mData.get(position);
        iconMenu.setImageURI(Uri.parse(item.getLeftIcon()));
        tvMenu.setText(item.getText());

        if (!TextUtils.isEmpty(item.getRightIcon())) {
            iconRight.setVisibility(View.VISIBLE);
            iconRight.setImageURI(Uri.parse(item.getRightIcon()));
        }
        if (position == mData.size() - 1) {
            line.setVisibility(View.GONE);
        }

        // getType holds a numeric string. A value that is not numeric makes parseInt throw
        // NumberFormatException out of getView.
        if (Integer.parseInt(item.getType()) == 2) {
            msgCount = tvMsgCount;
        }
        if (Integer.parseInt(item.getType()) == 3){
            msgDot = imgMsgDot;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });

        return view;
    }

    public void setMsgCount(int count) {
        if (count > 0) {
            msgCount.setVisibility(View.VISIBLE);
        } else {
            msgCount.setVisibility(View.GONE);
        }

        // Example: 5 shows "5" and 150 shows "99+". Zero or a negative count hides the view, but
        // its text is still set.
        msgCount.setText(count > 99 ? "99+" : count + "");
    }

    public void showServiceMsg(boolean isVisible){
        msgDot.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public interface OnItemClickListener {
        void onItemClick(SettingMenuBean item);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
