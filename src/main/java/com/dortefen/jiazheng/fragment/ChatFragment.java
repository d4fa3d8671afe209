/*
 * Runs a customer-service chat screen on the chat SDK conversation with the id "cs_account",
 * showing history, live replies, system notices, skill-group pickers and an evaluation form in one
 * RecyclerView. Each row is an AdapterModel whose ITEM_MESSAGE_* type picks one of the
 * ViewProcesser binders registered in initChatListView. History is read from the conversation when
 * the view is created, and pulling down pages older messages in at the top. Incoming messages
 * arrive on the main thread through EventBus and are sorted by their "weichat" JSON attribute
 * (agent nickname and ctrlType). Outgoing text, image and evaluation messages are stored, sent
 * through the SDK, and redrawn when the send callbacks post to the handler. Sending depends on
 * canSendMessage, so a skill group must be chosen first, and choosing one starts a countdown timer
 * that ends in a wait-timeout notice.
 */
package com.dortefen.jiazheng.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.AdapterModel;
import com.dortefen.jiazheng.adapter.BaseAdapter;
import com.dortefen.jiazheng.adapter.ImageMessageReceiveHolder;
import com.dortefen.jiazheng.adapter.ImageMessageSendHolder;
import com.dortefen.jiazheng.adapter.MessageDateHolder;
import com.dortefen.jiazheng.adapter.MessageEvaluateHolder;
import com.dortefen.jiazheng.adapter.MessageLoadingHolder;
import com.dortefen.jiazheng.adapter.MessageReceiveHolder;
import com.dortefen.jiazheng.adapter.MessageSendHolder;
import com.dortefen.jiazheng.adapter.MessageSkillHolder;
import com.dortefen.jiazheng.adapter.MessageSystemHolder;
import com.dortefen.jiazheng.adapter.ViewProcesser;
import com.dortefen.jiazheng.bean.EvalueateBean;
import com.dortefen.jiazheng.bean.SkillGroupBean;
import com.dortefen.jiazheng.bean.SubmitEvalueateBean;
import com.dortefen.jiazheng.manager.EaseConnectEvent;
import com.dortefen.jiazheng.manager.NewMessageBeanEvent;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.DateUtils;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.EaseCommonUtils;
import com.dortefen.jiazheng.utils.EaseImageCache;
import com.dortefen.jiazheng.utils.EaseImageUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.Control.PhotoNotifyCenter;
import org.dortefen.photolib.Control.ReViewBox;
import org.dortefen.photolib.Control.ReviewIntent;
import org.dortefen.photolib.Control.SelectBox;
import org.dortefen.photolib.activity.PhotoChooseDialogActivity;
import org.dortefen.photolib.util.Constant;
import org.dortefen.photolib.util.ImageItem;

/**
 * Implements OnClickListener so one onClick serves the send, toolbar, photo, back and new-message
 * views by comparing the clicked view's identity, and implements Observer so photos picked in the
 * photo library reach update().
 */
public class ChatFragment extends Fragment implements OnClickListener,Observer{

	// 获取到与聊天人的会话对象，参数为聊天人的userName
	private EMConversation conversation;
	/**
	 * Its data list holds every row on screen; the methods below change baseAdapter.getDatas()
	 * directly and then call notifyDataSetChanged.
	 */
	private BaseAdapter baseAdapter;
	/**
	 * Number of older messages requested per page from loadMoreMsgFromDB when paging history.
	 */
	private static final int PAGE_SIZE = 10;
	private XRecyclerView chatListView;
	private  Button sendBtn;  
	private EditText inputEt;
	private RelativeLayout newMessageView;
	private RelativeLayout inputView;
	
	private  ImageButton backBtn;
	private TextView titleTextView;
	
	private RelativeLayout toolBarBtn;
	private RelativeLayout toolbarRootView;
	private LinearLayout photoBtn;
	private LinearLayout takePhotoBtn;
	
	/**
	 * Row type codes; each one is registered with its own ViewProcesser in initChatListView, and
	 * an AdapterModel's type selects which binder draws it.
	 */
	private static final int ITEM_MESSAGE_RECEIVE = 0; 
	private static final int ITEM_MESSAGE_SEND = 1; 
	private static final int ITEM_MESSAGE_DATE = 2;
	private static final int ITEM_MESSAGE_SYSTEM = 3;
	private static final int ITEM_MESSAGE_SKILL = 4;
	private static final int ITEM_MESSAGE_EVALUEATE = 5;
	private static final int ITEM_MESSAGE_RECEIVE_IMAGE = 6;
	private static final int ITEM_MESSAGE_SEND_IMAGE = 7;
	private static final int ITEM_MESSAGE_LOADING = 8;
	/**
	 * Longest side, in dp, that resizeImageView gives an image view; the other side is scaled to
	 * keep the bitmap's aspect ratio.
	 */
	private static final int IMAGE_MAX_SIZE = 150;
	/**
	 * Shown as a system row when a skill-group selection message is sent, and removed by
	 * removeConnectionTip when the next non-welcome text message arrives.
	 */
	private static final String connectionTip = "正在连接客服，请稍候…";
	/**
	 * Target width and height, in pixels, passed to decodeScaleImage when thumbnails are decoded.
	 */
	private static final int PIC_SIZE = 260;
	private RelativeLayout rootView;

	/**
	 * Groups offered again by canSendMessage after an evaluation; each one is cloned into a new
	 * skill row.
	 */
	private List<SkillGroupBean> skillGroups;
	/**
	 * Set together with inviteId by receiveEvaluateMessage and cleared when the evaluation send
	 * succeeds.
	 */
	private String serviceSessionId;
	private long inviteId;

	private String skillGroupTitle;
	/**
	 * Id of the oldest message loaded so far; it is the anchor passed to loadMoreMsgFromDB, so
	 * each page ends just before it.
	 */
	private String loadMessageId = "";
	private boolean loading = false;
	/**
	 * Set when an evaluation invite arrives or an evaluation is sent; the next canSendMessage call
	 * then appends a fresh skill-group row and clears it.
	 */
	private boolean receiveEvaluateFlag = false;

	/**
	 * When true, canSendMessage shows the blacklist toast and blocks every send.
	 */
	private boolean isBlack;
	private String blackTip = "";

	/**
	 * Seconds left before the wait-timeout notice; the timer task subtracts one per tick and shows
	 * waittimeouttip once it reaches zero or less.
	 */
	private int waittimeouttime = 0;
	private String waittimeouttip = "";

	private String timeouttip = "";

	/**
	 * Dispatcher messages whose text equals this string are shown as normal received bubbles
	 * rather than as system rows.
	 */
	private String welcometip = "";

	/**
	 * Set when a skill group is picked; sendMessage adds the "weichat" attribute only while this
	 * is non-empty.
	 */
	private String selectQueueName;
	
	/**
	 * Star levels 0 to 2 read their descriptions from indexes 0 to 2, and the tag shortcuts always
	 * come from index 0, so the evaluation view needs at least three entries.
	 */
	private List<EvalueateBean> evaluateBeans;
	
	/**
	 * Drives the wait countdown; it is cancelled when an agent replies, when an evaluation invite
	 * arrives, when a new countdown starts, and in onDestroyView.
	 */
	private Timer timer;

	private TimerTask timerTask = null;
	
	/**
	 * Blocks a second evaluation submit while one is in flight; both the success and the error
	 * callbacks clear it.
	 */
	private boolean isSendEvalueatue = false;

	/**
	 * Must be true before canSendMessage allows a send; a skill-button click sets it.
	 */
	private boolean selectGroupFlag;

