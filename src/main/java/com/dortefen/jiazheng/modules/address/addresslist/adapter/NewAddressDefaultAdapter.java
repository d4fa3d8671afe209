/*
 * Renders a mixed address-picking list in a RecyclerView from AddressManageBean rows, choosing
 * each row's layout from the bean's type code. getItemViewType maps that code to one of five
 * view-type constants, onCreateViewHolder inflates the matching layout into a holder, and
 * onBindViewHolder hands the holder to a per-type bind method that fills the texts and attaches
 * click listeners. Every click goes to the single OnItemClickListener with the bound position and
 * the clicked view. The location row also reads the isLocationRefresh flag set by the caller,
 * which switches its spinning icon and loading dots between the locating and relocate states.
 */
package com.dortefen.jiazheng.modules.address.addresslist.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageBean;
import com.dortefen.jiazheng.modules.address.citylist.wiget.LoadingDot;

import java.util.ArrayList;

public class NewAddressDefaultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    /**
     * View-type ids whose values equal the bean type codes 0 to 4, so getItemViewType maps each
     * code to the constant of the same number.
     */
    public static final int ADDRESS_TITLE = 0;                 //带图的三级标题
    public static final int ADDRESS_TITLE_CONTENT = 1;         //带图带定位的标题
    public static final int ADDRESS_NAME = 2;                  //小区
    public static final int ADDRESS_SEARCH = 3;                //搜索
    public static final int ADDRESS_FIRST = 4;                  //开始时候没有地址信息,请选择

    /**
     * Backing rows, held by reference from setData; null until set, which getItemCount treats as
     * an empty list.
     */
    ArrayList<AddressManageBean> addressManageBeanList;
    /**
     * Read only when the location row is bound: true ends a running spin and shows the relocate
     * label, false restarts the spin.
     */
    private boolean isLocationRefresh = false;

    /**
     * 点击事件
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Only records the flag; the location row picks it up the next time it is bound, so the caller
     * must trigger a rebind for the change to show.
     */
    public void setLocationRefresh(boolean locationRefresh) {
        isLocationRefresh = locationRefresh;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list itself and notifies nothing; call a notify method afterwards so the
     * RecyclerView rereads the count and the rows.
     */
    public void setData(ArrayList<AddressManageBean> list) {
        addressManageBeanList = list;
    }

    public NewAddressDefaultAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a viewType outside the five constants, and getItemViewType never
        // returns one.
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case ADDRESS_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_manage_nearby_title, parent, false);
                holder = new AddressTitleHolder(view);
                break;
            case ADDRESS_TITLE_CONTENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_manage_nearby_titlecontent, parent, false);
                holder = new AddressTitleContentHolder(view);
                break;
            case ADDRESS_NAME:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_manage_nearby_name, parent, false);
                holder = new AddressNameHolder(view);
                break;
            case ADDRESS_SEARCH:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_manage_nearby_search, parent, false);
                holder = new AddressSearchHolder(view);
                break;
            case ADDRESS_FIRST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_manage_nearby_first, parent, false);
                holder = new AddressFirstHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each cast relies on onCreateViewHolder having built the holder class for this same view
        // type.
        switch (getItemViewType(position)) {
            case ADDRESS_TITLE:
                bindAddressTitleName((AddressTitleHolder) holder, position);
                break;
            case ADDRESS_TITLE_CONTENT:
                bindAddressTitleContentName((AddressTitleContentHolder) holder, position);
                break;
            case ADDRESS_NAME:
                bindAddressName((AddressNameHolder) holder, position);
                break;
            case ADDRESS_SEARCH:
                bindAddressSearch((AddressSearchHolder) holder, position);
                break;
            case ADDRESS_FIRST:
                bindAddressFirst((AddressFirstHolder) holder, position);
                break;
        }
    }


    /**
     * 没有地址要选择的需要进行设置
     * @param holder
     * @param position
     */
    private void bindAddressFirst(AddressFirstHolder holder, final int position) {
        holder.firstText.setText(addressManageBeanList.get(position).getTitle());
        // The position is captured at bind time, and the listener is called without a null check,
        // so setOnItemClickListener must run before any row can be tapped.
        holder.chooseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position, v);
            }
        });
    }

    /**
     * 高德搜索的holder数据绑定
     *
     * @param holder
     * @param position
     */
    private void bindAddressSearch(AddressSearchHolder holder, final int position) {
        holder.searcTitle.setText(addressManageBeanList.get(position).getTitle());
        holder.searchContent.setText(addressManageBeanList.get(position).getTitleContent());
        // The whole row is the tap target; the listener gets the position as it was at this bind.
        holder.addressSearchaode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position, v);
            }
        });
    }

    /**
     * 三级标题数据绑定
     *
     * @param holder
     * @param position
     */
    private void bindAddressTitleName(AddressTitleHolder holder, int position) {
        // The visibilityLayout view is hidden only for the row at position 0 and shown on every
        // later title row.
        if (position == 0) {
            holder.visibilityLayout.setVisibility(View.GONE);
        } else {
            holder.visibilityLayout.setVisibility(View.VISIBLE);
        }
        // getTitleIcom supplies a drawable resource id, which is resolved here and set as the
        // icon's background.
        holder.nearbyLocationTitleIcon.setBackgroundDrawable(mContext.getResources().getDrawable(addressManageBeanList.get(position).getTitleIcom()));
        holder.nearbyLocationTitle.setText(addressManageBeanList.get(position).getTitle());
    }

    /**
     * 带定位标题数据绑定
     *
     * @param holder
     * @param position
     */
    private void bindAddressTitleContentName(final AddressTitleContentHolder holder, final int position) {
        // Both tags are set only by the refresh click below, to the clicked position, so this
        // block runs only after the refresh area was tapped while the row sat at position 1. For
        // example, a tap at position 1 stores 1 in both tags, and every later bind then brings the
        // animation in line with isLocationRefresh.
        if (holder.searchLocationRefreshIcom.getTag() != null && ((Integer) holder.searchLocationRefreshIcom.getTag()).intValue() == 1
                && holder.loadingDot.getTag() != null && ((Integer) holder.loadingDot.getTag()).intValue() == 1) {
            // When locating has finished, a spin that is still running is ended, the dots stop and
            // the label switches to the relocate text; if nothing is running, the view is left as
            // it is.
            if (isLocationRefresh) {
                if (holder.icon_anim.isRunning()) {
                    holder.icon_anim.end();
                    holder.loadingDot.stopLoading();
                    holder.searchLocationRefresh.setText("重新定位");
                }
            } else {
                // While a refresh is still pending, rebinding restarts the spin and the dots, so a
                // recycled view keeps showing the locating state.
                holder.icon_anim.start();
                holder.loadingDot.startLoading();
                holder.searchLocationRefresh.setText("正在定位");
            }
        }
        holder.searchLocationTitle.setText(addressManageBeanList.get(position).getTitleContent());
        // getColor goes straight to setTextColor, so it must already be a color value, not a color
        // resource id.
        holder.searchLocationTitle.setTextColor(addressManageBeanList.get(position).getColor());
        holder.searchLocationTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position, v);
            }
        });
        holder.searchLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tagging both views with the position arms the state check at the top of this
                // method for later binds of this holder.
                holder.searchLocationRefreshIcom.setTag(Integer.valueOf(position));
                holder.icon_anim.start();
                holder.loadingDot.setTag(Integer.valueOf(position));
                holder.loadingDot.startLoading();
                //点击之后才开始启动点击事件
                onItemClickListener.onItemClick(position, v);
                // The label is set after the listener returns, so any text the listener sets here
                // synchronously is overwritten.
                holder.searchLocationRefresh.setText("正在定位");
            }
        });
    }

    /**
     * 四级小区信息展示数据绑定
     *
     * @param holder
     * @param position
     */
    private void bindAddressName(AddressNameHolder holder, final int position) {
        holder.chooseBuilding.setText(addressManageBeanList.get(position).getTitle());
        holder.chooseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(position, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0; otherwise the count is the list size.
        return addressManageBeanList == null || addressManageBeanList.size() == 0 ? 0 : addressManageBeanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The guard keeps get(position) off a missing list; RecyclerView asks only for positions
        // below getItemCount.
        if (addressManageBeanList != null && addressManageBeanList.size() > 0) {
            switch (addressManageBeanList.get(position).getType()) {
                case 0:
                    return ADDRESS_TITLE;
                case 1:
                    return ADDRESS_TITLE_CONTENT;
                case 2:
                    return ADDRESS_NAME;
                case 3:
                    return ADDRESS_SEARCH;
                case 4:
                    return ADDRESS_FIRST;
            }
        }
        // Any unknown type code, such as 7, falls through to a title row, and so does a null or
        // empty list.
        return ADDRESS_TITLE;
    }

    public class AddressTitleHolder extends RecyclerView.ViewHolder {
        private ImageView nearbyLocationTitleIcon;      //图标
        private TextView nearbyLocationTitle;
        private TextView visibilityLayout;

        public AddressTitleHolder(View itemView) {
            super(itemView);
            nearbyLocationTitleIcon = (ImageView) itemView.findViewById(R.id.nearby_location_title_icon);
            nearbyLocationTitle = (TextView) itemView.findViewById(R.id.nearby_location_title);
            visibilityLayout = (TextView) itemView.findViewById(R.id.visibilityLayout);
        }
    }

    /**
     * Built once per inflated view, so one rotation animator is reused across every rebind of this
     * holder.
     */
    public class AddressTitleContentHolder extends RecyclerView.ViewHolder {
        private TextView searchLocationTitle;       //定位地址
        private TextView searchLocationRefresh;     //重试按钮
        private LinearLayout searchLocationLayout;  //重试区域
        private ImageView searchLocationRefreshIcom; //重试图标
        private ObjectAnimator icon_anim;            //正在定位的动画

        private LoadingDot loadingDot;                 //圈圈进度条

        public AddressTitleContentHolder(View itemView) {
            super(itemView);
            searchLocationTitle = (TextView) itemView.findViewById(R.id.search_location_address);
            searchLocationRefresh = (TextView) itemView.findViewById(R.id.search_location_refresh);
            searchLocationLayout = (LinearLayout) itemView.findViewById(R.id.search_location_layout);
            searchLocationRefreshIcom = (ImageView) itemView.findViewById(R.id.search_location_refresh_icom);
            loadingDot = (LoadingDot) itemView.findViewById(R.id.loadingdot);
            // Turns the refresh icon a full 0 to 360 degrees every 1000 ms at constant speed and
            // repeats until end() is called in the bind method.
            icon_anim = ObjectAnimator.ofFloat(searchLocationRefreshIcom, "rotation", new float[]{0.0F, 360.0F});
            icon_anim.setRepeatCount(ObjectAnimator.INFINITE);
            icon_anim.setDuration(1000);
            icon_anim.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Row for a single name entry; the whole chooseItem layout takes the tap.
     */
    public class AddressNameHolder extends RecyclerView.ViewHolder {
        private TextView chooseBuilding;
        private RelativeLayout chooseItem;

        public AddressNameHolder(View itemView) {
            super(itemView);
            chooseItem = (RelativeLayout) itemView.findViewById(R.id.address_choose_item);
            chooseBuilding = (TextView) itemView.findViewById(R.id.address_choose_item_building);
        }
    }

    /**
     * Row for a search result with a title and a content line; the addressSearchaode layout takes
     * the tap.
     */
    public class AddressSearchHolder extends RecyclerView.ViewHolder {
        private TextView searcTitle;
        private TextView searchContent;
        private RelativeLayout addressSearchaode;

        public AddressSearchHolder(View itemView) {
            super(itemView);
            searcTitle = (TextView) itemView.findViewById(R.id.address_item_search_title);
            searchContent = (TextView) itemView.findViewById(R.id.address_item_search_content);
            addressSearchaode = (RelativeLayout) itemView.findViewById(R.id.address_search_gaode_item);
        }
    }

    public class AddressFirstHolder extends RecyclerView.ViewHolder {
        private TextView firstText;
        private RelativeLayout chooseItem;

        public AddressFirstHolder(View itemView) {
            super(itemView);
            firstText = (TextView) itemView.findViewById(R.id.address_first_item);
            // Uses the same address_choose_item id as AddressNameHolder for its tap target.
            chooseItem = (RelativeLayout) itemView.findViewById(R.id.address_choose_item);
        }
    }


    /**
     * One callback for every clickable row; implementers tell rows apart by position or by the
     * clicked view.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }


}
