/*
 * Lays out a city picker as one RecyclerView whose rows come from a map keyed 0 to 3: the located
 * city, an optional grid of normal cities, a grid of hot cities, then one row per open city.
 * getItemViewType and getItemCount derive the row layout from which keys hold data, and
 * bindOpenCity shifts positions by the same rule, so the three must change together. Taps are not
 * handled here but posted on EventBus, either as the chosen CityBean or as a ResetLocationEvent.
 * The two flags set from outside steer the relocation animation and the located city's text color.
 */
package com.dortefen.jiazheng.modules.address.citylist;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.ralsario.lib.common.util.CommonStringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.address.citylist.data.ResetLocationEvent;
import com.dortefen.jiazheng.modules.address.citylist.wiget.DividerGridItemDecoration;
import com.dortefen.jiazheng.modules.address.citylist.wiget.GirdLayoutManagerPlus;
import com.dortefen.jiazheng.modules.address.citylist.wiget.LoadingDot;
import com.dortefen.jiazheng.views.JZTextView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityListAdapter extends RecyclerView.Adapter {

    /**
     * Key 0 holds the located city at index 0, key 1 normal cities, key 2 hot cities and key 3
     * open cities. A missing or empty key 1 removes the normal row and moves every later row up by
     * one.
     */
    private Map<Integer, List<CityBean>> data = new HashMap<>();

    //是否在重新定位
    private boolean isLocationRefresh = false;
    //是否定位成功
    private boolean isUpdateLocation = false;

    public CityListAdapter() {
    }

    /**
     * Neither setter calls notify; the new value only shows on the next bind of the location row.
     */
    public void setLocationRefresh(boolean locationRefresh) {
        isLocationRefresh = locationRefresh;
    }

    public void setUpdateLocation(boolean updateLocation) {
        isUpdateLocation = updateLocation;
    }

    /**
     * Returns the live map, so changes made through it appear on the next rebind.
     */
    public Map<Integer, List<CityBean>> getData() {
        return data;
    }

    /**
     * Replaces the map without notifying RecyclerView; the caller must call a notify method
     * afterwards.
     */
    public void setData(Map<Integer, List<CityBean>> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;
        // The values match getItemViewType: 0 location, 1 normal grid, 2 hot grid, anything else
        // an open city.
        switch (viewType) {
            case 0:
                View locationCityView = LayoutInflater.from(parent.getContext()).inflate(R.layout.citylist_location_city_item, null, false);
                result = new LocationCityViewHolder(locationCityView);
                break;
            case 1:
                View hotCityView = LayoutInflater.from(parent.getContext()).inflate(R.layout.citylist_normal_city_item, null, false);
                result = new NormalCityViewHolder(hotCityView);
                break;
            case 2:
                View hotCityView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.citylist_hot_city_item, null, false);
                result = new HotCityViewHolder(hotCityView2);
                break;
            default:
                View openCityView = LayoutInflater.from(parent.getContext()).inflate(R.layout.citylist_open_city_item, null, false);
                result = new OpenCityViewHolder(openCityView);
                break;
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                bindLocationCity((LocationCityViewHolder) holder, position);
                break;
            case 1:
                bindNormalCity((NormalCityViewHolder) holder, position);
                break;
            case 2:
                bindHotCity((HotCityViewHolder) holder, position);
                break;
            default:
                bindOpenCity((OpenCityViewHolder) holder, position);
                break;
        }
    }

    private void bindOpenCity(OpenCityViewHolder holder, int position) {
        List<CityBean> openCity = data.get(3);
        if (openCity != null) {
            // Subtracts the header rows above the open cities: two when key 1 is missing or empty,
            // three otherwise. With normal cities present, position 3 maps to index 0; without
            // them, position 2 does.
            final CityBean bean = openCity.get(data.get(1) == null || data.get(1).size() == 0 ? position - 2 : position - 3);
            if (bean != null) {
                // Entries flagged as cities hide the letter view; other entries show their first
                // letter above the name.
                if (bean.isCity()) {
                    holder.firstLetterView.setVisibility(View.GONE);
                    if (!CommonStringUtils.isEmpty(bean.getName())) {
                        holder.nameView.setText(bean.getName());
                    }
                }else{
                    holder.firstLetterView.setVisibility(View.VISIBLE);
                    if (!CommonStringUtils.isEmpty(bean.getFirstLetter())) {
                        holder.firstLetterView.setText(bean.getFirstLetter());
                    }
                    if (!CommonStringUtils.isEmpty(bean.getName())) {
                        holder.nameView.setText(bean.getName());
                    }
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //日志参数：确定后进入列表的城市id
                        RalsarioLog.reportWidgetEvent("list_" + bean.getCityid());
                        // The chosen bean is posted on the default EventBus; this adapter keeps no
                        // record of the selection.
                        EventBus.getDefault().post(bean);
                    }
                });
            }
        }
    }

    private void bindHotCity(HotCityViewHolder holder, int position) {
        List<CityBean> hotCity = data.get(2);
        // An empty or missing hot list hides the row with GONE but keeps it in the count, since
        // getItemCount adds one when key 2 is absent.
        if (hotCity != null && hotCity.size() > 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.adapter.setData(hotCity);
            // Each bind pushes the current list into the nested grid and refreshes it.
            holder.adapter.notifyDataSetChanged();
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    private void bindNormalCity(NormalCityViewHolder holder, int position) {
        List<CityBean> normalCity = data.get(1);
        // getItemViewType returns 1 only when key 1 has cities, so the GONE branch is reached only
        // if the map changed after the type was chosen.
        if (normalCity != null && normalCity.size() > 0) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.adapter.setData(normalCity);
            holder.adapter.notifyDataSetChanged();
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    private void bindLocationCity(final LocationCityViewHolder holder, final int position) {
        // Both tags stay null until the relocate button is tapped, which sets them to this row's
        // position, always 0, so the animation is left alone until the first tap. After that, each
        // rebind ends the spin and dots when isLocationRefresh is true and the spin is running,
        // and starts them when it is false.
        if (holder.resetIcon.getTag() != null && ((int) holder.resetIcon.getTag()) == 0) {
            if (holder.loadingDot.getTag() != null && ((int)holder.loadingDot.getTag()) == 0) {
                if (isLocationRefresh) {
                    if (holder.rotateAnimator.isRunning()) {
                        holder.rotateAnimator.end();
                        //定位成功停止点点
                        holder.loadingDot.stopLoading();
                    }
                } else {
                    //开始旋转动画
                    holder.rotateAnimator.start();
                    //开始点点
                    holder.loadingDot.startLoading();
                }
            }
        }

        List<CityBean> locationCity = data.get(0);
        if (locationCity != null) {
            // Only the first entry is read; a null entry shows the failure text.
            final CityBean bean = locationCity.get(0);
            if (bean == null) {
                holder.cityNameView.setText("定位失败");
                holder.cityNameView.setTextColor(Color.parseColor("#292d33"));
            } else {
                if (!CommonStringUtils.isEmpty(bean.getName())) {
                    holder.cityNameView.setText(bean.getName());
                    holder.resetLocationView.setText("重新定位");
                    // isUpdateLocation picks one of two text colors for a located city name; the
                    // failure text always uses #292d33.
                    if (isUpdateLocation) {
                        holder.cityNameView.setTextColor(Color.parseColor("#e6454a"));
                    } else {
                        holder.cityNameView.setTextColor(Color.parseColor("#292d33"));
                    }
                } else {
                    holder.cityNameView.setText("定位失败");
                    holder.resetLocationView.setText("重新定位");
                    holder.cityNameView.setTextColor(Color.parseColor("#292d33"));
                }
                // The widget event is reported on every bind of a city that has an id, not when
                // the name is tapped; the tap itself only posts the bean.
                if (bean.getCityid() != null) {
                    RalsarioLog.reportWidgetEvent("current_city_choose_city");
                    holder.cityNameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(bean);
                        }
                    });
                }
            }

            // Tapping relocate posts a ResetLocationEvent and starts the spin and dots itself.
            // Setting both tags here is what lets later binds, driven by isLocationRefresh, stop
            // or restart them.
            holder.resetLocationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RalsarioLog.reportWidgetEvent("relocate_choose_city");
                    EventBus.getDefault().post(new ResetLocationEvent());
                    holder.resetLocationView.setText("正在定位");
                    holder.resetIcon.setTag(position);
                    holder.rotateAnimator.start();
                    holder.loadingDot.setTag(position);
                    holder.loadingDot.startLoading();
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        switch (position) {
            case 0:
                viewType = 0;
                break;
            case 1:
                // Positions 1 and 2 shift when key 1 is missing or empty: position 1 becomes the
                // hot row (2) and position 2 the first open city (3).
                viewType = data.get(1) == null || data.get(1).size() == 0 ? 2 : 1;
                break;
            case 2:
                viewType = data.get(1) == null || data.get(1).size() == 0 ? 3 : 2;
                break;
            default:
                viewType = 3;
                break;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // Worked example with all four keys and 20 open cities: dataSize 4, result 20 + 4 - 1 =
        // 23, that is three header rows plus 20. With key 1 empty, dataSize drops to 3 and the
        // result is 22, two headers plus 20. The minus one drops key 3 itself, whose entries are
        // counted through openCitySize.
        int result = 0;
        if (data != null) {
            List<CityBean> openCity = data.get(3);
            int dataSize = data.size();
            if (data.containsKey(1) && (data.get(1) == null || data.get(1).size() == 0)) {
                dataSize--;
            }
            // A missing key 2 still counts as a row, which bindHotCity then hides.
            if (!data.containsKey(2)) {
                dataSize++;
            }
            int openCitySize = openCity == null ? 0 : openCity.size();
            result = openCitySize + dataSize - 1;
        }
        return result;
    }

    /**
     * Each holder owns its animator, so the spin state stays with the view across rebinds of the
     * same holder.
     */
    static class LocationCityViewHolder extends RecyclerView.ViewHolder {

        public JZTextView cityNameView;
        public JZTextView resetLocationView;
        public ImageView resetIcon;
        public LoadingDot loadingDot;
        public ObjectAnimator rotateAnimator;

        public LocationCityViewHolder(View itemView) {
            super(itemView);
            cityNameView = itemView.findViewById(R.id.tv_location_city);
            resetLocationView = itemView.findViewById(R.id.tv_reset_location);
            resetIcon = itemView.findViewById(R.id.icon_reset_location);
            loadingDot = itemView.findViewById(R.id.loading_dot);
            // Rotates from 0 to 360 degrees once per second, repeating without end (a repeat count
            // of INFINITE), at constant speed because of the linear interpolator.
            rotateAnimator = ObjectAnimator.ofFloat(resetIcon, "rotation", new float[]{0, 360});
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setDuration(1000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
        }
    }

    static class NormalCityViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public NormalCityAdapter adapter;

        public NormalCityViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_normal_city);
            // Three-column grid fed by its own NormalCityAdapter; the outer adapter only swaps the
            // list in.
            recyclerView.setLayoutManager(new GirdLayoutManagerPlus(itemView.getContext(), 3));
            adapter = new NormalCityAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerGridItemDecoration(itemView.getContext(), 0, false));
        }
    }

    static class HotCityViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView recyclerView;
        public GirdLayoutManagerPlus layoutManager;
        public HotCityAdapter adapter;

        public HotCityViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_hot_city);
            layoutManager = new GirdLayoutManagerPlus(itemView.getContext(), 3);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new HotCityAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerGridItemDecoration(itemView.getContext(), 1, false));
            recyclerView.addItemDecoration(new DividerGridItemDecoration(itemView.getContext(), 0, false));
        }
    }

    static class OpenCityViewHolder extends RecyclerView.ViewHolder {

        public JZTextView firstLetterView;
        public JZTextView nameView;

        public OpenCityViewHolder(View itemView) {
            super(itemView);
            firstLetterView = itemView.findViewById(R.id.tv_open_city_first_letter);
            nameView = itemView.findViewById(R.id.tv_open_city_name);
        }
    }
}
