/*
 * Binds AffiliateModel rows into a RecyclerView, each showing a name, a description and a red-dot
 * marker. Positions 0 and 1 get their own view types, and later rows reuse the first layout.
 * Tapping a row stores 0 in shared preferences under the row's type, hides its dot and opens the
 * row's jump URL. AffiliateDataRepository writes 1 to that same key when the server reports a dot,
 * and the presenter reads the key back to set hasRedDot.
 */
package com.dortefen.jiazheng.modules.affiliate;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.List;

public class AffiliateAdapter extends RecyclerView.Adapter {
    /**
     * Preference file that AffiliateDataRepository also writes under the same literal name; a
     * per-type value of 1 means the dot is shown and 0 means it is cleared.
     */
    public static final String AFFILIATE_SP_NAME = "jiameng_red_dot_sp";
    public static final int VIEW_TYPE_FIRST = 0;
    public static final int VIEW_TYPE_SECOND = 1;
    public static final int VIEW_TYPE_OTHER = 2;

    /**
     * Replaced wholesale by setData, not copied; the caller must call notifyDataSetChanged
     * afterwards.
     */
    private List<AffiliateModel> data = new ArrayList<>();

    public List<AffiliateModel> getData() {
        return data;
    }

    public void setData(List<AffiliateModel> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        View itemView = null;
        // VIEW_TYPE_OTHER falls to the default case and inflates the same layout as the first row.
        switch (viewType) {
            case VIEW_TYPE_FIRST:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_affiliate_model,parent,false);
                break;
            case VIEW_TYPE_SECOND:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_affiliate_model_second,parent,false);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_affiliate_model,parent,false);
                break;
        }

        // Every inflated layout is read for tv_name, tv_desc and tv_red_dot.
        viewHolder = new AffiliateViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
        if (holder instanceof AffiliateViewHolder) {

            // An empty name or description clears the view's text, so a recycled holder does not
            // keep whatever it showed before.
            if (!TextUtils.isEmpty(data.get(position).getName())) {
                ((AffiliateViewHolder)holder).nameView.setText(data.get(position).getName());
            }else{
                ((AffiliateViewHolder)holder).nameView.setText("");
            }

            if (!TextUtils.isEmpty(data.get(position).getDesc())) {
                ((AffiliateViewHolder)holder).descView.setText(data.get(position).getDesc());
            }else{
                ((AffiliateViewHolder)holder).descView.setText("");
            }

            // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift.
            if (data.get(position).isHasRedDot()) {
                ((AffiliateViewHolder)holder).redDotView.setVisibility(View.VISIBLE);
            }else{
                ((AffiliateViewHolder)holder).redDotView.setVisibility(View.INVISIBLE);
            }

            ((AffiliateViewHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the stored flag back to 0 makes the next load show this type without
                    // a dot until the server flags it again.
                    CommonSharePreferenceUtils.putInt(((AffiliateViewHolder)holder).itemView.getContext(),AFFILIATE_SP_NAME,data.get(position).getType(),0);
                    ((AffiliateViewHolder)holder).redDotView.setVisibility(View.INVISIBLE);

                    // Uses the position captured at bind time; each rebind installs a fresh
                    // listener with the new position.
                    MyHelp.openUrl(((AffiliateViewHolder)holder).itemView.getContext(),data.get(position).getJumpUrl());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = VIEW_TYPE_OTHER;
        // For example, position 0 gives VIEW_TYPE_FIRST, 1 gives VIEW_TYPE_SECOND and 5 gives
        // VIEW_TYPE_OTHER.
        switch (position) {
            case 0:
                viewType = VIEW_TYPE_FIRST;
                break;
            case 1:
                viewType = VIEW_TYPE_SECOND;
                break;
            default:
                viewType = VIEW_TYPE_OTHER;
                break;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // setData may install null, so a null list counts as zero rows.
        return data == null?0:data.size();
    }


    class AffiliateViewHolder extends RecyclerView.ViewHolder {
        public JZTextView nameView;
        public JZTextView descView;
        public JZTextView redDotView;

        public AffiliateViewHolder(final View itemView) {
            super(itemView);

            nameView = ((JZTextView)itemView.findViewById(R.id.tv_name));
            descView = ((JZTextView)itemView.findViewById(R.id.tv_desc));
            redDotView = ((JZTextView)itemView.findViewById(R.id.tv_red_dot));

        }
    }
}
