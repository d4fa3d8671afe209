/*
 * A RecyclerView adapter that hands each view type to a registered ViewProcesser. getItemViewType
 * reads the type from the AdapterModel at that position, and onCreateViewHolder and
 * onBindViewHolder delegate to the processor registered under that type. Every type present in the
 * data must be registered through registViewProcesser before the list is shown, because the map is
 * created only on first registration and lookups are not checked. Binding row 0 also fires the
 * optional OnLoadListener.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter {
	private Context context;
	private List<AdapterModel> datas;
	/**
	 * View type to processor. Registering the same type again replaces the earlier processor.
	 */
	private SparseArray<ViewProcesser> processerHashMap;
	private OnLoadListener loadListener;

	public BaseAdapter(Context context, List<AdapterModel> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return processerHashMap.get(viewType)
				.createViewHolder(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		processerHashMap.get(type).bindViewHolder(holder,position);
        // Fires each time row 0 is bound, which can happen again whenever it scrolls back into
        // view.
        if(position == 0&&loadListener!=null ){
            loadListener.onLoad();
        }
	}

	@Override
	public int getItemCount() {
		// A null list gives zero rows.
		return datas == null?0:datas.size();
	}

	@Override
	public int getItemViewType(int position) {
		return datas.get(position).getViewType();
	}

	public void registViewProcesser(int viewType, ViewProcesser processer) {
		if (processerHashMap == null) {
			processerHashMap = new SparseArray<>();
		}
		processerHashMap.put(viewType, processer);
	}

	public List<AdapterModel> getDatas() {
		return datas;
	}

	public void setDatas(List<AdapterModel> datas) {
		// Only the reference is swapped; the caller must notify the RecyclerView itself.
		this.datas = datas;
	}

    public OnLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface OnLoadListener{
        void onLoad();
    }
}
