/*
 * Runs one shared instant-messaging session on top of the messaging SDK's MCLogicManager: it keeps
 * the signed-in user's identity, logs in and out, and stores incoming messages and their senders
 * in the local SQLite store. init must come first. It sets the context and identity, registers the
 * real-time, offline and kick-out listeners, opens the database and sets hasInited. Login then
 * uses the stored token. Real-time and offline messages are turned into MessageBean objects and
 * marked read when they come from the open conversation, otherwise new. They are then saved with
 * the sender's contact. Much state is shared across calls: contactBean is refilled through
 * DataErrCallBack when null, and the hasInited, isLogin and isKickOut flags gate database access,
 * login and navigation.
 */
package lib.wuba.im.managers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2c.ChatInfo;
import com.ralsario.platform.msgchannel.bean.c2c.ChatMessage;
import com.ralsario.platform.msgchannel.bean.pull.PullMsg;
import com.ralsario.platform.msgchannel.bean.user.UserLoginRequest;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.view.ILogicIMNotifyListener;
import com.ralsario.platform.msgchannel.view.ILogicKickOutListener;
import com.ralsario.platform.msgchannel.view.MCLogicCallbackListener;
import com.ralsario.platform.msgchannel.view.MCLogicManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import lib.wuba.im.activities.ChatActivity;
import lib.wuba.im.activities.ContactActivity;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.dao.DBContact;
import lib.wuba.im.dao.SQLiteManager;
import lib.wuba.im.myapplication.R;
import lib.wuba.im.utils.DialogUtil;
import lib.wuba.im.utils.JsonHelper;
import lib.wuba.im.utils.LogHelp;

import org.dortefen.photolib.Control.PhotoTools;

public class JZIMManager {

	private String TAG = this.getClass().getSimpleName();
	private static JZIMManager instance;
	private Context context;
	private Gson gson = new Gson();
	private JZIMConversation mConversation;
	/**
	 * Identity of the signed-in user. It supplies the uid, appcode, nickname and database keys,
	 * and it is used to drop the user's own messages. When it is null, the getters below ask
	 * dataErrCallBack to supply it again.
	 */
	ContactBean contactBean;
	/**
	 * Added on top of the database unread count in getNewMsgNum.
	 */
	private int extraNum;
	String uploadUrl = "http://upload.example/api/guest/v34/uploadimg";
	DataErrCallBack dataErrCallBack;
	/**
	 * An extra contact kept outside the database. getContractList puts it first, and its count is
	 * added to the unread total.
	 */
	ContactBean otherContactBean;

	public static String getWebHost() {
		return webHost;
	}

	public static void setWebHost(String webHost) {
		JZIMManager.webHost = webHost;
	}

	public static String webHost;
	/**
	 * Kept by login(String, listener) so that reLogin and forceLogin can log in again without
	 * being handed the token.
	 */
	private String token;

	public static WebLoadCallBack webLoadCallBack;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public DataErrCallBack getDataErrCallBack() {
		return dataErrCallBack;
	}

	public void setDataErrCallBack(DataErrCallBack dataErrCallBack) {
		this.dataErrCallBack = dataErrCallBack;
	}

	public static interface DataErrCallBack {
		ContactBean onDataErrCallBack();
	}

	public WebLoadCallBack getWebLoadCallBack() {
		return webLoadCallBack;
	}

	/**
	 * An instance setter that writes a static field, so the callback is shared by every caller.
	 */
	public void setWebLoadCallBack(WebLoadCallBack webLoadCallBack) {
		JZIMManager.webLoadCallBack = webLoadCallBack;
	}

	public static interface WebLoadCallBack {
		void loadWeb(String weburl);

		Map<String,String> getHeader();

	    void storeClick(String weburl);

	}

	/**
	 * When kicked out, shows the dialog instead of navigating. Otherwise it posts JUMP2NEWCHAT and
	 * opens ChatActivity with item under the "ContactBean" extra, but only when contactBean is
	 * non-null and not equal to item; in every other case nothing happens.
	 */
	public void jump2Chat(Context context, ContactBean item) {

		if (isKickOut()) {
			showKickOutDialog(context);
		} else {

			if (contactBean != null && !contactBean.equals(item)) {
				JZIMNotifyManager.getInstance().postNotify(
						JZIMNotifyManager.JUMP2NEWCHAT);
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("ContactBean", item);
				context.startActivity(intent);
			}
		}
	}

