/*
 * Shows the member's balance and the list of consume, refund and recharge records. initContentView
 * builds the balance header and the empty-record view, then calls loadData. loadData asks the
 * consume-list endpoint for page 1 with page size 1000 and passes the result to its callback. The
 * callback sets the balance text and either binds ConsumeBean rows through ConsumeAdapter or shows
 * the empty view. The adapter and its row click handler share the activity field map (row position
 * to expanded flag) and lastPosition, so that opening one row collapses the row opened before it.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.CommonAdapter;
import com.dortefen.jiazheng.adapter.CommonViewHolder;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ConsumeBean;
import com.dortefen.jiazheng.utils.AnimationHelper;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Button btnRecharge;
    private ListView list;
    private List<ConsumeBean> datas;
    /**
     * The code always asks for page 1, so this size is what lets the whole history come back in a
     * single request.
     */
    private static final int pageSize = 1000;

    private CommanNewTask task;
    private RequestLoadingWeb loadView;
    /**
     * Maps an adapter position to whether its detail area is expanded. ConsumeAdapter's
     * constructor recreates it, convert reads it, and the row click handler updates it.
     */
    private SparseBooleanArray map;
    private View headerView;
    private TextView tvMoney;
    private View noRecordView;
    private Button orderBtn;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_member_center);
        list = (ListView) findViewById(R.id.list);
        loadView = new RequestLoadingWeb(getWindow());
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_member_header, null);
        btnRecharge = (Button) headerView.findViewById(R.id.btn_recharge);
        tvMoney = (TextView) headerView.findViewById(R.id.tv_money);
        // The header is added before any adapter exists, because setAdapter only runs later in the
        // load callback. isSelectable is false, so tapping the header fires no item click, but it
        // still takes list position 0, which the collapse code allows for with
        // getHeaderViewsCount.
        list.addHeaderView(headerView, null, false);
        // Clicks on the recharge button go to this activity's onClick, which picks them out by
        // view id.
        btnRecharge.setOnClickListener(this);

        noRecordView = findViewById(R.id.noorder_view);
        orderBtn = (Button) noRecordView.findViewById(R.id.btn_towork);
        TextView tip = (TextView) noRecordView.findViewById(R.id.txt_tip);
        tip.setText("您还没有消费记录哦~赶紧预约服务吧~");
        orderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MemberCenterActivity.this, FragmentTabPager.class);
                // If FragmentTabPager is already in the back stack, CLEAR_TOP finishes the
                // activities above it, this one included. SINGLE_TOP hands the intent to the
                // existing instance instead of creating a new one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra("from", 0);
                startActivity(i);
            }
        });

        // The retry action on the error state simply repeats the whole request.
        loadView.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadData();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("会员中心");
    }

    @Override
    protected void creatLog() {
    }

    private void loadData() {
        // The loading view stays in its loading state until the callback switches it to normal or
        // error.
        loadView.statuesToInLoading();
        Map<Object, Object> mValuePairs = new HashMap<Object, Object>();
        mValuePairs.put("uid", UserUtils.getInstance().getUserid());
        mValuePairs.put("p", 1);
        mValuePairs.put("pagesize", pageSize);

        task = new CommanNewTask(this, mValuePairs, "/api/guest/pay/consumelist", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                // A null result or any non-zero code shows the error state with its retry action.
                // Only code 0 is parsed.
                if (bean != null && bean.getCode() == 0) {
                    try {
                        // The state is set to normal before parsing, so any JSON exception below
                        // still switches it back to error in the catch.
                        loadView.statuesToNormal();
                        JSONObject jObj = new JSONObject(bean.getsHttpResult());
                        jObj = jObj.getJSONObject("data");
                        JSONArray array = jObj.getJSONArray("consumelist");
                        // The double is cast to float and shown with two decimals, for example
                        // 12.5 becomes "12.50".
                        tvMoney.setText(String.format("%.2f", (float) jObj.getDouble("balance")));
                        // A fresh list is built on every successful load and replaces the previous
                        // one.
                        datas = new ArrayList<ConsumeBean>();
                        if (array != null && array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                ConsumeBean bean2 = new ConsumeBean();
                                JSONObject obj = array.getJSONObject(i);
                                // Missing fields fall back to "" for text and 0 for numbers. money and
                                // balance_pay fall back to "0" so that they still parse as a float.
                                bean2.setTypeValue(obj.has("ordertypevalue") ? obj.getString("ordertypevalue") : "");
                                bean2.setBalanceFee(obj.has("balance_pay") ? obj.getString("balance_pay") : "0");
                                bean2.setCouponsFee(obj.has("discount_fee") ? obj.getString("discount_fee") : "");
                                bean2.setOrderID(obj.has("id") ? obj.getInt("id") : 0);
                                bean2.setRecordDate(obj.has("consume_date") ? obj.getString("consume_date") : "");
                                bean2.setType(obj.has("type") ? obj.getInt("type") : 0);
                                bean2.setTotalFee(obj.has("total_fee") ? obj.getString("total_fee") : "");
                                bean2.setStartAddress(obj.has("banjia_address") ? obj.getString("banjia_address") : "");
                                bean2.setServicePerson(obj.has("service_person") ? obj.getString("service_person") : "");
                                bean2.setServiceAddress(obj.has("consume_address") ? obj.getString("consume_address") : "");

                                bean2.setOperateType(obj.has("operateType") ? obj.getInt("operateType") : 0);
                                bean2.setPayType(obj.has("paytype") ? obj.getInt("paytype") : 0);
                                bean2.setMoney(obj.has("money") ? obj.getString("money") : "0");
                                bean2.setPayTime(obj.has("payTime") ? obj.getString("payTime") : "");
                                // When the key is absent, payTypeValue is left as the bean's
                                // default.
                                if (obj.has("payTypeValue")) {
                                    bean2.setPayTypeValue(obj.getString("payTypeValue"));
                                }
                                // optString yields "" when the key is missing, so the count never
                                // throws here.
                                bean2.setCouponCount(obj.optString("coupon_count"));
                                datas.add(bean2);
                            }

                            // A new adapter is made on each load, and its constructor also resets
                            // every row to collapsed.
                            ConsumeAdapter adapter = new ConsumeAdapter(MemberCenterActivity.this, datas, R.layout.member_list_item);
                            list.setAdapter(adapter);
                            list.setOnItemClickListener(MemberCenterActivity.this);
                        } else {
                            // With no records, no adapter is set and the list shows only its
                            // header above the no-record view.
                            noRecordView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        loadView.statuesToError();
                        e.printStackTrace();
                    }
                } else {
                    loadView.statuesToError();
                }
            }
        });
        task.execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Opens the recharge screen with no extras.
        if (v.getId() == R.id.btn_recharge) {
            Intent intent = new Intent(MemberCenterActivity.this, MemberOpenFragmentActivity.class);
            startActivity(intent);
        }
    }

    class ConsumeAdapter extends CommonAdapter<ConsumeBean> {

        /**
         * Position of the last row whose header was tapped. -1 means no row has been tapped yet.
         */
        private int lastPosition = -1;

        public ConsumeAdapter(Context context, List<ConsumeBean> datas, int layoutId) {
            super(context, datas, layoutId);
            // Sizes the shared map to the data, with every row starting collapsed.
            map = new SparseBooleanArray();
            for (int i = 0; i < datas.size(); i++) {
                map.put(i, false);
            }
        }

        /**
         * Rows are recycled, so each call first resets visibilities to defaults and then lets the
         * operateType branches override them.
         */
        @Override
        public void convert(final CommonViewHolder holder, ConsumeBean item, final int position) {
            holder.setText(R.id.tv_type, item.getTypeValue());
            holder.getView(R.id.txt_record_start).setVisibility(View.GONE);
            holder.getView(R.id.txt_record_end).setVisibility(View.GONE);
            holder.getView(R.id.txt_record_address).setVisibility(View.VISIBLE);
            holder.getView(R.id.txt_record_people).setVisibility(View.VISIBLE);
            holder.getView(R.id.txt_coupon_count).setVisibility(View.GONE);

            // clearAnimation stops any expand or collapse still running on a recycled view before
            // its visibility is forced to match the stored flag.
            holder.getView(R.id.img_dropdown).setSelected(map.get(position));
            holder.getView(R.id.layout_detail).clearAnimation();
            holder.getView(R.id.layout_detail).setVisibility(map.get(position) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.line).setVisibility(map.get(position) ? View.VISIBLE : View.GONE);

            // operateType 2 and 5 use the consume layout. 5 shows money with a plus sign, and 2
            // shows balance_pay with a minus sign, for example "30" becomes "-30.00".
            // Float.parseFloat needs a numeric string, and the "0" defaults set during parsing
            // only cover a missing key.
            if ((item.getOperateType() == 2) || (item.getOperateType() == 5)) {
                holder.getView(R.id.layout_consume).setVisibility(View.VISIBLE);
                holder.getView(R.id.layout_recharge).setVisibility(View.GONE);
                if (item.getOperateType() == 5) {
                    holder.setText(R.id.tv_money, "+" + String.format("%.2f", Float.parseFloat(item.getMoney())));
                } else {
                    holder.setText(R.id.tv_money, "-" + String.format("%.2f", Float.parseFloat(item.getBalanceFee())));
                }

                holder.setText(R.id.txt_record_people, getServicePerson(item.getType(), item.getServicePerson()));
                holder.setText(R.id.tv_date, item.getPayTime());

                // These are the types that getServicePerson labels as moving or freight, so they
                // show a start and a destination line instead of a single address.
                if ((item.getType() == 2) || (item.getType() == 16) || (item.getType() == 20) || (item.getType() == 27)) {
                    holder.getView(R.id.txt_record_address).setVisibility(View.GONE);
                    holder.getView(R.id.txt_record_start).setVisibility(View.VISIBLE);
                    holder.getView(R.id.txt_record_end).setVisibility(View.VISIBLE);
                    holder.setText(R.id.txt_record_start, "出  发  地：" + item.getStartAddress());
                    holder.setText(R.id.txt_record_end, "目  的  地：" + item.getServiceAddress());
                } else {
                    holder.setText(R.id.txt_record_address, "服务地点：" + item.getServiceAddress());
                }
                holder.setText(R.id.txt_record_date, "服务时间：" + item.getRecordDate());
                if (item.getOperateType() == 5) {
                    holder.setText(R.id.txt_record_remain, "退款金额：" + String.format("%.2f", Float.parseFloat(item.getMoney())) + "元");
                } else {
                    holder.setText(R.id.txt_record_remain,
                            "余额支付：" + String.format("%.2f", Float.parseFloat(item.getBalanceFee())) + "元");
                }

            } else if (item.getOperateType() == 8) {
                // operateType 8 uses the consume layout but hides the address and person lines. It
                // shows the coupon_count value and the pay time instead.
                holder.getView(R.id.layout_consume).setVisibility(View.VISIBLE);
                holder.getView(R.id.layout_recharge).setVisibility(View.GONE);
                holder.getView(R.id.txt_record_address).setVisibility(View.GONE);
                holder.getView(R.id.txt_record_people).setVisibility(View.GONE);
                holder.setText(R.id.tv_money, "-" + String.format("%.2f", Float.parseFloat(item.getBalanceFee())));
                holder.setText(R.id.tv_date, item.getPayTime());

                holder.getView(R.id.txt_coupon_count).setVisibility(View.VISIBLE);
                holder.setText(R.id.txt_coupon_count, "购买张数：" + item.getCouponCount() + "张");
                holder.setText(R.id.txt_record_date, "支付时间：" + item.getPayTime());
                holder.getView(R.id.txt_record_remain).setVisibility(View.VISIBLE);
                holder.setText(R.id.txt_record_remain,
                        "余额支付：" + String.format("%.2f", Float.parseFloat(item.getBalanceFee())) + "元");
            } else {
                // Every other operateType uses the recharge layout. 6 is shown as a deduction and
                // the rest as additions.
                holder.getView(R.id.layout_consume).setVisibility(View.GONE);
                holder.getView(R.id.layout_recharge).setVisibility(View.VISIBLE);
                if (item.getOperateType() == 6) {
                    holder.setText(R.id.tv_money, "-" + String.format("%.2f", Float.parseFloat(item.getMoney())));
                } else {
                    holder.setText(R.id.tv_money, "+" + String.format("%.2f", Float.parseFloat(item.getMoney())));
                }
                holder.setText(R.id.tv_date, item.getPayTime());

                // Only operateType 1 shows the payment method from payTypeValue. Other values get
                // the fixed refund-by-balance wording.
                if (item.getOperateType() == 1) {
                    holder.setText(R.id.txt_pay_type, "充值方式：" + item.getPayTypeValue());
                    holder.setText(R.id.txt_pay_time, "充值时间：" + item.getPayTime());
                    holder.setText(R.id.txt_pay_money, "充值金额：" + String.format("%.2f", Float.parseFloat(item.getMoney())));
                } else {
                    holder.setText(R.id.txt_pay_type, "退款方式：余额退款");
                    holder.setText(R.id.txt_pay_time, "退款时间：" + item.getPayTime());
                    holder.setText(R.id.txt_pay_money, "退款金额：" + String.format("%.2f", Float.parseFloat(item.getMoney())) + "元");
                }
            }

            // Tapping the row's top area toggles its detail section. Item clicks on the list
            // itself do nothing.
            holder.getView(R.id.layout_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The visibility is read before any change, and that decides both the
                    // animation direction and the divider line state.
                    int visible = holder.getView(R.id.layout_detail).getVisibility();
                    if (visible == View.VISIBLE) {
                        AnimationHelper.collapse(holder.getView(R.id.layout_detail));
                    } else {
                        AnimationHelper.expand(holder.getView(R.id.layout_detail));
                    }
                    // The icon is set from the flag before it is flipped below, so it ends up
                    // showing the new state.
                    holder.getView(R.id.img_dropdown).setSelected(!map.get(position));
                    holder.getView(R.id.line).setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
                    // Flips this row's expanded flag.
                    map.put(position, map.get(position) ? false : true);

                    // This runs only when an earlier row exists and differs from this one. Tapping
                    // the same row twice just toggles it.
                    if (lastPosition != -1 && position != lastPosition) {
                        if (map.get(lastPosition)) {
                            // collapse the previously expanded item if its view is on screen
                            int first = list.getFirstVisiblePosition() - list.getHeaderViewsCount();
                            // getFirstVisiblePosition counts the header, so it is removed first.
                            // Example: with first visible position 3 and one header, first = 2; a
                            // lastPosition of 5 then gives child 3, which is list position 6.
                            int wantedChild = lastPosition - first;
                            // A row scrolled off screen has no child view, so only its flag is
                            // cleared. convert then draws it collapsed when it returns.
                            if (wantedChild >= 0 && wantedChild < list.getChildCount()) {
                                View v1 = list.getChildAt(wantedChild).findViewById(R.id.layout_detail);
                                AnimationHelper.collapse(v1);
                                // cancel expand icon
                                list.getChildAt(wantedChild).findViewById(R.id.img_dropdown).setSelected(false);
                                list.getChildAt(wantedChild).findViewById(R.id.line).setVisibility(View.GONE);
                            }
                        }
                        // Cleared even when the row wasn't on screen, so that at most the tapped
                        // row is left flagged.
                        map.put(lastPosition, false);
                    }

                    // Recorded after the check above, so the next tap compares against this row.
                    lastPosition = position;
                }
            });
        }
    }

    /**
     * Builds the service-person line as a type-specific prefix followed by the name. Types that
     * are not listed fall to the default, whose prefix has no trailing colon.
     */
    private String getServicePerson(int type, String name) {
        String person = "";
        switch (type) {
        case 3:
        case 4:
        case 5:
        case 6:
        case 21:
        case 22:
        case 25:
            person = "维修师傅：";
            break;
        case 1:
        case 18:
        case 19:
            person = "保  洁  师：";
            break;
        case 14:
        case 13:
        case 15:
        case 8:
        case 7:
        case 10:
        case 17:
        case 12:
        case 9:
        case 26:
        case 11:
        case 28:
        case 30:
        case 31:
            person = "服务人员：";
            break;
        case 29:
            person = "服务人员：";
            break;
        case 27:
            person = "货运师傅：";
            break;
        case 16:
        case 2:
        case 20:
            person = "搬家师傅：";
            break;

        case 33:
            person = "陪练司机：";
            break;
        case 38:
            person = "服务人员：";
            break;
        case 37:
            person = "服务人员：";
            break;
        case 34:
            person = "服务人员：";
            break;
        default:
            person = "服务人员";
            break;
        }

        return person + name;
    }

    /**
     * Required by the listener registered in the load callback. Expansion is handled by the
     * layout_1 click listener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
