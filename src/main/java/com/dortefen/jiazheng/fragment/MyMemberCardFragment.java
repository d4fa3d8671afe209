/*
 * Shows the signed-in user's member cards in a RecyclerView and switches between usable, history
 * and selection lists. Setup reads the host activity's intent once and wires the click handlers.
 * onResume, the login event, the history button and the adapter's link rows all call loadData. Its
 * callback fills cardDatas and hashistory and passes them, with a mode, to the nested adapter. The
 * adapter turns the mode, card count and hashistory into row counts and view types, including a
 * trailing history link in usable mode and a leading link row in history mode.
 */
package com.dortefen.jiazheng.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.CardPayRecordActivity;
import com.dortefen.jiazheng.activity.ExchangeCardActivity;
import com.dortefen.jiazheng.adapter.DividerItemDecoration;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.manager.LoginSuccessEvent;
import com.dortefen.jiazheng.manager.MemberCardTipEvent;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.toolbox.OperationActivities;
import com.dortefen.jiazheng.toolbox.SharedPreferenceUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.DecimalUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZButton;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMemberCardFragment extends RalsarioFragment {

	private static final String TAG = "MyMemberCardActivity";
	/**
	 * These are static, so every instance shares the order id and type, and they keep the last
	 * values set by initData.
	 */
	private static long orderId = 0;
	private static int orderType = 0;

	private RelativeLayout rootView;
	private View mRootView;
	private RelativeLayout tipBgView;
	private JZButton tipBtn;
	private JZTextView explainBtn;
	protected LinearLayout layout_back;
	protected TextView mTitleTextView;
	RelativeLayout nocardRootView;

	private RelativeLayout buyBtn;
	private RelativeLayout exchangeBtn;
	private Button okBtn;
	private RelativeLayout okBtnRootView;
	private RelativeLayout toHistoryBtn;
	private boolean userFlag = false;
	private String from = "";

	/**
	 * Starts as STATE_USE and becomes STATE_SELECT only when the intent sets the selection flag;
	 * onResume reloads the list with it.
	 */
	private int currType = STATE_USE;// 0为选择 1为历史 2为可使用
	private boolean selectFlag = false;
	/**
	 * Holds SINGLE_MODE, MUTLI_MODE or SINGLE_HAS_NO_MODE from the intent. It decides whether the
	 * confirm bar is removed, hidden or relabelled.
	 */
	private int selectMode = 0;
	// 多选 单选需要取消勾选情况
	public static final int MUTLI_MODE = 1;
	public static final int SINGLE_MODE = 0;
	public static final int SINGLE_HAS_NO_MODE = 2;
	private double currUseMoney;
	private ArrayList<Long> selectCardIds;
	private Context mContext;
	private int businessType;
	private int managerHashCode;

	// 列表相关
	RecyclerView mRecyclerView;
	MemberCardAdapter mMemberCardAdapter;
	List<MemberCardBean> cardDatas;
	/**
	 * Set from the server response. In usable mode the adapter adds a history link row only when
	 * this is true.
	 */
	boolean hashistory;
	RequestLoadingWeb requestLoading;
	private boolean isFirst = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated and set up only on the first call; later calls reuse it, so
		// initContentView and the EventBus registration run once per fragment instance.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.activity_my_memeber_card,
					container, false);
			mContext = getActivity();
			initContentView(mRootView);

		}
		// A reused root may still be attached to its previous container, and adding a view that
		// already has a parent throws, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	/**
	 * The order matters: initData sets selectFlag and selectMode, which initView and setOkBtnState
	 * read. The registration here is paired with unregister in onDestroy.
	 */
	protected void initContentView(View view) {
		initData();
		initView();
		setOkBtnState();
		EventBus.getDefault().register(this);
	}

	private void initData() {
		selectFlag = getActivity().getIntent().getBooleanExtra(
				"MEMBER_CARD_SELECT_FLAG", false);
		if (selectFlag) {
			currType = STATE_SELECT;
			selectMode = getActivity().getIntent().getIntExtra("SELECT_MODE",
					0);
		}
		selectCardIds = (ArrayList<Long>) getActivity().getIntent()
				.getSerializableExtra("SELECT_CARD_IDS");
		businessType = getActivity().getIntent().getIntExtra("type", -1);
		currUseMoney = getActivity().getIntent().getDoubleExtra(
				"CURR_USE_MONEY", 0);
		orderId = getActivity().getIntent().getLongExtra("ORDER_ID", 0);
		orderType = getActivity().getIntent().getIntExtra("ORDER_TYPE", 1);
		userFlag = this.getActivity().getIntent()
				.getBooleanExtra("use_flag", false);
		from = getActivity().getIntent().getStringExtra("from");
		// getStringExtra returns null when the extra is missing. Using an empty string instead
		// keeps params.put("from", from) from carrying null.
		if (from == null) {
			from = "";
		}

	}

	private void initView() {
		managerHashCode = getActivity().getIntent().getIntExtra(
				"managerhashcode", 0);
		findViews();
		// In single-select mode the confirm bar is removed from rootView, which findViews looks up
		// in the activity's layout rather than in this fragment's view.
		if (selectFlag) {
			if (selectMode == SINGLE_MODE) {
				rootView.removeView(okBtnRootView);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is reset and the list reloaded on every resume, so returning from the buy,
		// exchange or record screens shows current data.
		mTitleTextView.setText("我的会员卡");
		if (currType == STATE_USE) {
			loadData(STATE_USE);
		} else {
			loadData(currType);
		}
	};

	private void findViews() {
		rootView = (RelativeLayout) getActivity().findViewById(R.id.rootView);
		tipBgView = (RelativeLayout) mRootView.findViewById(R.id.tipBgView);
		tipBtn = (JZButton) mRootView.findViewById(R.id.membercard_tip_btn);
		explainBtn = (JZTextView) mRootView.findViewById(R.id.explain_button);

		mRecyclerView = (RecyclerView) mRootView
				.findViewById(R.id.recyclerView);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		DividerItemDecoration decoration = new DividerItemDecoration(mContext,
				LinearLayoutManager.VERTICAL);
		mRecyclerView.addItemDecoration(decoration);
		mMemberCardAdapter = new MemberCardAdapter();
		mRecyclerView.setAdapter(mMemberCardAdapter);

		buyBtn = (RelativeLayout) mRootView.findViewById(R.id.buyBtn);
		exchangeBtn = (RelativeLayout) mRootView.findViewById(R.id.exchangeBtn);
		okBtn = (Button) mRootView.findViewById(R.id.okBtn);
		okBtnRootView = (RelativeLayout) mRootView
				.findViewById(R.id.okBtnRootView);
		nocardRootView = (RelativeLayout) mRootView
				.findViewById(R.id.nocardRootView);
		toHistoryBtn = (RelativeLayout) mRootView
				.findViewById(R.id.toHistoryBtn);
		buyBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
		exchangeBtn.setOnClickListener(this);
		explainBtn.setOnClickListener(this);
		tipBtn.setOnClickListener(this);
		toHistoryBtn.setOnClickListener(this);
		tipBgView.setOnClickListener(this);

		requestLoading = new RequestLoadingWeb(mRootView);
		// Every button click above goes to onClick below, which picks the action by comparing the
		// view reference.
		requestLoading.setOnButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload only when the loading view is in status 2
				if (requestLoading.getStatus() == 2) {
					// 2 is the value of STATE_USE, so a retry requests the usable list whichever
					// list was shown before.
					loadData(2);
				}
			}
		});
		layout_back = (LinearLayout) mRootView.findViewById(R.id.layout_back);
		layout_back.setVisibility(View.GONE);
		mTitleTextView = (TextView) mRootView.findViewById(R.id.title_text);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			OperationActivities.showActivitiesForPage(getActivity(), "FragmentTabPager_2");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// When the intent's use_flag is set, the card page opens with extra parameters: isUsed and
		// the caller's from value.
		if (v == buyBtn) {
			if (userFlag) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("isUsed", true);
				params.put("from", from);
				PageJumpClass.getInstance().showDisCardWebWithParams(mContext, UserUtils.getInstance().getPhone(),
						UserUtils.getInstance().getCityId(), params);

			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("from", "mytab");
				PageJumpClass.getInstance().showDisCardWeb(mContext, UserUtils.getInstance().getPhone(),
						UserUtils.getInstance().getCityId());
			}
		} else if (v == exchangeBtn) {
			Intent exchangeIntent = new Intent(mContext,
					ExchangeCardActivity.class);
			startActivity(exchangeIntent);
		} else if (v == explainBtn) {
			PageJumpClass.getInstance().showVipHelpWeb(mContext);
		} else if (v == tipBtn || v == tipBgView) {
			// Dismissing the tip stores isshowmembercardtip as true; apply writes the preference
			// asynchronously.
			tipBgView.setVisibility(View.GONE);
			SharedPreferences sp = SharedPreferenceUtil.getInstance()
					.getPreferences(mContext);
			SharedPreferences.Editor et = sp.edit();
			et.putBoolean("isshowmembercardtip", true);
			et.apply();
		} else if (v == toHistoryBtn) {
			loadData(1);
		}

	}

	private void loadData(final int type) {

		// Without a logged-in user id, no request is made and the loading view is left as it was.
		if (StringUtils.isEmpty(UserUtils.getInstance().getUserId())) {
			return;
		}

		requestLoading.statusToLoading();

		HashMap<String, String> params = new HashMap<String, String>();
		String url = APPConfig.URLS.getMemberCardListUrl();
		// Status 1 requests usable cards and status 2 requests history. Any other type, such as
		// STATE_SELECT, sends no status parameter.
		if (type == STATE_USE) {
			params.put("status", "1");
		} else if (type == STATE_HISTORY) {
			params.put("status", "2");
		}
		// The callback keeps the requested type, so the response sets the adapter mode to match
		// the request.
		NetworkProxy.getInstance().postWithParams(mContext, params, url,
				null, new MyMemberCardFragment$2(this, type));
	}

	/**
	 * Runs during setup and again after each parsed list response. The bar is shown only in
	 * selection mode: it stays visible in multi mode, is hidden but keeps its space in single
	 * mode, and gets a new label in SINGLE_HAS_NO_MODE.
	 */
	final void setOkBtnState() {
		if (selectFlag) {
			okBtnRootView.setVisibility(View.VISIBLE);
			if (selectMode == SINGLE_MODE) {
				okBtnRootView.setVisibility(View.INVISIBLE);
			} else {
				if (selectMode == SINGLE_MODE) {
					okBtnRootView.setVisibility(View.VISIBLE);
				} else if (selectMode == SINGLE_HAS_NO_MODE) {
					okBtnRootView.setVisibility(View.VISIBLE);
					okBtn.setText("本次不使用会员卡");
				}
			}

		} else {
			okBtnRootView.setVisibility(View.GONE);
		}
	}

	private void toNoCardState() {
		nocardRootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing if either list is null. For each selected id, cardTemp ends as the last card
	 * with that account id, and one equal element is removed. So cards with ids 5,7,5 and selected
	 * [5] lose only one card.
	 */
	private void removeSelectCard(List<MemberCardBean> cards) {

		if (selectCardIds != null && cards != null) {
			for (long cardId : selectCardIds) {
				MemberCardBean cardTemp = null;
				for (MemberCardBean card : cards) {
					if (cardId == card.getAccountId()) {
						cardTemp = card;
					}

				}
				if (cardTemp != null) {
					cards.remove(cardTemp);
				}
			}
		}

	}

	/**
	 * Posts a list request with status 0 to the same URL. The response goes to
	 * MyMemberCardFragment$3, which only parses the result.
	 */
	private void hasMemberCard() {
		SharedPreferences sp = SharedPreferenceUtil.getInstance()
				.getPreferences(mContext);
		sp.getBoolean("isshowmembercardtip", false);
		HashMap<String, String> params = new HashMap<String, String>();
		String url = APPConfig.URLS.getMemberCardListUrl();
		params.put("status", "0");
		NetworkProxy.getInstance().postWithParams(mContext, params,
				url, null, new MyMemberCardFragment$3(this));
	}

	/**
	 * EventBus delivers this on the main thread after login; it reloads the usable list.
	 */
	public void onEventMainThread(LoginSuccessEvent obj) {
		loadData(STATE_USE);
	}

	public void onEventMainThread(MemberCardTipEvent obj) {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Matches the register in initContentView; without it, EventBus keeps a reference to the
		// destroyed fragment and still delivers events to it.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Reads the fragment's hashistory and mContext directly, so row counts change only after a
	 * later setCards call notifies the list.
	 */
	class MemberCardAdapter extends RecyclerView.Adapter {

		private List<MemberCardBean> cards;
		/**
		 * Holds one of the STATE_ constants. It decides the row count, the view types and the
		 * offset used to find the card for a position.
		 */
		private int mode = STATE_USE;

		private MemberCardAdapter() {
		}

		/**
		 * Example in usable mode with 3 cards and hashistory true: positions 0 to 2 are card rows
		 * (type 0) and position 3 is the history link (type 1). In history mode, position 0 is the
		 * link back to usable cards (type 2).
		 */
		@Override
		public int getItemViewType(int position) {
			int viewType = 0;
			if (mode == STATE_USE) {
				if ((cards == null || position == cards.size())
						&& hashistory == true) {
					viewType = 1;
				}
			} else if (mode == STATE_HISTORY) {
				if (position == 0) {
					viewType = 2;
				}
			}
			return viewType;
		}

		@Override
		public int getItemCount() {
			// Usable mode adds one row when hashistory is true, and history mode always adds one
			// leading row. Selection mode counts exactly the cards. Any other case, including
			// selection with a null list, ends at 0.
			int count = 1;

			if (mode == STATE_SELECT && cards != null) {
				count = cards.size();
			} else if (mode == STATE_USE) {
				if (cards == null) {
					if (hashistory == true) {
						count = 1;
					} else {
						count = 0;
					}
				} else {
					if (hashistory == true) {
						count = cards.size() + 1;
					} else {
						count = cards.size();
					}
				}
			} else if (mode == STATE_HISTORY) {
				if (cards != null) {
					count = cards.size() + 1;
				} else {
					count = 1;
				}
			} else {
				count = 0;
			}

			return count;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			RecyclerView.ViewHolder holder = null;
			// Type 1 inflates item_no_card, whose toHistoryBtn opens the history list. Type 2
			// inflates item_useable_card, which has a button back to usable cards. Any other type
			// returns null.
			if (viewType == 0) {
				holder = new CardViewHolder(LayoutInflater.from(mContext)
						.inflate(R.layout.item_my_member_card, parent, false));
			} else if (viewType == 2) {
				holder = new UseViewHolder(LayoutInflater.from(mContext)
						.inflate(R.layout.item_useable_card, parent, false));
			} else if (viewType == 1) {
				holder = new HistoryViewHolder(LayoutInflater.from(mContext)
						.inflate(R.layout.item_no_card, parent, false));
			}

			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {

			// Only card rows are bound here; the link rows set their click handlers in their
			// constructors.
			if (holder instanceof SelectViewHolder) {

			} else if (holder instanceof HistoryViewHolder) {

			} else if (holder instanceof CardViewHolder) {
				CardViewHolder cardViewHolder = (CardViewHolder) holder;
				bindCard(cardViewHolder, position);
			}

		}

		class CardViewHolder extends RecyclerView.ViewHolder {

			private RelativeLayout rootLayout;
			private JZTextView moneyText;
			private JZTextView yuanText;
			private JZTextView typeText;
			private View splitView;
			private JZTextView balanceText;
			private ImageView arrowImage;
			private JZTextView recordText;
			private ImageView iconImage;
			private JZTextView privilegeText;

			private RelativeLayout recordBtn;

			private RelativeLayout privilegeBgLayout;
			private RelativeLayout privilegeBtnLayout;

			public CardViewHolder(View itemView) {
				super(itemView);
				// Children are looked up under rootLayout, so the card layout must wrap them in a
				// view with id rootView.
				rootLayout = (RelativeLayout) itemView
						.findViewById(R.id.rootView);
				moneyText = (JZTextView) rootLayout.findViewById(R.id.moneyTv);
				yuanText = (JZTextView) rootLayout.findViewById(R.id.yuanTv);
				typeText = (JZTextView) rootLayout.findViewById(R.id.typeTv);
				splitView = rootLayout.findViewById(R.id.sp1);
				balanceText = (JZTextView) rootLayout.findViewById(R.id.yeTv);
				arrowImage = (ImageView) rootLayout.findViewById(R.id.arrawIv);
				recordText = (JZTextView) rootLayout
						.findViewById(R.id.xiaofeijilu);
				iconImage = (ImageView) rootLayout.findViewById(R.id.iv1);
				privilegeText = (JZTextView) rootLayout
						.findViewById(R.id.huiyuantequan);

				recordBtn = (RelativeLayout) rootLayout
						.findViewById(R.id.toCardRecordBtn);

				privilegeBgLayout = (RelativeLayout) rootLayout
						.findViewById(R.id.membercardPrivilegtBg);
				privilegeBtnLayout = (RelativeLayout) rootLayout
						.findViewById(R.id.membercardPrivilegtBtn);

			}

		}

		class SelectViewHolder extends RecyclerView.ViewHolder {

			protected SelectViewHolder() {
				super(null);
			}

		}

		class UseViewHolder extends RecyclerView.ViewHolder {

			private RelativeLayout useableBtn;

			public UseViewHolder(View itemView) {
				super(itemView);
				useableBtn = (RelativeLayout) itemView
						.findViewById(R.id.toUseableBtn);
				useableBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadData(STATE_USE);
					}
				});
			}

		}

		class HistoryViewHolder extends RecyclerView.ViewHolder {

			private RelativeLayout historyBtn;

			public HistoryViewHolder(View itemView) {
				super(itemView);
				historyBtn = (RelativeLayout) itemView
						.findViewById(R.id.toHistoryBtn);
				historyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData(STATE_HISTORY);
					}
				});
			}
		}

		/**
		 * In history mode position 0 is the link row, so the card index is position - 1; for
		 * example, position 3 maps to cards[2]. Usable mode maps positions directly because its
		 * history link comes after all the cards.
		 */
		private void bindCard(CardViewHolder holder, final int position) {
			MemberCardBean card = null;
			if (mode == STATE_SELECT) {
				card = cards.get(position);
			} else if (mode == STATE_HISTORY) {
				card = cards.get(position - 1);
			} else {
				card = cards.get(position);
			}

			// commonBussiness 101 selects theme 0, 102 selects theme 1, and any other value
			// selects theme 2.
			if (card.getCommonBussiness() == 101) {
				applyCardTheme(holder, 0);
			} else if (card.getCommonBussiness() == 102) {
				applyCardTheme(holder, 1);
			} else {
				applyCardTheme(holder, 2);
			}

			holder.moneyText.setText(DecimalUtils.formatPrice(card
					.getParPrice()));
			holder.balanceText.setText("卡内余额: " + DecimalUtils.formatTwoDecimals(card
					.getBalancePrice()) + "元");
			holder.typeText.setText(card.getCardName());

			// 卡内消费记录
			final MemberCardBean cardBean = card;
			holder.recordBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent recordIntent = new Intent(mContext,
							CardPayRecordActivity.class);
					recordIntent.putExtra("cardId", cardBean.getAccountId());
					startActivity(recordIntent);
				}
			});
			holder.privilegeBtnLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							PageJumpClass.getInstance().showPrivilegeWeb(
									mContext,
									String.valueOf(cardBean.getAccountId()));
						}
					});

			if (mode == STATE_HISTORY) {
				holder.privilegeBgLayout.setVisibility(View.INVISIBLE);
				holder.privilegeBtnLayout.setVisibility(View.INVISIBLE);
			} else {
				holder.privilegeBgLayout.setVisibility(View.VISIBLE);
				holder.privilegeBtnLayout.setVisibility(View.VISIBLE);
			}

			// This check overrides the one above. The privilege views end up visible only outside
			// history mode and only when hasdiscounts is 1.
			if (mode != STATE_HISTORY && card.getHasdiscounts() == 1) {
				holder.privilegeBgLayout.setVisibility(View.VISIBLE);
				holder.privilegeBtnLayout.setVisibility(View.VISIBLE);
			} else {
				holder.privilegeBgLayout.setVisibility(View.INVISIBLE);
				holder.privilegeBtnLayout.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Every branch sets the same views: the background, five text colours, the split line and
		 * the arrow. This way a recycled holder never keeps a previous card's theme.
		 */
		private void applyCardTheme(CardViewHolder holder, int type) {
			if (type == 0) {
				holder.rootLayout
						.setBackgroundResource(R.drawable.jiazheng_bg_color);

				holder.moneyText
						.setTextColor(getResources().getColor(
								R.color.jiazheng_text_color));
				holder.yuanText
						.setTextColor(getResources().getColor(
								R.color.jiazheng_text_color));
				holder.typeText
						.setTextColor(getResources().getColor(
								R.color.jiazheng_text_color));
				holder.privilegeText.setTextColor(getResources().getColor(
						R.color.jiazheng_text_color));
				holder.recordText
						.setTextColor(getResources().getColor(
								R.color.jiazheng_text_color));
				holder.splitView.setBackgroundColor(getResources().getColor(
						R.color.jiazheng_split_color));
				holder.arrowImage.setImageResource(R.drawable.arraw_jiazheng);
			} else if (type == 1) {
				holder.rootLayout
						.setBackgroundResource(R.drawable.liren_bg_color);
				holder.moneyText
						.setTextColor(getResources().getColor(
								R.color.liren_text_color));
				holder.yuanText.setTextColor(getResources().getColor(
						R.color.liren_text_color));
				holder.typeText
						.setTextColor(getResources().getColor(
								R.color.liren_text_color));
				holder.privilegeText.setTextColor(getResources().getColor(
						R.color.liren_text_color));
				holder.recordText
						.setTextColor(getResources().getColor(
								R.color.liren_text_color));
				holder.splitView.setBackgroundColor(getResources().getColor(
						R.color.liren_split_color));
				holder.arrowImage.setImageResource(R.drawable.arraw_liren);
			} else {

				holder.rootLayout
						.setBackgroundResource(R.drawable.other_bg_color);
				holder.moneyText
						.setTextColor(getResources().getColor(
								R.color.other_text_color));
				holder.yuanText.setTextColor(getResources().getColor(
						R.color.other_text_color));
				holder.typeText
						.setTextColor(getResources().getColor(
								R.color.other_text_color));
				holder.privilegeText.setTextColor(getResources().getColor(
						R.color.other_text_color));
				holder.recordText
						.setTextColor(getResources().getColor(
								R.color.other_text_color));
				holder.splitView.setBackgroundColor(getResources().getColor(
						R.color.other_split_color));
				holder.arrowImage.setImageResource(R.drawable.arraw_other);
			}
		}

		/**
		 * Replaces the list reference and redraws all rows. Callers set the mode first, because
		 * the counts depend on it.
		 */
		public void setCards(List<MemberCardBean> cards) {
			this.cards = cards;
			notifyDataSetChanged();
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

	}

	/**
	 * These values serve as both currType and adapter mode. The request status for STATE_USE is 1
	 * and for STATE_HISTORY is 2, the reverse of their own values.
	 */
	public static final int STATE_SELECT = 0;
	public static final int STATE_HISTORY = 1;
	public static final int STATE_USE = 2;

}
