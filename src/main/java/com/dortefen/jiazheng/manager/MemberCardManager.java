/*
 * Handles member card selection. startSelectCard opens MyMemberCardActivity in select mode, tagged
 * with this manager's hashCode. The selection comes back as a SelectMemberCardEvent on EventBus,
 * which onEventMainThread accepts only when its position equals that hashCode, and it is then
 * forwarded to LoadCardCallBack. The constructor registers with EventBus and, for a LifecycleOwner
 * context, with its lifecycle, so release unregisters on destroy. Other contexts need release
 * called directly.
 */
package com.dortefen.jiazheng.manager;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.dortefen.jiazheng.activity.MyMemberCardActivity;
import com.dortefen.jiazheng.bean.MemberCardBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemberCardManager implements LifecycleObserver {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * The last card list received from a selection event.
	 */
	private List<MemberCardBean> cards;
	private View cardView;

	private Map<Object, Object> selectParams;

	private boolean enabled = true;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				getCardView();
				break;
			}
		}
	};

	public MemberCardManager(Context context) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		EventBus.getDefault().register(this);
		if (context instanceof LifecycleOwner) {
			((LifecycleOwner) context).getLifecycle().addObserver(this);
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void release() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Returns cardView only when both context and inflater are set; otherwise returns null.
	 */
	private View getCardView() {
		if (context != null && inflater != null) {
			return cardView;
		}
		return null;
	}

	/**
	 * Each selectParams key that is present is copied as an extra, converted from its string form
	 * to that key's type; for example, ORDER_ID "123" becomes long 123. A value that doesn't parse
	 * throws out of this method, and SELECT_CARD_IDS must be an ArrayList.
	 */
	public void startSelectCard() {
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, MyMemberCardActivity.class);
		intent.putExtra("MEMBER_CARD_SELECT_FLAG", true);
		intent.putExtra("managerhashcode", hashCode());
		if (selectParams != null) {
			if (selectParams.containsKey("SELECT_CARD_IDS")) {
				intent.putExtra("SELECT_CARD_IDS", (ArrayList) selectParams.get("SELECT_CARD_IDS"));
			}
			if (selectParams.containsKey("type")) {
				intent.putExtra("type", Integer.valueOf(selectParams.get("type").toString()));
			}
			if (selectParams.containsKey("CURR_USE_MONEY")) {
				intent.putExtra("CURR_USE_MONEY", Double.valueOf(selectParams.get("CURR_USE_MONEY").toString()));
			}
			if (selectParams.containsKey("SELECT_MODE")) {
				intent.putExtra("SELECT_MODE", Integer.valueOf(selectParams.get("SELECT_MODE").toString()));
			}
			if (selectParams.containsKey("ORDER_ID")) {
				intent.putExtra("ORDER_ID", Long.valueOf(selectParams.get("ORDER_ID").toString()));
			}
			if (selectParams.containsKey("ORDER_TYPE")) {
				intent.putExtra("ORDER_TYPE", Integer.valueOf(selectParams.get("ORDER_TYPE").toString()));
			}
			if (selectParams.containsKey("use_flag")) {
				intent.putExtra("use_flag", Boolean.valueOf(selectParams.get("use_flag").toString()));
			}
			if (selectParams.containsKey("from")) {
				intent.putExtra("from", selectParams.get("from").toString());
			}
			if (selectParams.containsKey("bill_id")) {
				intent.putExtra("bill_id", selectParams.get("bill_id").toString());
			}
		}
		context.startActivity(intent);
	}

	/**
	 * hashCode serves as the request id, so among several registered managers only the one that
	 * started the selection takes the cards.
	 */
	public void onEventMainThread(SelectMemberCardEvent event) {
		if (event.getPosition() == hashCode()) {
			cards = event.getCards();
			if(callBack != null) {
				callBack.onCardListLoaded(cards);
			}
		}
	}
	
	public Map<Object, Object> getSelectParams() {
		return selectParams;
	}

	public void setSelectParams(Map<Object, Object> selectParams) {
		this.selectParams = selectParams;
	}

	/**
	 * May be null; each caller checks it before use.
	 */
	LoadCardCallBack callBack;
	
	public void setLoadCardCallBack(LoadCardCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * MemberCardManager$2 reports one card through onCardItemLoaded with type 1, and
	 * onCardListLoaded receives the selected list.
	 */
	public static interface LoadCardCallBack{
		public void onCardItemLoaded(int type,Object data);
		public void onCardListLoaded(Object data);
	}
		
}
