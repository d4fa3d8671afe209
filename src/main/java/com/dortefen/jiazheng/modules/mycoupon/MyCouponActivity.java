/*
 * Screen that shows the user's member card, coupon summary and a list of other cards, acting as
 * the view half of MyCouponContract. onCreate binds the widgets, then builds a MyCouponPresenter
 * that registers itself through setPresenter. Each onResume asks the presenter to load data, and
 * the presenter calls back into showMyCoupon, showOtherCard or showNoOtherCard on the main thread.
 * Rows for the other cards are drawn by MyCouponAdapter, whose list is replaced on each successful
 * load.
 */
package com.dortefen.jiazheng.modules.mycoupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.newmy.adapter.LinearLayoutManagerPlus;
import com.dortefen.jiazheng.modules.newmy.data.OtherCardBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

public class MyCouponActivity extends RalsarioBaseActivity implements MyCouponContract.View {

    private View rootView;

    private ImageButton mBack;
    private JZTextView mTitle;

    private JZTextView tvOtherCoupon;

    private MyCouponContract.Presenter mPresenter;

    private RecyclerView mRecyclerView;

    private MyCouponAdapter mAdapter;
    //会员卡布局
    private RelativeLayout llMemberCard;
    //优惠券布局
    private RelativeLayout llCoupon;
    //会员卡内容
    private JZTextView tvMemberBalance;

    private JZTextView tvCouponDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        initView();
        // The result is not kept here; the presenter's constructor calls setPresenter, which is
        // what assigns mPresenter before onResume uses it.
        new MyCouponPresenter(MyCouponRepository.getInstance(),this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen refetches both the coupon summary and
        // the other cards.
        mPresenter.start();
    }

    private void initView() {
        rootView = this.findViewById(R.id.activity_my_coupon);
        mBack = (ImageButton) findViewById(R.id.title_left_image_btn);
        mTitle = (JZTextView) findViewById(R.id.title_text);
        tvOtherCoupon = (JZTextView) findViewById(R.id.tv_other_coupon);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        llMemberCard = (RelativeLayout) findViewById(R.id.ll_member_card);
        llCoupon = (RelativeLayout) findViewById(R.id.ll_coupon);
        tvMemberBalance = (JZTextView) findViewById(R.id.tv_member_card_balance);
        tvCouponDesc = (JZTextView) findViewById(R.id.tv_coupon_number);


        mAdapter = new MyCouponAdapter();
        // LinearLayoutManagerPlus is used in place of the standard vertical LinearLayoutManager.
        mRecyclerView.setLayoutManager(new LinearLayoutManagerPlus(this, OrientationHelper.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.smoothScrollToPosition(0);

        mTitle.setText("卡券");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setPresenter(MyCouponContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError() {

    }

    @Override
    public void showMyCoupon(MyCouponModel.CardModel model) {
        // A null model leaves every widget as the layout inflated it.
        if(model != null){
            MyCouponModel.CardModel.MemberCard membershipCard = model.getMembership_card();
            MyCouponModel.CardModel.Coupon coupon = model.getCoupon();
            if(membershipCard != null){
                // The description is shown only when non-empty; otherwise the text view keeps its
                // layout-defined visibility and text.
                if(!TextUtils.isEmpty(membershipCard.getDesc())){
                    tvMemberBalance.setText(membershipCard.getDesc());
                    tvMemberBalance.setVisibility(View.VISIBLE);
                }

                // The member-card row becomes clickable only when the response contains a
                // membership card; the click resolves the "memberCard" key to a URL and opens it.
                llMemberCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyHelp.openUrl(MyCouponActivity.this, MyHelp.resolveUrl(MyCouponActivity.this, "memberCard"));
                    }
                });
            }
            if(coupon != null){
                if(!TextUtils.isEmpty(coupon.getDesc())){
                    tvCouponDesc.setText(coupon.getDesc());
                    tvCouponDesc.setVisibility(View.VISIBLE);
                }
                llCoupon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This name is fully qualified because it matches this class's simple
                        // name. The target is the activity of that name in
                        // com.dortefen.jiazheng.activity.
                        startActivity(new Intent(MyCouponActivity.this, com.dortefen.jiazheng.activity.MyCouponActivity.class));
                    }
                });
            }

        }
    }

    @Override
    public void showOtherCard(List<OtherCardBean> cards) {
        // A null or empty list changes nothing here; the presenter calls showNoOtherCard for that
        // case instead.
        if(cards != null && cards.size() > 0){
            tvOtherCoupon.setVisibility(View.VISIBLE);
            // The adapter keeps this list reference itself, and notifyDataSetChanged makes the
            // RecyclerView rebind every row.
            mAdapter.setData(cards);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoOtherCard() {
        tvOtherCoupon.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }
}
