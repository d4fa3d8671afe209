/*
 * Binds a list of CheckBean reasons to CheckedTextView rows. Each tap goes through toggle, which
 * changes the beans first and then updates the rows through show, so the beans remain what
 * onBindViewHolder draws from. The RecyclerView passed in is used to find rows already laid out
 * and set their check mark directly. Rows it cannot find are refreshed with notifyItemChanged.
 */
package com.dortefen.jiazheng.modules.report.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.report.model.bean.CheckBean;

import java.util.List;

/**
 * The report reasons, of which at most one is checked: a tap checks a reason (and unchecks the one
 * checked before) or unchecks the checked one, and tells the listener which.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReasonHolder> {

    public interface OnItemClickListener {
        void onItemChecked(CheckBean checkBean);

        void onItemUnchecked();
    }

    private List<CheckBean> checkBeans;
    private RecyclerView recyclerView;
    private OnItemClickListener listener;

    /**
     * Keeps the caller's list; toggling changes its beans in place, so the caller can read which
     * reason is checked.
     */
    public ReportAdapter(List<CheckBean> checkBeans, RecyclerView recyclerView) {
        this.checkBeans = checkBeans;
        this.recyclerView = recyclerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ReasonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_reason, parent, false);
        return new ReasonHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReasonHolder holder, int position) {
        CheckBean bean = checkBeans.get(position);
        holder.reason.setText(bean.getContent());
        holder.reason.setChecked(bean.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it stays right
                // after rows move. It is negative for a row no longer bound, and toggle ignores
                // such clicks.
                toggle(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return checkBeans.size();
    }

    private void toggle(int position) {
        if (position < 0) {
            return;
        }
        CheckBean bean = checkBeans.get(position);
        if (bean.isChecked()) {
            bean.setChecked(false);
            show(position);
            if (listener != null) {
                listener.onItemUnchecked();
            }
            return;
        }
        // Clears every checked bean, so exactly one reason is checked afterwards even if several
        // came in checked. With reasons 1 and 3 checked, tapping 2 unchecks 1 and 3 and checks 2.
        for (int i = 0; i < checkBeans.size(); i++) {
            if (checkBeans.get(i).isChecked()) {
                checkBeans.get(i).setChecked(false);
                show(i);
            }
        }
        // The other reasons are cleared before the listener hears of the new one, so at that
        // moment the list already shows a single choice.
        bean.setChecked(true);
        show(position);
        if (listener != null) {
            listener.onItemChecked(bean);
        }
    }

    /** Shows a reason's checked state on its row, if the row is laid out. */
    private void show(int position) {
        // Returns null for a row that is not laid out; notifyItemChanged then rebinds that row
        // from its bean when it is shown.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof ReasonHolder) {
            ((ReasonHolder) holder).reason.setChecked(checkBeans.get(position).isChecked());
        } else {
            notifyItemChanged(position);
        }
    }

    static class ReasonHolder extends RecyclerView.ViewHolder {
        CheckedTextView reason;

        ReasonHolder(View itemView) {
            super(itemView);
            reason = (CheckedTextView) itemView.findViewById(R.id.tv_reason);
        }
    }
}
