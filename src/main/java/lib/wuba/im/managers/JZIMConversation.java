/*
 * Represents one chat conversation with a single contact, keyed by that contact's uid and appcode.
 * The constructor builds a per-contact database view and counts its rows. The paging methods then
 * copy windows of that view into a shared in-memory list: getMessages loads the newest page,
 * loadHisMsg prepends older pages, loadNewMsg appends rows added since the last count, and
 * getRefreshList re-reads the current window. addMessage, addImageItem and reSendMessage stamp,
 * persist and optionally upload a message, then hand it to sendMessage, which sends on a
 * background thread and writes the resulting status back to the database. The instance also
 * observes contact updates, and close undoes the view and the observer registration made by the
 * constructor.
 */
package lib.wuba.im.managers;

import android.net.Uri;

import com.ralsario.lib.common.util.CommonStringUtils;
import com.ralsario.platform.msgchannel.bean.BaseCallbackEntity;
import com.ralsario.platform.msgchannel.bean.c2c.ChatMessage;
import com.ralsario.platform.msgchannel.constant.AppCodeEnum;
import com.ralsario.platform.msgchannel.view.MCLogicCallbackListener;
import com.ralsario.platform.msgchannel.view.MCLogicManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.dao.SQLiteManager;
import lib.wuba.im.utils.Base64;
import lib.wuba.im.utils.LogHelp;

import org.dortefen.photolib.util.ImageItem;

public class JZIMConversation implements Observer {
	final String LOGTG = getClass().getSimpleName();
	ContactBean contactBean;

	/**
	 * Placeholder values that the constructor always overwrites; the setters change them without
	 * rebuilding V_NAME.
	 */
	private long mUserId = -1l;
	private int mAppcode = -1;

	/**
	 * The loaded window covers view offsets startId up to endId; a startId of 0 means no older
	 * page can be loaded.
	 */
	private int startId = 0;
	private int endId = 0;

	private int pageSize = 8;
	/**
	 * Number of view rows already accounted for; loadNewMsg compares it with a fresh count to find
	 * newly added rows.
	 */
	private int msgCount = 0;

	/**
	 * In-memory window of messages; getAllMessages returns this same list object, so callers see
	 * every later prepend, append or clear.
	 */
	List<MessageBean> list = new ArrayList<MessageBean>();
	/**
	 * Last send time handed out by getSendTime, used to keep timestamps strictly increasing.
	 */
	long maxTime = 0;
	String V_NAME;
	/**
	 * Ensures the contact row is written to TB_USER at most once per instance.
	 */
	boolean hasSaveUser = false;
	Gson gson = new Gson();

	public JZIMConversation(ContactBean contactBean) {
		this.contactBean = contactBean;
		mUserId = contactBean.getUid();
		mAppcode = contactBean.getAppcode();

		// For example, uid 42 with appcode 3 gives the view name "V_MESSAGE_42_3".
		V_NAME = "V_MESSAGE_" + mUserId + "_" + mAppcode;

		SQLiteManager sqLiteManager = JZIMManager.getInstance()
				.getSQLiteManager();
		if (sqLiteManager != null) {
			sqLiteManager.createView(V_NAME, mAppcode, mUserId);
		}
		// If no SQLiteManager exists yet, msgCount stays 0, and getMessages and getRefreshList
		// then return empty lists.
		if (JZIMManager.getInstance().getSQLiteManager() != null)
			msgCount = JZIMManager.getInstance().getSQLiteManager()
					.getMsgViewCount(V_NAME);

		// Registers for contact updates; close must be called to unregister, or the notify manager
		// keeps this instance reachable.
		JZIMNotifyManager.getInstance().addObserver(this);

	}

	public long getmUserId() {
		return mUserId;
	}

	public void setmUserId(long mUserId) {
		this.mUserId = mUserId;
	}

	public int getmAppcode() {
		return mAppcode;
	}