	public String getNikeName() {
		if (contactBean == null && dataErrCallBack != null) {
			contactBean = dataErrCallBack.onDataErrCallBack();
		}
		// Falls back to a fixed placeholder string when no identity can be obtained.
		return contactBean == null ? "暂无昵称" : contactBean.getUname();
	}

	public void setNikeName(String val) {
		if (contactBean == null && dataErrCallBack != null) {
			contactBean = dataErrCallBack.onDataErrCallBack();
		}
		if (contactBean != null) {
			contactBean.setUname(val);
		}
	}

	private long getUid() {
		if (contactBean == null && dataErrCallBack != null) {
			contactBean = dataErrCallBack.onDataErrCallBack();
		}
		// Returns -1 when no identity is available. getAppcode below does the same.
		return contactBean == null ? -1 : contactBean.getUid();
	}

	private int getAppcode() {
		if (contactBean == null && dataErrCallBack != null) {
			contactBean = dataErrCallBack.onDataErrCallBack();
		}
		return contactBean == null ? -1 : contactBean.getAppcode();
	}

	public JZIMConversation getmConversation() {
		return mConversation;
	}

	/**
	 * Tries to reconnect first, then closes any previous conversation. The new contact is stored
	 * as Gson JSON under KEY_CURCONVERSATION before the conversation object is replaced. The
	 * receivers compare senders against mConversation to decide read state.
	 */
	public void openConversation(ContactBean item) {
		reLogin();
		if (mConversation != null) {
			mConversation.close();
		}
		DataManager.setString(context, DataManager.KEY_CURCONVERSATION,
				gson.toJson(item));
		mConversation = new JZIMConversation(item);
	}

	public void closeConversation() {
		// Only drops the reference. From then on every incoming message is marked new.
		this.mConversation = null;
	}

