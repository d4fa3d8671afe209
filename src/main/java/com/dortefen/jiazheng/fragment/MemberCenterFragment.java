/*
 * Shows a member-center screen in one of two modes, picked by whether the current user has a user
 * id and is flagged as a member. Members see a list with a balance header and their balance
 * records, all fetched in one request; everyone else sees a pager of member packages for the
 * current city plus an optional promotion image. initView picks the mode on creation and each time
 * the fragment is shown again, and the loading view's retry button picks it the same way. Each
 * request runs as a CommanNewTask whose callback updates the views and the loading state.
 * ConsumeAdapter renders each record and remembers per position whether its detail panel is open,
 * collapsing the previously opened row when another is opened.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.MemberOpenFragmentActivity;
import com.dortefen.jiazheng.adapter.CommonAdapter;
import com.dortefen.jiazheng.adapter.CommonViewHolder;
import com.dortefen.jiazheng.adapter.MemberPackageAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask.ResultCallBack;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.ConsumeBean;
import com.dortefen.jiazheng.utils.AnimationHelper;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.Indicator;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberCenterFragment extends Fragment implements OnClickListener {
    /**
     * Task for the member's balance records; it is replaced by a new task on every reload.
     */
    private CommanNewTask memberTask;

    private RequestLoadingWeb requestLoading;

    private ListView list;
    private RelativeLayout layoutMemberDetail;
    private TextView title;
    /**
     * Rebuilt on every successful package load, so the pager always shows the latest response.
     */
    private MemberPackageAdapter pagerAdapter;
    private Indicator pageStrip;
    private ViewPager pager;
    private ImageView imgActivity;
    private View rootView;
    /**
     * Kept so findViews can inflate the list header; it must be set before findViews runs.
     */
    private LayoutInflater mInflater;
    private TextView tvMoney;
    private Button btnRecharge;
    private View noRecordView;
    private Button btnRight;
    private Button orderBtn;
    /**
     * Task for the package list shown to non-members; it is replaced on every reload.
     */
    private CommanNewTask vipInfoTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_member_center,
                container, false);
        // Assigned before findViews because findViews inflates the list header with this inflater.
        mInflater = inflater;
        findViews();
        // Created after the views are found so that it wraps the already inflated root view.
        requestLoading = new RequestLoadingWeb(rootView);
        requestLoading.setAgainListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry does anything only when the loader reports status 2; it reloads the same
                // mode initView would choose, but without the promotion request or the button
                // changes.
                if (requestLoading.getStatus() == 2) {
                    boolean isLogin;

                    if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
                        isLogin = false;
                    } else {
                        isLogin = true;
                    }

                    if (isLogin
                            && UserUtils.getInstance().getIsMember()) {
                        getMemberPayRecords();
                    } else {
                        getMemberInfo();

                    }
                }
            }
        });

        initView();
        return rootView;
    }


    /**
     * Binds the views and wires the fixed listeners; it runs once per created view, before any
     * request can set an adapter on the list.
     */
    private void findViews() {
        list = rootView.findViewById(R.id.list);
        layoutMemberDetail = rootView.findViewById(R.id.layout_member_detail);
        pageStrip = rootView.findViewById(R.id.page_strip);
        imgActivity = rootView.findViewById(R.id.img_activity);
        pager = rootView.findViewById(R.id.pager);
        title = rootView.findViewById(R.id.title);
        noRecordView = rootView.findViewById(R.id.noorder_view);
        // The order button lives inside the empty-state view, so that view must exist in the
        // layout before this lookup.
        orderBtn = noRecordView.findViewById(R.id.btn_towork);
        ((TextView) noRecordView.findViewById(R.id.txt_tip)).setText("您还没有消费记录哦~赶紧预约服务吧~");
        btnRight = rootView.findViewById(R.id.btn_right_tip);
        btnRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the membership explanation page in the app's web activity with a fixed
                // title.
                MyHelp.showWebActivity(getActivity(), "会员说明", "http://static.example/fe/vipExplain.html?v12");
            }
        });
        orderBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Relies on the static FragmentTabPager instance being set whenever this fragment
                // is on screen.
                FragmentTabPager.mainInstatnce.showDetails(0);

            }
        });

        // Inflated with no parent and added as a non-selectable header, so it doesn't count as a
        // data row for clicks; the header count is subtracted again when mapping rows to children
        // in ConsumeAdapter.
        View headerView = mInflater.inflate(R.layout.layout_member_header, null);
        btnRecharge = headerView.findViewById(R.id.btn_recharge);
        tvMoney = headerView.findViewById(R.id.tv_money);
        list.addHeaderView(headerView, null, false);
        btnRecharge.setOnClickListener(this);
    }

    /**
     * With hide/show tab switching onCreateView is not called again, so each reshow reloads the
     * mode to pick up login or membership changes made elsewhere.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initView();
        }
    }

    /**
     * Chooses the mode; a user counts as logged in only when the stored user id is non-empty, and
     * the member view also needs getIsMember.
     */
    private void initView() {
        boolean isLogin;
        if (TextUtils.isEmpty(UserUtils.getInstance().getUserid())) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        // Hidden first so an empty-state message from an earlier load can't remain over a new one.
        noRecordView.setVisibility(View.GONE);
        if (isLogin && UserUtils.getInstance().getIsMember()) {
            title.setText("会员中心");
            layoutMemberDetail.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            getMemberPayRecords();
            btnRight.setVisibility(View.GONE);
        } else {
            layoutMemberDetail.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            // getMemberInfo hides the detail layout again at once and shows the loader, so the
            // visibility set just above holds only until the response arrives.
            getMemberInfo();
            // Runs alongside the package request; it never touches the loading view, so it can't
            // put the screen into an error state.
            getIsActivity();
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the city's member packages into the pager; both content views stay hidden while
     * loading and only the detail layout is shown again, after a success code.
     */
    private void getMemberInfo() {
        list.setVisibility(View.GONE);
        layoutMemberDetail.setVisibility(View.GONE);
        requestLoading.statuesToInLoading();
        Map<Object, Object> params = new HashMap<>();
        params.put("cityid", UserUtils.getInstance()
                .getCurrentCityID());
        vipInfoTask = new CommanNewTask(getActivity(), params, "/api/guest/v21/vip/info",
                new ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean entity) {
                        // Code 0 means success; a null entity or any other code shows the error
                        // state.
                        if (entity != null && entity.getCode() == 0) {
                            requestLoading.statuesToNormal();
                            layoutMemberDetail.setVisibility(View.VISIBLE);
                            try {
                                JSONObject json = new JSONObject(
                                        entity.getsHttpResult());
                                title.setText("会员套餐-"
                                        + UserUtils.getInstance()
                                        .getCurrentCity());
                                // A missing "data" array throws and lands in the catch below; an
                                // empty one shows the error state even though the server replied
                                // with success.
                                if (json.getJSONArray("data").length() > 0) {
                                    pagerAdapter = new MemberPackageAdapter(
                                            getActivity(), json
                                            .getJSONArray("data"));
                                    pager.setAdapter(pagerAdapter);

                                    // With a single package the indicator is hidden, since there
                                    // is nothing to switch to; otherwise it is bound to the pager
                                    // before being shown.
                                    if (json.getJSONArray("data").length() == 1) {
                                        pageStrip.setVisibility(View.GONE);
                                    } else {
                                        pageStrip.setViewPager(pager);
                                        pageStrip.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    pageStrip.setVisibility(View.GONE);
                                    requestLoading.statuesToError();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                requestLoading.statuesToError();
                            }

                        } else {
                            requestLoading.statuesToError();
                        }
                    }
                });
        vipInfoTask.execute();
    }

    /**
     * Loads the member's balance and records; page 1 with a page size of 1000 fetches everything
     * in one request and no further pages are ever asked for.
     */
    private void getMemberPayRecords() {
        requestLoading.statuesToInLoading();
        Map<Object, Object> params = new HashMap<>();
        params.put("uid", UserUtils.getInstance().getUserid());
        params.put("p", 1);
        params.put("pagesize", 1000);

        memberTask = new CommanNewTask(getActivity(), params,
                "/api/guest/pay/consumelist", new ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean entity) {
                // The title is set whatever the result, so it stays right even when the error
                // state is shown.
                title.setText("会员中心");
                if (entity != null && entity.getCode() == 0) {
                    try {
                        list.setVisibility(View.VISIBLE);
                        layoutMemberDetail.setVisibility(View.GONE);
                        requestLoading.statuesToNormal();
                        // The response wraps an object under "data" holding the "consumelist"
                        // array and the numeric "balance".
                        JSONObject json = new JSONObject(
                                entity.getsHttpResult()).getJSONObject("data");
                        JSONArray records = json.getJSONArray("consumelist");
                        // The balance goes through float and is shown with two decimals, so a
                        // balance of 12.5 appears as "12.50".
                        tvMoney.setText(String.format("%.2f", (float) json.getDouble("balance")));
                        List<ConsumeBean> datas = new ArrayList<>();
                        ConsumeBean bean;
                        // With no records the empty-state view is shown and no adapter is set on
                        // the list.
                        if (records == null || records.length() == 0) {
                            noRecordView.setVisibility(View.VISIBLE);
                        } else {
                            for (int i = 0; i < records.length(); i++) {
                                bean = new ConsumeBean();
                                JSONObject obj = records.getJSONObject(i);
                                // Each missing key falls back to an empty string or 0; the adapter
                                // later parses balance_pay and money with Float.parseFloat, so
                                // those values must be numeric strings for rows that read them.
                                bean.setTypeValue(obj.has("ordertypevalue")?obj.getString("ordertypevalue"):"");
                                bean.setBalanceFee(obj.has("balance_pay")?obj.getString("balance_pay"):"");
                                bean.setCouponsFee(obj.has("discount_fee")?obj.getString("discount_fee"):"");
                                bean.setOrderID(obj.has("id")?obj.getInt("id"):0);
                                bean.setRecordDate(obj.has("consume_date")?obj.getString("consume_date"):"");
                                bean.setType(obj.has("type")?obj.getInt("type"):0);
                                bean.setTotalFee(obj.has("total_fee")?obj.getString("total_fee"):"");
                                bean.setStartAddress(obj.has("banjia_address")?obj.getString("banjia_address"):"");
                                bean.setServicePerson(obj.has("service_person")?obj.getString("service_person"):"");
                                bean.setServiceAddress(obj.has("consume_address")?obj.getString("consume_address"):"");
                                bean.setOperateType(obj.has("operateType") ? obj.getInt("operateType") : 0);
                                bean.setPayType(obj.has("paytype") ? obj.getInt("paytype") : 0);
                                // Money alone defaults to "0", so rows that parse it can still do
                                // so when the key is absent.
                                bean.setMoney(obj.has("money") ? obj.getString("money") : "0");
                                bean.setPayTime(obj.has("payTime") ? obj.getString("payTime") : "");
                                // Left unset when absent; only recharge rows show this value.
                                if (obj.has("payTypeValue")) {
                                    bean.setPayTypeValue(obj.getString("payTypeValue"));
                                }
                                // optString yields an empty string when the key is missing, so the
                                // coupon line then reads with an empty count.
                                bean.setCouponCount(obj.optString("coupon_count"));
                                datas.add(bean);
                            }
                            // A fresh adapter on each load also resets every row to collapsed.
                            list.setAdapter(new ConsumeAdapter(getActivity(), datas, R.layout.member_list_item));
                        }
                    } catch (Exception e) {
                        requestLoading.statuesToError();
                        e.printStackTrace();
                    }
                } else {
                    requestLoading.statuesToError();
                }
            }
        });
        memberTask.execute();
    }

    /**
     * Asks whether a promotion of type 5 is running in the current city and, if so, shows its
     * picture; on a failed request the image is hidden, and on a parse failure its visibility is
     * left unchanged.
     */
    private void getIsActivity() {
        Map<Object, Object> params = new HashMap<>();
        params.put("cityid", UserUtils.getInstance()
                .getCurrentCityID());
        params.put("type", 5);
        CommanNewTask task = new CommanNewTask(getActivity(), params, "api/guest/activity/isactivity",
                new ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean entity) {
                        if (entity != null && entity.getCode() == 0) {
                            JSONObject json;
                            try {
                                json = new JSONObject(
                                        entity.getsHttpResult());
                                // The banner is shown only when the data value is not JSON null;
                                // otherwise the image is hidden.
                                if (entity.getData().nextValue() != JSONObject.NULL) {
                                    imgActivity.setVisibility(View.VISIBLE);
                                    Picasso.with(getActivity()).load(json.getJSONObject("data").getString("pic")).into(imgActivity);
                                    // The promotion's "url" is stored in the view's tag and clicks
                                    // go to the fragment's onClick.
                                    imgActivity.setTag(json.getJSONObject("data")
                                            .getString("url"));

                                    imgActivity.setOnClickListener(MemberCenterFragment.this);
                                } else {
                                    imgActivity.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            imgActivity.setVisibility(View.GONE);
                        }
                    }
                });
        task.execute();
    }

    /**
     * Builds the label for the service person from the record's type code by grouping codes into
     * role labels and appending the name; type 33 with name "X" gives "陪练司机：X", and any code not
     * listed gets the generic label.
     */
    private String getServicePerson(int typeValue, String name) {
        String perName;
        switch (typeValue) {
            case 2:
            case 16:
            case 20:
                perName = "搬家师傅：";
                break;
            case 33:
                perName = "陪练司机：";
                break;
            case 18:
            case 19:
            case 1:
                perName = "保  洁  师：";
                break;
            case 22:
            case 25:
            case 6:
            case 5:
            case 3:
            case 4:
            case 21:
                perName = "维修师傅：";
                break;
            case 27:
                perName = "货运师傅：";
                break;
            case 29:
            case 30:
            case 31:
            case 17:
            case 14:
            case 15:
            case 13:
            case 38:
            case 28:
            case 12:
            case 34:
            case 10:
            case 11:
            case 9:
            case 8:
            case 7:
            case 37:
            case 26:
                perName = "服务人员：";
                break;
            default:
                perName = "服务人员";
                break;
        }
        return perName + name;
    }


    /**
     * Shared click handler for the recharge button and the promotion image; only the recharge
     * button id is handled, opening MemberOpenFragmentActivity.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_recharge:
                // goto member recharge activity
                intent = new Intent(getActivity(), MemberOpenFragmentActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Renders one balance record per row in one of three layouts picked by operateType, with a
     * tap-to-expand detail panel.
     */
    class ConsumeAdapter extends CommonAdapter<ConsumeBean> {
        /**
         * Expanded state keyed by data position; positions not present read as false.
         */
        private SparseBooleanArray map = new SparseBooleanArray();
        /**
         * Data position of the row tapped last, or -1 before any tap; used to collapse it when
         * another row is opened.
         */
        private int lastPosition = -1;

        public ConsumeAdapter(Context context, List<ConsumeBean> data,
                              int itemLayoutId) {
            super(context, data, itemLayoutId);
            // Seeds every position as collapsed so each row starts closed.
            for (int i = 0; i < data.size(); i++) {
                map.put(i, false);
            }
        }

        /**
         * Rows are recycled, so every visibility this method may change is set again here;
         * otherwise a row would keep the state of the item it showed before.
         */
        @Override
        public void convert(final CommonViewHolder holder, ConsumeBean item, final int position) {
            holder.setText(R.id.tv_type, item.getTypeValue());
            holder.getView(R.id.txt_record_start).setVisibility(View.GONE);
            holder.getView(R.id.txt_record_end).setVisibility(View.GONE);
            holder.getView(R.id.txt_record_address).setVisibility(View.VISIBLE);
            holder.getView(R.id.img_dropdown).setSelected(map.get(position));
            // Types 2 and 5 use the consume layout; type 5 is a refund shown as "+money", the
            // other a balance payment shown as "-balance_pay", so "30" becomes "-30.00".
            if (item.getOperateType() == 2 || item.getOperateType() == 5) {
                holder.getView(R.id.layout_consume).setVisibility(View.VISIBLE);
                holder.getView(R.id.layout_recharge).setVisibility(View.GONE);
                if (item.getOperateType() == 5) {
                    holder.setText(R.id.tv_money, "+" + String.format("%.2f", Float.parseFloat(item.getMoney())));
                } else {
                    holder.setText(R.id.tv_money, "-" + String.format("%.2f", Float.parseFloat(item.getBalanceFee())));
                }
                holder.setText(R.id.txt_record_people, getServicePerson(item.getType(), item.getServicePerson()));
                holder.setText(R.id.tv_date, item.getPayTime());

                // For these type codes the row shows separate start and destination lines instead
                // of the single service address.
                if (item.getType() == 2 || item.getType() == 16 || item.getType() == 20 || item.getType() == 27) {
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
                    holder.setText(R.id.txt_record_remain, "余额支付：" + String.format("%.2f", Float.parseFloat(item.getBalanceFee())) + "元");
                }
            } else if (item.getOperateType() == 8) {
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
                        "余额支付："
                                + String.format("%.2f",
                                Float.parseFloat(item.getBalanceFee()))
                                + "元");
            } else {
                holder.getView(R.id.layout_consume).setVisibility(View.GONE);
                holder.getView(R.id.layout_recharge).setVisibility(View.VISIBLE);
                if (item.getOperateType() == 6) {
                    holder.setText(R.id.tv_money, "-" + String.format("%.2f", Float.parseFloat(item.getMoney())));
                } else {
                    holder.setText(R.id.tv_money, "+" + String.format("%.2f", Float.parseFloat(item.getMoney())));
                }
                holder.setText(R.id.tv_date, item.getPayTime());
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

            // Set again on each bind so the listener captures this row's holder and position
            // rather than a recycled row's.
            holder.getView(R.id.layout_1).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Animates from the panel's current visibility, then flips the stored state
                    // and the arrow and divider to match.
                    int visible = holder.getView(R.id.layout_detail).getVisibility();
                    if (visible == View.VISIBLE) {
                        AnimationHelper.collapse(holder.getView(R.id.layout_detail));
                    } else {
                        AnimationHelper.expand(holder.getView(R.id.layout_detail));
                    }
                    holder.getView(R.id.img_dropdown).setSelected(!map.get(position));
                    holder.getView(R.id.line).setVisibility(map.get(position) ? View.GONE : View.VISIBLE);
                    map.put(position, !map.get(position));
                    // When a different row was tapped before and is still marked open, its child
                    // index is its position minus the first visible data position; with one header
                    // and getFirstVisiblePosition 3, first is 2, so lastPosition 5 maps to child
                    // 3.
                    if (lastPosition != -1 && position != lastPosition) {
                        if (map.get(lastPosition)) {
                            // collapse the previously expanded item if it is still on screen
                            int first = MemberCenterFragment.this.list.getFirstVisiblePosition() - MemberCenterFragment.this.list.getHeaderViewsCount();
                            int wantedPosition = lastPosition - first;
                            // An off-screen row is not animated; clearing its state below makes it
                            // bind collapsed when it scrolls back in.
                            if (wantedPosition >= 0 && wantedPosition < MemberCenterFragment.this.list.getChildCount()) {
                                View view = MemberCenterFragment.this.list.getChildAt(wantedPosition).findViewById(R.id.layout_detail);
                                AnimationHelper.collapse(view);
                                MemberCenterFragment.this.list.getChildAt(wantedPosition).findViewById(R.id.img_dropdown).setSelected(false);
                                MemberCenterFragment.this.list.getChildAt(wantedPosition).findViewById(R.id.line).setVisibility(View.GONE);
                            }
                        }
                        // Cleared even when the row was not on screen so that only the newly
                        // tapped row stays marked open.
                        map.put(lastPosition, false);
                    }
                    lastPosition = position;
                }
            });

            // Applied after the listener from the stored state, so a recycled view shows this
            // position's panel and divider, not the previous item's.
            holder.getView(R.id.layout_detail).setVisibility(map.get(position) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.line).setVisibility(map.get(position) ? View.VISIBLE : View.GONE);
        }
    }
}