	public void setmAppcode(int mAppcode) {
		this.mAppcode = mAppcode;
	}

	public List<MessageBean> getAllMessages() {
		return list;
	}

	public List<MessageBean> loadHisMsg() {
		List<MessageBean> list;

		// Returns an empty list both before getMessages has set a window and once the oldest row
		// is loaded.
		if (startId == 0) {
			list = new ArrayList<MessageBean>();
		} else {
			// Example: with startId 5 and pageSize 8, tStartId clamps from -3 to 0, so 5 rows are
			// read from offset 0.
			int tStartId = startId - pageSize;
			tStartId = tStartId < 0 ? 0 : tStartId;
			list = JZIMManager
					.getInstance()
					.getSQLiteManager()
					.getMsgListFromView(V_NAME, startId - tStartId, tStartId);
			if (this.list != null && list != null) {
				// Older rows go to the front so the list stays in view order.
				this.list.addAll(0, list);
			}
			startId = tStartId;
		}

		return list;
	}

	public List<MessageBean> loadNewMsg() {
		List<MessageBean> list;
		int newMsgCount = 0;
		if (JZIMManager.getInstance().getSQLiteManager() != null)
			newMsgCount = JZIMManager.getInstance().getSQLiteManager()
					.getMsgViewCount(V_NAME);
		// Equal counts mean nothing new, so an empty list is returned and no state changes.
		if (msgCount == newMsgCount) {
			list = new ArrayList<MessageBean>();
		} else {
			// Example: msgCount 10 and a fresh count of 13 read 3 rows starting at offset 10 and
			// append them.
			int newCount = newMsgCount - msgCount;
			list = JZIMManager.getInstance().getSQLiteManager()
					.getMsgListFromView(V_NAME, newCount, msgCount);
			if (this.list != null && list != null) {
				this.list.addAll(list);
			}
			// Extending endId lets getRefreshList include the appended rows.
			endId = newMsgCount;
			msgCount = newMsgCount;
		}

		return list;
	}

	/**
	 * 根据消息ID删除消息
	 * 
	 * @param starId
	 */
	public void removeMessage(int starId) {
		// Only the database row is removed; the in-memory list and the counters are left as they
		// are.
		JZIMManager.getInstance().getSQLiteManager().deleteMessage(starId);
	}

	/**
	 * 重发消息。
	 * 
	 * 图片消息若尚未上传，则先上传图片再发送；文本消息先解码再发送。
	 */
	public void reSendMessage(final MessageBean msg) {
		// The resend is built from the old message, and its row is marked INPROGRESS by msgid
		// before any upload or send.
		final MessageBean buildMsg = JZIMManager.getInstance()
				.buildSendMessage(msg);
		buildMsg.setDirect(MessageBean.Direct.SEND);
		buildMsg.setTo_appcode(mAppcode);
		buildMsg.setTo_uid(mUserId);

		LogHelp.writeLog("重发 消息:" + msg.toString());
		JZIMManager.getInstance().getSQLiteManager()
				.updateSstate(mUserId, mAppcode, buildMsg.getMsgid(),
						MessageBean.Status.INPROGRESS.getStatus());
		// An image that already has a remote URL skips the upload and goes straight to sendMessage
		// at the end.
		if (buildMsg.getType() == MessageBean.Type.IMAGE) {
			final ImageMessageBody body = (ImageMessageBody) buildMsg.getBody();
			String remoteUrl = body.getRemoteUrl();
			if (remoteUrl == null || remoteUrl.equals("")) {
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(body.getLocalUrl());
				JZIMManager
						.getInstance()
						.getImageloadManager()
						.toUploadFile(imageItem,
								new ImageloadManager.OnImageUploadCallback() {
									@Override
									public void onImageUploadCallback(
											ImageItem imageItem, int result,
											String errorDesc) {
										LogHelp.writeLog("重发 图片消息 onImageUploadCallback:"
												+ errorDesc);
										if (result == 0
												&& imageItem != null
												&& imageItem.getUrl() != null
												&& !imageItem.getUrl()
														.equals("")) {
											body.setRemoteUrl(imageItem
													.getUrl());
											body.setThumbnailUrl(imageItem
													.getMiniurl());
										} else {
											// A failed upload persists the FAIL status, and the
											// message is not sent.
											buildMsg.setStatus(MessageBean.Status.FAIL);
											LogHelp.writeLog("重发 文件上传错误:"
													+ buildMsg.toString());
											JZIMManager
													.getInstance()
													.getSQLiteManager()
													.replaceMsg(buildMsg);
											return;
										}
										sendMessage(buildMsg);
									}
								});
				// Returning here means the message is sent only from the upload callback.
				return;
			}
		} else {
			TextMessageBody body = (TextMessageBody) buildMsg.getBody();
			String message = body.getMessage();
			// Stored text is Base64; it is decoded back to plain text before the message is sent
			// again.
			body.setMessage(new String(Base64.decode(message)));
			// isEmptyNull returning true means there is no service card, so only a non-empty card
			// is decoded.
			boolean serviceCard = CommonStringUtils.isEmptyNull(body
					.getServiceCard());
			if (!serviceCard)
				body.setServiceCard(new String(Base64.decode(body
						.getServiceCard())));
			buildMsg.addBody(body);
		}
		sendMessage(buildMsg);
	}

