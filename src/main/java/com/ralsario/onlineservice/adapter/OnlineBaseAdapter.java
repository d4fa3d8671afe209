/*
 * Shows a list of OnlineAdapterModel items in a RecyclerView by handing each row to a processor
 * registered for the item's type. getItemViewType reads the type from the model,
 * onCreateViewHolder asks that type's processor for a holder, and onBindViewHolder passes the
 * holder and position back to the same processor. Register processors before the list is laid out.
 */
package com.ralsario.onlineservice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public class OnlineBaseAdapter extends RecyclerView.Adapter{
	
	private Context context;
	
	private List<OnlineAdapterModel> datas;
	
	private SparseArray<OnlineViewProcesser> processerHashMap;
	
	private OnLoadListener loadListener;
	
	
	
	public OnlineBaseAdapter(Context context, List<OnlineAdapterModel> datas){
		this.context = context;
		this.datas = datas;
	}
	
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Expects registViewProcesser to have run for this type, because the map is created only
		// on the first registration.
		OnlineViewProcesser processer = processerHashMap.get(viewType);
		return processer.creatView(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		OnlineViewProcesser processer = processerHashMap.get(type);
		processer.bindView(holder, position);
		// Fires every time position 0 is bound, not just the first time: scrolling back to the top
		// rebinds row 0 and calls onFirstLoad again.
		if(position ==0 && loadListener!=null){
			loadListener.onFirstLoad();
		}
	}

	@Override
	public int getItemCount() {
		return datas == null ? 0 : datas.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Reached only for positions below getItemCount, so a null list is not read here.
		OnlineAdapterModel model = datas.get(position);
		return model.getType();
	}
	
	
	
	/**
	 * Keys are int view types; registering the same type a second time replaces the earlier
	 * processor.
	 */
	public void registViewProcesser(int type,OnlineViewProcesser processer){
		if(processerHashMap == null){
			processerHashMap = new SparseArray<OnlineViewProcesser>();
		}
		processerHashMap.put(type, processer);
	}

	
	public List<OnlineAdapterModel> getDatas() {
		return datas;
	}

	/**
	 * Only the list reference is swapped; no notify method is called here.
	 */
	public void setDatas(List<OnlineAdapterModel> datas) {
		this.datas = datas;
	}


	public OnLoadListener getLoadListener() {
		return loadListener;
	}


	public void setLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public interface  OnLoadListener {
		public void onFirstLoad();
	}

}
