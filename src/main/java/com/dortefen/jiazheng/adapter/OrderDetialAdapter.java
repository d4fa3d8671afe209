/*
 * Renders an order's detail entries as rows of a list, one row per entry, with the order itself
 * consulted for the cycle-order tag and the contact call button. getView reuses rows through a
 * ViewHolder and then picks a formatting branch from each entry's key. Price-like keys have their
 * value split on "|" and "," into a description line and a coloured amount. The amount is taken
 * from the last comma part minus its final character. All other keys show the value as plain text.
 * Rows for the "service_person" key also show divider views and, when the order has a usable
 * mobile number, a button that opens a call dialog.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.OrderDetailBean;
import com.dortefen.jiazheng.utils.DatabaseUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderDetialAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private LayoutInflater inflater;
    /**
     * Replaced by the two-argument constructor; getView reads it for the cycle-order tag and the
     * contact name and mobile.
     */
    private OrderBean orderBean = new OrderBean();
    /**
     * Starts as an empty list so getCount returns 0 until setOrderDetails supplies entries.
     */
    private ArrayList<OrderDetailBean> orderDetails = new ArrayList<OrderDetailBean>();
    private DatabaseUtil databaseUtil;

    /**
     * Leaves context and inflater unset; getView relies on both, and only the two-argument
     * constructor assigns them.
     */
    public OrderDetialAdapter() {
        super();
    }

    public OrderDetialAdapter(Context context, OrderBean orderBean) {
        this.orderBean = orderBean;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        TextView titleView;
        TextView infoView;
        TextView tagView;
        TextView moneyView;
        Button orderButton;
        View startLine;
        View endLine;
        View startView;
        View endView;
    }

    /**
     * Keeps the caller's list reference rather than a copy; nothing shown here calls
     * notifyDataSetChanged, so the list is not refreshed by this method.
     */
    public void setOrderDetails(ArrayList<OrderDetailBean> orderDetails) {
        this.orderDetails = orderDetails;
    }

    @Override
    public int getCount() {
        // A null list, for example after setOrderDetails(null), counts as zero rows.
        return orderDetails == null ? 0 : orderDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; rows read their entry from orderDetails by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        databaseUtil = RalsaRioApplicationBs.getInstance().getDatabaseUtil();
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_orderdetail_listitem, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.order_txttitle);
            holder.infoView = (TextView) convertView.findViewById(R.id.txtinfo);
            holder.orderButton = (Button) convertView.findViewById(R.id.btnCreatOrder);
            holder.moneyView = (TextView) convertView.findViewById(R.id.moneyMessage);
            holder.startLine = convertView.findViewById(R.id.startLine);
            holder.endLine = convertView.findViewById(R.id.endLine);
            holder.startView = convertView.findViewById(R.id.strtview);
            holder.endView = convertView.findViewById(R.id.endview);
            holder.tagView = (TextView) convertView.findViewById(R.id.tagCycOrder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each row is made visible again, so a recycled view is shown whatever its earlier state.
        convertView.setVisibility(View.VISIBLE);
        // Any exception while filling the row, such as a null key or value, is only printed; the
        // row is still returned, keeping whatever texts the recycled view already held.
        try {
            OrderDetailBean detailBean = orderDetails.get(position);
            holder.titleView.setText(detailBean.getTitle());
            String valueString = detailBean.getValue();
            // The tag visibility is set on both paths because a recycled row may still show the
            // tag from an earlier entry.
            if (detailBean.getKey().equals("service_type") && orderBean.isCycleOrder()) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            if (detailBean.getKey().equals("service_price") || detailBean.getKey().equals("lastservicedetergent")
                    || detailBean.getKey().equals("total_price") || detailBean.getKey().equals("lasttotalprice")
                    || detailBean.getKey().equals("lastserviceprice") || detailBean.getKey().equals("attach_service")
                    || detailBean.getKey().equals("card_discount") || detailBean.getKey().equals("zhidingfei")) {
                // 有散钱，也有总价情况下
                if (valueString.contains("|")) {
                    // Each "|" segment yields one amount line and one info line, so the two views
                    // line up. For example, "Base,2h,100元|Tip,20元" gives the info "Base2h\nTip"
                    // and the amounts 100 and 20, each followed by 元 on its own line.
                    String[] valueArr = valueString.split("\\|");
                    String moneyString = "";
                    String infoString = "";
                    for (String anArr : valueArr) {
                        String[] infoValueArr = anArr.split(",");
                        // Segments whose last comma part is empty, such as the empty middle of
                        // "a||b", are skipped entirely.
                        if (!StringUtils.isEmptyNull(infoValueArr[infoValueArr.length - 1])) {
                            holder.moneyView.setVisibility(View.VISIBLE);
                            // The substring drops the last character, the 元 unit in values like
                            // "100元", so only the number is coloured and 元 is appended after the
                            // font tag.
                            moneyString = moneyString + "<font color='#292d33'>" + infoValueArr[infoValueArr.length - 1].substring(0, infoValueArr[infoValueArr.length - 1].length() - 1)
                                    + "</font>元<br />";

                            if (infoValueArr.length == 3) {
                                infoString = infoString + infoValueArr[0] + infoValueArr[1] + "\n";
                            } else if (infoValueArr.length == 2) {
                                infoString = infoString + infoValueArr[0] + "\n";
                            } else if (infoValueArr.length == 1) {
                                infoString = infoString + "\n";
                            }
                        }
                    }
                    // Trailing separators are removed so neither view ends with a blank line.
                    if (infoString.endsWith("\n")) {
                        infoString = infoString.substring(0, infoString.length() - 1);
                    }
                    if (moneyString.endsWith("<br />")) {
                        moneyString = moneyString.substring(0, moneyString.lastIndexOf("<br />"));
                    }
                    holder.infoView.setText(infoString);
                    holder.moneyView.setText(Html.fromHtml(moneyString));

                } else {
                    if (valueString.endsWith("元")) {
                        String infoValueArr[] = valueString.split(",");
                        if (!StringUtils.isEmptyNull(infoValueArr[infoValueArr.length - 1])) {
                            holder.moneyView.setVisibility(View.VISIBLE);
                            String moneyString = "<font color='#292d33'>" + infoValueArr[infoValueArr.length - 1].substring(0, infoValueArr[infoValueArr.length - 1].length() - 1) + "</font>元";
                            holder.moneyView.setText(Html.fromHtml(moneyString));
                            // With three parts, the first two are joined without a separator as
                            // the description; with one part, the description is blank.
                            if (infoValueArr.length == 3) {
                                holder.infoView.setText(infoValueArr[0] + infoValueArr[1]);
                            } else if (infoValueArr.length == 2) {
                                holder.infoView.setText(infoValueArr[0]);
                            } else if (infoValueArr.length == 1) {
                                holder.infoView.setText("");
                            }
                        }
                    } else {
                        holder.moneyView.setVisibility(View.VISIBLE);
                        holder.moneyView.setText(Html.fromHtml(valueString));
                    }

                }
            } else if (detailBean.getKey().equals("detergent") && valueString.endsWith("元")) {
                String infoValueArr[] = valueString.split(",");
                if (!StringUtils.isEmptyNull(infoValueArr[infoValueArr.length - 1])) {
                    holder.moneyView.setVisibility(View.VISIBLE);
                    String moneyString = "<font color='#292d33'>" + infoValueArr[infoValueArr.length - 1].substring(0, infoValueArr[infoValueArr.length - 1].length() - 1) + "</font>元";
                    holder.moneyView.setText(Html.fromHtml(moneyString));
                    if (infoValueArr.length == 3) {
                        holder.infoView.setText(infoValueArr[0] + infoValueArr[1]);
                    } else if (infoValueArr.length == 2) {
                        holder.infoView.setText(infoValueArr[0]);
                    } else if (infoValueArr.length == 1) {
                        holder.infoView.setText("");
                    }
                }
            } else if (detailBean.getKey().equals("cash_coupon") || detailBean.getKey().equals("lastcashcoupon") || detailBean.getKey().equals("refund_money")
                    || detailBean.getKey().equals("paid_money")) {
                // Coupon, refund and paid keys expect "label,amount元", and the amount is shown the
                // same way as for prices.
                String infoValueArr[] = valueString.split(",");
                if (!StringUtils.isEmptyNull(infoValueArr[infoValueArr.length - 1])) {
                    holder.moneyView.setVisibility(View.VISIBLE);
                    String moneyString = "<font color='#292d33'>" + infoValueArr[infoValueArr.length - 1].substring(0, infoValueArr[infoValueArr.length - 1].length() - 1) + "</font>元";
                    holder.moneyView.setText(Html.fromHtml(moneyString));
                    // A second part containing "-0.0元" clears the amount, so a zero deduction
                    // shows only its label.
                    if (infoValueArr.length == 2 && infoValueArr[1].contains("-0.0元")) {
                        holder.moneyView.setText("");
                        holder.infoView.setText(infoValueArr[0]);
                    } else if (infoValueArr.length == 2) {
                        holder.infoView.setText(infoValueArr[0]);
                    } else if (infoValueArr.length == 1) {
                        holder.infoView.setText("");
                    }
                }
            } else {
                // For plain values, a single trailing "|" is dropped and every other "|" becomes a
                // line break, e.g. "A|B|" shows as "A\nB"; the amount view is hidden.
                if (valueString.contains("|")) {
                    if (valueString.endsWith("|")) {
                        valueString = valueString.substring(0, valueString.length() - 1);
                    }
                    valueString = valueString.replace("|", "\n");
                    holder.moneyView.setVisibility(View.GONE);
                    holder.infoView.setText(valueString);
                } else {
                    holder.moneyView.setVisibility(View.GONE);
                    holder.infoView.setText(valueString);
                }
            }
            // 服务人员布局不同
            if ("service_person".equals(detailBean.getKey())) {
                holder.startLine.setVisibility(View.VISIBLE);
                holder.endLine.setVisibility(View.VISIBLE);
                holder.startView.setVisibility(View.VISIBLE);
                holder.endView.setVisibility(View.GONE);
            } else {
                holder.startLine.setVisibility(View.GONE);
                holder.endLine.setVisibility(View.GONE);
                holder.startView.setVisibility(View.GONE);
                holder.endView.setVisibility(View.GONE);
            }

            // The button is shown only when the order's mobile is non-empty and not "0". The
            // listener reads orderBean when clicked, so it uses the order held at that moment.
            if ("service_person".equals(detailBean.getKey()) && !StringUtils.isEmptyNull(orderBean.getTxtMobile()) && !"0".equals(orderBean.getTxtMobile())) {
                holder.orderButton.setVisibility(View.VISIBLE);
                holder.orderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyHelp.showCallDialog(context, orderBean.getTxtperson(), orderBean.getTxtMobile());
                    }
                });
            } else {
                // INVISIBLE keeps the button's space on the service-person row so its layout stays
                // the same, while GONE removes it from all other rows.
                if ("service_person".equals(detailBean.getKey())) {
                    holder.orderButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.orderButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