	public static JZIMManager getInstance() {
		if (instance == null) {
			synchronized (JZIMManager.class) {
				if (instance == null) {
					instance = new JZIMManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns 0 before init or before a database exists. Example: 3 unread in the database, an
	 * other contact with count 2 and extraNum 1 give 6.
	 */
	public int getNewMsgNum() {
		if (!hasInited || mSQLiteManager == null) {
			return 0;
		}
		if (otherContactBean == null) {
			return getSQLiteManager().getAllUnreadNum() + extraNum;
		} else {
			return getSQLiteManager().getAllUnreadNum() + otherContactBean.getCount() + extraNum;
		}
	}
	
	public int getExtraNum(){
		return extraNum;
	}

	public void setExtraNum(int val) {
		this.extraNum = val;
		// MESURI is posted so that listeners can refresh the unread total.
		JZIMNotifyManager.getInstance().postNotify(JZIMNotifyManager.MESURI);
	}

	private JZIMManager() {

	}

	public void jump2ContactList(Context context) {
		Intent intent = new Intent(context, ContactActivity.class);
		context.startActivity(intent);
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public ImageloadManager getImageloadManager() {
		// Re-initialises the loader with the current uid and upload URL on every call.
		return ImageloadManager.getInstance(context).init(getUid(), uploadUrl);
	}

	public MessageBean buildSendMessage(MessageBean.Type type) {

		MessageBean message;
		// TXT and VOICE both get a TextMessageBody message and every other type gets an
		// ImageMessageBody one. The generic argument is erased at runtime, so only the type field
		// really distinguishes them.
		if (type == MessageBean.Type.TXT) {
			message = new MessageBean<TextMessageBody>();
		} else if (type == MessageBean.Type.VOICE) {
			message = new MessageBean<TextMessageBody>();
		} else {
			message = new MessageBean<ImageMessageBody>();
		}

		message.type = type;
		message.direct = MessageBean.Direct.SEND;
		message.status = MessageBean.Status.INPROGRESS;
		message.setAvatar(getAvatar());
		message.setFrom_uid(getUid());
		message.setFrom_appcode(getAppcode());
		message.setFrom_nikename(getNikeName());

		return message;
	}

	/**
	 * Stamps an existing message the same way as the overload above, but leaves its type alone.
	 */
	public MessageBean buildSendMessage(MessageBean message) {

		message.direct = MessageBean.Direct.SEND;
		message.status = MessageBean.Status.INPROGRESS;

		message.setFrom_uid(getUid());
		message.setFrom_appcode(getAppcode());
		message.setFrom_nikename(getNikeName());
		message.setAvatar(getAvatar());

		return message;
	}

	/**
	 * 离线消息回调
	 */
	MCLogicCallbackListener OfflineCallback = new MCLogicCallbackListener() {

		@Override
		public void responseErrorCodeCallback(int errorCode) {

		}

		@Override
		public void responseCallback(BaseCallbackEntity entity) {
			// The entity is cast to PullMsg without a check. The batch then goes through
			// saveChatInfoList.
			PullMsg pullMsg = (PullMsg) entity;
			List<ChatInfo> list = pullMsg.getMsgList();
			saveChatInfoList(list);

		}
	};

	/**
	 * Saves a batch of pulled messages. Entries from the user's own uid and appcode are skipped,
	 * as are entries whose content fails to parse. Each remaining message is marked read or new,
	 * addressed to the current user and dated with the server timestamp. All contacts are written
	 * before all messages.
	 */
	private void saveChatInfoList(List<ChatInfo> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		List<MessageBean> saveMesslist = new ArrayList<MessageBean>();
		List<ContactBean> saveUserList = new ArrayList<ContactBean>();
		Set<String> idSet = new HashSet<String>();
		for (ChatInfo item : list) {
			LogHelp.writeLog("收到离线消息:" + item.toString());
			long fromUid = item.getFromUid();
			AppCodeEnum appCodeEnum = item.getFromAppCodeEnum();
			// Key for de-duplicating senders. For example, three messages from uid 7 with appcode
			// 2 share the key "7&2", so one contact and three messages are saved.
			String uidAppcodeID = fromUid + "&" + appCodeEnum.getAppcode();

			if (fromUid == getUid()&& appCodeEnum.getAppcode() == getAppcode()) {
				continue;
			}

			MessageBean message;
			try {
				message = JsonHelper.toMessageBean(item.getContent());

			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}

			if (mConversation != null
					&& mConversation.getmUserId() == fromUid
					&& mConversation.getmAppcode() == appCodeEnum.getAppcode()) {
				message.setRstate(MessageBean.RSTATE_READED);
			} else {
				message.setRstate(MessageBean.RSTATE_NEW);
				// newNum is created in init, so calling this before init fails here.
				newNum.incrementAndGet();
			}
			message.setFrom_uid(fromUid);
			message.setFrom_appcode(appCodeEnum.getAppcode());

			message.setTo_uid(getUid());
			message.setTo_appcode(getAppcode());
			message.setDirect(MessageBean.Direct.RECEIVE);
			if(!idSet.contains(uidAppcodeID)){
				saveUserList.add(message.getFromContact());
				idSet.add(uidAppcodeID);
			}
			message.setSenddate(item.getTimestamp());
			saveMesslist.add(message);
		}
		// 保存联系人到数据库
		getInstance().getSQLiteManager().saveUserList("TB_USER",saveUserList);
		getInstance().getSQLiteManager().saveMsgList(saveMesslist);
	}

	ILogicIMNotifyListener logicIMNotifyListener = new ILogicIMNotifyListener() {
		@Override
		public void notifyCallBack(ChatInfo chatInfo) {
			LogHelp.writeLog("收到消息:" + (chatInfo == null ? "" : chatInfo.toString()));
			MessageBean messageBean = null;
			try {
				// A null chatInfo throws inside the try. The exception is caught and messageBean
				// stays null, so the method returns early.
				messageBean = JsonHelper.toMessageBean(chatInfo.getContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (messageBean == null) {
				return;
			}
			long fromUid = chatInfo.getFromUid();
			AppCodeEnum appCodeEnum = chatInfo.getFromAppCodeEnum();

			// 忽略自己发出的消息
			if (fromUid == getUid()
					&& appCodeEnum.getAppcode() == getAppcode()) {
				return;
			}

			// 当前会话对象发来的消息标记为已读
			if (mConversation != null
					&& mConversation.getmUserId() == fromUid
					&& mConversation.getmAppcode() == appCodeEnum
							.getAppcode()) {
				messageBean.setRstate(MessageBean.RSTATE_READED);
			} else {
				messageBean.setRstate(MessageBean.RSTATE_NEW);
				newNum.incrementAndGet();
			}
			messageBean.setFrom_uid(fromUid);
			messageBean.setFrom_appcode(appCodeEnum.getAppcode());

			messageBean.setTo_uid(getUid());
			messageBean.setTo_appcode(getAppcode());
			messageBean.setDirect(MessageBean.Direct.RECEIVE);
			messageBean.setSenddate(chatInfo.getTimestamp());

			// 保存聊天记录
			ContactBean saveContractBean = messageBean.getFromContact();
			// The sender's contact is saved before the message, one row at a time, unlike the
			// batch path.
			getInstance().getSQLiteManager().saveUserData("TB_USER",saveContractBean);
			getInstance().getSQLiteManager().saveMsgData(messageBean);
		}
		
	    // Parses a whole MessageBean straight from JSON with Gson. It does no own-message
	    // filtering and sets no read state. The message is saved before its contact.
	    public void notifyCallBack(String chatInfo) {
	        if (chatInfo != null) {
	            MessageBean messageBean = gson.fromJson(chatInfo, MessageBean.class);
	            DBContact dbContact = new DBContact();
	            ContactBean contactBeans = messageBean.getFromContact();
	            messageBean.setDirect(MessageBean.Direct.RECEIVE);
	            getInstance().getSQLiteManager().saveMsgData(messageBean);
	            getInstance().getSQLiteManager().saveUserData("TB_USER", contactBeans);
	        }
	    }
	};

	/**
	 * Gates all database access. init sets it and logoutIM clears it.
	 */
	boolean hasInited = false;

	public boolean isHasInited() {
		return hasInited;
	}

	public void setHasInited(boolean hasInited) {
		this.hasInited = hasInited;
	}

	SQLiteManager mSQLiteManager;

	/**
	 * If the SDK is already connected, it logs out first, which unregisters the old listeners.
	 * contactBean must be set before getAppcode and getUid are used for the SDK app and the
	 * database key. An existing database is reopened for the new user instead of being recreated.
	 * newNum is reset, so unread counting starts again.
	 */
	public void init(Context context, ContactBean contactBean, String clientVersion) throws Exception {
		if(MCLogicManager.getInstance().isConnect()){
			logoutIM();
		}
		this.context = context;
		this.clientVersion = clientVersion;
		this.contactBean = contactBean;
		MCLogicManager.getInstance().init(
				AppCodeEnum.getAppByCode(getAppcode()), context, true);

		// 注册实时消息监听器
		MCLogicManager.getInstance().registerImNotify(logicIMNotifyListener);

		if (mSQLiteManager != null) {
			mSQLiteManager.reOpen(context, getAppcode(), getUid());
		} else {
			mSQLiteManager = SQLiteManager.getInstance(context, getAppcode(),
					getUid());
		}

		mSQLiteManager.updateP2F();
		
		newNum = new AtomicInteger();

		hasInited = true;

		registerOfflineNotify();
	}

	/**
	 * The wrapper clears isLogin on either outcome so that later login attempts are not blocked.
	 * It then forwards the result to the caller's listener.
	 */
	public void login(String token, final MCLogicCallbackListener listener) {
		this.token = token;
		login(new MCLogicCallbackListener() {

			@Override
			public void responseErrorCodeCallback(int errorCode) {
				isLogin = false;
				if (listener != null) {
					listener.responseErrorCodeCallback(errorCode);
				}
			}

			@Override
			public void responseCallback(BaseCallbackEntity entity) {
				isLogin = false;
				if (listener != null) {
					listener.responseCallback(entity);
				}
			}
		});
	}

	public void reLogin() {
		// Reconnects only when the user is not kicked out, is initialised, has an identity and is
		// currently disconnected.
		if(!isKickOut && hasInited && contactBean != null && !MCLogicManager.getInstance().isConnect()){
			login(token);
		}
	}

	/**
	 * Skips the kick-out and init checks. The private login still refuses while a login is running
	 * or the SDK is connected.
	 */
	public void forceLogin() {
		login(token);
	}
	
	boolean isLogin = false;
	private String clientVersion;
	
	public void login(final String token) {

		login(token, new MCLogicCallbackListener() {

			@Override
			public void responseErrorCodeCallback(int errorCode) {
				isLogin = false;
				LogHelp.writeLog("login:errorCode:" + errorCode);
			}

			@Override
			public void responseCallback(BaseCallbackEntity entity) {
				LogHelp.writeLog("login:"
						+ (entity == null ? "" : entity.toString()));

				isLogin = false;
				// Only these four response codes count as success. They clear the kick-out flag,
				// pull offline messages and post LOGIN_SUCCESS. Any other code, or a null entity,
				// posts LOGIN_FAIL.
				if (entity != null && (entity.getResponseCode() == 301000
						|| entity.getResponseCode() == 301003
						|| entity.getResponseCode() == 301002
						|| entity.getResponseCode() == 301001)) {
					isKickOut = false;
					JZIMManager.getInstance().pullOfflineMessage();
					JZIMNotifyManager.getInstance().postNotify(
							JZIMNotifyManager.LOGIN_SUCCESS);
				} else {
					JZIMNotifyManager.getInstance().postNotify(
							JZIMNotifyManager.LOGIN_FAIL);
				}
			}
		});
	}

	/**
	 * Returns null until init has run. After that the manager is created on first need, keyed by
	 * the current appcode and uid.
	 */
	public SQLiteManager getSQLiteManager() {
		if (!isHasInited()) {
			return null;
		}
		if (contactBean == null && dataErrCallBack != null) {
			contactBean = dataErrCallBack.onDataErrCallBack();
		}
		
		if (mSQLiteManager == null) {
			synchronized (JZIMManager.class) {
				if (mSQLiteManager == null) {
					mSQLiteManager = SQLiteManager.getInstance(
							context, getAppcode(), getUid());
				}
			}
		}
		return mSQLiteManager;
	}

	public void sendChatMessage(long uid, String content, String sessionId) {

		ChatMessage chatMessage = new ChatMessage();
		MCLogicManager.getInstance().sendChatMessage(chatMessage,
				new MCLogicCallbackListener() {

					@Override
					public void responseErrorCodeCallback(int errorCode) {
					}

					@Override
					public void responseCallback(BaseCallbackEntity entity) {
					}
				});
	}

	/**
	 * Set by the kick-out notification and cleared only by a successful login(String).
	 */
	public boolean isKickOut() {
		return isKickOut;
	}

	boolean isKickOut = false;

	/**
	 * The confirm button dismisses the dialog and calls forceLogin. The cancel button only
	 * dismisses it.
	 */
	public void showKickOutDialog(Context context) {
		DialogUtil.getInstance().setContext(context);
		DialogUtil.getInstance().createAlertDiaog(
				context.getString(R.string.jzim_dialog_kickout_title), context
						.getString(R.string.jzim_dialog_kickout_content),
				0,
				context.getString(R.string.jzim_dialog_kickout_submit),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
						forceLogin();
					}

				},
				context.getString(R.string.jzim_dialog_kickout_cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissAlertDialog();
					}
				});
	}

	private void registerOfflineNotify() {
		// 注册离线通知监听器

		MCLogicManager.getInstance().registerOfflineNotify(
				new MCLogicCallbackListener() {

					@Override
					public void responseErrorCodeCallback(int errorCode) {

					}

					@Override
					public void responseCallback(BaseCallbackEntity entity) {
						LogHelp.writeLog("收到离线消息:" + entity.toString());
						PullMsg pullMsg = (PullMsg) entity;
						List<ChatInfo> list = pullMsg.getMsgList();
						saveChatInfoList(list);
					}

				});

		// 注册踢人通知
		MCLogicManager.getInstance().registerKickOutNotify(
				new ILogicKickOutListener() {

					@Override
					public void notifyCallBack(String json) {
						// While this flag is set, jump2Chat shows the kick-out dialog and reLogin
						// does nothing.
						isKickOut = true;
						LogHelp.writeLog("收到踢人消息:" + json.toString());
					}
				});
	}

	private void login(MCLogicCallbackListener logicCallbackListener) {
		// isLogin stays true from here until a wrapping callback clears it, so overlapping calls
		// are dropped.
		if (isLogin || MCLogicManager.getInstance().isConnect()) {
			return;
		}
		isLogin = true;
		LogHelp.writeLog("IM SDK LOGIN");
		// 设置登录必要信息
		UserLoginRequest userLoginRequest = new UserLoginRequest();
		userLoginRequest.setClientVersion(clientVersion);// 客户端版本号
		userLoginRequest.setUid(getUid());
		userLoginRequest.setTokenObj(token);

		// The request carries the client version from init, the user's uid and the stored token.
		MCLogicManager.getInstance().login(userLoginRequest, 3,
				logicCallbackListener);
	}

	/**
	 * mSQLiteManager is kept after its database is closed, so a later init reopens it with reOpen.
	 */
	public void logout() {
		logoutIM();
		if (mSQLiteManager != null) {
			mSQLiteManager.closeDatabase();
		}
	}

	private void logoutIM() {
		MCLogicManager.getInstance().logout();
		MCLogicManager.getInstance().unregisterImNotify();
		MCLogicManager.getInstance().unregisterKickOutNotify();
		MCLogicManager.getInstance().unRegisterNotify();
		MCLogicManager.getInstance().unregisterOfflineNotify();
		// Clearing hasInited makes getSQLiteManager and getNewMsgNum fall back to their
		// uninitialised results.
		hasInited = false;
	}

	public void pullOfflineMessage() {
		MCLogicManager.getInstance().pullOfflineMessage(OfflineCallback);
	}

	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String value) {
		this.avatar = value;
	}

	public long getCacheSize() {
		long size = 0;

		if (isHasInited()) {
			// Message storage is estimated at 200 per message. For example, 50 messages add 10000
			// to the photo cache size. A failure to read the photo cache is printed and then
			// ignored.
			size += Long.valueOf(getSQLiteManager().getAllMessageNum()) * 200;
		}

		try {
			size += new PhotoTools().getCacheSize();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return size;
	}
	
	public void setOtherContact(ContactBean bean) {
		this.otherContactBean = bean;
		JZIMNotifyManager.getInstance().postNotify(JZIMNotifyManager.MESURI);
	}

	public void clearCache() {
		// The database is cleared only after init. The photo cache is cleared regardless.
		if (isHasInited()) {
			getSQLiteManager().clearData();
		}
		new PhotoTools().clearCache();
	}
	
	/**
	 * Returns null when no database manager exists. The other contact is inserted at index 0 of
	 * the list returned by the database, or of a new list when that is null.
	 */
	public List<ContactBean> getContractList() {
		if(mSQLiteManager == null){
			return null;
		}
		List<ContactBean> list = mSQLiteManager.getContractList();
		if(otherContactBean == null){
			return list;
		}
		if(list == null){
			list = new ArrayList<>();
			list.add(otherContactBean);
		}else{
			list.add(0, otherContactBean);
		}
		
		return list;
	}

	public void deleteOtherContact(ContactBean bean) {
		// Matches by appcode and uid, not by equals. Any mismatch, or a null on either side,
		// leaves the state unchanged.
		if(otherContactBean == null || bean == null || !(bean.getAppcode() == otherContactBean.getAppcode() && bean.getUid() == otherContactBean.getUid())){
			return;
		}
		otherContactBean = null;
		JZIMNotifyManager.getInstance().postNotify(JZIMNotifyManager.MESURI);
		// Both notifications are posted, so listeners refresh both the unread count and the
		// contact list.
		JZIMNotifyManager.getInstance().postNotify(JZIMNotifyManager.REMOVECONTRACT);
	}

	public ContactBean getOtherContactBean() {
		return otherContactBean;
	}
	
	/**
	 * Binary search over a list ordered by descending lastSendTime, returning where key belongs: a
	 * larger key moves left. An empty range (p > r) returns 0. Example: times [50,40,30,20] with
	 * key 35 start at q=1 (40). Because 35 < 40, the search continues on 2..3, where q==p and 35
	 * >= 30, so it returns 2.
	 */
	public static int halfSearch2(List<ContactBean> a, int p, int r, long key) {
	      
	        if (p > r) {

	            return 0;
	 
	        }
	        
	        int q = (p + r) / 2;

	        if (q == p) {

	            if (key < a.get(p).getLastSendTime()) {

	                if (key < a.get(r).getLastSendTime()) {

	                    q = r + 1;

	                } else {

	                    q = r;

	                }

	            } else {

	                q = p;

	            }

	        } else {

	            if (key == a.get(q).getLastSendTime()) {

	                q = q;

	            } else if (key > a.get(q).getLastSendTime()) {

	                q = halfSearch2(a, p, q-1, key);

	            } else {

	                q = halfSearch2(a, q+1, r, key);

	            }

	        }

	        return q;

	}
	
	/**
	 * Counts incoming messages marked new since the last init. It is null before init.
	 */
	AtomicInteger newNum;
}
