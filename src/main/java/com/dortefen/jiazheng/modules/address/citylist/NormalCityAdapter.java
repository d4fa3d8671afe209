/*
 * Lists at most three cities from a shared list and reports a tapped city by posting its CityBean
 * on EventBus, where NewCityListFragment's CityBean handler routes it. A click also logs a widget
 * event tagged with the city id.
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

public class NormalCityAdapter extends RecyclerView.Adapter {

    private List<CityBean> data = new ArrayList<>();

    public List<CityBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list reference, so later edits to that list show up after a notify call.
     */
    public void setData(List<CityBean> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.normal_city_item, null, false);
        return new NormalCityItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalCityItemViewHolder) {
            final CityBean cityBean = data.get(position);
            // Rows with no city or an empty name are blanked and lose their listener, so a
            // recycled view never keeps an earlier city's click.
            if (cityBean != null && !CommonStringUtils.isEmpty(cityBean.getName())) {
                ((NormalCityItemViewHolder) holder).cityNameView.setText(cityBean.getName());
                ((NormalCityItemViewHolder) holder).cityNameView.setOnClickListener(v -> {
                    RalsarioLog.reportWidgetEvent("common_" + cityBean.getCityid());
                    EventBus.getDefault().post(cityBean);
                });
            } else {
                ((NormalCityItemViewHolder) holder).cityNameView.setText("");
                ((NormalCityItemViewHolder) holder).cityNameView.setOnClickListener(null);
            }
        }
    }

    static class NormalCityItemViewHolder extends RecyclerView.ViewHolder {

        public JZTextView cityNameView;

        public NormalCityItemViewHolder(View v) {
            super(v);
            cityNameView = (JZTextView) v.findViewById(R.id.tv_normal_city_name);
        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: a five-city list shows three, a two-city list shows two,
        // and a null list shows none.
        return data == null ? 0 : data.size() <= 3 ? data.size() : 3;

    }
}
