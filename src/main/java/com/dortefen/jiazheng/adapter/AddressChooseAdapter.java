/*
 * Lists candidate places (POIs) for the user to pick, one row each with the place name and a
 * province/city/district line. setData replaces the list only when the bean's type is
 * "addressPOI". Any other type, or null, keeps the previously shown list, and the RecyclerView is
 * not notified. getItemViewType is not overridden, so every row gets the default type 0, which
 * equals ADDRESS_POI and routes to bindAddressChoose. Tapping a row calls the listener with its
 * position, so the listener must be set first.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.AddressBaseBean;
import com.dortefen.jiazheng.bean.AddressBean;

import java.util.ArrayList;

public class AddressChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private OnItemClickListener onItemClickListener;
    ArrayList<AddressBean> addressChooseBeans = new ArrayList<AddressBean>();
    Context mContext;
    int resID;
    
    LayoutInflater inflater;
    AddressBaseBean mData;
    
    public AddressChooseAdapter(Context context, int resource) {
        mContext = context;
        resID = resource;
        
        inflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Matches the adapter's default view type 0, which is why no getItemViewType override is
     * needed.
     */
    private static final int ADDRESS_POI = 0;
    
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    public void setData(AddressBaseBean data) {
        mData = data;
        if (mData != null && "addressPOI".equals(mData.getType())) {
            // The content must be an ArrayList of AddressBean or the cast throws. The caller must
            // notify the RecyclerView after this.
            addressChooseBeans = (ArrayList<AddressBean>) data.getContent();
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewTyp) {
        RecyclerView.ViewHolder holder = null;
        switch (viewTyp) {
            case ADDRESS_POI:
                View account = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_choose_item, parent, false);
                holder = new AddressChooseHolder(account);
                break;
        }
        return holder;
    }
    
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case ADDRESS_POI:
                bindAddressChoose((AddressChooseHolder) holder, position);
                break;
        }
    }
    
    private void bindAddressChoose(AddressChooseHolder holder, int position) {
        // Binding happens only when the list has rows, which getItemCount already guarantees for
        // any bound position.
        if (addressChooseBeans != null && addressChooseBeans.size() != 0) {
            // The building text shows the POI when present and is cleared otherwise.
            if (!StringUtils.isEmptyNull(addressChooseBeans.get(position).getAddressPOI())) {
                holder.chooseBuilding.setText(addressChooseBeans.get(position).getAddressPOI());
            } else {
                holder.chooseBuilding.setText("");
            }
            
            // The section line is built only when a city or a district is present; otherwise it is
            // cleared so a recycled row does not keep old text.
            if (!StringUtils.isEmptyNull(addressChooseBeans.get(position).getAddressCity())
                    || !StringUtils.isEmptyNull(addressChooseBeans.get(position).getAddressDistrict())) {
                // A null city becomes an empty string so the text never reads "null" for it.
                String city = addressChooseBeans.get(position).getAddressCity() != null
                        ? addressChooseBeans.get(position).getAddressCity() : "";
                // 省和市相同时，只显示一次
                if (!TextUtils.equals(addressChooseBeans.get(position).getAddressCity(),
                        addressChooseBeans.get(position).getAddressProvince())) {
                    // Province, city and district are joined with no separator. For example,
                    // "Zhejiang", "Hangzhou" and "Xihu" give "ZhejiangHangzhouXihu", while
                    // "Shanghai", "Shanghai" and "Pudong" take the else branch and give
                    // "ShanghaiPudong".
                    holder.chooseSection.setText(addressChooseBeans.get(position).getAddressProvince()
                            + city
                            + addressChooseBeans.get(position).getAddressDistrict());
                } else {
                    holder.chooseSection.setText(city
                            + addressChooseBeans.get(position).getAddressDistrict());
                }
            } else {
                holder.chooseSection.setText("");
            }
            
            // The whole row layout is the click target, and the position is captured at bind time.
            holder.chooseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
        }
    }
    
    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (addressChooseBeans != null && addressChooseBeans.size() != 0) {
            return addressChooseBeans.size();
        } else {
            return 0;
        }
    }
    
    public class AddressChooseHolder extends RecyclerView.ViewHolder {
        private TextView chooseBuilding, chooseSection;
        private RelativeLayout chooseItem;
        
        public AddressChooseHolder(View itemView) {
            super(itemView);
            chooseItem = (RelativeLayout) itemView.findViewById(R.id.address_choose_item);
            chooseBuilding = (TextView) itemView.findViewById(R.id.address_choose_item_building);
            chooseSection = (TextView) itemView.findViewById(R.id.address_choose_item_section);
        }
    }
}
