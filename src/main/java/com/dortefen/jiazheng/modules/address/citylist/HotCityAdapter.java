/*
 * Shows hot cities as a list of name labels. Tapping a name logs a widget event carrying the city
 * id and posts that CityBean on the default EventBus, where the subscriber that handles city
 * selection receives it.
 */
package com.dortefen.jiazheng.modules.address.citylist;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.lib.common.util.CommonStringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.views.JZTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门城市列表适配器
 */
public class HotCityAdapter extends RecyclerView.Adapter {
    private List<CityBean> data = new ArrayList<>();
    public List<CityBean> getData() {
        return data;
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the adapter. A
     * null list is tolerated because getItemCount reports it as empty.
     */
    public void setData(List<CityBean> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's layout params are not resolved against the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotcity_item, null, false);
        HotCityItemViewHolder holder = new HotCityItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotCityItemViewHolder) {
            final CityBean bean = data.get(position);
            // Recycled holders may still carry an earlier listener, so a null or nameless bean
            // clears both the text and the click handler.
            if (bean != null && !CommonStringUtils.isEmpty(bean.getName())) {
                ((HotCityItemViewHolder) holder).nameView.setText(bean.getName());
                ((HotCityItemViewHolder) holder).nameView.setOnClickListener(v -> {
                    // The event name joins a prefix and the id; for example, city id 1 gives
                    // hot_1.
                    RalsarioLog.reportWidgetEvent("hot_"+bean.getCityid());
                    EventBus.getDefault().post(bean);
                });
            } else {
                ((HotCityItemViewHolder) holder).nameView.setText("");
                ((HotCityItemViewHolder) holder).nameView.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }


    static class HotCityItemViewHolder extends RecyclerView.ViewHolder {
        public JZTextView nameView;

        public HotCityItemViewHolder(View itemView) {
            super(itemView);
            nameView = (JZTextView) itemView.findViewById(R.id.tv_hot_city_name);
        }
    }
}
