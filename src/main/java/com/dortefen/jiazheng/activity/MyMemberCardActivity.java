/*
 * Screen that lists the user's member cards and, when opened for an order, lets the user pick
 * cards to pay with. Intent extras set the starting type (select or usable) and the order data.
 * onResume reloads that type through loadData, whose callback fills cardDatas and the adapter. The
 * adapter's mode decides the row kinds: card rows, a row that switches between the usable and
 * history lists, or selectable rows. Selections are positions into cardDatas. In single mode a tap
 * ends the screen at once, while multi mode recomputes the amount each card covers and waits for
 * the OK button; both post a SelectMemberCardEvent with the chosen cards.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.DividerItemDecoration;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.bean.MemberCardBean;
import com.dortefen.jiazheng.manager.MemberCardTipEvent;
import com.dortefen.jiazheng.manager.PageJumpClass;
import com.dortefen.jiazheng.manager.SelectMemberCardEvent;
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

public class MyMemberCardActivity extends BaseActivity {
    private static final String TAG = "MyMemberCardActivity";
    /**
     * Display types that also serve as adapter modes and as the type passed to loadData.
     * STATE_SELECT has the same value as SINGLE_MODE, so selectMode checks against either match
     * the same case.
     */
    public static final int STATE_SELECT = 0;// 选中
    public static final int STATE_HISTORY = 1;// 更多历史会员卡
    public static final int STATE_USE = 2;// 可用的会员卡
    /**
     * Selection modes read from the SELECT_MODE extra; they matter only when the select flag is
     * set.
     */
    public static final int SINGLE_MODE = 0;// 单选
    public static final int MUTLI_MODE = 1;// 多选
    public static final int SINGLE_HAS_NO_MODE = 2;// 单选带不使用选项
    /**
     * Static, so every instance shares them and each initData overwrites them; they are sent with
     * select requests.
     */
    private static long orderId = 0;
    private static int orderType = 0;
    private RelativeLayout rootView;// 根布局
    RelativeLayout tipBgView;
    RecyclerView mRecyclerView;// 会员卡列表
    private JZButton tipBtn;
    private JZTextView explainBtn;
    private RelativeLayout buyBtn, exchangeBtn, okBtnRootView;// 购买按钮
    private Button okBtn;
    private RelativeLayout toHistoryBtn;
    RelativeLayout noCardToHistoryBtn, nocardRootView;
    private int businessType;
    /**
     * Starts as usable, and initData switches it to select when the select flag is set. Nothing
     * else changes it, so onResume and the retry reload this starting type even after the history
     * list was opened.
     */
    private int currType = STATE_USE;// 当前展示的类型

    /**
     * Latest list from a list reply, shared by reference with the adapter. Selected positions
     * index into it, so it must be the list the adapter shows.
     */
    List<MemberCardBean> cardDatas;
    MemberCardAdapter mMemberCardAdapter;
    /**
     * Set from MEMBER_CARD_SELECT_FLAG; true means the screen was opened to choose cards for an
     * order.
     */
    private boolean selectFlag = false;
    private int selectMode = 0;
    RequestLoadingWeb requestLoading;
    /**
     * Amount due, from CURR_USE_MONEY (0 if absent). Multi-select stops adding cards once the
     * selected balances reach it, and it is split across the selected cards.
     */
    private double currUseMoney;
    private ArrayList<Long> selectCardIds;
    /**
     * Sent as billid with select requests when not empty; it can become null from the intent.
     */
    private String billId = "";

    /**
     * Set by the list reply; the usable list then shows one extra last row leading to the history
     * list.
     */
    boolean hashistory;

    /**
     * While true, select rows also look checked when the server marked the card selected; the
     * first multi-mode tap clears it for good.
     */
    private boolean isFirst = true;
    /**
     * Read from the managerhashcode extra (0 if absent) and sent back in every
     * SelectMemberCardEvent.
     */
    private int managerHashCode;
    private boolean userFlag = false;  //true 代表返回可用会员卡  false 代表返回充值会员卡
    private String from=""; //从哪里跳转过来

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_my_memeber_card);
        initData();
        initView();
        setOkBtnState();
    }

    private void initData() {
        selectFlag = getIntent().getBooleanExtra("MEMBER_CARD_SELECT_FLAG", false);
        if (selectFlag) {
            currType = STATE_SELECT;
            selectMode = getIntent().getIntExtra("SELECT_MODE", SINGLE_MODE);
        }
        // Null when the extra is missing; each user of selectCardIds checks for null first.
        selectCardIds = (ArrayList<Long>) getIntent().getSerializableExtra("SELECT_CARD_IDS");
        businessType = getIntent().getIntExtra("type", -1);
        currUseMoney = getIntent().getDoubleExtra("CURR_USE_MONEY", 0.0);
        orderId = getIntent().getLongExtra("ORDER_ID", 0);
        orderType = getIntent().getIntExtra("ORDER_TYPE", 1);
        billId = getIntent().getStringExtra("bill_id");
        userFlag = getIntent().getBooleanExtra("use_flag",false);
        from = getIntent().getStringExtra("from");
        // Normalised to empty so the buy and exchange handlers can use it without a null check.
        if(from==null){
            from ="";
        }
    }

    private void initView() {
        managerHashCode = getIntent().getIntExtra("managerhashcode", 0);
        findViews();

        // In single mode the OK bar is taken out of the layout, since a tap on a card already
        // finishes the selection.
        if (selectFlag) {
            if (selectMode == SINGLE_MODE) {
                rootView.removeView(okBtnRootView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is refreshed after returning from the buy or exchange
        // pages.
        if (currType == STATE_SELECT) {
            mTitleTextView.setText("可用会员卡");
        } else {
            mTitleTextView.setText("我的会员卡");
        }
        if (currType == STATE_SELECT) {
            loadData(STATE_SELECT);
        } else if (currType == STATE_USE) {
            loadData(STATE_USE);
        } else {
            loadData(STATE_HISTORY);
        }
    }

    private void findViews() {
        rootView = findViewById(R.id.rootView);
        tipBgView = findViewById(R.id.tipBgView);
        tipBtn = (JZButton) findViewById(R.id.membercard_tip_btn);
        explainBtn = (JZTextView) findViewById(R.id.explain_button);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1);
        mRecyclerView.addItemDecoration(itemDecoration);
        mMemberCardAdapter = new MemberCardAdapter();
        mRecyclerView.setAdapter(mMemberCardAdapter);
        buyBtn = findViewById(R.id.buyBtn);
        exchangeBtn = findViewById(R.id.exchangeBtn);
        okBtn = (Button) findViewById(R.id.okBtn);
        okBtnRootView = findViewById(R.id.okBtnRootView);
        nocardRootView = findViewById(R.id.nocardRootView);
        toHistoryBtn = findViewById(R.id.toHistoryBtn);
        noCardToHistoryBtn = findViewById(R.id.noCardToHistoryBtn);
        buyBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        exchangeBtn.setOnClickListener(this);
        explainBtn.setOnClickListener(this);
        tipBtn.setOnClickListener(this);
        toHistoryBtn.setOnClickListener(this);
        tipBgView.setOnClickListener(this);
        // Loader over the window: loadData shows it, and the list callback hides it or switches it
        // to its error state.
        requestLoading = new RequestLoadingWeb(getWindow());
        // Retries only when the loader reports status 2, and it reloads the list of currType.
        requestLoading.setReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 加载失败后重新请求可用会员卡
                if (requestLoading.getStatus() == 2) {
                    loadData(currType);
                }
            }
        });
    }

    @Override
    protected void initTitle() {
            mTitleTextView.setText("我的会员卡");
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; the checks below compare the clicked view by identity.
        super.onClick(v);
        if (v == buyBtn) {// 去购买
            // userFlag picks the parameters for the card web page. True sends isUsed true and the
            // caller's from; false sends isUsed false and a fixed backfrom.
            if(userFlag){
                Map<String,Object> objectMap = new HashMap<>();
                objectMap.put("isUsed",true);
                objectMap.put("from",from);
                PageJumpClass.getInstance().showDisCardWebWithParams(this,UserUtils.getInstance().getUserPhone(),UserUtils.getInstance().getAddressCityId(),objectMap);
            }else{
                Map<String,Object> objectMap = new HashMap<>();
                objectMap.put("isUsed",false);
                objectMap.put("backfrom","mytab");
                PageJumpClass.getInstance().showDisCardWebWithParams(this,UserUtils.getInstance().getUserPhone(),UserUtils.getInstance().getAddressCityId(),objectMap);
            }
        } else if (v == okBtn) {// 选好了
            // Single mode has no OK bar, so this branch serves multi mode. Any other mode posts
            // the event with a null card list and closes.
            if (selectMode == STATE_SELECT || selectMode == MUTLI_MODE) {// 单选或者多选
                finishSelect();
            } else {
                EventBus.getDefault().post(new SelectMemberCardEvent(managerHashCode, null));
                finish();
            }
        } else if (v == exchangeBtn) {// 积分兑换
            Intent intent = new Intent(this, ExchangeCardActivity.class);
            // Passes the caller's from back to the exchange page, or a fixed value when from is
            // empty.
            if(!StringUtils.isEmpty(from)) {
                intent.putExtra("backfrom", from);
            }else{
                intent.putExtra("backfrom", "mytab");
            }
            startActivity(intent);
        } else if (v == explainBtn) {
            PageJumpClass.getInstance().showVipHelpWeb(this);
        } else if (v == tipBtn || v == tipBgView) {
            // Dismissing the tip stores the shown flag so the tip stays hidden, then broadcasts
            // MemberCardTipEvent.
            tipBgView.setVisibility(View.GONE);
            SharedPreferences.Editor editor = SharedPreferenceUtil.getInstance().getPreferences(this).edit();
            editor.putBoolean("isshowmembercardtip", true);
            editor.apply();
            EventBus.getDefault().post(new MemberCardTipEvent());
        } else if (v == toHistoryBtn) {
            // Opens history without changing currType, so a later resume goes back to the starting
            // type.
            loadData(STATE_HISTORY);
        }
    }

    /**
     * Collects the cards at the selected positions, in the order of the selection list, posts them
     * and closes. Positions index cardDatas, so the list must not change between selection and
     * this call.
     */
    public void finishSelect() {
        ArrayList<MemberCardBean> datas = new ArrayList<MemberCardBean>();
        for (int index : mMemberCardAdapter.getSelectedPositions()) {
            MemberCardBean item = cardDatas.get(index);
            datas.add(item);
            Log.i("test", "name=" + item.getCardName());
        }
        EventBus.getDefault().post(new SelectMemberCardEvent(managerHashCode, datas));
        finish();
    }

    /**
     * Shows the loader, builds the parameters for the given type and posts them. The reply goes to
     * a new callback carrying this type, so each reply renders with the type it was requested for.
     */
    private void loadData(final int type) {
        requestLoading.showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        String url = APPConfig.URLS.getMyVipCardUrl();
        // Select uses its own URL and sends the order details; usable and history share the card
        // URL and differ only in status 1 versus 2.
        if (type == STATE_SELECT) {
            url = APPConfig.URLS.getChangeCardUrl();
            params.put("orderid", String.valueOf(orderId));
            params.put("type", String.valueOf(businessType));
            params.put("ordertype", String.valueOf(orderType));
            if (!StringUtils.isEmptyNull(billId)) {
                params.put("billid", billId);
            }
            // Ids are joined with commas and no trailing comma. Example: ids 5, 8 and 13 give
            // "5,8,13".
            if (selectCardIds != null && !selectCardIds.isEmpty()) {
                StringBuilder idListStr = new StringBuilder();
                for (int index = 0; index < selectCardIds.size(); index++) {
                    idListStr.append(selectCardIds.get(index));
                    if (index != selectCardIds.size() - 1) {
                        idListStr.append(",");
                    }
                }
                params.put("cardidlist", idListStr.toString());
            }
        } else if (type == STATE_USE) {
            params.put("status", "1");
        } else if (type == STATE_HISTORY) {
            params.put("status", "2");
        }
        NetworkProxy.getInstance().postWithParams(this, params, url, null, new MyMemberCardActivity$2(this, type));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pressing any key while the tip shows counts as having seen it; the key event still goes
        // to the base class.
        if (tipBgView.getVisibility() == View.VISIBLE) {
            SharedPreferences.Editor editor = SharedPreferenceUtil.getInstance().getPreferences(this).edit();
            editor.putBoolean("isshowmembercardtip", true);
            editor.apply();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hasMemberCard() {
        // The flag is read now and passed to the callback, which shows the tip only if it was
        // still false.
        boolean tipShown = SharedPreferenceUtil.getInstance().getPreferences(this).getBoolean("isshowmembercardtip", false);
        HashMap<String, String> params = new HashMap<String, String>();
        String url = APPConfig.URLS.getMyVipCardUrl();
        // Asks with status 0, unlike the usable (1) and history (2) list requests.
        params.put("status", "0");
        NetworkProxy.getInstance().postWithParams(this, params, url, null, new MyMemberCardActivity$3(this, tipShown));
    }

    /**
     * Adapter whose rows depend on mode. Usable shows one row per card plus, if hashistory, a last
     * row leading to history. History shows a first row leading back to usable, then the cards
     * shifted by one. Select shows one selectable row per card.
     */
    class MemberCardAdapter extends RecyclerView.Adapter {
        private int mode = STATE_USE;
        private List<MemberCardBean> cards;
        private ArrayList<Integer> selectedPositions;

        @Override
        public int getItemViewType(int position) {
            // View types: 0 card row, 1 to-history row, 2 back-to-usable row, 3 select row.
            int type = 0;
            if (mode == STATE_USE) {
                // Example: with 3 cards and history, positions 0 to 2 are cards and position 3 is
                // the history row; with no list and history, the single row is the history row.
                if (cards == null || position == cards.size()) {
                    if (hashistory) {
                        type = 1;
                    }
                }
            } else if (mode == STATE_HISTORY) {
                if (position == 0) {
                    type = 2;
                }
            } else if (mode == STATE_SELECT) {
                type = 3;
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                holder = new CardViewHolder(LayoutInflater.from(
                        MyMemberCardActivity.this).inflate(
                        R.layout.item_my_member_card, parent, false));
            } else if (viewType == 2) {
                holder = new UseViewHolder(LayoutInflater.from(
                        MyMemberCardActivity.this).inflate(
                        R.layout.item_useable_card, parent, false));
            } else if (viewType == 1) {
                holder = new HistoryViewHolder(LayoutInflater.from(
                        MyMemberCardActivity.this).inflate(R.layout.item_no_card,
                        parent, false));
            } else if (viewType == 3) {
                holder = new SelectViewHolder(LayoutInflater.from(
                        MyMemberCardActivity.this).inflate(
                        R.layout.item_select_member_card, parent, false));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                     final int position) {
            // The history row needs no binding, since its click is wired in its constructor. The
            // back-to-usable row matches no branch and is left as inflated.
            if (holder instanceof HistoryViewHolder) {
            } else if (holder instanceof SelectViewHolder) {
                bindSelectViewHolder(holder, position);
            } else if (holder instanceof CardViewHolder) {
                bindCardViewHolder((CardViewHolder) holder, position);
            }
        }

        private void bindCardViewHolder(CardViewHolder holder, final int position) {
            MemberCardBean item = null;
            // In history mode row 0 is the header, so the card index is the position minus one;
            // position 1 shows the first card.
            if (mode == STATE_SELECT) {
                item = cards.get(position);
            } else if (mode == STATE_HISTORY) {
                item = cards.get(position - 1);
            } else {
                item = cards.get(position);
            }

            if (item.getCommonBussiness() == 101) {
                setCardTheme(holder, 0);
            } else if (item.getCommonBussiness() == 102) {
                setCardTheme(holder, 1);
            } else {
                setCardTheme(holder, 2);
            }

            holder.moneyTv.setText(DecimalUtils.formatPrice(item.getParPrice()));
            holder.yeTv.setText("卡内余额: " + DecimalUtils.formatTwoDecimals(item.getBalancePrice()) + "元");
            holder.typeTv.setText(item.getCardName());
            // Captured for the click listeners, which are set anew on each bind so a recycled
            // holder opens the card it now shows.
            final MemberCardBean clickedCard = item;
            // 消费记录
            holder.toCardRecordBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyMemberCardActivity.this, CardPayRecordActivity.class);
                    intent.putExtra("cardId", clickedCard.getAccountId());
                    startActivity(intent);
                }
            });
            holder.privilegeBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PageJumpClass.getInstance().showPrivilegeWeb(MyMemberCardActivity.this, String.valueOf(clickedCard.getAccountId()));
                }
            });

            if (mode == STATE_HISTORY) {
                holder.privilegeBg.setVisibility(View.INVISIBLE);
                holder.privilegeBtn.setVisibility(View.INVISIBLE);
            } else {
                holder.privilegeBg.setVisibility(View.VISIBLE);
                holder.privilegeBtn.setVisibility(View.VISIBLE);
            }
            // Final visibility: privilege views show only outside history mode when hasdiscounts
            // is 1; otherwise they are invisible but keep their space.
            if (mode != STATE_HISTORY && item.getHasdiscounts() == 1) {
                holder.privilegeBg.setVisibility(View.VISIBLE);
                holder.privilegeBtn.setVisibility(View.VISIBLE);
            } else {
                holder.privilegeBg.setVisibility(View.INVISIBLE);
                holder.privilegeBtn.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Every branch sets the same views (background, texts, split line, arrow), so a recycled
         * holder never keeps an earlier card's theme. Business code 101 uses theme 0, 102 theme 1
         * and any other code theme 2.
         */
        private void setCardTheme(CardViewHolder holder, int type) {
            if (type == 0) {
                holder.rootLayout.setBackgroundResource(R.drawable.jiazheng_bg_color);
                holder.moneyTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                holder.yuanTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                holder.typeTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                holder.privilegeTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                holder.consumeRecordTv.setTextColor(getResources().getColor(R.color.jiazheng_text_color));
                holder.splitLine.setBackgroundColor(getResources().getColor(R.color.jiazheng_split_color));
                holder.arrowIv.setImageResource(R.drawable.arraw_jiazheng);
            } else if (type == 1) {
                holder.rootLayout
                        .setBackgroundResource(R.drawable.liren_bg_color);
                holder.moneyTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                holder.yuanTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                holder.typeTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                holder.privilegeTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                holder.consumeRecordTv.setTextColor(getResources().getColor(R.color.liren_text_color));
                holder.splitLine.setBackgroundColor(getResources().getColor(R.color.liren_split_color));
                holder.arrowIv.setImageResource(R.drawable.arraw_liren);
            } else {
                holder.rootLayout
                        .setBackgroundResource(R.drawable.other_bg_color);
                holder.moneyTv.setTextColor(getResources().getColor(R.color.other_text_color));
                holder.yuanTv.setTextColor(getResources().getColor(R.color.other_text_color));
                holder.typeTv.setTextColor(getResources().getColor(R.color.other_text_color));
                holder.privilegeTv.setTextColor(getResources().getColor(R.color.other_text_color));
                holder.consumeRecordTv.setTextColor(getResources().getColor(R.color.other_text_color));
                holder.splitLine.setBackgroundColor(getResources().getColor(R.color.other_split_color));
                holder.arrowIv.setImageResource(R.drawable.arraw_other);
            }
        }

        private void bindSelectViewHolder(final RecyclerView.ViewHolder holder,
                                          final int position) {
            SelectViewHolder viewHolder = (SelectViewHolder) holder;
            // Each bind starts from the unchecked look, so a recycled holder does not keep an
            // earlier row's check.
            viewHolder.checkedIv
                    .setImageResource(R.drawable.icon_red_round_checked_defult);
            viewHolder.rootLayout
                    .setBackgroundResource(R.drawable.select_card_bg);
            final MemberCardBean card = cards.get(position);
            if (selectedPositions
                    .contains(position)) {
                viewHolder.checkedIv
                        .setImageResource(R.drawable.icon_red_round_checked);
                viewHolder.rootLayout
                        .setBackgroundResource(R.drawable.select_card_bg_selected);
            }
            // Before the first multi-mode tap, server-flagged cards look checked even when they
            // are not in selectedPositions.
            if (isFirst && card.getSelect() == 1) {
                viewHolder.checkedIv
                        .setImageResource(R.drawable.icon_red_round_checked);
                viewHolder.rootLayout
                        .setBackgroundResource(R.drawable.select_card_bg_selected);
            }
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Single modes replace the selection with this row and finish at once;
                    // notifyDataSetChanged and setOkBtnState below still run afterwards.
                    if (selectMode == SINGLE_MODE || selectMode == SINGLE_HAS_NO_MODE) {// 单选直接选中每次只能设一个
                        selectedPositions.clear();
                        selectedPositions.add(position);
                        finishSelect();
                    } else {
                        isFirst = false;
                        if (selectedPositions
                                .contains(position)) {
                            selectedPositions
                                    .remove(Integer.valueOf(position));
                        } else {
                            // Adding is refused once the already selected balances cover the
                            // amount due. Example: due 100 and one selected card with 120 gives a
                            // total of 120 ≥ 100, so a second card is rejected with a toast. With
                            // nothing selected, the first card is always accepted.
                            double totalMoney = 0.0;
                            for (int index : mMemberCardAdapter
                                    .getSelectedPositions()) {
                                MemberCardBean item = cardDatas.get(index);
                                totalMoney += item.getBalancePrice();
                            }
                            Log.i("test", "totalMoney=" + totalMoney + ",currUseMoney=" + currUseMoney);
                            if (totalMoney >= currUseMoney
                                    && selectedPositions.size() > 0) {
                                ToastUtils.showToast(MyMemberCardActivity.this, "您所选会员卡已足够支付，不能再选哦");
                                selectedPositions.remove(Integer.valueOf(position));
                                return;
                            }
                            selectedPositions.add(position);
                        }
                        // Walks the selection in order, taking min(balance, remaining) and
                        // lowering remaining by the full balance. Example: due 100 with
                        // balances 60 then 50 gives 60, then 40. Each selected card gets its
                        // own value, after both selecting and deselecting.
                        double temUseMoney = currUseMoney;
                        for (int index : mMemberCardAdapter
                                .getSelectedPositions()) {
                            MemberCardBean item = cardDatas.get(index);
                            if (temUseMoney >= item.getBalancePrice()) {
                                item.setNeedpay(item.getBalancePrice());
                            } else {
                                item.setNeedpay(temUseMoney);
                            }
                            temUseMoney -= item.getBalancePrice();
                        }
                        // Enables OK only while at least one card is selected.
                        setOkBtnEnableState();
                    }
                    // Rebinds every row so the check marks and per-card amounts follow the new
                    // selection and needpay values.
                    notifyDataSetChanged();
                    setOkBtnState();
                }
            });
            viewHolder.balanceTv.setText("当前余额: " + DecimalUtils.formatTwoDecimals(card.getBalancePrice()) + "元");
            // Shows the amount this card covers only when needpay is non-zero.
            if (card.getNeedpay() != 0) {
                viewHolder.useTv.setText("本单使用: " + DecimalUtils.formatTwoDecimals(card.getNeedpay()) + "元");
                viewHolder.useTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.useTv.setVisibility(View.INVISIBLE);
            }
            viewHolder.nameTv.setText(card.getCardName());
            // Values of 0 or 10, or one whose text is "10.0", hide the discount label; other
            // values are shown in it.
            if (card.getDiscount() != 0 && card.getDiscount() != 10
                    && !String.valueOf(card.getDiscount()).equals("10.0")) {
                viewHolder.discountTv.setVisibility(View.VISIBLE);
                viewHolder.discountTv.setText("享" + card.getDiscount() + "折优惠");
            } else {
                viewHolder.discountTv.setVisibility(View.GONE);
            }
            // In select mode an unselected row hides its amount even if needpay was left from an
            // earlier selection; a selected row shows it only when it is non-zero.
            if (mode == STATE_SELECT) {
                if (selectedPositions
                        .contains(position)) {
                    if (card.getNeedpay() != 0) {
                        viewHolder.useTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.useTv.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Select gives the card count, or 0 with no list. Usable gives the cards plus one row
            // when hashistory, and history gives the cards plus its header, or 1 with no list. Any
            // other mode gives 0. Example: usable with 4 cards and history gives 5.
            int count = 1;
            if (mode == STATE_SELECT && cards != null) {
                count = cards.size();
            } else if (mode == STATE_USE) {
                if (cards == null) {
                    if (hashistory) {
                        count = 1;
                    } else {
                        count = 0;
                    }
                } else {
                    if (hashistory) {
                        count = cards.size() + 1;
                    } else {
                        count = cards.size();
                    }
                }
            } else if (mode == STATE_HISTORY) {
                if (cards != null)
                    count = cards.size() + 1;
            } else {
                count = 0;
            }
            return count;
        }

        /**
         * Keeps the list by reference, starts a fresh empty selection and refreshes; callers such
         * as bringFront add preselected positions afterwards.
         */
        public void setCards(List<MemberCardBean> cards) {
            this.cards = cards;
            selectedPositions = new ArrayList<Integer>();
            notifyDataSetChanged();
        }

        /**
         * Does not refresh by itself; call it before setCards so that setCards' refresh picks up
         * the mode.
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Null until the first setCards; callers that can run earlier check for null.
         */
        public ArrayList<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        /**
         * Back-to-usable row at the top of the history list; its click does not depend on
         * position, so it is wired once per holder.
         */
        class UseViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout toUseableBtn;

            public UseViewHolder(View itemView) {
                super(itemView);
                toUseableBtn = itemView.findViewById(R.id.toUseableBtn);
                toUseableBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadData(STATE_USE);
                    }
                });
            }
        }

        /**
         * To-history row at the end of the usable list; its click is wired once per holder because
         * it does not depend on position.
         */
        class HistoryViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout toHistoryBtn;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                toHistoryBtn = itemView.findViewById(R.id.toHistoryBtn);
                toHistoryBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadData(STATE_HISTORY);
                    }
                });
            }
        }

        class SelectViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rootLayout;
            private ImageView checkedIv;
            private JZTextView nameTv, discountTv, balanceTv, useTv;

            public SelectViewHolder(View view) {
                super(view);
                rootLayout = view.findViewById(R.id.rootView);
                checkedIv = view.findViewById(R.id.checked);
                nameTv = (JZTextView) view.findViewById(R.id.nameTv);
                discountTv = (JZTextView) view.findViewById(R.id.discountTv);
                balanceTv = (JZTextView) view.findViewById(R.id.yueTv);
                useTv = (JZTextView) view.findViewById(R.id.useTv);
            }
        }

        class CardViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout rootLayout;
            private JZTextView moneyTv, yuanTv, typeTv, yeTv, consumeRecordTv, privilegeTv;
            private ImageView iconIv,arrowIv;
            private View splitLine;
            private RelativeLayout toCardRecordBtn, privilegeBg, privilegeBtn;

            public CardViewHolder(View view) { // xml的root布局
                super(view);
                rootLayout = view.findViewById(R.id.rootView);
                moneyTv =  (JZTextView)rootLayout.findViewById(R.id.moneyTv);
                yuanTv = (JZTextView)rootLayout.findViewById(R.id.yuanTv);
                typeTv = (JZTextView)rootLayout.findViewById(R.id.typeTv);
                splitLine = rootLayout.findViewById(R.id.sp1);
                yeTv = (JZTextView)rootLayout.findViewById(R.id.yeTv);
                arrowIv = rootLayout.findViewById(R.id.arrawIv);
                consumeRecordTv = (JZTextView)rootLayout.findViewById(R.id.xiaofeijilu);
                iconIv =  rootLayout.findViewById(R.id.iv1);
                privilegeTv = (JZTextView)rootLayout.findViewById(R.id.huiyuantequan);
                toCardRecordBtn = rootLayout.findViewById(R.id.toCardRecordBtn);
                privilegeBg = rootLayout.findViewById(R.id.membercardPrivilegtBg);
                privilegeBtn = rootLayout.findViewById(R.id.membercardPrivilegtBtn);
            }
        }
    }

    /**
     * OK bar rules: gone when not selecting, invisible in single mode, and otherwise visible. For
     * the mode with a no-card option it is restyled with text saying no member card is used this
     * time.
     */
    final void setOkBtnState() {
        if (selectFlag) {
            okBtnRootView.setVisibility(View.VISIBLE);
            if (selectMode == SINGLE_MODE) {
                okBtnRootView.setVisibility(View.INVISIBLE);
                return;
            }
            if (selectMode == STATE_SELECT) {
                okBtnRootView.setVisibility(View.VISIBLE);
            } else if (selectMode == SINGLE_HAS_NO_MODE) {
                okBtnRootView.setVisibility(View.VISIBLE);
                okBtn.setText("本次不使用会员卡");
                okBtn.setBackgroundResource(R.drawable.bg_btn_membercard_cancel);
                okBtn.setTextColor(getResources().getColor(R.color.no_member_card_color));
            }
        } else {
            okBtnRootView.setVisibility(View.GONE);
        }
    }

    /**
     * A selection list that is still null disables the button as well.
     */
    private void setOkBtnEnableState() {
        if (mMemberCardAdapter != null) {
            ArrayList<Integer> selectedPositions = mMemberCardAdapter.getSelectedPositions();
            if (selectedPositions == null || selectedPositions.isEmpty()) {
                okBtn.setEnabled(false);
            } else {
                okBtn.setEnabled(true);
            }
        }
    }

    private void toNoCardState() {
        nocardRootView.setVisibility(View.VISIBLE);
    }

    /**
     * For each preselected id, removes the last matching card in the list; ids with no match are
     * skipped.
     */
    private void removeSelectCard(List<MemberCardBean> cardList) {
        if (selectCardIds != null && cardList != null) {
            for (long cardId : selectCardIds) {
                MemberCardBean targetItem = null;
                for (MemberCardBean temItem : cardList) {
                    if (cardId == temItem.getAccountId()) {
                        targetItem = temItem;
                    }
                }
                if (targetItem != null) {
                    cardList.remove(targetItem);
                }
            }
        }
    }

    /**
     * Marks the cards whose ids came in SELECT_CARD_IDS as selected by adding their positions,
     * without reordering the list. It must run after setCards, which would otherwise discard these
     * positions.
     */
    final void bringFront(List<MemberCardBean> cardList) {
        if (selectCardIds != null && cardList != null) {
            for (long cardId : selectCardIds) {
                for (int index = 0; index < cardList.size(); index++) {
                    if (cardId == cardList.get(index).getAccountId()) {
                        mMemberCardAdapter.getSelectedPositions().add(index);
                    }
                }
            }
            if (mMemberCardAdapter != null) {
                mMemberCardAdapter.notifyDataSetChanged();
            }
        }
    }

}
