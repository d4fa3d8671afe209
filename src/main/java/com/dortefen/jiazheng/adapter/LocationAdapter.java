/*
 * Feeds a RecyclerView city picker with three kinds of row: one current-location row, one
 * hot-cities grid row and one row per opened city. setData hands over a list whose first three
 * entries are typed "location", "hotCities" and "openedCities". splitData copies their contents
 * into fields and replaces the third entry with one entry per opened city, so mData ends up
 * holding exactly the rows shown. getItemViewType maps each entry's type string to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands each holder to its
 * bind method. Taps on city rows go to the OnItemClickListener, and taps on the location button go
 * to a plain View.OnClickListener.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.CityListBean;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * RecyclerView多类型布局的具体实现
 */
public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; an entry whose type string matches none of these
     * three gets -1 instead.
     */
    private static final int HOTCITIES = 1;//热门城市类型
    private static final int OPENEDCITIES = 2;//支持城市类型
    public static final int LOCATION = 0;//定位城市类型
    private LayoutInflater inflater;
    private Context mContext;
    private CityBean location;//当前定位城市
    private ArrayList<CityBean> hotCities; //热门城市
    private OnItemClickListener onItemClickListener;
    /**
     * Read only when a LocationHolder is built, so it must be set before the list first creates
     * its location row.
     */
    private View.OnClickListener locOnClickListener;
    private ArrayList<CityBean> openedCities;
    /**
     * Row source for the adapter; after splitData it holds the location entry, the hot-cities
     * entry and then one entry per opened city, so its size is the item count.
     */
    private ArrayList<CityListBean> mData = new ArrayList<>();
    private int resID = 0;
    String openedCityText;

    public LocationAdapter(Context context, int resourceId) {
        mContext = context;
        this.resID = resourceId;
        inflater = LayoutInflater.from(context);
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public void setLocOnClickListener(View.OnClickListener clickListener) {
        this.locOnClickListener = clickListener;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so splitData's removal and
     * additions change that same list.
     */
    public void setData(ArrayList<CityListBean> data) {
        mData = data;
        splitData();
    }

    /**
     * 拆分定位城市、热门城市和已开通城市数据,并将已开通城市逐项展开到mData中
     */
    public void splitData() {
        // A null or empty list returns before any index is read; otherwise the list is expected to
        // hold at least three entries, since indexes 1 and 2 are read directly.
        if (mData == null || mData.size() == 0) {
            return;
        }
        // Each slot is matched by both position and type string; a slot whose type does not match
        // leaves its field as it was.
        if ("location".equals(mData.get(0).getType())) {
            location = (CityBean) mData.get(0).getContent();
        }
        if ("hotCities".equals(mData.get(1).getType())) {
            hotCities = (ArrayList<CityBean>) mData.get(1).getContent();
        }
        if ("openedCities".equals(mData.get(2).getType())) {
            openedCities = (ArrayList<CityBean>) mData.get(2).getContent();
            // The grouped entry at index 2 is removed before expanding, so each opened city
            // becomes its own row; for example three entries with five opened cities become 2 + 5
            // = 7 rows.
            mData.remove(2);//移除openedCitis
            CityListBean bean = new CityListBean();
            for (int i = 0; i < openedCities.size(); i++) {//展开openedCities,添加到mData
                bean = new CityListBean();
                bean.setContent(openedCities.get(i));
                // Tagging each expanded entry "openedCities" is what makes getItemViewType return
                // OPENEDCITIES for it.
                bean.setType("openedCities");
                mData.add(bean);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case LOCATION:
                //加载定位城市布局,生成holder对象
                View location = LayoutInflater.from(parent.getContext()).inflate(R.layout.citylist_location_layout, parent, false);
                holder = new LocationHolder(location);
                break;
            case HOTCITIES:
                //加载热门城市布局,生成holder对象
                View hotcites = LayoutInflater.from(parent.getContext()).inflate(R.layout.citylist_hotcities_layout, parent, false);
                holder = new HotCitiesHolder(hotcites);
                break;
            case OPENEDCITIES:
                //加载开通城市布局,生成holder对象
                View openedcities = LayoutInflater.from(parent.getContext()).inflate(R.layout.citylist_item_openedcities, parent, false);
                holder = new OpenedCitiesHolder(openedcities);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //holder强转型,调用各自的绑定方法
        switch (getItemViewType(position)) {
            case LOCATION:
                bindLocation((LocationHolder) holder);
                break;
            case HOTCITIES:
                // Hot cities come from the field filled by splitData, not from the entry in mData.
                bindHotCities((HotCitiesHolder) holder, hotCities);
                break;
            case OPENEDCITIES:
                bindOpenedCities((OpenedCitiesHolder) holder, position);
                break;
        }
    }

    /**
     * 数据绑定,绑定定位布局数据
     *
     * @param holder 初始化定位布局中的组件
     */
    private void bindLocation(LocationHolder holder) {
        // Without a city ID the name is shown only when it is non-empty, so a blank name keeps the
        // button's layout text; with an ID the text is replaced only when it differs from what the
        // button already shows. Both paths set 15sp.
        if (location != null) {
            if (location.getCityID() == null) {
                if (!StringUtils.isEmpty(location.getCityName())) {
                    holder.currentCityButton.setText(location.getCityName());
                    holder.currentCityButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                }
            } else {
                if (!holder.currentCityButton.getText().equals(location.getCityName())) {
                    holder.currentCityButton.setText(location.getCityName());
                    holder.currentCityButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
                }
            }

        }
    }

    /**
     * 数据绑定,绑定热门城市布局数据
     *
     * @param holder 初始化热门城市布局中的组件
     * @param cities 热门城市数据源
     */
    private void bindHotCities(HotCitiesHolder holder, final List<CityBean> cities) {
        // Rebinding with the list already attached to this holder returns early, so the grid
        // adapter and height are not rebuilt on every scroll.
        if (cities == null || cities.equals(holder.cities))
            return;
        holder.cities = cities;
        // Each city becomes a one-key map because SimpleAdapter binds the "name" key to the
        // item_hot_city_name view.
        List<HashMap<String, String>> contents = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < cities.size(); i++) {
            HashMap<String, String> content = new HashMap<String, String>();
            content.put("name", cities.get(i).getCityName());
            contents.add(content);
        }
        SimpleAdapter sa = new SimpleAdapter(mContext, contents, R.layout.citylist_item_grid, new String[]{"name"},
                new int[]{R.id.item_hot_city_name});
        holder.gridView.setAdapter(sa);

        // The grid height is set by hand from the rows of three: 40dp per row, 10dp per gap
        // between rows, plus 21dp. For 6 cities that is 2*40 + 1*10 + 21 = 111dp; for 7 the
        // partial row adds a third row, giving 3*40 + 2*10 + 21 = 161dp.
        ViewGroup.LayoutParams ll = holder.gridView.getLayoutParams();
        if (cities.size() % 3 == 0) {
            ll.height = contents.size() / 3 * DisplayUtil.dip2px(mContext, 40f)
                    + (cities.size() / 3 - 1) * DisplayUtil.dip2px(mContext, 10f)
                    + DisplayUtil.dip2px(mContext, 21f);
        } else {
            ll.height = (contents.size() / 3 + 1) * DisplayUtil.dip2px(mContext, 40f)
                    + (cities.size() / 3) * DisplayUtil.dip2px(mContext, 10f)
                    + DisplayUtil.dip2px(mContext, 21f);
        }

        holder.gridView.setLayoutParams(ll);

        // A transparent selector removes the grid's default pressed highlight.
        holder.gridView.setSelector(new ColorDrawable(0));

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // cities is the list captured at bind time, so position indexes the same list the
                // grid shows.
                onItemClickListener.onCityClick(view, cities.get(position));

            }
        });
    }

    /**
     * 绑定已开通城市数据,包含字母布局
     *
     * @param holder   已开通城市布局中的组件
     * @param position 子项数据索引
     */
    private void bindOpenedCities(final OpenedCitiesHolder holder, final int position) {

        // Only entries holding a single CityBean are bound; the size check and the instanceof
        // guard skip anything else.
        if (mData.size() >= 2 && mData.get(position).getContent() instanceof CityBean) {
            CityBean cityBean = (CityBean) mData.get(position).getContent();
            holder.cityName.setHeight(DisplayUtil.getScaledSize(mContext, 150f));
            holder.cityName.setText(cityBean.getCityName());
            holder.cityName.setTextSize(DisplayUtil.getScaledTextSize(mContext, 48f));
            // A non-null alphabet column marks the first city of a letter group: the letter header
            // and upline2 show and upline3 hides; otherwise the header, upline1 and upline2 hide
            // and upline3 shows.
            if (cityBean.getAlphabetColumn() != null) {
                holder.alphabetColumn.setVisibility(View.VISIBLE);
                holder.alphabetColumn.setText(cityBean.getAlphabetColumn());
                holder.upline2.setVisibility(View.VISIBLE);
                holder.upline3.setVisibility(View.GONE);
                // Position 2 is the first opened-city row after the location and hot-cities rows,
                // so its top line upline1 stays hidden.
                if (position == 2) {
                    holder.upline1.setVisibility(View.GONE);
                } else {
                    holder.upline1.setVisibility(View.VISIBLE);
                }
            } else {
                holder.alphabetColumn.setVisibility(View.GONE);
                holder.upline1.setVisibility(View.GONE);
                holder.upline2.setVisibility(View.GONE);
                holder.upline3.setVisibility(View.VISIBLE);
            }
            holder.alphabetColumn.setHeight(DisplayUtil.getScaledSize(mContext, 61f));
            // This 16sp size replaces the scaled size set earlier in the method, so it is the size
            // displayed.
            holder.cityName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

            // A new listener is set on each bind; it reads mData at click time using the bound
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onCityClick(v, (CityBean) mData.get(position).getContent());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Counts the expanded list, so after splitData the total is 2 plus the number of opened
        // cities.
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is returned both for empty data and for any type string other than the three known
        // ones.
        int viewType = -1;
        if (mData.size() == 0 || mData.isEmpty()) {
            return viewType;
        }
        String viewTypeChars = mData.get(position).getType().toString();
        if (viewTypeChars.equals("location")) {
            viewType = LOCATION;
        } else if (viewTypeChars.equals("hotCities")) {
            viewType = HOTCITIES;
        } else if (viewTypeChars.equals("openedCities")) {
            viewType = OPENEDCITIES;
        }
        return viewType;
    }

    private class LocationHolder extends RecyclerView.ViewHolder {
        public Button currentCityButton;

        public LocationHolder(View itemView) {
            super(itemView);
            currentCityButton = (Button) itemView.findViewById(R.id.btn_current_city);
            currentCityButton.setOnClickListener(locOnClickListener);
        }
    }

    private class HotCitiesHolder extends RecyclerView.ViewHolder {
        private GridView gridView;
        /**
         * The list last bound into this grid, compared in bindHotCities to skip redundant rebinds.
         */
        private List<CityBean> cities;

        public HotCitiesHolder(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.gridview);
        }
    }

    private class OpenedCitiesHolder extends RecyclerView.ViewHolder {
        private JZTextView alphabetColumn;
        private JZTextView cityName;
        private View upline1;
        private View upline2;
        private View upline3;

        public OpenedCitiesHolder(View itemView) {
            super(itemView);
            alphabetColumn = (JZTextView) itemView.findViewById(R.id.alphabetcolumn);
            cityName = (JZTextView) itemView.findViewById(R.id.item_city_name);
            upline1 = itemView.findViewById(R.id.upline1);
            upline2 = itemView.findViewById(R.id.upline2);
            upline3 = itemView.findViewById(R.id.upline3);
        }
    }

    /**
     * Receives taps on both hot-city grid cells and opened-city rows, together with the tapped
     * CityBean; it must be set before any such tap happens.
     */
    public interface OnItemClickListener {
        public void onCityClick(View view, CityBean cityBean);
    }

}
