/*
 * Builds the payment-method picker: an optional member-card row with its own checkbox and list of
 * usable cards, and below it a radio group of other methods shown when the card does not cover the
 * whole amount. setPayMethods splits the method list and setCardInfo fills the card list. The
 * money setters store amounts and re-run updateOtherPayVisibility, which reads only stillNeedPay
 * among them. Several methods toggle divider, dividerLayout, otherPayLayout and cardList, so the
 * latest call decides what is shown. Card taps and other-method picks go to an
 * OnPayMethodChangedListener, which the host must set to receive them.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.PayMethodAdapter;
import com.dortefen.jiazheng.adapter.UseableCardAdapter;
import com.dortefen.jiazheng.bean.CardInfo;
import com.dortefen.jiazheng.bean.PayMethodBean;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWidgetV34 extends LinearLayout implements View.OnClickListener,UseableCardAdapter.ItemClickListener,CustomRadioGroup.OnItemCheckListener{

	//会员章相关
	private RelativeLayout memberLayout;
	private JZTextView memberTitle;
	private JZTextView memberSubtitle;
	private JZTextView memberFavor;
	private JZCheckBox memberCheck;
	private JZTextView rechargeText;//显示充值

	//以上是会员卡部分

	private View divider;//分割线
	private CustomLinearLayout cardList;//次级会员应该有的会员卡
	private FrameLayout dividerLayout;//第二条分割线
	private RelativeLayout otherPayLayout;//其他支付方式容器
	private JZTextView otherPayText;
	private CustomRadioGroup otherPayMethods;//其他支付方式Group

	/**
	 * This is the amount left for other methods after the member card. A positive value reveals
	 * the other-pay section while the card is checked, and exactly 0f unchecks the card when
	 * another method is picked.
	 */
	private float stillNeedPay;//其他支付方式应该支付
	private float couponMoney;//优惠券
	private float memberMoney;//会员价
	private float payMoney;//原价

	/**
	 * setCardInfo sets this to true only when it gets a non-empty card list; updateMemberState
	 * shows the card list only while it is true.
	 */
	public boolean hasCards;//是否有可用会员卡
	private OnPayMethodChangedListener changeListener;//修改监听
	private UseableCardAdapter cardAdapter;

	public PayWidgetV34(Context context) {
		super(context);
		initView();
	}

	public PayWidgetV34(Context context,AttributeSet attrs){
		super(context,attrs);
		initView();
	}

	private void initView(){
		inflate(getContext(), R.layout.layout_pay_widget,this);
		bindViews();
	}

	private void bindViews(){
		memberLayout = (RelativeLayout) findViewById(R.id.layout_user_info);
		memberTitle = (JZTextView) findViewById(R.id.txt_member);
		memberSubtitle = (JZTextView) findViewById(R.id.txt_small_member);
		memberFavor = (JZTextView) findViewById(R.id.tv_member_favor);
		memberCheck = (JZCheckBox) findViewById(R.id.check_member);
		rechargeText = (JZTextView) findViewById(R.id.tv_recharge);
		cardList = (CustomLinearLayout) findViewById(R.id.layout_less_member);
		divider = findViewById(R.id.line);//分割线
		dividerLayout = (FrameLayout) findViewById(R.id.layout_line);
		otherPayLayout = (RelativeLayout) findViewById(R.id.layout_other_pay);
		otherPayText = (JZTextView) findViewById(R.id.tv_other_pay);
		otherPayMethods = (CustomRadioGroup) findViewById(R.id.layout_other_pay_method);
	}

	/**
	 * This does nothing unless the member checkbox is checked and visible and the member row is
	 * shown, so otherwise the section stays as setCardInfo or updateMemberState left it. Example:
	 * stillNeedPay 12.5 shows dividerLayout and otherPayLayout, hides the thin divider and formats
	 * 12.5 into other_pay_money as HTML. A value of 0 hides both and shows the divider.
	 */
	private void updateOtherPayVisibility(){
		if(!isMemberChecked() || memberLayout.getVisibility() != VISIBLE){
			return;
		}
		if(stillNeedPay > 0f){
			dividerLayout.setVisibility(VISIBLE);
			otherPayLayout.setVisibility(VISIBLE);
			divider.setVisibility(GONE);
			if(memberCheck.isChecked()){
				otherPayText.setText(Html.fromHtml(String.format(getContext().getString(R.string.other_pay_money), stillNeedPay)));
			}
		}else{
			dividerLayout.setVisibility(GONE);
			otherPayLayout.setVisibility(GONE);
			divider.setVisibility(VISIBLE);
		}
	}

	/**
	 * The list must be non-empty, since get(0) is called. The list is also changed in place: a
	 * leading type-5 entry is removed and the rest is sorted.
	 */
	public void setPayMethods(List<PayMethodBean> paylist){
		//首项支付类型为5时，将其作为会员卡项取出显示
		if(paylist.get(0).getPayType() != 5){
			memberLayout.setVisibility(GONE);
			cardList.setVisibility(GONE);
			divider.setVisibility(GONE);
			dividerLayout.setVisibility(GONE);
			otherPayLayout.setVisibility(GONE);
		}else{
			divider.setVisibility(VISIBLE);
			// Removing the entry keeps it out of the radio group, which then lists only the other
			// methods.
			PayMethodBean member = paylist.remove(0);
			memberLayout.setVisibility(VISIBLE);
			memberTitle.setText(member.getPayName());
			// getWordColor must return a string Color.parseColor accepts, such as #FF6600;
			// otherwise parseColor throws.
			memberSubtitle.setTextColor(Color.parseColor(member.getWordColor()));
			memberSubtitle.setText(member.getPayDesc());
			// Only this line changes memberFavor's visibility, so a corner text set by an earlier
			// call stays visible if a later entry has none.
			if(!TextUtils.isEmpty(member.getCornerDesc())){
				memberFavor.setVisibility(VISIBLE);
				memberFavor.setText(member.getCornerDesc());
			}
			if(member.getSelected() == 1){
				memberCheck.setChecked(true);
			}else{
				memberCheck.setChecked(false);
				// Only the unchecked branch calls updateMemberState here, which collapses the card
				// list and the other-pay section.
				updateMemberState(false);
			}
		}
		//对集合重新排序
		Collections.sort(paylist, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByOrder((PayMethodBean) lhs,(PayMethodBean)rhs);
			}

			public int compareByOrder(PayMethodBean bean1,PayMethodBean bean2){
				// This sorts ascending by getSort. Example: sorts 3 and 1 give 3 - 1 = 2, so the
				// entry with sort 1 comes first.
				return bean1.getSort() - bean2.getSort();
			}
		});
		PayMethodAdapter payAdapter = new PayMethodAdapter(paylist);
		otherPayMethods.setAdapter(payAdapter);
		otherPayMethods.setListener(this);
	}

	/**
	 * A null or empty list hides the checkbox and the card list and shows the recharge text. After
	 * that, onClick on the member row opens the card page instead of checking the box.
	 */
	public void setCardInfo(List<CardInfo> cards){
		if(cards != null && !cards.isEmpty()){
			rechargeText.setVisibility(GONE);
			memberCheck.setVisibility(VISIBLE);

			//是否职能选定当前会员卡
			if(cards.get(0).getCanNotChangeCard() == 1){
				memberCheck.setEnabled(false);
			}else{
				memberCheck.setEnabled(true);
			}

			// The adapter receives the enabled state just set on the checkbox.
			cardAdapter = new UseableCardAdapter(cards,memberCheck.isEnabled());
			cardList.setVisibility(VISIBLE);
			cardList.setAdapter(cardAdapter);

			if(cardAdapter.getItemClickListener() == null){
				cardAdapter.setItemClickListener(this);
			}

			hasCards = true;
			// This runs after hasCards is set, so the other-pay section matches the current
			// stillNeedPay.
			updateOtherPayVisibility();
		}else{
			memberCheck.setVisibility(GONE);
			rechargeText.setVisibility(VISIBLE);
			divider.setVisibility(VISIBLE);
			cardList.setVisibility(GONE);
			otherPayLayout.setVisibility(GONE);
			dividerLayout.setVisibility(GONE);
			hasCards = false;
		}
	}

	public float getCouponMoney() {
		return couponMoney;
	}

	/**
	 * couponMoney, payMoney and memberMoney are only stored. The refresh they trigger depends on
	 * stillNeedPay and the checkbox alone.
	 */
	public void setCouponMoney(float couponMoney) {
		this.couponMoney = couponMoney;
		updateOtherPayVisibility();
	}

	public float getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(float payMoney) {
		this.payMoney = payMoney;
		updateOtherPayVisibility();
	}

	public float getMemberMoney() {
		return memberMoney;
	}

	public void setMemberMoney(float memberMoney) {
		this.memberMoney = memberMoney;
		updateOtherPayVisibility();
	}

	public void setOnChangeListener(OnPayMethodChangedListener changeListener) {
		this.changeListener = changeListener;
	}

	public float getStillNeedPay() {
		return stillNeedPay;
	}

	public void setStillNeedPay(float stillNeedPay) {
		this.stillNeedPay = stillNeedPay;
		updateOtherPayVisibility();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.layout_user_info:{//点击头部,如果是没有会员卡则打开会员卡页面，否则去定位选定
				// The recharge text is visible only after setCardInfo got no cards, so its
				// visibility serves as the no-card test.
				if(rechargeText.getVisibility() == VISIBLE){
					Map<String,Object> map = new HashMap<String, Object>();
					// The isUsed flag is sent to the card web page together with the current user
					// id and token.
					map.put("isUsed",true);
					PageJumpClass.getInstance().showDisCardWebWithParams(getContext(), UserUtils.getInstance().getUserId(), UserUtils.getInstance().getUserToken(), map);
				}else{
					memberCheck.setChecked(true);
				}
			}
			break;
			default:
				break;
		}
	}

	//当会员卡选定状态发生变化时，修改界面视图
	public void updateMemberState(boolean checked){
		// Checked without cards changes nothing. Checked with cards shows the card list, and shows
		// the other-pay section in place of the thin divider only if stillNeedPay > 0.
		if(checked){
			if(hasCards){
				divider.setVisibility(VISIBLE);
				cardList.setVisibility(VISIBLE);
				if(stillNeedPay > 0f){
					dividerLayout.setVisibility(VISIBLE);
					otherPayLayout.setVisibility(VISIBLE);
					divider.setVisibility(GONE);
				}
			}
		}else{
			cardList.setVisibility(GONE);
			otherPayLayout.setVisibility(GONE);
			dividerLayout.setVisibility(GONE);
			divider.setVisibility(VISIBLE);
		}
	}

	/**
	 * 会员卡选定
	 */
	@Override
	public void onItemClick(int index) {
		// Taps count only while the checkbox is enabled, so a locked card cannot be switched. The
		// listener gets the full card list and the tapped card.
		if(changeListener != null && memberCheck.isEnabled()){
			changeListener.onCardClick(cardAdapter.getCards(),cardAdapter.getCard(index));
		}
	}

	@Override
	public void onItemChecked() {
		// Picking another method while the card covers everything (stillNeedPay exactly 0f)
		// unchecks the card. The listener is then called with index 0 regardless of which method
		// was picked.
		if(stillNeedPay == 0f){
			memberCheck.setChecked(false);
		}
		if(changeListener != null){
			changeListener.otherMethodClicked(0);
		}
	}

	public boolean isMemberChecked(){
		// A hidden checkbox counts as unchecked, so with no cards this returns false whatever its
		// checked flag is.
		return memberCheck.isChecked() && memberCheck.getVisibility() == VISIBLE;
	}

	public void setMemberCheck(boolean checked){
		// This is ignored while the box is disabled by a locked first card.
		if(memberCheck.isEnabled()){
			memberCheck.setChecked(checked);
		}
	}

	public PayMethodBean getCheckedMethod(){
		return (PayMethodBean) otherPayMethods.getCheckedMethod();
	}

	public void setMemberClickListener(OnClickListener clickListener){
		memberLayout.setOnClickListener(clickListener);
	}

	public void clearOtherMethod(){
		otherPayMethods.uncheckAll();
	}

	public void setOnMemberCheckedListener(CompoundButton.OnCheckedChangeListener listener){
		memberCheck.setOnCheckedChangeListener(listener);
	}

	public void setCashMethodVisible(boolean visible){
		// An index of -1 means the group has no cash method. Otherwise that child is shown or
		// hidden, and hiding it also unchecks it so a hidden method cannot stay selected.
		if(otherPayMethods.getCashMethodIndex() != -1){
			otherPayMethods.getChildAt(otherPayMethods.getCashMethodIndex()).setVisibility(visible?VISIBLE:GONE);
			if(!visible){
				otherPayMethods.setCheckedAt(otherPayMethods.getCashMethodIndex(),false);
			}
		}
	}

	/**
	 * onCardClick fires for a tap on a usable card, and otherMethodClicked fires when a method in
	 * the radio group is checked.
	 */
	public interface OnPayMethodChangedListener{
			void onCardClick(List<CardInfo> cards, CardInfo cardInfo);

			void otherMethodClicked(int index);
		}
}