	/**
	 * 获取最新一页消息
	 */
	public List<MessageBean> getMessages() {
		List<MessageBean> list;
		if (msgCount == 0) {
			list = new ArrayList<MessageBean>();
		} else {
			// Example: msgCount 20 gives a window of offsets 12 to 20 (8 rows); msgCount 5 clamps
			// startId to 0 and reads all 5.
			startId = msgCount - pageSize;
			startId = startId < 0 ? 0 : startId;
			endId = msgCount;
			list = JZIMManager.getInstance().getSQLiteManager()
					.getMsgListFromView(V_NAME, endId - startId, startId);
			if (this.list != null) {
				// The newest page replaces, rather than extends, the in-memory list.
				this.list.clear();
				if (list != null) {
					this.list.addAll(list);
				}
			}
		}
		return list;
	}

	/**
	 * 获取消息列表
	 */
	public List<MessageBean> getRefreshList() {
		List<MessageBean> list;
		if (msgCount == 0) {
			list = new ArrayList<MessageBean>();
		} else {
			// Re-reads the same window so status changes written by send callbacks become visible.
			list = JZIMManager.getInstance().getSQLiteManager()
					.getMsgListFromView(V_NAME, endId - startId, startId);
			if (this.list != null) {
				this.list.clear();
				if (list != null) {
					this.list.addAll(list);
				}
			}
		}
		return list;
	}

	public void markAllMessagesAsRead() {
		if (JZIMManager.getInstance().getSQLiteManager() != null)
			JZIMManager.getInstance().getSQLiteManager()
					.updateRstate(mUserId, mAppcode, MessageBean.RSTATE_READED);
	}

	/**
	 * 获取发送时间。
	 * 列表中已有消息时，取当前时间、最后一条消息时间和上次发送时间中的最大值再加一，保证发送时间递增。
	 */
	private long getSendTime() {
		long curTime = System.currentTimeMillis();
		// Example: now 1000, last message 1005 and maxTime 1005 give curTime 1005, and the method
		// returns 1006 (maxTime becomes 1006). With an empty list it returns the current time
		// unchanged.
		if (list != null && list.size() >= 1) {
			long listMaxTime = list.get(list.size() - 1).getSenddate();
			curTime = curTime > listMaxTime ? curTime : listMaxTime;
			maxTime = maxTime > curTime ? maxTime : curTime;
			curTime = ++maxTime;
		} else {
			maxTime = curTime;
		}
		return curTime;
	}