	private final int MAXNUM = 4;

	
	/**
	 * Created during fragment construction, so it is bound to the main looper and handleMessage
	 * runs on the UI thread; the SDK send callbacks use it to reach the UI.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 0 is sent by every send callback and only redraws rows, so status icons pick up
			// the sending or failed state.
			if(msg.what==0){
				if(baseAdapter!=null){
					baseAdapter.notifyDataSetChanged();
				}
			}else{
				// Any other code loads the page before the first row, whose data must be an
				// EMMessage or the cast fails.
				List<AdapterModel> datas = baseAdapter.getDatas();
				if(datas!=null&&!datas.isEmpty()){
					EMMessage msg2 = (EMMessage) datas.get(0).getData();
					loadMessageId = msg2.getMsgId();
					List<EMMessage> messages = conversation.loadMoreMsgFromDB(loadMessageId, PAGE_SIZE);//分页加载
					addMessagesReverse(messages);
				}
			}
		}
		
	};

	/**
	 * Enables the send button only when the trimmed input is non-empty; for example, "   "
	 * disables it and " hi" enables it.
	 */
	private TextWatcher textListener = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = inputEt.getText().toString();
			if (content != null && !content.trim().equals("")) {
				sendBtn.setEnabled(true);
			} else {
				sendBtn.setEnabled(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	/**
	 * The view has to be inflated and initView run before initConversation, because addMessages
	 * writes into baseAdapter, which initChatListView creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stored in the field before initView runs, since initChatListView looks up the list
		// through rootView rather than through a parameter.
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.fragment_chat_app, container, false);
		initView(rootView);
		// When the conversation cannot be fetched, the list stays empty and loadData is skipped.
		if (initConversation()  ) {
			loadData();
		} else {
			if (!StringUtils.isEmpty(UserUtils.getInstance().getUserId())) {
			}
		}
		// Registers for picked-photo notices; onDestroy removes the observer again.
		PhotoNotifyCenter.getInstance().addObserver(this);
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}



	@Override
	public void onPause() {
		super.onPause();
		// Moves focus to the input bar container, which takes it away from inputEt while the
		// fragment is paused.
		inputView.requestFocus();
	}



	/**
	 * Fragment teardown calls onDestroyView before onDestroy, so this fragment is already
	 * unregistered from EventBus when it posts the unread-status event and does not get it back.
	 */
	@Override
	public void onDestroy() {
		// Clears any photo selection left in the shared SelectBox.
		SelectBox.getInstance().recycle();
		PhotoNotifyCenter.getInstance().deleteObserver(this);
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			List<EMMessage> messages = conversation.getAllMessages();
			// Marks each message read by id in addition to markAllMessagesAsRead.
			for (int index = 0; index < messages.size(); index++) {
				conversation.markMessageAsRead(messages.get(index).getMsgId());
			}

		}
		EventBus.getDefault().post(new NewMessageBeanEvent());//发送更新未读消息状态事件
		super.onDestroy();
	}



	/**
	 * initChatListView must run first, because it creates baseAdapter, which the text and scroll
	 * listeners set up here depend on.
	 */
	private void initView(RelativeLayout rootView) {
		initChatListView();
		sendBtn = (Button) rootView.findViewById(R.id.sendBtn);
		sendBtn.setOnClickListener(this);
		sendBtn.setEnabled(false);
		inputEt = (EditText) rootView.findViewById(R.id.inputEt);
		inputEt.addTextChangedListener(textListener);
		// Gaining or losing focus on the input hides the open photo toolbar panel.
		inputEt.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (toolbarRootView.getVisibility() == View.VISIBLE) {
					toolbarRootView.setVisibility(View.GONE);
				}
			}
		});
		// After a touch, the list scrolls to the end following a 500 ms delay; returning false
		// lets the EditText still handle the touch for focus and cursor.
		inputEt.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						scrollChatViewEnd();
					}
				}, 500);

				return false;
			}
		});
		inputEt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (toolbarRootView.getVisibility() == View.VISIBLE) {
					toolbarRootView.setVisibility(View.GONE);
				}

			}
		});

		// The camera icon view acts as the toggle for the toolbar panel holding the photo and
		// take-photo buttons.
		toolBarBtn = (RelativeLayout) rootView.findViewById(R.id.cameraBtn);
		toolBarBtn.setOnClickListener(this);
		toolbarRootView = (RelativeLayout) rootView
				.findViewById(R.id.toolbarRootView);
		photoBtn = (LinearLayout) rootView.findViewById(R.id.photoBtn);
		takePhotoBtn = (LinearLayout) rootView.findViewById(R.id.takePhotoBtn);
		photoBtn.setOnClickListener(this);
		takePhotoBtn.setOnClickListener(this);
		backBtn = (ImageButton) rootView.findViewById(R.id.title_left_image_btn);
		backBtn.setOnClickListener(this);
		titleTextView = (TextView)  rootView.findViewById(R.id.title_text);
		titleTextView.setText("在线客服");
		newMessageView = (RelativeLayout) rootView
				.findViewById(R.id.newMessageRootView);
		newMessageView.setOnClickListener(this);
		inputView = (RelativeLayout) rootView.findViewById(R.id.inputView);

		// EventBus registration here is matched by unRegistListener in onDestroyView.
		initListener();

	}

	/**
	 * Returns false and leaves conversation null if the SDK throws; otherwise it loads every
	 * stored message into the list and returns true.
	 */
	private boolean initConversation() {
		try {
			conversation = EMChatManager.getInstance()
					.getConversation("cs_account");	
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		List<EMMessage> messages = conversation.getAllMessages();
		addMessages(messages);
		return true;
	}

	/**
	 * Appends messages in the given order; loadMessageId becomes the id of the first entry, the
	 * oldest, so paging continues from there.
	 */
	private void addMessages(List<EMMessage> messages) {
		if( messages!= null && !messages.isEmpty()){
			EMMessage message = messages.get(0);
			loadMessageId =message.getMsgId();
		}
		
		// If messages is null this loop throws, although the guard above checks for null.
		for (int i = 0; i < messages.size(); i++) {
			List<AdapterModel> datas = baseAdapter.getDatas();
			EMMessage message = messages.get(i);
			// Messages that isSystemMessage flags (read invites, enquiry replies, empty agent
			// texts) get no row, but they still count toward loadMessageId above.
			if (isSystemMessage(message)) {
				continue;
			}
			AdapterModel adapterModel = new AdapterModel();
			// Image messages become send or receive image rows by direction; only IMAGE and TXT
			// bodies get rows, and any other type is dropped.
			if(message.getType() == Type.IMAGE) {
				if (message.direct == EMMessage.Direct.RECEIVE) {
					adapterModel.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
				} else {
					adapterModel.setType(ITEM_MESSAGE_SEND_IMAGE);
				}
				adapterModel.setData(message);
				datas.add(adapterModel);
			}else if (message.getType() == Type.TXT) {
				adapterModel.setData(message);
				if (message.direct == EMMessage.Direct.RECEIVE) {
					adapterModel.setType(ITEM_MESSAGE_RECEIVE);
					// Only unread invites get here, since isSystemMessage hides read ones; the row
					// starts with star -1 (none picked) and an empty tag set, the same initial
					// state receiveEvaluateMessage builds.
					if (isEvalueMessage(message)) {
						adapterModel.setType(ITEM_MESSAGE_EVALUEATE);

						SubmitEvalueateBean submitEvalueateBean = new SubmitEvalueateBean();
						submitEvalueateBean.setMessage(message);
						submitEvalueateBean.setStar(-1);
						submitEvalueateBean.setSelectTagIndex(new HashSet<Integer>());
						adapterModel.setData(submitEvalueateBean);

					}
					// The admin check runs after the evaluation check, so an admin type overrides
					// the evaluation type, and the row's data goes back to the message.
					if (isAdminMessage(message)) {
						adapterModel.setType(ITEM_MESSAGE_SYSTEM);
						adapterModel.setData(message);
					}
				} else {
					// Outgoing text always becomes a plain send row; the evaluation and admin
					// checks apply only to received text.
					adapterModel.setType(ITEM_MESSAGE_SEND);
				}
				datas.add(adapterModel);
			}
		}
		if (baseAdapter != null) {
			baseAdapter.notifyDataSetChanged();
		}
		// Scrolls to the end after the first fill so the newest message is visible.
		scrollChatViewEnd();
	}

	/**
	 * Decides which messages are hidden: a read "inviteEnquiry", any "enquiry" (a sent
	 * evaluation), and a text with an empty body from a non-dispatcher agent. If "ctrlType" is
	 * missing, getString throws, the catch swallows it and the message is shown.
	 */
	private boolean isSystemMessage(EMMessage message) {
		try {
			JSONObject weichatObject = message
					.getJSONObjectAttribute("weichat");
			if (weichatObject != null) {
				//发消息人信息
				JSONObject agentObject = null;
				if (weichatObject.has("agent")) {
					agentObject = weichatObject.getJSONObject("agent");
				}
				String fromName = "";
				if (agentObject != null && agentObject.has("userNickname")) {
					fromName = agentObject.getString("userNickname");
				}
				//控制字段
				String ctrlType = weichatObject
						.getString("ctrlType");
				// An unread invite is not hidden, so addMessages can turn it into an evaluation
				// row.
				if (ctrlType.equals("inviteEnquiry")) {
					if (!message.isUnread()) {
						return true;
					}
				} else if (ctrlType.equals("enquiry")) {
					return true;
				} else if (fromName.equals("调度员")) {
					if (message.getBody() instanceof TextMessageBody) {
						TextMessageBody body = (TextMessageBody) message
								.getBody();
						if (body != null) {
							if (body.getMessage().equals(welcometip)) {
								return false;
							}
						}
					}
				} else {
					if (message.getBody() instanceof TextMessageBody) {
						TextMessageBody body = (TextMessageBody) message
								.getBody();
						// Only the final branch hides messages, and only when the body text is
						// empty.
						if (StringUtils.isEmpty(body.getMessage())) {
							return true;
						}
					}
				}
			}
		} catch (EaseMobException e) {
		} catch (JSONException e) {
		}
		return false;
	}

	/**
	 * True only when the "weichat" attribute's ctrlType is "inviteEnquiry"; a missing attribute or
	 * any parse error gives false.
	 */
	private boolean isEvalueMessage(EMMessage message) {
		boolean isEvaluateMessage = false;
		try {
			JSONObject weichatObject = message
					.getJSONObjectAttribute("weichat");
			if (weichatObject != null) {
				JSONObject agentObject = null;
				if (weichatObject.has("agent")) {
					agentObject = weichatObject.getJSONObject("agent");
				}
				String fromName = "";
				if (agentObject != null && agentObject.has("userNickname")) {
					fromName = agentObject.getString("userNickname");
				}
				String ctrlType = weichatObject
						.getString("ctrlType");
				if (ctrlType.equals("inviteEnquiry")) {
					isEvaluateMessage = true;
				} 
			}
		} catch (EaseMobException e) {
		} catch (Exception e) {
		}
		return isEvaluateMessage;
	}

	/**
	 * True for messages from the dispatcher nickname, unless the text equals welcometip; a
	 * non-text body from the dispatcher also gives true, and every exception gives false.
	 */
	private boolean isAdminMessage(EMMessage message) {
		try {
			JSONObject weichatObject = message
					.getJSONObjectAttribute("weichat");
			if (weichatObject != null) {

				JSONObject agentObject = null;
				if (weichatObject.has("agent")) {
					agentObject = weichatObject.getJSONObject("agent");
				}
				String fromName = "";
				if (agentObject != null && agentObject.has("userNickname")) {
					fromName = agentObject.getString("userNickname");
				}
				if (fromName.equals("调度员")) {
					if (message.getBody() instanceof TextMessageBody) {
						TextMessageBody body = (TextMessageBody) message
								.getBody();
						if (body != null) {
							if (body.getMessage().equals(welcometip)) {
								return false;
							}
						}
					}
					return true;
				}
			}
		} catch (EaseMobException e) {
			return false;
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Iterates from last to first and inserts each row at index 0, so the page keeps its order
	 * above the rows already shown; for example, page [m1, m2, m3] becomes [m1, m2, m3, old
	 * rows...].
	 */
	private void addMessagesReverse(List<EMMessage> messages) {
		if (messages != null && !messages.isEmpty()) {
			List<AdapterModel> datas = baseAdapter.getDatas();
			for (int i = messages.size() - 1; i >= 0; i--) {
				EMMessage message = messages.get(i);
				// Updated before the system-message skip, so after the loop it holds the first
				// (oldest) id of the page even when that message is hidden, and the next page
				// starts before it.
				loadMessageId = message.getMsgId();
				if (isSystemMessage(message)) {
					continue;
				}
				AdapterModel adapterModel = new AdapterModel();
				if(message.getType() == Type.IMAGE) {
					if (message.direct == EMMessage.Direct.RECEIVE) {
						adapterModel.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
					} else {
						adapterModel.setType(ITEM_MESSAGE_SEND_IMAGE);
					}
					adapterModel.setData(message);
					datas.add(0, adapterModel);
				}else if (message.getType() == Type.TXT) {
					// Unlike addMessages, this path makes no evaluation rows: unread invites in
					// older pages show as plain received text.
					if (message.direct == EMMessage.Direct.RECEIVE) {
						adapterModel.setType(ITEM_MESSAGE_RECEIVE);
						if (isAdminMessage(message)) {
							adapterModel.setType(ITEM_MESSAGE_SYSTEM);
						}
					} else {
						adapterModel.setType(ITEM_MESSAGE_SEND);
					}
					adapterModel.setData(message);
					datas.add(0, adapterModel);
				}
			}
			baseAdapter.notifyDataSetChanged();
			if (messages != null) {
				// Scrolls to the page's last index so the view stays near the join between new and
				// old rows; the count includes hidden system messages, so the spot is approximate
				// when some were skipped.
				LinearLayoutManager layoutManager = (LinearLayoutManager) chatListView
						.getLayoutManager();
				layoutManager
						.scrollToPositionWithOffset(messages.size() - 1, 0);
			}
		}
		// Stops the pull indicator even when the page was null or empty.
		chatListView.refreshComplete();
	}

	private void initListener() {
		EventBus.getDefault().register(this);
	}

	private void unRegistListener() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Cancels the countdown and unregisters from EventBus, so no event or timer tick reaches a
	 * destroyed view.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if(timer!=null){
			timer.cancel();
		}	
		unRegistListener();
	}
	/**
	 * EventBus calls this on the main thread for each new message. The message is fetched again by
	 * id, marked read, the connection tip is removed, and the "weichat" fields are parsed. If
	 * "agent" is missing, the exception fires before ctrlType is read, so both stay null and the
	 * text is handled as an ordinary reply.
	 */
	public void onEventMainThread(NewMessageBeanEvent event) {
		String messageId = event.getMessage().getMsgId();//接收的消息id
		EMMessage message = EMChatManager.getInstance().getMessage(messageId);//根据id取出消息
		//标记该消息为已读
		conversation.markMessageAsRead(message.getMsgId());
		//收到新消息时删除“正在连接客服，请稍候…”的消息
		removeConnectionTip(message);
		//控制字段
		String ctrlType = null; 
		JSONObject weichatObject = null;
		String fromName = null;
		try {
			if (message.getJSONObjectAttribute("weichat") != null) {
				weichatObject = message
						.getJSONObjectAttribute("weichat");
				fromName = weichatObject.getJSONObject("agent")
						.getString("userNickname");
				ctrlType = weichatObject.getString("ctrlType");
			}
		} catch (EaseMobException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (message.getType() == Type.TXT) {
			TextMessageBody body = (TextMessageBody) message.getBody();
			// Dispatcher text equal to welcometip is shown as a normal bubble; any other
			// dispatcher text becomes a system row holding just the body string.
			if (fromName != null && fromName.equals("调度员")) {
				if (body.getMessage().equals(welcometip)) {
					receiveMessage(message);
				} else {
					receiveSystemMessage(body.getMessage());
				}
			} else if (ctrlType != null
					&& ctrlType.equals("inviteEnquiry")) {
				try {
					if(timer != null)timer.cancel();
					JSONObject ctrlArgsObject = weichatObject
							.getJSONObject("ctrlArgs");
					receiveEvaluateMessage(ctrlArgsObject, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Any other text is an agent reply, so it also ends the wait countdown.
				if(timer != null)timer.cancel();
				receiveMessage(message);
			}
		}else if(message.getType() == Type.IMAGE) {
			ImageMessageBody imgMsg = (ImageMessageBody) message.getBody();
			receiveImageMessage(message);
		}
		// Either shows the new-message banner or scrolls to the end, depending on how far the user
		// has scrolled.
		showNewMessageTip();
	}
	
	public void onEventMainThread(EaseConnectEvent event) {
		//账号被挤下线时弹出提示框
		if(event.getCode()==-1014){
			showReloginView();
		}
	}

	private void initChatListView() {
		chatListView = (XRecyclerView) rootView.findViewById(R.id.chatListView);
		chatListView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Only pull-down refresh is used; footer loading is switched off.
		chatListView.setLoadingMoreEnabled(false);
		chatListView.setRefreshProgressStyle(22);
		chatListView
				.setLoadingMoreProgressStyle(7);
		chatListView.setArrowImageView(R.drawable.iconfont_downgrey);

		// Touching the list hides the toolbar panel and the keyboard, and returns false so
		// scrolling still works.
		chatListView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (toolbarRootView.getVisibility() == View.VISIBLE) {
					toolbarRootView.setVisibility(View.GONE);
				}
				hideSoftInput();
				return false;
			}
		});

		chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				// When scrolling stops, the banner is hidden once the last visible position
				// reaches the number of data rows, not that number minus one.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) chatListView
							.getLayoutManager();
					int lastVisibleItem = layoutManager
							.findLastVisibleItemPosition();
					if (baseAdapter != null && baseAdapter.getDatas() != null) {
						if (lastVisibleItem >= baseAdapter.getDatas().size()) {
							newMessageView.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		chatListView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				// Paging waits 500 ms and then loads the page before loadMessageId; when the first
				// row is not an EMMessage (a system string, evaluation or skill row), nothing
				// loads and the refresh simply ends.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (baseAdapter.getDatas() != null
								&& !baseAdapter.getDatas().isEmpty()) {
							AdapterModel adapterModel = baseAdapter.getDatas()
									.get(0);
							if (adapterModel.getData() instanceof EMMessage) {
								EMMessage message = (EMMessage) adapterModel
										.getData();//获取界面第一条消息
								String messageId = message.getMsgId();//第一条消息id
								List<EMMessage> messages = conversation
										.loadMoreMsgFromDB(loadMessageId,
												PAGE_SIZE);//分页加载
								// No older messages: the indicator stops and the list is left
								// unchanged.
								if (messages == null || messages.isEmpty()) {
									chatListView.refreshComplete();
									return;
								}
								addMessagesReverse(messages);
							}
						}
						chatListView.refreshComplete();
					}
				}, 500);
			}

			@Override
			public void onLoadMore() {

			}
		});
		// The binders below read rows from this local list by position, while the other methods
		// change baseAdapter.getDatas(); rows stay in step only while both name the same list.
		final List<AdapterModel> items = new ArrayList<AdapterModel>();
		baseAdapter = new BaseAdapter(getActivity(), items);
		// Received text rows: agent avatar, body text, a day header and a long-press copy popup.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE,
				new ViewProcesser() {

					@Override
					public ViewHolder createViewHolder(ViewGroup parent) {
						return new MessageReceiveHolder(LayoutInflater.from(
								getActivity()).inflate(
								R.layout.im_item_chat_message_receive, parent,
								false));
					}

					@Override
					public void bindViewHolder(ViewHolder holder, int position) {
						final MessageReceiveHolder receiveHolder = (MessageReceiveHolder) holder;
						AdapterModel adapterModel = items.get(position);
						final EMMessage message = (EMMessage) adapterModel
								.getData();

						TextMessageBody body = (TextMessageBody) message
								.getBody();
						receiveHolder.avatarIv
								.setImageResource(R.drawable.newkfavater);
						receiveHolder.contentTv.setText(body.getMessage());

						// Row 0 always shows its date; other rows hide the header when the row
						// above is a message from the same day and show the formatted date when
						// the day differs.
						if (position == 0) {
							receiveHolder.dateTv.setText(DateUtils
									.formatDate(new Date(message.getMsgTime())));
							receiveHolder.dateRootView
									.setVisibility(View.VISIBLE);
						} else {
							AdapterModel preAdapterModel = items
									.get(position - 1);
							Object preData = preAdapterModel.getData();
							if (preData instanceof EMMessage) {
								EMMessage preMessage = (EMMessage) preData;
								if (preMessage != null
										&& DateUtils.isSameDay(
												message.getMsgTime(),
												preMessage.getMsgTime())) {
									receiveHolder.dateRootView
											.setVisibility(View.GONE);
								} else {
									receiveHolder.dateTv
											.setText(DateUtils
													.formatDate(new Date(
															message.getMsgTime())));
									receiveHolder.dateRootView
											.setVisibility(View.VISIBLE);
								}
							}
						}

						// A long press shows the copy popup; returning false lets the long-press
						// event continue.
						receiveHolder.contentTv
								.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										addCopyView(receiveHolder.contentTv, v);
										return false;
									}
								});

					}
				});
		// Sent text rows: same day-header rule as received rows, plus a spinner while INPROGRESS
		// and an error icon on FAIL.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND,
				new ViewProcesser() {

					@Override
					public ViewHolder createViewHolder(ViewGroup parent) {
						return new MessageSendHolder(LayoutInflater.from(
								getActivity()).inflate(
								R.layout.im_item_chat_message_send, parent,
								false));
					}

					@Override
					public void bindViewHolder(ViewHolder holder, int position) {
						final MessageSendHolder sendHolder = (MessageSendHolder) holder;
						final AdapterModel adapterModel = items.get(position);
						final EMMessage message = (EMMessage) adapterModel
								.getData();
						final TextMessageBody body = (TextMessageBody) message
								.getBody();
						sendHolder.avatarIv
								.setImageResource(R.drawable.profile_def_avatar_3x);
						sendHolder.contentTv.setText(body.getMessage());
						if (position == 0) {
							sendHolder.dateTv.setText(DateUtils
									.formatDate(new Date(message.getMsgTime())));
							sendHolder.dateRootView
									.setVisibility(View.VISIBLE);
						} else {
							AdapterModel preAdapterModel = items
									.get(position - 1);
							Object preData = preAdapterModel.getData();
							if (preData instanceof EMMessage) {
								EMMessage preMessage = (EMMessage) preData;
								if (preMessage != null
										&& DateUtils.isSameDay(
												message.getMsgTime(),
												preMessage.getMsgTime())) {
									sendHolder.dateRootView
											.setVisibility(View.GONE);
								} else {
									sendHolder.dateTv
											.setText(DateUtils
													.formatDate(new Date(
															message.getMsgTime())));
									sendHolder.dateRootView
											.setVisibility(View.VISIBLE);
								}
							}
						}
						if (message.status == EMMessage.Status.INPROGRESS) {
							sendHolder.progressBar.setVisibility(View.VISIBLE);
						} else {
							sendHolder.progressBar.setVisibility(View.GONE);
						}
						if (message.status == EMMessage.Status.FAIL) {
							sendHolder.errorIv.setVisibility(View.VISIBLE);
						} else {
							sendHolder.errorIv.setVisibility(View.GONE);
						}

						// Tapping the error icon asks the user to confirm before the message is
						// resent.
						sendHolder.errorIv
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										DialogUtil.getInstance().setContext(
												getActivity());
										DialogUtil
												.getInstance()
												.showCustomDialog(
														"重发该消息？",
														"",
														0,
														"确定",
														new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																DialogUtil
																		.getInstance()
																		.dismissDialogs();
																// Resending sends the text as a brand-new message and,
																// once that send is accepted, deletes the failed message
																// from both the conversation and the list.
																if (baseAdapter != null
																		&& sendMessage(
																				body.getMessage(),
																				null,false) != null) {
																	conversation.removeMessage(message
																			.getMsgId());
																	baseAdapter
																			.getDatas()
																			.remove(adapterModel);
																	baseAdapter
																			.notifyDataSetChanged();
																}
															}
														},
														"取消",
														new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																DialogUtil
																		.getInstance()
																		.dismissDialogs();
															}
														});

									}
								});

						sendHolder.contentTv
								.setOnLongClickListener(new OnLongClickListener() {

									@Override
									public boolean onLongClick(View v) {
										addCopyView(sendHolder.contentTv, v);
										return false;
									}
								});

					}
				});
		// Received image rows: the placeholder is set first so a reused holder never keeps a
		// previous picture, and a thumbnail is loaded only when the body has a local url.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE_IMAGE,
				new ViewProcesser() {

					@Override
					public ViewHolder createViewHolder(ViewGroup parent) {
						return new ImageMessageReceiveHolder(LayoutInflater.from(
								getActivity()).inflate(
								R.layout.im_item_chat_message_receive_image, parent,
								false));
					}

					@Override
					public void bindViewHolder(ViewHolder holder, int position) {
						final ImageMessageReceiveHolder receiveHolder = (ImageMessageReceiveHolder) holder;
						AdapterModel adapterModel = items.get(position);
						receiveHolder.avatarIv
								.setImageResource(R.drawable.newkfavater);
						final EMMessage message = (EMMessage) adapterModel
								.getData();
						final ImageMessageBody body = (ImageMessageBody) message
								.getBody();
						
						if (position == 0) {
							receiveHolder.dateTv.setText(DateUtils
									.formatDate(new Date(message.getMsgTime())));
							receiveHolder.dateRootView
									.setVisibility(View.VISIBLE);
						} else {
							AdapterModel preAdapterModel = items
									.get(position - 1);
							Object preData = preAdapterModel.getData();
							if (preData instanceof EMMessage) {
								EMMessage preMessage = (EMMessage) preData;
								if (preMessage != null
										&& DateUtils.isSameDay(
												message.getMsgTime(),
												preMessage.getMsgTime())) {
									receiveHolder.dateRootView
											.setVisibility(View.GONE);
								} else {
									receiveHolder.dateTv
											.setText(DateUtils
													.formatDate(new Date(
															message.getMsgTime())));
									receiveHolder.dateRootView
											.setVisibility(View.VISIBLE);
								}
							}
						}
						
						receiveHolder.imageView.setImageResource(R.drawable.image_def);
						if (body.getLocalUrl() != null) {
							// filePath comes from the remote url and thumbPath from the thumbnail
							// url; showImageView uses filePath only as a fallback for sent
							// messages, so a received image with no thumbnail file stays on the
							// placeholder.
							String filePath = EaseImageUtils.getImageUrl(body.getRemoteUrl());
                            String thumbPath = EaseImageUtils.getThumbnailPath(body.getThumbnailUrl());
                            showImageView(thumbPath, receiveHolder.imageView, filePath, message);
						}
						
						// Opens the full-screen viewer over all image messages, starting at this
						// one.
						receiveHolder.imageView
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										toLookPic(message);
									}
						});

					}
				});
		//发送图片消息
		baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND_IMAGE,
				new ViewProcesser() {

					@Override
					public ViewHolder createViewHolder(ViewGroup parent) {
						return new ImageMessageSendHolder(LayoutInflater.from(
								getActivity()).inflate(
								R.layout.im_item_chat_message_send_image, parent,
								false));
					}

					@Override
					public void bindViewHolder(ViewHolder holder, int position) {
						final ImageMessageSendHolder sendHolder = (ImageMessageSendHolder) holder;
						final AdapterModel adapterModel = items.get(position);
						sendHolder.avatarIv
								.setImageResource(R.drawable.profile_def_avatar_3x);
						final EMMessage message = (EMMessage) adapterModel
								.getData();
						final ImageMessageBody body = (ImageMessageBody) message
								.getBody();
						
						String localUrl = body.getLocalUrl();
						sendHolder.imageView.setImageResource(R.drawable.image_def);
						showImageViewLocal(localUrl,
								sendHolder.imageView,message,sendHolder.fontImageView);
						
						if (position == 0) {
							sendHolder.dateTv.setText(DateUtils
									.formatDate(new Date(message.getMsgTime())));
							sendHolder.dateRootView
									.setVisibility(View.VISIBLE);
						} else {
							AdapterModel preAdapterModel = items
									.get(position - 1);
							Object preData = preAdapterModel.getData();
							if (preData instanceof EMMessage) {
								EMMessage preMessage = (EMMessage) preData;
								if (preMessage != null
										&& DateUtils.isSameDay(
												message.getMsgTime(),
												preMessage.getMsgTime())) {
									sendHolder.dateRootView
											.setVisibility(View.GONE);
								} else {
									sendHolder.dateTv
											.setText(DateUtils
													.formatDate(new Date(
															message.getMsgTime())));
									sendHolder.dateRootView
											.setVisibility(View.VISIBLE);
								}
							}
						}
						if (message.status == EMMessage.Status.INPROGRESS) {
							sendHolder.progressBar.setVisibility(View.VISIBLE);
						} else {
							sendHolder.progressBar.setVisibility(View.GONE);
						}
						if (message.status == EMMessage.Status.FAIL) {
							sendHolder.errorIv.setVisibility(View.VISIBLE);
						} else {
							sendHolder.errorIv.setVisibility(View.GONE);
						}
						
						sendHolder.imageView
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										toLookPic(message);
									}
						});
						sendHolder.errorIv
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										DialogUtil.getInstance().setContext(
												getActivity());
										DialogUtil
												.getInstance()
												.showCustomDialog(
														"重发该图片？",
														"",
														0,
														"确定",
														new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																DialogUtil
																		.getInstance()
																		.dismissDialogs();
																// Passing the old row makes sendImageMessage delete
																// the failed message from the conversation and the
																// list before it sends a new one from the same file.
																sendImageMessage(body.getLocalUrl(), adapterModel);
															}
														},
														"取消",
														new OnClickListener() {

															@Override
															public void onClick(
																	View v) {
																DialogUtil
																		.getInstance()
																		.dismissDialogs();
															}
														});

									}
								});

					}
				});

		// Date rows display their data's toString().
		baseAdapter.registViewProcesser(ITEM_MESSAGE_DATE,
				new ViewProcesser() {

					@Override
					public ViewHolder createViewHolder(ViewGroup parent) {
						return new MessageDateHolder(LayoutInflater.from(
								getActivity()).inflate(R.layout.item_chat_date,
								parent, false));
					}

					@Override
					public void bindViewHolder(ViewHolder holder, int position) {
						MessageDateHolder dateHolder = (MessageDateHolder) holder;
						AdapterModel adapterModel = items.get(position);
						dateHolder.dateTv.setText(adapterModel.getData()
								.toString());
					}
				});
		// System row data is either a String (from receiveSystemMessage) or an EMMessage
		// (dispatcher messages from history), so both forms must stay supported here.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_SYSTEM,
				new ViewProcesser() {

					@Override
					public ViewHolder createViewHolder(ViewGroup parent) {
						return new MessageSystemHolder(LayoutInflater.from(
								getActivity()).inflate(
								R.layout.item_chat_message_system, parent, false));
					}

					@Override
					public void bindViewHolder(ViewHolder holder, int position) {
						MessageSystemHolder systemHolder = (MessageSystemHolder) holder;
						AdapterModel adapterModel = items.get(position);
						if (adapterModel.getData() instanceof String) {
							systemHolder.contentTv
									.setText(adapterModel.getData().toString());
						} else {
							EMMessage message = (EMMessage) adapterModel
									.getData();
							TextMessageBody body = (TextMessageBody) message
									.getBody();
							systemHolder.contentTv.setText(body.getMessage());
						}
					}
				});
		// Skill row data is the List<SkillGroupBean> passed to receiveSkillGroups.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_SKILL,
				new ViewProcesser() {

					@Override
					public ViewHolder createViewHolder(ViewGroup parent) {
						return new MessageSkillHolder(LayoutInflater.from(
								getActivity()).inflate(
								R.layout.item_chat_message_skill, parent, false));
					}

					@Override
					public void bindViewHolder(ViewHolder holder, int position) {
						MessageSkillHolder skillHolder = (MessageSkillHolder) holder;
						AdapterModel adapterModel = items.get(position);
						skillHolder.avatarIv
								.setImageResource(R.drawable.newkfavater);
						List<SkillGroupBean> skillGroupBeans = (List<SkillGroupBean>) adapterModel
								.getData();
						initSkillView(skillHolder.contentView, skillGroupBeans);
					}
				});
		// Evaluation row data is a SubmitEvalueateBean holding the star, the chosen tags and the
		// invite message.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_EVALUEATE,
				new ViewProcesser() {

					@Override
					public ViewHolder createViewHolder(ViewGroup parent) {
						return new MessageEvaluateHolder(LayoutInflater.from(
								getActivity()).inflate(
								R.layout.item_chat_evaluate, parent, false));
					}

					@Override
					public void bindViewHolder(ViewHolder holder, int position) {
						MessageEvaluateHolder evaluateHolder = (MessageEvaluateHolder) holder;
						AdapterModel adapterModel = items.get(position);
						initEvaluateView(holder, evaluateHolder.evaluateEt,
								adapterModel);
					}
				});

		// Loading rows only inflate their layout; nothing is bound.
		baseAdapter.registViewProcesser(ITEM_MESSAGE_LOADING,
				new ViewProcesser() {

					@Override
					public ViewHolder createViewHolder(ViewGroup parent) {
						return new MessageLoadingHolder(LayoutInflater.from(
								getActivity())
								.inflate(R.layout.item_loading, parent, false));
					}

					@Override
					public void bindViewHolder(ViewHolder holder, int position) {
						MessageLoadingHolder messageLoadingHolder = (MessageLoadingHolder) holder;
					}
				});
		chatListView.setAdapter(baseAdapter);
	}

	/****
	 * 评价界面
	 */
	private void initEvaluateView(ViewHolder holder, final EditText evaluateEt,
			final AdapterModel adapterModel) {
		// Binds an evaluation row from the state kept in its SubmitEvalueateBean, so a reused
		// holder shows the star, text and tags of the row it now stands for; star clicks and tag
		// clicks write back into that bean.
		final MessageEvaluateHolder evaluateHolder = (MessageEvaluateHolder) holder;
		// With fewer than three evaluateBeans the row is left unbound, because every star reads
		// evaluateBeans.get(0..2).
		if (evaluateBeans != null && evaluateBeans.size() >= 3) {
			evaluateEt.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				}
			});
			evaluateHolder.start1.setTag(0);
			evaluateHolder.start2.setTag(1);
			evaluateHolder.start3.setTag(3);

			final SubmitEvalueateBean submitBean = (SubmitEvalueateBean) adapterModel
					.getData();
			// Redraws the stars for the saved value, from -1 (none) to 2; any other value leaves
			// them as they were.
			switch (submitBean.getStar()) {
			case -1:
				resetStarState(new ImageView[] { evaluateHolder.start1,
						evaluateHolder.start2, evaluateHolder.start3 }, -1);
				break;
			case 0:
				resetStarState(new ImageView[] { evaluateHolder.start1,
						evaluateHolder.start2, evaluateHolder.start3 }, 0);
				break;
			case 1:
				resetStarState(new ImageView[] { evaluateHolder.start1,
						evaluateHolder.start2, evaluateHolder.start3 }, 1);
				break;
			case 2:
				resetStarState(new ImageView[] { evaluateHolder.start1,
						evaluateHolder.start2, evaluateHolder.start3 }, 2);
				break;
			default:
				break;
			}

			// The first star (index 0, sent as score "1") is the only level that opens the comment
			// box and tag list; it also scrolls at once and again after 100 ms so the larger row
			// stays visible.
			evaluateHolder.start1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							scrollChatViewEnd();
						}
					}, 100);

					submitBean.setStar(0);
					EvalueateBean evalueateBean = evaluateBeans.get(0);
					resetStarState(new ImageView[] { evaluateHolder.start1,
							evaluateHolder.start2, evaluateHolder.start3 }, 0);
					evaluateHolder.evaluateEditRootView
							.setVisibility(View.VISIBLE);
					evaluateHolder.evaluateRootView.setVisibility(View.VISIBLE);
					evaluateHolder.evaluateTv.setText(evalueateBean.getDesc());
					evaluateHolder.tagRootView.setVisibility(View.VISIBLE);

					scrollChatViewEnd();
				}
			});
			// The second and third stars only show their description and hide the comment box and
			// tags.
			evaluateHolder.start2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					submitBean.setStar(1);
					EvalueateBean evalueateBean = evaluateBeans.get(1);
					resetStarState(new ImageView[] { evaluateHolder.start1,
							evaluateHolder.start2, evaluateHolder.start3 }, 1);
					evaluateHolder.evaluateEditRootView.setVisibility(View.GONE);
					evaluateHolder.evaluateRootView.setVisibility(View.VISIBLE);
					evaluateHolder.evaluateTv.setText(evalueateBean.getDesc());
					evaluateHolder.tagRootView.setVisibility(View.GONE);
				}
			});
			evaluateHolder.start3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					submitBean.setStar(2);
					EvalueateBean evalueateBean = evaluateBeans.get(2);
					resetStarState(new ImageView[] { evaluateHolder.start1,
							evaluateHolder.start2, evaluateHolder.start3 }, 2);
					evaluateHolder.evaluateEditRootView.setVisibility(View.GONE);
					evaluateHolder.evaluateRootView.setVisibility(View.VISIBLE);
					evaluateHolder.evaluateTv.setText(evalueateBean.getDesc());
					evaluateHolder.tagRootView.setVisibility(View.GONE);
				}
			});

			// The tags are rebuilt on every bind, and selection is restored from the bean.
			initTagView(evaluateHolder.tagView, evaluateEt, submitBean);

			// Visibility is set again from the saved star, because a reused holder may carry
			// another row's state.
			if (submitBean.getStar() == 0) {
				EvalueateBean evalueateBean = evaluateBeans.get(0);
				evaluateHolder.evaluateTv.setText(evalueateBean.getDesc());
				evaluateHolder.evaluateEditRootView.setVisibility(View.VISIBLE);
				evaluateHolder.evaluateRootView.setVisibility(View.VISIBLE);
				evaluateHolder.tagRootView.setVisibility(View.VISIBLE);
			} else {
				if (submitBean.getStar() == -1) {
					evaluateHolder.evaluateTv.setText("");
				} else if (submitBean.getStar() == 1) {
					EvalueateBean evalueateBean = evaluateBeans.get(1);
					evaluateHolder.evaluateTv.setText(evalueateBean.getDesc());
				} else if (submitBean.getStar() == 2) {
					EvalueateBean evalueateBean = evaluateBeans.get(2);
					evaluateHolder.evaluateTv.setText(evalueateBean.getDesc());
				}
				evaluateHolder.evaluateEditRootView.setVisibility(View.GONE);
				evaluateHolder.evaluateRootView.setVisibility(View.VISIBLE);
				evaluateHolder.tagRootView.setVisibility(View.GONE);
			}
			// Submit maps the star index to a score: 0 to "1", 1 to "3", 2 to "5"; with no star
			// picked it shows a toast and sends nothing.
			evaluateHolder.submitBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (submitBean.getStar() == -1) {
								MyHelp.showToastWithIcon(getActivity(), R.drawable.toastfailblack,"请先选择星级");
							} else {
								String score = "";
								switch (submitBean.getStar()) {
								case 0:
									score = "1";
									break;
								case 1:
									score = "3";
									break;
								case 2:
									score = "5";
									break;
								default:
									break;
								}
								sendEvaluateMessage(evaluateHolder.evaluateEt.getText().toString(), score, adapterModel);
							}
						}
					});

				}
			});
		}
	}

	/**
	 * Lays out the shortcut tags of evaluateBeans[0] as TextViews in rows no wider than the screen
	 * minus 80dp. Each tag is its text width plus 37dp, and each tag after the first in a row gets
	 * a 20dp left margin. For example, with a row limit of 840px and tags of 300px each, the
	 * running sum goes 300, then 660 (300 + 60 margin), then 1020, so the third tag starts a new
	 * row and the sum restarts at 360.
	 */
	private void initTagView(LinearLayout container, EditText evaluateEt,
			final SubmitEvalueateBean submitBean) {
		if (evaluateBeans == null || evaluateBeans.isEmpty()) {
			return;
		}
		// Only the first evaluation level's shortcuts are shown, and sendEvaluateMessage resolves
		// the selected indexes against the same list.
		List<String> shortcuts = evaluateBeans.get(0).getShortcuts();
		if (container != null) {
			container.removeAllViews();
		}

		int partWidth = DisplayUtil.getScreenWidth(getActivity())
				- DisplayUtil.dpToPx(getActivity(), 80);
		LinearLayout OneButtomLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams oneButtomLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		oneButtomLayoutParams.topMargin = DisplayUtil.dpToPx(getActivity(), 10);
		container.addView(OneButtomLayout, oneButtomLayoutParams);
		int sumWidth = 0;
		for (int i = 0; i < shortcuts.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					DisplayUtil.dpToPx(getActivity(), 29));

			TextView button = new TextView(getActivity());
			button.setText(shortcuts.get(i));
			button.setTextColor(getResources().getColorStateList(
					R.color.text_tag));
			button.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.selector_btn_tag));
			button.setTextSize(14);
			button.setGravity(Gravity.CENTER);

			TextPaint paint = button.getPaint();
			float textWidth = Layout.getDesiredWidth(button.getText(), paint);
			// The margin is added only when the current row already has a child, so the first tag
			// in each row sits flush.
			if (OneButtomLayout != null && OneButtomLayout.getChildCount() != 0) {
				lp.setMargins(DisplayUtil.dpToPx(getActivity(), 20), 0, 0, 0);
			}
			lp.width = (int) textWidth + DisplayUtil.dpToPx(getActivity(), 37);
			sumWidth = sumWidth + lp.width + lp.leftMargin;
			// On overflow the tag moves to a new row with a 10dp top margin, and its left margin
			// is cleared after the running sum has been reset.
			if (sumWidth > partWidth) {
				OneButtomLayout = new LinearLayout(getActivity());
				LinearLayout.LayoutParams twoButtomlpLayoutParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				twoButtomlpLayoutParams.topMargin = DisplayUtil.dpToPx(
						getActivity(), 10);
				container.addView(OneButtomLayout, twoButtomlpLayoutParams);
				sumWidth = lp.width + lp.leftMargin;
				lp.leftMargin = 0;
			}

			OneButtomLayout.addView(button, lp);

			// Selection comes from the bean's index set, so tags stay highlighted when the row is
			// rebound.
			if (submitBean.getSelectTagIndex() != null) {
				if (submitBean.getSelectTagIndex().contains(i)) {
					button.setSelected(true);
				} else {
					button.setSelected(false);
				}
			}

			final int tagIndex = i;
			// Each click toggles the tag's index in the bean's set and flips the view's selected
			// state to match.
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (submitBean.getSelectTagIndex() != null) {
						if (v.isSelected()) {
							submitBean.getSelectTagIndex().remove(tagIndex);
						} else {
							submitBean.getSelectTagIndex().add(tagIndex);
						}
					}
					v.setSelected(!v.isSelected());

				}
			});
		}
	}

	/**
	 * Resets all stars to the plain drawable, then paints the first star+1 red; for example, star
	 * 1 paints two, and -1 paints none.
	 */
	private void resetStarState(ImageView[] imageViews, int star) {
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setImageResource(R.drawable.star);
		}
		if (star == 0) {
			imageViews[0].setImageResource(R.drawable.start_red);
		} else if (star == 1) {
			imageViews[0].setImageResource(R.drawable.start_red);
			imageViews[1].setImageResource(R.drawable.start_red);
		} else if (star == 2) {
			imageViews[0].setImageResource(R.drawable.start_red);
			imageViews[1].setImageResource(R.drawable.start_red);
			imageViews[2].setImageResource(R.drawable.start_red);

		}
	}

	private void loadData() {
		
	}

	@Override
	public void onClick(View v) {
		// A null queue name makes this an ordinary message: it is shown in the list and the input
		// is cleared.
		if (v == sendBtn) {
			sendMessage(inputEt.getText().toString(), null,false);
		} else if (v == toolBarBtn) {
			// Opening the toolbar panel also hides the keyboard and scrolls to the end; a second
			// tap closes it.
			if (toolbarRootView.getVisibility() == View.GONE) {
				toolbarRootView.setVisibility(View.VISIBLE);
				scrollChatViewEnd();
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView()
							.getWindowToken(), 0);
				}
			} else {
				toolbarRootView.setVisibility(View.GONE);
			}
		} else if (v == photoBtn) {
			// Both photo buttons clear the shared selection, set the selection limit to 4 and open
			// the picker, differing only in the launch mode value; the chosen images come back
			// through update().
			SelectBox.getInstance().recycle();
			Constant.num = 4;
			Intent intent = new Intent(getActivity(), PhotoChooseDialogActivity.class);
			intent.putExtra("lanchmode", (byte) 3);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
		} else if (v == takePhotoBtn) {
			SelectBox.getInstance().recycle();
			Constant.num = 4;
			Intent intent = new Intent(getActivity(), PhotoChooseDialogActivity.class);
			intent.putExtra("lanchmode", (byte) 2);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.dialog_slide_in_bottom, R.anim.dialog_slide_out_bottom);
		} else if (v == backBtn) {
			getActivity().finish();
		} else if (v == newMessageView) {
			// Jumping to the end also hides the new-message banner.
			newMessageView.setVisibility(View.GONE);
			List<AdapterModel> items = baseAdapter.getDatas();
			chatListView.scrollToPosition(items.size());
		}
	}

	/**
	 * Scrolls to the position equal to the row count, one past the last data index.
	 */
	private void scrollChatViewEnd() {
		if (baseAdapter != null && baseAdapter.getDatas() != null) {
			final List<AdapterModel> items = baseAdapter.getDatas();
			chatListView.scrollToPosition(items.size());
		}
	}
	/**
	 * 
	 * @param content  要发送的内容
	 * @param receiptName 技能组队列名称，为空时作为普通消息显示
	 * @param evaluateFlag true 时附带 vip 标签
	 * @return 发送的消息，不能发送时为 null
	 */
	private EMMessage sendMessage(String content, String receiptName,boolean evaluateFlag) {
		EMMessage message = null;
			// Because of short-circuit evaluation, canSendMessage and its side effects (toasts,
			// adding a skill row) run only when the network is connected; when offline, the
			// message is created and sent without those checks.
			if (!EaseCommonUtils.isNetWorkConnected(getActivity()) || canSendMessage()) {
				message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.setChatType(EMMessage.ChatType.Chat);
				TextMessageBody txtBody = new TextMessageBody(content);
				message.addBody(txtBody);
				message.setReceipt("cs_account");
				// The "weichat" attribute is added only after some queue has been picked. For
				// ordinary messages receiptName is null, and org.json's put with a null value
				// removes the key, so they carry no "queueName".
				if (!StringUtils.isEmpty(selectQueueName)) {
					JSONObject jSONObject = new JSONObject();
					try {
						jSONObject.put("queueName", receiptName);
						// evaluateFlag adds a visitor object tagged "vip".
						if (evaluateFlag) {
							JSONObject vipObject = new JSONObject();
							JSONArray jsonArray = new JSONArray();
							jsonArray.put("vip");
							vipObject.put("tags", jsonArray);
							jSONObject.put("visitor", vipObject);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					message.setAttribute("weichat", jSONObject);
					// Only queue-selection messages show the connection tip.
					if (receiptName != null) {
						receiveSystemMessage(connectionTip);
					}
				}
				// The message is stored before the send starts; both callbacks only post what 0 to
				// the handler, which redraws rows so the spinner and error icon reflect the
				// result.
				conversation.addMessage(message);
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
					
					@Override
					public void onSuccess() {
						handler.sendEmptyMessage(0);
					}
					
					@Override
					public void onProgress(int progress, String status) {
					}
					
					@Override
					public void onError(int code, String arg1) {
						handler.sendEmptyMessage(0);
					}
				});
				final List<AdapterModel> datas = baseAdapter.getDatas();
				AdapterModel adapterModel = new AdapterModel();
				adapterModel.setType(ITEM_MESSAGE_SEND);
				adapterModel.setData(message);
				if (StringUtils.isEmpty(receiptName)) {//选择技能组时发送的消息不在界面显示
					datas.add(adapterModel);
					baseAdapter.notifyDataSetChanged();
					inputEt.setText("");
				} else {
					// A queue-selection message is removed from the local conversation right after
					// the send starts, so it is not among the stored messages when history is read
					// again.
					conversation.removeMessage(message.getMsgId());
				}
				// The scroll waits 200 ms so it happens after the list has laid out the new row.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						chatListView.scrollToPosition(datas.size());
					}
				}, 200);

			}
		// Returns null when the gate above refused the send; the resend dialog relies on this to
		// keep the failed row.
		return message;
	}
	
	/**
	 * Uses the same send gate as sendMessage. A non-null adapterModel marks a resend: the failed
	 * message is deleted from the conversation and the list first. update() calls this with null
	 * once for each picked image.
	 */
	private void sendImageMessage(String imagePath,AdapterModel adapterModel) {
		if (!EaseCommonUtils.isNetWorkConnected(getActivity()) || canSendMessage()) {
			if(adapterModel!=null){
				EMMessage msg = (EMMessage) adapterModel.getData();
				conversation.removeMessage(msg.getMsgId());
				if (baseAdapter != null) {
					baseAdapter.getDatas().remove(adapterModel);
					baseAdapter.notifyDataSetChanged();
				}
			}	
			
			final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
			message.setChatType(ChatType.Chat);
			ImageMessageBody body = new ImageMessageBody(new File(imagePath));
			message.addBody(body);
			message.setReceipt("cs_account");
			conversation.addMessage(message);
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				
				@Override
				public void onSuccess() {
					handler.sendEmptyMessage(0);
				}
				
				@Override
				public void onProgress(int progress, String status) {
				}
				
				@Override
				public void onError(int code, String arg1) {
					handler.sendEmptyMessage(0);
				}
			});
			// Appends the new image row at the end, scrolls there after 300 ms, and closes the
			// keyboard and toolbar panel.
			final List<AdapterModel> datas = baseAdapter.getDatas();
			AdapterModel adapterModel2 = new AdapterModel();
			adapterModel2.setType(ITEM_MESSAGE_SEND_IMAGE);
			adapterModel2.setData(message);
			datas.add(adapterModel2);
			baseAdapter.notifyDataSetChanged();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					chatListView.scrollToPosition(datas.size());
				}
			}, 300);
			hideSoftInput();
			if (toolbarRootView.getVisibility() == View.VISIBLE) {
				toolbarRootView.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Sends an evaluation as an empty-text message with ctrlType "enquiry" and ctrlArgs {inviteId,
	 * serviceSessionId, detail, summary}. Scores "" or "0" are ignored, and a send already in
	 * flight blocks another.
	 */
	private void sendEvaluateMessage(String eveluateTag, String score,final AdapterModel adapterModel) {
		if (StringUtils.isEmpty(score) || score.equals("0")) {
			return;
		}
		if (isSendEvalueatue) {
			return;
		}

		isSendEvalueatue = true;
		// Setting this makes the next send attempt offer the skill groups again.
		receiveEvaluateFlag = true;
		// These locals hide the fields of the same name; they are filled from the invite message,
		// and if parsing fails they keep 0 and "".
		long inviteId=0;
		String serviceSessionId="";
		SubmitEvalueateBean submitBean = (SubmitEvalueateBean) adapterModel.getData();
		EMMessage invitemessage = submitBean.getMessage();
		
		try {
			if (invitemessage.getJSONObjectAttribute("weichat") != null) {
				JSONObject weichatObject = invitemessage.getJSONObjectAttribute("weichat");
				String fromName = weichatObject.getJSONObject("agent").getString("userNickname");
				String ctrlType = weichatObject.getString("ctrlType");
				inviteId = weichatObject.getJSONObject("ctrlArgs").getLong("inviteId");
				serviceSessionId = weichatObject.getJSONObject("ctrlArgs").getString("serviceSessionId");
			}
		} catch (EaseMobException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.Chat);
		TextMessageBody txtBody = new TextMessageBody("");
		message.addBody(txtBody);
		JSONObject jSONObject = new JSONObject();
		JSONObject weichatObject = new JSONObject();
		JSONObject ctrlArgsObject = new JSONObject();
		try {
			// detail is the typed text followed by a space and each selected shortcut, in the
			// set's iteration order; for example, text "good" with tags {0, 2} of ["fast",
			// "polite", "clear"] gives "good fast clear".
			StringBuffer buffer = new StringBuffer(eveluateTag);
			if (submitBean.getSelectTagIndex() != null && evaluateBeans != null) {
				for (int index : submitBean.getSelectTagIndex()) {
					buffer.append(" "+ evaluateBeans.get(0).getShortcuts().get(index));
				}
			}
			ctrlArgsObject.put("inviteId", inviteId);
			ctrlArgsObject.put("serviceSessionId", serviceSessionId);
			ctrlArgsObject.put("detail", buffer.toString());
			ctrlArgsObject.put("summary", score);
			weichatObject.put("ctrlArgs", ctrlArgsObject);
			weichatObject.put("ctrlType", "enquiry");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("weichat", weichatObject);
		message.setReceipt("cs_account");
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// On success: clear the guard, add a thank-you system row, reset the invite fields
				// and remove the evaluation row, all on the main thread through the handler.
				handler.post(new Runnable() {

					@Override
					public void run() {
						isSendEvalueatue = false;
						
						receiveSystemMessage("感谢您的评价,我们会持续改进~");
						ChatFragment.this.inviteId = 0;
						ChatFragment.this.serviceSessionId = "";
						
						if (baseAdapter != null) {
							if (baseAdapter.getDatas() != null) {
								baseAdapter.getDatas().remove(adapterModel);
								baseAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {
				Log.i("test", "onError=" + arg1);
				isSendEvalueatue = false;
			}
		});
		// Removed from the local conversation right after the send starts, so the enquiry is not
		// stored in local history.
		conversation.removeMessage(message.getMsgId());
		return;
	}
	/**
	 * Adds a plain received-text row at the end and redraws.
	 */
	private void receiveMessage(EMMessage message) {
		List<AdapterModel> datas = baseAdapter.getDatas();
		AdapterModel adapterModel = new AdapterModel();
		adapterModel.setType(ITEM_MESSAGE_RECEIVE);
		adapterModel.setData(message);
		datas.add(adapterModel);
		refreshChatList();
	}

	private void receiveImageMessage(EMMessage message) {
		List<AdapterModel> datas = baseAdapter.getDatas();
		AdapterModel adapterModel = new AdapterModel();
		adapterModel.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
		adapterModel.setData(message);
		datas.add(adapterModel);
		refreshChatList();
	}
	/**
	 * Adds a system row whose data is the raw string; a null string adds nothing.
	 */
	private void receiveSystemMessage(String str) {
		if (str != null) {
			AdapterModel adapterModel = new AdapterModel();
			adapterModel.setType(ITEM_MESSAGE_SYSTEM);
			adapterModel.setData(str);
			baseAdapter.getDatas().add(adapterModel);
			refreshChatList();
		}
	}

	/**
	 * Sets receiveEvaluateFlag first, then reads inviteId and serviceSessionId; if either key is
	 * missing, getLong or getString throws to the caller before any row is added, while the flag
	 * stays set.
	 */
	private void receiveEvaluateMessage(JSONObject ctrlArgsObject,
			EMMessage invitemessage) throws JSONException {
		receiveEvaluateFlag = true;
		inviteId = ctrlArgsObject.getLong("inviteId");
		serviceSessionId = ctrlArgsObject.getString("serviceSessionId");
		
		AdapterModel adapterModel = new AdapterModel();
		adapterModel.setType(ITEM_MESSAGE_EVALUEATE);

		SubmitEvalueateBean submitEvalueateBean = new SubmitEvalueateBean();
		submitEvalueateBean.setInviteId(inviteId);
		submitEvalueateBean.setServiceSessionId(serviceSessionId);
		submitEvalueateBean.setSelectTagIndex(new HashSet<Integer>());
		submitEvalueateBean.setStar(-1);
		submitEvalueateBean.setMessage(invitemessage);
		adapterModel.setData(submitEvalueateBean);

		baseAdapter.getDatas().add(adapterModel);
		refreshChatList();

		// The keyboard is hidden and the scroll is delayed 200 ms so the new form is in view after
		// layout.
		hideSoftInput();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollChatViewEnd();
			}
		}, 200);
	}
	
	/**
	 * Adds a skill-group picker row backed by the given list and scrolls to it after 200 ms.
	 */
	private void receiveSkillGroups(List<SkillGroupBean> skillGroups) {
		AdapterModel adapterModel = new AdapterModel();
		adapterModel.setType(ITEM_MESSAGE_SKILL);
		adapterModel.setData(skillGroups);
		baseAdapter.getDatas().add(adapterModel);
		baseAdapter.notifyDataSetChanged();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollChatViewEnd();
			}
		}, 200);

	}
	/**
	 * Redraws the whole list after the receive methods append a row.
	 */
	private void refreshChatList() {
		List<AdapterModel> datas = baseAdapter.getDatas();
		baseAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Places skill groups two per line, so the line count is n/2 rounded up; for example, 5 groups
	 * give 3 lines, and the last line's right button is INVISIBLE. If any group is already
	 * selected when binding, every button is disabled.
	 */
	private void initSkillView(final ViewGroup parent,
			final List<SkillGroupBean> skillGroups) {
		if (parent == null || skillGroups == null) {
			return;
		}
		parent.removeAllViews();

		int linesize;
		if (skillGroups.size() % 2 == 0) {
			linesize = skillGroups.size() / 2;
		} else {
			linesize = skillGroups.size() / 2 + 1;
		}
		boolean selectIndex = false;
		for (int i = 0; i < skillGroups.size(); i++) {
			if (skillGroups.get(i).isSelected()) {
				selectIndex = true;
			}
		}
		for (int i = 0; i < linesize; i++) {
			RelativeLayout convertView = (RelativeLayout) LayoutInflater
					.from(getActivity()).inflate(R.layout.item_skill_view, null);

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, DisplayUtil.dpToPx(getActivity(), 15), 0, 0);
			parent.addView(convertView, lp);

			final Button leftButton = (Button) convertView
					.findViewById(R.id.skilliItem1);
			final Button rightButton = (Button) convertView
					.findViewById(R.id.skilliItem2);

			final SkillGroupBean leftSkill = skillGroups.get(2 * i);
			if (leftSkill.isSelected()) {
				leftButton.setSelected(true);
			}
			if (selectIndex) {
				leftButton.setEnabled(false);
				rightButton.setEnabled(false);
			}
			leftButton.setText(leftSkill.getName());

			leftButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The selection is checked again at click time, so only the first pick among
					// this row's groups takes effect even though the buttons stay enabled until
					// the row is rebound.
					boolean selectIndex = false;
					for (int i = 0; i < skillGroups.size(); i++) {
						if (skillGroups.get(i).isSelected()) {
							selectIndex = true;
						}
					}
					if (!selectIndex) {
						// selectGroupFlag and selectQueueName are set before sendMessage, so the
						// send gate passes and the "weichat" attribute with the queue name is
						// added.
						selectGroupFlag = true;
						initTimeoutTimer();
						selectQueueName =leftSkill.getName();
						// The empty-text selection message carries the queue name, and the vip tag
						// when the user has a member card.
						sendMessage("", leftSkill.getName(), UserUtils.getInstance().hasMemberCard());
						leftSkill.setSelected(true);
						leftButton.setSelected(true);
					}
				}
			});

			if (2 * i + 1 >= skillGroups.size()) {
				rightButton.setVisibility(View.INVISIBLE);
			} else {
				rightButton.setVisibility(View.VISIBLE);
				final SkillGroupBean rightSkill = skillGroups.get(2 * i + 1);
				if (rightSkill.isSelected()) {
					rightButton.setSelected(true);
				}
				rightButton.setText(rightSkill.getName());

				rightButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean selectIndex = false;
						for (int i = 0; i < skillGroups.size(); i++) {
							if (skillGroups.get(i).isSelected()) {
								selectIndex = true;
							}
						}
						if (!selectIndex) {
							selectGroupFlag = true;
							initTimeoutTimer();
							selectQueueName = rightSkill.getName();
							sendMessage("", rightSkill.getName(), UserUtils.getInstance().hasMemberCard());
							rightSkill.setSelected(true);
							rightButton.setSelected(true);
						}
					}
				});
			}
			// Only the last line gets a 15dp bottom margin; these are the layout params that were
			// passed to addView above.
			if (i == linesize - 1) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) convertView
						.getLayoutParams();
				layoutParams.bottomMargin = DisplayUtil.dpToPx(getActivity(),
						15);
			}
		}
	}
	
	/**
	 * Hides the keyboard using the decor view's window token, so it works whatever view has focus.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
		}
	}
	
	/**
	 * Observer callback from PhotoNotifyCenter; each picked image path is sent as its own image
	 * message with no old row to replace.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof ImageLoaderResult) {
			ImageLoaderResult imageLoaderResult = (ImageLoaderResult) data;
			List<ImageItem> result = imageLoaderResult.imageItem;
			if (result != null) {
				for(int i = 0 ; i < result.size();i++){
					ImageItem item = result.get(i);
					sendImageMessage(item.getImagePath(), null);
				}
			}
		}
	}
	/**
	 * Shows a received image from the bitmap cache, keyed by thumbnail path; on a hit it also
	 * resizes the view. On a miss an AsyncTask decodes off the main thread and onPostExecute
	 * applies the result on the UI thread. It always returns true.
	 */
	private boolean showImageView(final String thumbernailPath, final ImageView iv,
			final String localFullSizePath, final EMMessage message) {
		 Bitmap bitmap = EaseImageCache.getInstance().getBitmap(thumbernailPath);
	        if (bitmap != null) {
	            //thumbnail image is already loaded, reuse the drawable
	            iv.setImageBitmap(bitmap);
	            resizeImageView(bitmap, iv);
	        } else {
	            new AsyncTask<Object, Void, Bitmap>() {

	                @Override
	                protected Bitmap doInBackground(Object... args) {
	                	return decodeImage(args);
	                }

	                @Override
	                protected void onPostExecute(Bitmap thebitmap) {
	                	applyBitmap(thebitmap);
	                }

	                protected Bitmap decodeImage(Object... args) {
	                    Bitmap bitmap = null;
	                    File file = new File(thumbernailPath);
	                    if (file.exists()) {
	                        bitmap = EaseImageUtils.decodeScaleImage(thumbernailPath, PIC_SIZE, PIC_SIZE);
	                    } else {
	                        // When the thumbnail file is missing, only sent messages fall back to
	                        // the full-size local path; received ones get null.
	                        if (message.direct == EMMessage.Direct.SEND) {
	                            bitmap = EaseImageUtils.decodeScaleImage(localFullSizePath, PIC_SIZE, PIC_SIZE);
	                        }
	                    }
	                    return bitmap;
	                }

	                protected void applyBitmap(Bitmap theBitmap) {
	                    if (theBitmap != null) {
	                        iv.setImageBitmap(theBitmap);
	                        EaseImageCache.getInstance().putBitmap(thumbernailPath, theBitmap);
	                    } else {
	                        // With no bitmap, a failed message is fetched again on a new thread,
	                        // but only when the network is connected.
	                        if (message.status == EMMessage.Status.FAIL) {
	                            if(EaseCommonUtils.isNetWorkConnected(getActivity())){
	                                new Thread(new Runnable() {

	                                    @Override
	                                    public void run() {
	                                        EMChatManager.getInstance().asyncFetchMessage(message);
	                                    }
	                                }).start();
	                            }
	                        }
	                    }

	                    // After a successful decode the list is redrawn, so the rebind finds the
	                    // bitmap in the cache and also resizes the view.
	                    if (theBitmap != null && baseAdapter != null) {
	                        baseAdapter.notifyDataSetChanged();
	                    }
	                }
	            }.execute();
	        }
	        return true;
	}
	/**
	 * Same flow as showImageView for sent images, keyed by the local image path, with no fallback
	 * path when the file is absent.
	 */
	private boolean showImageViewLocal(final String imagePath, final ImageView iv , final EMMessage message,RelativeLayout fontImageView) {
		 Bitmap bitmap = EaseImageCache.getInstance().getBitmap(imagePath);
	        if (bitmap != null) {
	            //thumbnail image is already loaded, reuse the drawable
	            iv.setImageBitmap(bitmap);
	            resizeImageView(bitmap, iv);
	        } else {
	            new AsyncTask<Object, Void, Bitmap>() {

	                @Override
	                protected Bitmap doInBackground(Object... args) {
	                	return decodeImage(args);
	                }

	                @Override
	                protected void onPostExecute(Bitmap thebitmap) {
	                	applyBitmap(thebitmap);
	                }

	                protected Bitmap decodeImage(Object... args) {
	                    Bitmap bitmap = null;
	                    File file = new File(imagePath);
	                    if (file.exists()) {
	                        bitmap = EaseImageUtils.decodeScaleImage(imagePath, PIC_SIZE, PIC_SIZE);
	                    }
	                    return bitmap;
	                }

	                protected void applyBitmap(Bitmap theBitmap) {
	                    if (theBitmap != null) {
	                        iv.setImageBitmap(theBitmap);
	                        EaseImageCache.getInstance().putBitmap(imagePath, theBitmap);
	                    } else {
	                        if (message.status == EMMessage.Status.FAIL) {
	                            if(EaseCommonUtils.isNetWorkConnected(getActivity())){
	                                new Thread(new Runnable() {

	                                    @Override
	                                    public void run() {
	                                        EMChatManager.getInstance().asyncFetchMessage(message);
	                                    }
	                                }).start();
	                            }
	                        }
	                    }

	                    if (theBitmap != null && baseAdapter != null) {
	                        baseAdapter.notifyDataSetChanged();
	                    }
	                }
	            }.execute();
	        }
		return true;
	}
	/**
	 * ReViewBox is a shared list read by the review screen, so it is cleared and refilled before
	 * the viewer starts at the given index.
	 */
	private void jump2Review(List<ImageItem> list, int position) {
		ReViewBox.getInstance().getList().clear();
		ReViewBox.getInstance().getList().addAll(list);
		ReviewIntent intent = new ReviewIntent(getActivity());
		intent.putExtra("position", position);
		getActivity().startActivity(intent);
	}
	
	
	/**
	 * Shows a copy popup above a long-pressed bubble. A full-screen transparent container on
	 * rootView catches any tap outside the popup and removes itself. The 80x44dp popup is centred
	 * on the view: for example, at 2x density, x=100px and width 400px give a left edge of
	 * 100+200-80 = 220px. Its top is y minus 72dp, clamped at 0.
	 */
	private void addCopyView(final TextView contentTv, View v) {
		int[] location = new int[2];
		v.getLocationInWindow(location);
		int width = contentTv.getWidth();
		int height = contentTv.getHeight();

		final RelativeLayout containerView = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootView.addView(containerView, lp);
		containerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rootView.removeView(v);
			}
		});

		RelativeLayout copyViewLayout = new RelativeLayout(getActivity());
		copyViewLayout.setBackgroundResource(R.drawable.copy_word);
		int copyLocationY = location[1]
				- DisplayUtil.dpToPx(getActivity(), 72);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				DisplayUtil.dpToPx(getActivity(), 80),
				DisplayUtil.dpToPx(getActivity(), 44));
		lp1.leftMargin = location[0] + width / 2
				- DisplayUtil.dpToPx(getActivity(), 40);
		lp1.topMargin = copyLocationY < 0 ? 0 : copyLocationY;
		containerView.addView(copyViewLayout, lp1);

		Button copyButton = new Button(getActivity());
		copyButton.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp2.topMargin = DisplayUtil.dpToPx(getActivity(), 0);
		copyButton.setText("复制");
		copyButton.setTextColor(Color.WHITE);
		copyViewLayout.addView(copyButton, lp2);
		copyButton.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The overlay is removed before copying, so the popup closes even if the clipboard
				// call fails.
				rootView.removeView(containerView);

				// Above Honeycomb the android.content ClipboardManager is used, otherwise the
				// older android.text one; both copy the bubble's current text.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(contentTv.getText());
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(contentTv.getText());
				}
			}
		});

	}
	
	

	/**
	 * Send gate with side effects. After an evaluation it appends one fresh skill-group row built
	 * from clones and clears the flag; if skillGroups is empty, the flag stays set. Then a
	 * blacklisted user gets a toast and false, a user who has not picked a group gets a different
	 * toast and false, and everyone else gets true.
	 */
	private boolean canSendMessage() {
		if (receiveEvaluateFlag) {
			if (skillGroups != null && !skillGroups.isEmpty()) {
				List<SkillGroupBean> allSkillGroups = new ArrayList<SkillGroupBean>();
				for (int i = 0; i < skillGroups.size(); i++) {
					SkillGroupBean bean = skillGroups.get(i);
					try {
						// A group whose clone throws is left out of the new row.
						allSkillGroups.add(bean.clone());
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
				receiveSkillGroups(allSkillGroups);
				receiveEvaluateFlag = false;
			}
		}
		if(isBlack){
			MyHelp.showToastWithIcon(getActivity(), R.drawable.toastfailblack, "您被列入黑名单,不能发送消息");
		}else{
			if (!selectGroupFlag) {
				MyHelp.showToastWithIcon(getActivity(), R.drawable.toastfailblack, "请先选择问题类型");
			}else{
				return true;
			}
		}
		return false;
	}

	/**
	 * Inspects only the last message: true for a null or empty list, or when that message is a
	 * read "inviteEnquiry"; false when it has no "weichat", no "agent" or another ctrlType. With
	 * the loop fixed to i = 0, any exception also ends in false.
	 */
	private boolean hasCloseConversation(List<EMMessage> messages) {
		if (messages == null || messages.isEmpty()) {
			return true;
		}

		for (int i = 0; i < 1; i++) {
			if (messages.size() - 1 < i) {
				return true;
			}
			EMMessage message = messages.get(messages.size() - 1 - i);
			try {
				JSONObject weichatObject = message
						.getJSONObjectAttribute("weichat");
				if (weichatObject == null) {
					return false;
				} else {
					if (!weichatObject.has("agent")) {
						return false;
					}
					JSONObject agentObject = weichatObject
							.getJSONObject("agent");
					String ctrlType = weichatObject
							.getString("ctrlType");
					if (ctrlType.equals("inviteEnquiry")) {
						if (!message.isUnread()) {
							return true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (messages.size() == 1) {
					return false;
				}
				if (messages.size() == 2 && i != 0) {
					return false;
				}
			}
		}
		return false;
	}
	/**
	 * Replaces any running countdown with a new Timer that ticks right away and then every 1000
	 * ms. For example, waittimeouttime 3 goes 2, 1, 0 and shows waittimeouttip on the third tick;
	 * a value of 0 shows it on the first tick. The value is not reset here.
	 */
	private void initTimeoutTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// The tick runs on the Timer's own thread, so the system row is posted to the UI
				// thread.
				waittimeouttime--;
				if (waittimeouttime <= 0) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							receiveSystemMessage(waittimeouttip);
						}
					});
					timer.cancel();
				}
			}
		};
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * Gathers every image message in the conversation, not just the loaded rows, and opens the
	 * viewer at the tapped one. The index is found by reference (==) and stays 0 if no entry is
	 * the same object.
	 */
	private void toLookPic(EMMessage message) {
		List<EMMessage> imagemessages = new ArrayList<EMMessage>();
		List<EMMessage> messages = conversation.getAllMessages();
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				EMMessage imagemessage = messages.get(i);
				if (imagemessage.getBody() instanceof ImageMessageBody) {
					imagemessages.add(imagemessage);
				}
			}
		}
		List<ImageItem> items = new ArrayList<ImageItem>();
		int messageIndex = 0;
		for (int i = 0; i < imagemessages.size(); i++) {
			EMMessage imagemessage = imagemessages.get(i);
			messageIndex = (imagemessage == message) ? i : messageIndex;
			ImageMessageBody imagebody = (ImageMessageBody) imagemessage.getBody();
			ImageItem item = new ImageItem();
			String url = imagebody.getRemoteUrl();
			// A null local url becomes an empty path, so exists() is false and the remote url is
			// used.
			File imagefile = new File(imagebody.getLocalUrl() != null ? imagebody.getLocalUrl() : "");
			// Received images prefer an existing local file over the remote url for both the
			// preview and the full image; sent images pass only their local path.
			if (imagemessage.direct == Direct.RECEIVE) {
				item.setMiniurl(imagefile.exists() ? imagebody.getLocalUrl() : url);
				item.setUrl(imagefile.exists() ? imagebody.getLocalUrl() : url);
			} else {
				item.setImagePath(imagebody.getLocalUrl());
			}
			items.add(item);
		}
		jump2Review(items, messageIndex);
	}
	
	/**
	 * Runs on the UI thread. If the last visible row is at least two behind the end, it shows the
	 * new-message banner; otherwise it scrolls to the end after 200 ms. For example, with 20 rows,
	 * a last visible position of 18 or lower shows the banner.
	 */
	private void showNewMessageTip() {
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (baseAdapter != null) {
					if (baseAdapter.getDatas() != null
							&& !baseAdapter.getDatas().isEmpty()) {
						LinearLayoutManager layoutManager = (LinearLayoutManager) chatListView
								.getLayoutManager();
						int lastVisibleItem = layoutManager
								.findLastVisibleItemPosition();
						if (lastVisibleItem <= baseAdapter.getDatas().size() - 2) {
							newMessageView.setVisibility(View.VISIBLE);
						}else{
							final List<AdapterModel> datas = baseAdapter
									.getDatas();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									chatListView.scrollToPosition(datas.size());
								}
							}, 200);
						}
					}
				}
			}
		});
	}
	
	
	/**
	 * Both buttons of this dialog only dismiss it.
	 */
	private void showReloginView(){	
		DialogUtil.getInstance().setContext(
				getActivity());
		DialogUtil
				.getInstance()
				.showCustomDialog(
						"您的账号已在另一台设备登录,确定要在本台设备重新建立会话么?",
						"",
						0,
						"确定",
						new OnClickListener() {

							@Override
							public void onClick(
									View v) {
								DialogUtil
										.getInstance()
										.dismissDialogs();
							}
						},
						"取消",
						new OnClickListener() {

							@Override
							public void onClick(
									View v) {
								DialogUtil
										.getInstance()
										.dismissDialogs();
							}
						});
	}
	
	/**
	 * Sizes the view so its longer side is IMAGE_MAX_SIZE dp: a 400x200 bitmap gives 150x75 dp,
	 * 200x400 gives 75x150, and a square bitmap takes the height branch and gives 150x150. New
	 * RelativeLayout params replace any rules or margins the view had before.
	 */
	private void resizeImageView(Bitmap bitmap, ImageView iv) {
		int defaultSize = IMAGE_MAX_SIZE;
		if (bitmap != null && iv != null) {
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();
			int viewWidth = 0;
			int viewHeight = 0;
			if (bitmapWidth > bitmapHeight) {
				viewWidth = defaultSize;
				viewHeight = (int) ((float) viewWidth / bitmapWidth * bitmapHeight);
			} else {
				viewHeight = defaultSize;
				viewWidth = (int) (bitmapWidth * ((float) viewHeight / bitmapHeight));
			}
			iv.setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(getActivity(),viewWidth), DisplayUtil.dpToPx(getActivity(), viewHeight)));
		}
	}

	
	/**
	 * When an incoming text differs from welcometip, removes one connection-tip system row, the
	 * last one found. Non-text messages remove nothing, and the list is not redrawn here, so the
	 * redraw comes from a later receive call.
	 */
	private void removeConnectionTip(EMMessage message) {
		if(baseAdapter == null){
			return;
		}
		if(message.getBody() instanceof TextMessageBody){
			TextMessageBody body = (TextMessageBody) message.getBody();
			if (welcometip != null && !body.getMessage().equals(welcometip)) {
				List<AdapterModel> adapterModels = baseAdapter.getDatas();
				AdapterModel needRemoveAdapterModel = null;
				for (int i = 0; i < adapterModels.size(); i++) {
					AdapterModel adapterModel = adapterModels.get(i);
					if (adapterModel.getType() == ITEM_MESSAGE_SYSTEM) {
						if (adapterModel.getData() instanceof String) {
							String data = (String) adapterModel.getData();
							if (data != null && data.equals(connectionTip)) {
								needRemoveAdapterModel = adapterModel;
							}
						}
					}
				}
				if (needRemoveAdapterModel != null) {
					adapterModels.remove(needRemoveAdapterModel);
				}
			}
		}
	}

}
