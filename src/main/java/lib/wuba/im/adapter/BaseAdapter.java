/*
 * Drives a RecyclerView from a list of AdapterModel items by handing each row to a ViewProcesser
 * chosen by the item's integer type. getItemViewType reads the type from the item,
 * onCreateViewHolder asks that type's processer to build a holder, and onBindViewHolder passes the
 * same holder and position to the processer's bindView. Every type in the list needs a processer
 * registered through registViewProcesser before the list is shown.
 */
package lib.wuba.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter {

    /**
     * Maps each view type to the processer that creates and binds its holders; it is built lazily
     * on the first registration.
     */
    private SparseArray<ViewProcesser> processerHashMap;

    private List<AdapterModel> datas;

    public interface OnLoadListener {
        public void onFirstLoad();
    }

    private OnLoadListener loadListener;

    public BaseAdapter(Context context, List<AdapterModel> datas){
        this.context = context;
        this.datas = datas;
    }

    private Context context;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return processerHashMap.get(viewType).creatView(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the data, so binding goes to the processer that created this
        // kind of holder.
        int type = getItemViewType(position);
        processerHashMap.get(type)
                .bindView(holder, position);
        // This runs every time position 0 is bound, so scrolling back to the top or rebinding the
        // first row calls onFirstLoad again.
        if(position == 0){
            if(loadListener != null){
                loadListener.onFirstLoad();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getType();
    }

    /**
     * Registering a type that is already registered replaces the earlier processer.
     */
    public void registViewProcesser(int type , ViewProcesser processer){
        if(processerHashMap == null){
            processerHashMap = new SparseArray<>();
        }
        processerHashMap.put(type , processer);
    }

    public List<AdapterModel> getDatas() {
        return datas;
    }

    /**
     * This only swaps the reference and makes no notify call, so the list redraws only after the
     * caller notifies the adapter.
     */
    public void setDatas(List<AdapterModel> datas) {
        this.datas = datas;
    }

    public OnLoadListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
