/*
 * Lays out a menu in a staggered-grid RecyclerView, with a header at adapter position 0, then one
 * cell per NewMenuBean, and sometimes a trailing placeholder cell. An item at adapter position p
 * reads data index p-1. Beans of classification 2 take a single span, and every other cell spans
 * the full row. getCount adds the placeholder when the number of classification-2 beans is odd, so
 * the half-width cells come out even. The header is the supplied view, or an empty zero-height
 * view when none was given. Clicks on real cells go to an optional listener with the data index.
 */
package com.dortefen.jiazheng.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;   //头部ViewType
    private static final int VIEW_TYPE_ITEM = 1;
    private View header;
    private List<NewMenuBean> data;
    /**
     * Cached item count, recomputed by the list constructor and by setData. getItemCount returns
     * it directly, so it must be kept in step with data.
     */
    private int length;

    private OnItemClickListener listener;

    public MainMenuAdapter(List<NewMenuBean> data) {
        this.data = data;
        length = getCount(data);
    }
    /**
     * With this constructor data stays null and length stays 0, so nothing shows, not even the
     * header, until setData is called.
     */
    public MainMenuAdapter(View headerView) {
         header = headerView;
    }

    public void setData(List<NewMenuBean> data) {
        this.data = data;
        length = getCount(data);
        // A full refresh is needed because the new list can change both the count and the span of
        // every cell.
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            View headerView = header;
            if (headerView == null) {
                // An empty zero-height view keeps position 0 a header, so the shift of one between
                // positions and data indices still holds.
                headerView = new View(viewGroup.getContext());
                headerView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }
            holder = new ViewHolderHeader(headerView);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_class_list_item, viewGroup, false);
            holder = new ViewHolderItem(view);
        }
        return holder;
    }




    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        public JZTextView tvClassName;
        public JZTextView tvClassInfo;
        public SimpleDraweeView imgClass;
        public JZTextView tvSection;
        public JZTextView tvTag;

        public ViewHolderItem(View view) {
            super(view);
            tvSection  = (JZTextView) view.findViewById(R.id.tv_section);
            imgClass = (SimpleDraweeView) view.findViewById(R.id.img_class);
            tvClassName = (JZTextView) view.findViewById(R.id.tv_class_name);
            tvClassInfo = (JZTextView) view.findViewById(R.id.tv_class_info);
            tvTag = (JZTextView) view.findViewById(R.id.tv_tag);
        }
    }

    public static class ViewHolderHeader extends RecyclerView.ViewHolder{
        public ViewHolderHeader(View itemView) {
            super(itemView);
        }
    }

    public NewMenuBean getItem(int position){
        return data.get(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager, which creates
        // LayoutParams of this type.
        StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) lp;
        if (holder instanceof ViewHolderItem){
            ViewHolderItem h = (ViewHolderItem)holder;
            int p = position-1;
            // Any position past the data is the placeholder. Example: with 3 beans, one of them
            // classification 2, getCount gives 3+2=5. Position 4 then maps to p=3, which equals
            // data.size(), so the placeholder is shown.
            if (p>=data.size()){
                h.tvClassName.setText("敬请期待");
                h.tvClassInfo.setText("更多服务上线");
                h.tvClassInfo.setTextColor(Color.parseColor("#848d99"));
                h.imgClass.setAspectRatio(1.0f);
                h.tvSection.setVisibility(View.GONE);
                h.tvTag.setVisibility(View.GONE);
                h.imgClass.setImageURI(Uri.parse("res:/2130838091"));
                // The placeholder cannot be clicked and takes a single span, like a
                // classification-2 cell.
                h.itemView.setClickable(false);
                sglp.setFullSpan(false);
            } else {
                NewMenuBean itm = data.get(p);
                // Only classification-2 beans share a row; all other cells fill the full width.
                sglp.setFullSpan(itm.getClassification() != 2);
                // A classification-3 bean shows its parent name as a section title when that name
                // is set.
                if (itm.getClassification() == 3 && !TextUtils.isEmpty(itm.getParentName())) {
                    h.tvSection.setVisibility(View.VISIBLE);
                    h.tvSection.setText(itm.getParentName());
                } else {
                    h.tvSection.setVisibility(View.GONE);
                }
                h.imgClass.setAspectRatio(1.0f);
                // Without an icon URL, a bundled icon is chosen by category type for
                // classification 1 and by logic id for every other classification.
                if (TextUtils.isEmpty(itm.getIconUrl())) {
                    if (itm.getClassification() != 1) {
                        h.imgClass.setImageURI(Uri.parse("res:/" + MyHelp.getMainIcon(itm.getLogicId())));
                    } else {
                        h.imgClass.setImageURI(Uri.parse("res:/" + MyHelp.getMainIcon(itm.getCategoryType())));
                    }
                } else {
                    h.imgClass.setImageURI(Uri.parse(itm.getIconUrl()));
                }
                // Classification-1 beans show their parent's name and note instead of their own.
                if (itm.getClassification() == 1) {
                    h.tvClassName.setText(itm.getParentName());
                    h.tvClassInfo.setText(itm.getParentNote());
                } else {
                    h.tvClassName.setText(itm.getName());
                    h.tvClassInfo.setText(itm.getNote());
                }
                if (!TextUtils.isEmpty(itm.getTagText())) {
                    h.tvTag.setVisibility(View.VISIBLE);
                    h.tvTag.setText(itm.getTagText());
                } else {
                    h.tvTag.setVisibility(View.GONE);
                }
                // Colour strings are hex without the '#'. A malformed value makes parseColor
                // throw; the exception is caught so binding continues, but any colour settings
                // after it in this block are skipped.
                try {
                    if (!TextUtils.isEmpty(itm.getNoteTextColor())) {
                        h.tvClassInfo.setTextColor(Color.parseColor("#" + itm.getNoteTextColor()));
                    } else {
                        h.tvClassInfo.setTextColor(Color.parseColor("#848d99"));
                    }
                    if (!TextUtils.isEmpty(itm.getTagColor())) {
                        h.tvTag.setTextColor(Color.parseColor("#" + itm.getTagColor()));
                    } else {
                        h.tvTag.setTextColor(Color.WHITE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Whether a click handler is attached is decided at bind time, so cells bound
                // before setListener get none until they are bound again.
                if (listener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getLayoutPosition() minus one turns the adapter position into the
                            // data index. It is read at click time, so it follows any moves that
                            // happen after binding.
                            listener.onItemClick(holder.itemView, holder.getLayoutPosition() - 1);
                        }
                    });
                }
            }
        }else{
            // The header always spans every column.
            sglp.setFullSpan(true);
        }
        // Setting the params back onto the view makes the span change apply.
        holder.itemView.setLayoutParams(sglp);
    }

    @Override
    public int getItemCount() {
        return length;
    }

    private int getCount(List<NewMenuBean> data){
        int count;
        if(data==null){
            // With no data, only the header slot is counted.
            count = 1;
        }else{
            int total =0;
            for(NewMenuBean item:data){
                if(item.getClassification() == 2){
                    total++;
                }
            }
            // Example: five beans with two of classification 2 give an even total and 5+1=6 items.
            // With three of classification 2 the total is odd, giving 5+2=7; the extra item is the
            // placeholder.
            boolean isOdd = total%2 != 0;
            count = isOdd ?  data.size()+2: data.size()+1 ;
        }
        return count;
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, because getCount reserves that slot.
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    public interface OnItemClickListener {
        void onItemClick(View view , int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
