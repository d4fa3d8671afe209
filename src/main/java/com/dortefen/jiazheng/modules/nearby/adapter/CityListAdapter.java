/*
 * Adapts a flat list of CitySetBean rows into three row kinds: position 0 is the head with the
 * current-city button, entries flagged isLetter are group letter rows, and the rest are city rows.
 * setData replaces the list, and getData hands out that same reference, which the city list screen
 * searches for side-bar jumps. City rows store their upper-case first letter as a tag on the text
 * view, which the screen reads to fill its floating header. Taps go out through the two listener
 * interfaces.
 */
package com.dortefen.jiazheng.modules.nearby.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type constants; WORD is public so the city list screen can tell letter rows apart while
     * scrolling.
     */
    public static final int HEAD = 0;
    public static final int WORD = 1;
    public static final int CITY = 2;

    private OnItemClickListener onItemClickListener;
    private OnCurrentCityClickListener onCurrentCityClickListener;
    /**
     * Element 0 is treated as the current city whatever its isLetter flag says.
     */
    private List<CityListModel.DataBeanX.DataBean.CitySetBean> data = new ArrayList<>();

    public OnCurrentCityClickListener getOnCurrentCityClickListener() {
        return onCurrentCityClickListener;
    }

    public void setOnCurrentCityClickListener(OnCurrentCityClickListener onCurrentCityClickListener) {
        this.onCurrentCityClickListener = onCurrentCityClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<CityListModel.DataBeanX.DataBean.CitySetBean> getData() {
        return data;
    }

    /**
     * The list must not be null, as getItemCount and the bindings call into it.
     */
    public void setData(List<CityListModel.DataBeanX.DataBean.CitySetBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked before isLetter, so the head is never rendered as a letter or city
        // row.
        return position == 0 ? HEAD : data.get(position).isLetter() ? WORD : CITY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Returns null for a type outside the three constants; getItemViewType produces only those
        // three.
        switch (viewType) {
            case HEAD:
                viewHolder = new HeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_citylist_head, parent, false));
                break;
            case WORD:
                viewHolder = new WordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_citylist_index, parent, false));
                break;
            case CITY:
                viewHolder = new CityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_citylist_city, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The head takes its button label from element 0's name and reports that same element when
        // tapped.
        if (position == 0) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            headViewHolder.btnCurrentCity.setText(data.get(position).getName());
            headViewHolder.btnCurrentCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCurrentCityClickListener != null) {
                        onCurrentCityClickListener.onCurrentCityClick(data.get(position));
                    }
                }
            });
        } else if (data.get(position).isLetter()) {
            // Letter rows show the group letter and get no click listener.
            WordViewHolder wordViewHolder = (WordViewHolder) holder;
            wordViewHolder.textWord.setText(data.get(position).getFirstLetter());
        } else {
            final CityViewHolder cityViewHolder = (CityViewHolder) holder;
            cityViewHolder.textCity.setText(data.get(position).getName());
            // The tag is the upper-cased first letter, so getFirstLetter must be non-null for city
            // rows; the screen's scroll listener reads it through getTag to label the floating
            // header.
            cityViewHolder.textCity.setTag(data.get(position).getFirstLetter().toUpperCase());
            // The click reports the element at the position captured when this row was bound.
            cityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onCityClick(data.get(position));
                    }
                }
            });
        }
    }

    public interface OnCurrentCityClickListener {
        void onCurrentCityClick(CityListModel.DataBeanX.DataBean.CitySetBean cityBean);
    }

    public interface OnItemClickListener {
        void onCityClick(CityListModel.DataBeanX.DataBean.CitySetBean city);
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {

        JZTextView tvTitle;
        Button btnCurrentCity;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tvTitle = (JZTextView) itemView.findViewById(R.id.tv_current);
            btnCurrentCity = (Button) itemView.findViewById(R.id.btn_current);
        }
    }

    public static class WordViewHolder extends RecyclerView.ViewHolder {

        private JZTextView textWord;
        private String index;

        public WordViewHolder(View itemView) {
            super(itemView);
            textWord = (JZTextView) itemView.findViewById(R.id.textWord);
            // index holds the text the inflated layout had at construction, before any letter is
            // bound.
            index = textWord.getText().toString();
        }
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {

        private JZTextView textCity;

        public CityViewHolder(View itemView) {
            super(itemView);
            textCity = (JZTextView) itemView.findViewById(R.id.textCity);
        }
    }
}