	/**
	 * 发送图片消息。
	 * 
	 * 构建一条图片消息并保存，id为发送时间。图片尚无URL时先上传，再把原图和缩略图的地址放到body中发送。
	 * 
	 */
	public void addImageItem(final ImageItem item) {
		final MessageBean buildMsg = JZIMManager.getInstance()
				.buildSendMessage(MessageBean.Type.IMAGE);
		buildMsg.setChatType(MessageBean.ChatType.Chat);
		long curTime = getSendTime();
		buildMsg.setSenddate(curTime);
		// The msgid equals the send time, so ids in this conversation stay distinct only while
		// getSendTime keeps increasing.
		buildMsg.setMsgid(curTime);
		final ImageMessageBody body = new ImageMessageBody();
		body.setLocalUrl(item.getImagePath());
		buildMsg.addBody(body);
		buildMsg.setDirect(MessageBean.Direct.SEND);
		buildMsg.setTo_appcode(mAppcode);
		buildMsg.setTo_uid(mUserId);

		// The message is saved before any upload, so it is already in the view while the upload
		// runs.
		saveMessage(buildMsg);
		String newUrl = item.getUrl();
		if (newUrl == null || newUrl.equals("")) {
			JZIMManager
					.getInstance()
					.getImageloadManager()
					.toUploadFile(item,
							new ImageloadManager.OnImageUploadCallback() {
								@Override
								public void onImageUploadCallback(
										ImageItem imageItem, int result,
										String errorDesc) {
									LogHelp.writeLog("onImageUploadCallback:"
											+ errorDesc);
									// The message is marked failed when there is no item, no URL,
									// an empty URL, or a non-zero result.
									if (imageItem == null
											|| imageItem.getUrl() == null
											|| (result != 0 || "".equals(imageItem
													.getUrl()))) {
										buildMsg.setStatus(MessageBean.Status.FAIL);
										LogHelp.writeLog("文件上传错误:"
												+ buildMsg.toString());
										JZIMManager
												.getInstance()
												.getSQLiteManager()
												.replaceMsg(buildMsg);
										return;
									}
									body.setRemoteUrl(imageItem.getUrl());
									body.setThumbnailUrl(imageItem.getMiniurl());

									sendMessage(buildMsg);
								}
							});
		} else {
			body.setRemoteUrl(item.getUrl());
			body.setThumbnailUrl(item.getMiniurl());

			sendMessage(buildMsg);
		}

	}

	private void saveMessage(MessageBean buildMsg) {
		// The first save also stores the contact, using getContactBean so that a stored contact
		// can fill in a null field.
		if (!hasSaveUser) {
			hasSaveUser = true;
			JZIMManager.getInstance().getSQLiteManager()
					.saveUserData("TB_USER", getContactBean());
		}
		JZIMManager.getInstance().getSQLiteManager().saveMsgData(buildMsg);
	}

