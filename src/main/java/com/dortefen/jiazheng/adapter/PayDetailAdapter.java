/*
 * Renders payment breakdown rows, each with a name, an amount and an optional colour. A row may
 * also show a nested service list, rendered through ServiceDetailAdapter inside a
 * CustomLinearLayout. The row whose key is "discountCard" is remembered when it is built. This
 * lets updateDiscount and hideDiscountRow change its label, amount, icon and visibility without
 * rebinding the list. Until getView has built that row, those methods do nothing, and each rebuild
 * replaces the stored references with the new views.
 */
package com.dortefen.jiazheng.adapter;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.PayDetail;
import com.dortefen.jiazheng.views.CustomLinearLayout;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

public class PayDetailAdapter extends android.widget.BaseAdapter {

    private List<PayDetail> details;
    /**
     * These hold the most recently built discount row and its two text views, or null if no such
     * row has been built yet.
     */
    private View discountRow;
    private JZTextView discountNameView;
    private JZTextView discountMoneyView;

    public PayDetailAdapter(List<PayDetail> details) {
        this.details = details;
    }

    @Override
    public int getCount() {
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int i) {
        // No item objects or distinct ids are exposed; callers work from their own list.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final PayDetail bean = details.get(i);
        // Every call inflates a new row, which is why the discount references are refreshed each
        // time that row is rebuilt.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pay_order_detail, null, false);
        JZTextView title = (JZTextView) view.findViewById(R.id.tv_name);
        JZTextView value = (JZTextView) view.findViewById(R.id.tv_money);
        CustomLinearLayout serviceDetailRecyc = (CustomLinearLayout) view.findViewById(R.id.layout_detail);
        title.setText(bean.getName());
        value.setText(bean.getValue());
        if (!TextUtils.isEmpty(bean.getColor())) {
            try {
                // The colour string is parsed with Color.parseColor, for example "#ff0000". A
                // string it cannot parse is logged and the layout colour is kept.
                value.setTextColor(Color.parseColor(bean.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 找到折扣行
        if ("discountCard".equals(bean.getKey())) {
            discountNameView = title;
            discountMoneyView = value;
            discountRow = view;
            // This runs after the bean colour is applied, so the discount amount always uses this
            // colour.
            value.setTextColor(ContextCompat.getColor(viewGroup.getContext(), R.color.orderitemtext));
        }
        // A null or empty service list hides the nested block entirely.
        if (bean.getServiceList() == null || bean.getServiceList().isEmpty()) {
            serviceDetailRecyc.setVisibility(View.GONE);
        } else {
            serviceDetailRecyc.setVisibility(View.VISIBLE);
            // Each row gets its own nested adapter over that bean's service list.
            ServiceDetailAdapter serviceDetailAdapter = new ServiceDetailAdapter(bean.getServiceList());
            serviceDetailRecyc.setAdapter(serviceDetailAdapter);
        }
        return view;
    }

    public void updateDiscount(String discount, String value, boolean svip) {
        if (discountNameView != null) {
            // The label is the fixed prefix followed by the discount text as given.
            discountNameView.setText("会员卡折扣 " + discount);
        }
        if (discountMoneyView != null) {
            discountMoneyView.setText(value);
            // With svip set, the pay_alert drawable is placed at the left of the amount; otherwise
            // every compound drawable is cleared.
            if (svip) {
                discountMoneyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pay_alert, 0, 0, 0);
            } else {
                discountMoneyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        if (discountRow != null) {
            // An empty or null discount hides the row even though its texts were just set. For
            // example, updateDiscount("", "0", false) leaves the row hidden.
            if (TextUtils.isEmpty(discount)) {
                discountRow.setVisibility(View.GONE);
            } else {
                discountRow.setVisibility(View.VISIBLE);
            }
        }
    }

    public View getDiscountRow() {
        // Returns null until the discount row has been built by getView.
        return discountRow;
    }

    /**
     * 隐藏折扣行
     */
    public void hideDiscountRow() {
        // Does nothing if the discount row has not been built.
        if (discountRow != null) {
            discountRow.setVisibility(View.GONE);
        }
    }
}
