/*
 * Binds saved addresses into RecyclerView rows. Each row shows a building line, a
 * province/city/district/street line, a phone number and a default-address marker. setData takes
 * the list from an AddressBaseBean only when its type is "addressItem". getItemCount and
 * getItemViewType both read that list, and every non-empty row maps to the ADDRESS type. A row's
 * default, edit and delete buttons all report to the one OnItemClickListener with the row
 * position, so the listener tells them apart by the clicked view. The listener must be set before
 * any button can be tapped.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.AddressBaseBean;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private OnItemClickListener onItemClickListener;
    /**
     * Rows currently shown. setData replaces this list and never edits it in place.
     */
    ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>();
    Context mContext;
    int resID;
    
    LayoutInflater inflater;
    /**
     * Last bean passed to setData. getItemViewType reads its type and bindAddress reads its
     * content, so it must be non-null whenever the list has rows.
     */
    AddressBaseBean mData;
    
    public AddressAdapter(Context context, int resource) {
        mContext = context;
        resID = resource;
        inflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Only view type this adapter creates and binds.
     */
    private static final int ADDRESS = 0;
    
    /**
     * The view is the tapped button (default, edit or delete) and the position is the row index,
     * so one callback serves all three actions.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    /**
     * Swaps the list only for type "addressItem". For null data or another type, the list is
     * emptied while mData still changes. The RecyclerView is not notified here.
     */
    public void setData(AddressBaseBean data) {
        this.mData = data;
        if (mData != null && "addressItem".equals(mData.getType())) {
            // The content must really be an ArrayList of AddressBean, otherwise this cast throws a
            // ClassCastException.
            addressBeans = (ArrayList<AddressBean>) mData.getContent();
        } else {
            addressBeans = new ArrayList<AddressBean>();
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTyp) {
        RecyclerView.ViewHolder holder = null;
        switch (viewTyp) {
            case ADDRESS:
                // The row is inflated against the parent for its layout params but not attached,
                // since RecyclerView attaches it itself.
                View account = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, parent, false);
                holder = new AddressHolder(account);
                break;
        }
        return holder;
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case ADDRESS:
                bindAddress((AddressHolder) holder, position);
                break;
        }
    }
    
    private void bindAddress(AddressHolder holder, int position) {
        // When the bean's content is null the row is not bound, so a recycled holder keeps
        // whatever it showed before.
        if (mData.getContent() != null) {
            // A missing POI replaces the building line with a red prompt asking the user to
            // complete the address.
            if (StringUtils.isEmptyNull(addressBeans.get(position).getAddressPOI())) {
                holder.building.setText("缺少地址信息，请编辑补全");
                holder.building.setTextColor(mContext.getResources().getColor(R.color.color_e6454a));
            } else {
                // POI, a space, then the detail. For example, "A Plaza" and "Room 3" give "A Plaza
                // Room 3"; with no detail the trailing space stays.
                String address = addressBeans.get(position).getAddressPOI() + " ";
                if (!StringUtils.isEmptyNull(addressBeans.get(position).getAddressDetail())) {
                    address += addressBeans.get(position).getAddressDetail();
                }
                holder.building.setText(address);
                holder.building.setTextColor(mContext.getResources().getColor(R.color.address_manage));
            }
            
            String content;
            // Province and city are joined with no separator when both are present and differ, so
            // "Hebei" and "Shijiazhuang" give "HebeiShijiazhuang". When they are equal, as with
            // "Beijing" and "Beijing", the name shows once.
            if (!StringUtils.isEmptyNull(addressBeans.get(position).getAddressProvince())
                    && !StringUtils.isEmpty(addressBeans.get(position).getAddressCity())) {
                if (!addressBeans.get(position).getAddressProvince()
                        .equals(addressBeans.get(position).getAddressCity())) {
                    content = addressBeans.get(position).getAddressProvince()
                            + addressBeans.get(position).getAddressCity();
                } else {
                    content = addressBeans.get(position).getAddressProvince();
                    
                }
            } else if (!StringUtils.isEmptyNull(addressBeans.get(position).getAddressProvince())) {
                content = addressBeans.get(position).getAddressProvince();
            } else {
                // Falls back to the city, or to an empty string when it is null, so the appends
                // below never start from "null".
                content = addressBeans.get(position).getAddressCity() != null
                        ? addressBeans.get(position).getAddressCity() : "";
            }
            
            // District and street are appended directly with no separator.
            if (!StringUtils.isEmptyNull(addressBeans.get(position).getAddressDistrict())) {
                content += addressBeans.get(position).getAddressDistrict();
            }
            
            if (!StringUtils.isEmptyNull(addressBeans.get(position).getAddressStreet())) {
                content += addressBeans.get(position).getAddressStreet();
            }
            
            holder.city.setText(content);
            
            // An address without its own phone shows the logged-in user's phone from UserUtils.
            if (!StringUtils.isEmptyNull(addressBeans.get(position).getAddressTel())) {
                holder.tel.setText(addressBeans.get(position).getAddressTel());
            } else {
                holder.tel.setText(UserUtils.getInstance().getUserPhone());
            }
            // 如果是默认地址，强行赋值一次
            if (addressBeans.get(position).getIsDefault() == 1) {
                // Both branches set the icon, text and colour because holders are recycled;
                // setting only one state would leave another row's default marker visible.
                holder.defaultIcon.setImageResource(R.drawable.address_sel_seleted);
                holder.defaultText.setText("默认地址");
                holder.defaultText.setTextColor(mContext.getResources().getColor(R.color.color_e6454a));
            } else {
                holder.defaultIcon.setImageResource(R.drawable.address_sel_unseleted);
                holder.defaultText.setText("设为默认");
                holder.defaultText.setTextColor(mContext.getResources().getColor(R.color.citylist_location));
            }
            
            // One listener is shared by the three buttons, and it captures the position as of this
            // bind.
            View.OnClickListener listener = new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            };
            holder.defaultButton.setOnClickListener(listener);
            holder.editButton.setOnClickListener(listener);
            holder.deleteButton.setOnClickListener(listener);
            
            // Hides the divider under the last row only, and shows it on every other row so a
            // recycled holder does not keep it hidden.
            if (getItemCount() > 0 && position == addressBeans.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }
        
    }
    
    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (addressBeans != null && !addressBeans.isEmpty()) {
            return addressBeans.size();
        } else {
            return 0;
        }
    }
    
    @Override
    public int getItemViewType(int position) {
        if (addressBeans == null || addressBeans.isEmpty()) {
            return -1;
        } else {
            // The type is compared again here, and getType must be non-null for the call to
            // succeed. Since setData fills the list only for "addressItem", rows normally get
            // ADDRESS.
            if (mData.getType().toString().equals("addressItem")) {
                return ADDRESS;
            } else {
                return -1;
            }
        }
    }
    
    /**
     * defaultIcon and defaultText are looked up inside defaultButton, so the layout must nest them
     * in that view.
     */
    private class AddressHolder extends RecyclerView.ViewHolder {
        private TextView building, tel, city;
        private View defaultButton, editButton, deleteButton;
        private TextView defaultText;
        private ImageView defaultIcon;
        private View line;
        
        public AddressHolder(View itemView) {
            super(itemView);
            building = (TextView) itemView.findViewById(R.id.address_building);
            tel = (TextView) itemView.findViewById(R.id.address_tel);
            city = (TextView) itemView.findViewById(R.id.address_city);
            
            defaultButton = itemView.findViewById(R.id.address_defaultbutton);
            defaultIcon = (ImageView) defaultButton.findViewById(R.id.default_icon);
            defaultText = (TextView) defaultButton.findViewById(R.id.default_text);
            editButton = itemView.findViewById(R.id.address_editbutton);
            deleteButton = itemView.findViewById(R.id.address_deletebutton);
            
            line = itemView.findViewById(R.id.address_item_line1);
        }
    }
}
