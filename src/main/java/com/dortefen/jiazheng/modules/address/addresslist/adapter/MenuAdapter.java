/*
 * Binds a user's saved addresses to the swipe-menu rows of a RecyclerView. setData takes the list
 * from an AddressManageListBean. Each row shows the contact name, the phone, an address line
 * converted to half-width, and a marker when the item reports incomplete info. A tap on a row's
 * info area goes to the OnItemClickListener with the adapter position. The listener must be set
 * before holders are created, because each holder copies it at creation.
 */
package com.dortefen.jiazheng.modules.address.addresslist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageList;
import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageListBean;
import com.dortefen.jiazheng.views.deleterecyclerview.OnItemClickListener;
import com.dortefen.jiazheng.views.deleterecyclerview.SwipeMenuAdapter;

import java.util.ArrayList;

/**
 * 滑动删除
 */
public class MenuAdapter extends SwipeMenuAdapter<MenuAdapter.DefaultViewHolder> {

    /**
     * Rows are bound only when getItemViewType returns this value; any other type binds nothing.
     */
    private static final int ADDRESS = 0;
    /**
     * item的点击事件
     */
    private OnItemClickListener mOnItemClickListener;
    private AddressManageListBean mData;
    private Context mContext;

    /**
     * Starts empty so getItemCount reports 0 before setData. A list taken from the bean may itself
     * be null, which getItemCount also treats as 0.
     */
    private ArrayList<AddressManageList> addressBeans = new ArrayList<>();


    public MenuAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 数据
     *
     * @param mData
     */
    public void setData(AddressManageListBean mData) {
        this.mData = mData;
        // A null bean keeps the previous list.
        if (this.mData != null) {
            addressBeans = mData.getList();
        }
    }

    /**
     * 事件
     *
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @Override
    public int getItemCount() {
        return null == addressBeans || addressBeans.isEmpty() ? 0 : addressBeans.size();
    }

    @Override
    public android.view.View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.address_manage_item, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        DefaultViewHolder viewHolder = new DefaultViewHolder(realContentView);
        // The listener is copied into each new holder, so setting it later does not reach holders
        // that already exist.
        viewHolder.onItemClickListener = mOnItemClickListener;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ADDRESS:
                bindAddress(holder, position);
                break;
        }
    }


    /**
     * 数据绑定
     * @param holder
     * @param position
     */
    private void bindAddress(DefaultViewHolder holder, int position) {
        // A row is only filled when the item and its user address info are present; otherwise the
        // holder's texts are cleared.
        if (mData != null && addressBeans.get(position) != null && addressBeans.get(position).getUserAddrInfo() != null) {
            // The address line joins the POI name and the detail address with no separator and
            // skips empty parts. For example, "Park" and "3F" give "Park3F".
            String egal = "";
            // A complete flag of 1 shows the incomplete-info marker; any other value clears it.
            if (addressBeans.get(position).getComplete() == 1) {
                holder.tvComplete.setText("信息不完整");
            } else {
                holder.tvComplete.setText("");
            }
            if (!StringUtils.isEmptyNull(addressBeans.get(position).getUserAddrInfo().getPoiName())) {
                egal = egal + addressBeans.get(position).getUserAddrInfo().getPoiName();
            }

            if (!StringUtils.isEmptyNull(addressBeans.get(position).getUserAddrInfo().getDetailAddress())) {
                egal = egal + addressBeans.get(position).getUserAddrInfo().getDetailAddress();
            }
            /**
             * 字符串全角转化成半角
             */
            holder.tvAddress.setText(ToDBC(egal));
            if (!StringUtils.isEmptyNull(addressBeans.get(position).getUserAddrInfo().getContactName())) {
                String contactName = addressBeans.get(position).getUserAddrInfo().getContactName();
                holder.tvName.setText(contactName + " ");
                holder.tvName.setVisibility(View.VISIBLE);
                // Names longer than 10 characters get layout weight 1, so they take the leftover
                // width of the row's LinearLayout. Shorter names use weight 0.
                if (contactName.length() > 10) {
                    holder.tvName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                } else {
                    holder.tvName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
                }
            } else {
                holder.tvName.setText("");
                holder.tvName.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmptyNull(addressBeans.get(position).getUserAddrInfo().getContactMobile())) {
                holder.tvPhone.setText(addressBeans.get(position).getUserAddrInfo().getContactMobile());
            } else {
                holder.tvPhone.setText("");
            }

            // The divider line is hidden only for the last row.
            if (getItemCount() > 0 && position == addressBeans.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        } else {
            // Recycled holders may still show old texts, so every field is reset when the item
            // cannot be shown.
            holder.tvComplete.setText("");
            holder.tvAddress.setText("");
            holder.tvName.setText("");
            holder.tvName.setVisibility(View.GONE);
            holder.tvPhone.setText("");
        }
    }

    /**
     * 全角转半角
     *
     * @param src
     * @return
     */
    public static String ToDBC(String src) {
        // Converts full-width characters to ASCII. The ideographic space 12288 becomes the space
        // 32, and code points 65281 to 65374 drop by 65248 to land on 33 to 126. For example,
        // full-width A, 65313, becomes 65.
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 &&
                    c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }


    /**
     * 控件
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set by the adapter when the holder is created. It may be null, and then taps are
         * ignored.
         */
        OnItemClickListener onItemClickListener;
        /**
         * 地址姓名
         */
        private TextView tvName;
        /**
         * 地址完整性，是否完整
         */
        private TextView tvComplete;
        /**
         * 地址
         */
        private TextView tvAddress;
        /**
         * 电话
         */
        private TextView tvPhone;
        /**
         * 点击
         */
        private View addressInfo;
        /**
         * 分割线
         */
        private View line;

        public DefaultViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.address_name);
            tvComplete = (TextView) itemView.findViewById(R.id.address_complete);
            tvAddress = (TextView) itemView.findViewById(R.id.address_city);
            tvPhone = (TextView) itemView.findViewById(R.id.address_phone);
            addressInfo = itemView.findViewById(R.id.address_info);
            line = itemView.findViewById(R.id.line);
            // Only the address info area reacts to taps, not the whole item view.
            addressInfo.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                // getAdapterPosition gives the row's current position, which can be
                // RecyclerView.NO_POSITION while the layout is updating.
                onItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
