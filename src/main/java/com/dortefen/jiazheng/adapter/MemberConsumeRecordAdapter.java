/*
 * Backs a list of consume records: the caller gives a row layout id at construction and later a
 * list of ConsumeBean through setConsumeBeans, which triggers a redraw. getView inflates or reuses
 * a row and keeps its TextViews in a ViewHolder stored as the row tag. It then uses the bean's
 * numeric type to choose a role label and whether to show start and destination lines or a single
 * service address. Fees are formatted to two decimals. getItem returns null and getItemId returns
 * 0 for every position, so rows are addressed only by position.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.ConsumeBean;

import java.util.List;

/**
 * 描述: 个人中心的消费记录.
 *
 */
public class MemberConsumeRecordAdapter extends BaseAdapter {

    private Context context;
    private int layoutId;
    private List<ConsumeBean> consumeBeans;
    private LayoutInflater inflater;

    public MemberConsumeRecordAdapter(Context context, int resource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = resource;
    }

    /**
     * Replaces the list reference and refreshes the view. Passing null leaves an empty list,
     * because getCount then reports 0.
     */
    public void setConsumeBeans(List<ConsumeBean> consumeBeans) {
        this.consumeBeans = consumeBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return consumeBeans == null ? 0 : consumeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated with a null parent and its views are looked up once. A recycled
        // row reuses the holder kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder();
            holder.typeView = (TextView) convertView.findViewById(R.id.txt_record_type);
            holder.dateView = (TextView) convertView.findViewById(R.id.txt_record_date);
            holder.addressView = (TextView) convertView.findViewById(R.id.txt_record_address);
            holder.startView = (TextView) convertView.findViewById(R.id.txt_record_start);
            holder.endView = (TextView) convertView.findViewById(R.id.txt_record_end);
            holder.peopleView = (TextView) convertView.findViewById(R.id.txt_record_people);
            holder.payView = (TextView) convertView.findViewById(R.id.txt_record_pay);
            holder.remainView = (TextView) convertView.findViewById(R.id.txt_record_remain);
            holder.couponCountView = (TextView) convertView.findViewById(R.id.txt_coupon_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ConsumeBean bean = consumeBeans.get(position);
        String name = "";
        // Visibility and address text are reset first, because a recycled row may still show the
        // start and destination lines or the address of an earlier record.
        holder.startView.setVisibility(View.GONE);
        holder.endView.setVisibility(View.GONE);
        holder.addressView.setVisibility(View.VISIBLE);
        holder.addressView.setText("");
        // Type codes pick the label prefix. Types 2, 20, 16 and 27 show start and destination
        // lines and hide the address. Any type not listed leaves name empty, so the people line is
        // blank.
        switch (bean.getType()) {
            case 2:
            case 20:
            case 16:
                name = "搬家师傅：" + bean.getServicePerson();
                holder.startView.setVisibility(View.VISIBLE);
                holder.endView.setVisibility(View.VISIBLE);
                holder.addressView.setVisibility(View.GONE);
                holder.startView.setText("出  发  地：" + bean.getStartAddress());
                holder.endView.setText("目  的  地：" + bean.getServiceAddress());
                break;
            case 25:
            case 3:
            case 21:
            case 22:
            case 4:
            case 5:
            case 6:
                name = "维修师傅：" + bean.getServicePerson();
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 26:
            case 28:
            case 29:
            case 34:
                name = "服务人员：" + bean.getServicePerson();
                break;
            case 19:
            case 18:
            case 1:
                name = "保  洁  师：" + bean.getServicePerson();
                break;
            case 27:
                holder.startView.setVisibility(View.VISIBLE);
                holder.endView.setVisibility(View.VISIBLE);
                holder.addressView.setVisibility(View.GONE);
                holder.startView.setText("出  发  地：" + bean.getStartAddress());
                holder.endView.setText("目  的  地：" + bean.getServiceAddress());
                name = "货运师傅：" + bean.getServicePerson();
                break;
            default:
                break;
        }
        holder.typeView.setText(bean.getTypeValue());
        holder.peopleView.setText(name);
        // Only types 2, 16 and 20 skip the address text. For type 27 the text is still set, but
        // its view stays hidden.
        if (bean.getType() != 2 && bean.getType() != 16 && bean.getType() != 20) {
            holder.addressView.setText("服务地点：" + bean.getServiceAddress());
        }
        holder.dateView.setText(bean.getRecordDate());
        // Fees arrive as strings and are parsed as floats. A positive coupon amount is appended in
        // brackets, e.g. total "30" and coupon "5" give 服务费用：30.00元（代金券抵5.00元）. A null or
        // non-numeric string makes Float.parseFloat throw.
        if (Float.parseFloat(bean.getCouponsFee()) > 0) {
            holder.payView.setText("服务费用：" + String.format("%.2f", Float.parseFloat(bean.getTotalFee())) + "元" +
                    "（代金券抵" + String.format("%.2f", Float.parseFloat(bean.getCouponsFee())) +"元）" );
        } else {
            holder.payView.setText("服务费用：" + String.format("%.2f", Float.parseFloat(bean.getTotalFee())) + "元");
        }
        holder.remainView.setText("余额支付：" + String.format("%.2f", Float.parseFloat(bean.getBalanceFee())) + "元");
        return convertView;
    }

    /**
     * Holds the row's TextViews so that findViewById runs once per inflated row instead of on
     * every bind.
     */
    static class ViewHolder {
        TextView typeView;
        TextView dateView;
        TextView addressView;
        TextView startView;
        TextView endView;
        TextView peopleView;
        TextView payView;
        TextView remainView;
        TextView couponCountView;
    }
}