	/**
	 * 单聊发送消息，在子线程中发送，并根据返回码更新消息状态
	 * 
	 */
	private void sendMessage(final MessageBean bean) {
		// Sending runs on a new thread, and both callbacks write status to the database from
		// there.
		new Thread() {
			@Override
			public void run() {
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setToUid(mUserId);
				chatMessage.setToAppCode(AppCodeEnum.getAppByCode(mAppcode));
				chatMessage.setContent(bean.encode());
				MCLogicManager.getInstance().sendChatMessage(chatMessage,
						new MCLogicCallbackListener() {
							@Override
							public void responseCallback(
									BaseCallbackEntity response) {
								int responseCode = response.getResponseCode();
								// The send date is replaced by the server timestamp before the row
								// is written.
								bean.setSenddate(response.getTimestamp());
								// Codes 301000 to 301004 count as success: the status becomes
								// NORMAL and the whole row is replaced. Any other code marks only
								// the send state as FAIL, by msgid.
								if (responseCode == 301000
										|| responseCode == 301003
										|| responseCode == 301002
										|| responseCode == 301001
										|| responseCode == 301004) {
									bean.setStatus(MessageBean.Status.NORMAL);
									JZIMManager
											.getInstance()
											.getSQLiteManager()
											.replaceMsg(
													bean);
								} else {
									bean.setStatus(MessageBean.Status.FAIL);
									JZIMManager
											.getInstance()
											.getSQLiteManager()
											.updateSstate(
													mUserId,
													mAppcode,
													bean.getMsgid(),
													MessageBean.Status.FAIL
															.getStatus());
								}
								LogHelp.writeLog("发送消息:response="
										+ response.toString());
							}

							@Override
							public void responseErrorCodeCallback(int errorCode) {
								LogHelp.writeLog("发送消息:errorCode="
										+ errorCode);
								// The same five codes are ignored here; every other error code
								// marks the message as failed.
								if (errorCode == 301000
										|| errorCode == 301003
										|| errorCode == 301002
										|| errorCode == 301001
										|| errorCode == 301004)
									return;
								bean.setStatus(MessageBean.Status.FAIL);
								JZIMManager
										.getInstance()
										.getSQLiteManager()
										.updateSstate(
												mUserId,
												mAppcode,
												bean.getMsgid(),
												MessageBean.Status.FAIL
														.getStatus());
							}
						});
			}
		}.start();

	}

	/**
	 * 新增一条消息。
	 * 
	 * 设置接收方和发送时间（同时作为消息id），保存到数据库后发送。
	 */
	public void addMessage(MessageBean bean) {
		if (bean != null) {
			bean.setTo_appcode(mAppcode);
			bean.setTo_uid(mUserId);
			long curTime = getSendTime();
			bean.setSenddate(curTime);
			bean.setMsgid(curTime);
			saveMessage(bean);
			sendMessage(bean);
		}

	}

	/**
	 * 得到当前的联系人
	 * 
	 */
	public ContactBean getContactBean() {
		// Falls back to the contact stored as JSON under KEY_CURCONVERSATION when none is held.
		if (contactBean == null) {
			contactBean = gson.fromJson(DataManager.getString(JZIMManager.getInstance().getContext(),
					DataManager.KEY_CURCONVERSATION), ContactBean.class);
		}
		return contactBean;
	}

	public void setContactBean(ContactBean contactBean) {
		this.contactBean = contactBean;
	}

	@Override
	public void update(Observable observable, Object object) {
		if (object != null && object instanceof ContactBean) {
			ContactBean retBean = (ContactBean) object;
			// Only an update for the same uid and appcode is applied; other contacts' updates are
			// ignored.
			if (contactBean.getUid() == retBean.getUid()
					&& contactBean.getAppcode() == retBean.getAppcode()) {
				List<Uri> list = new ArrayList<Uri>();
				// A null current avatar or name never triggers a notification, even if the update
				// carries a value.
				if (contactBean.getAvatar() != null
						&& !contactBean.getAvatar().equals(
								retBean.getAvatar())){
					list.add(JZIMNotifyManager.MESSAGESTATECHANGEURI);
				}
				if (contactBean.getUname() != null
						&& !contactBean.getUname()
								.equals(retBean.getUname())){
					list.add(JZIMNotifyManager.USERNAMECHAGNE);
				}
				// The contact is replaced before posting, so listeners reading it see the new
				// values.
				contactBean = retBean;
				for (Uri uri : list) {
					JZIMNotifyManager.getInstance().postNotify(uri);
				}
			}
		}
	}

	public void close() {
		SQLiteManager sqLiteManager = JZIMManager.getInstance()
				.getSQLiteManager();
		if (sqLiteManager != null) {
			// Drops the view created in the constructor; paging calls after this point read a view
			// that no longer exists.
			sqLiteManager.dropView(V_NAME);
		}
		JZIMNotifyManager.getInstance().deleteObserver(this);
	}

}
