/*
 * Models one chat message with sender, receiver, timestamp, read and send states, and a typed
 * body. The body exists either as a parsed object or as JSON text in msgcontent: getBody parses
 * msgcontent lazily according to type, and getMsgcontent falls back to the body's toString. encode
 * and decode convert whole messages through JsonHelper, and getFromContact derives a ContactBean
 * for the sender. The nested enums map between constants and the integer codes stored for them.
 */
package lib.wuba.im.core;

import com.google.gson.Gson;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.utils.JsonHelper;

public class MessageBean<T extends MessageBody> implements
		MsgBody {

	/**
	 * 已读
	 */

	public static int RSTATE_READED = 1;
	/**
	 * 新消息
	 */

	public static int RSTATE_NEW = 0;

	private int _id;
	private long msgid;
	private long to_uid;
	private int to_appcode;
	private int from_appcode;
	private long from_uid;
	private String from_nikename;
	private long senddate;// 时间戳
	/**
	 * 新建,接收,发送，等内容
	 */
	private String msgcontent;
	/**
	 * 已读，未读
	 */
	private int rstate; // 此处为是否读过
	/**
	 * 未发送，已发送
	 */

	private int sstate;

	private String avatar;
	public Status status = Status.NORMAL;
	public Type type = Type.TXT;
	public Direct direct = Direct.SEND;
	public ChatType chatType = ChatType.Chat;
	/**
	 * Parsed body, filled by addBody or lazily by getBody; getBodyString and toString read this
	 * field directly and never trigger parsing.
	 */
	T body;

	public enum Direct {
		RECEIVE(1), SEND(0);

		int direct = 0;

		Direct(int i) {
			direct = i;
		}

		public int getDirect() {
			return this.direct;
		}

		/**
		 * Linear search over the constants; an unknown code such as 5 returns null, so callers
		 * that read stored codes must handle null.
		 */
		public static Direct getDirect(int i) {
			for (Direct d : values()) {
				if (i == d.getDirect()) {
					return d;
				}
			}
			return null;
		}

	}

	/**
	 * Prefers the raw JSON; only when it is null does it return body.toString(), and it returns
	 * null when both are absent.
	 */
	public String getMsgcontent() {
		if(msgcontent==null) {
			if(body==null) return null;
			return body.toString();
		}
		return msgcontent;
	}

	public String getFrom_nikename() {
		return from_nikename;
	}

	/**
	 * Builds a new ContactBean for the sender. Its last content comes from getBodyString, which
	 * reads the body field without parsing, so it is empty unless a body was added or getBody ran
	 * earlier.
	 */
	public ContactBean getFromContact() {
		ContactBean bean = new ContactBean();
		bean.setUid(from_uid);
		bean.setUname(from_nikename);
		bean.setAppcode(from_appcode);
		bean.setAvatar(avatar);
		bean.setLastContent(getBodyString());
		return bean;
	}

	/**
	 * The parsed object is cached in body, so later changes to type or msgcontent are not
	 * re-parsed. VOICE is parsed as TextMessageBody, like TXT; any other type leaves body null.
	 * The cast to T is unchecked, so a mismatched T shows up only where the caller uses the
	 * result. Gson errors are not caught here.
	 */
	public T getBody() {
		if(this.body!=null) return  body;
		if (msgcontent != null) {
			Gson gson = new Gson();
			if (type == Type.TXT) {
				this.body = (T) gson.fromJson(msgcontent,
						TextMessageBody.class);
			}else if (type == Type.VOICE) {
				this.body = (T) gson.fromJson(msgcontent,
						TextMessageBody.class);
			}else if(type == Type.IMAGE){
				this.body = (T) gson.fromJson(msgcontent,
						ImageMessageBody.class);
			}
		}
		return body;
	}

	public String getBodyString() {
		return body == null ? "" : body.toString();
	}

	public void addBody(T body) {
		this.body = body;
	}

	public void setFrom_nikename(String from_nikename) {
		this.from_nikename = from_nikename;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public long getMsgid() {
		return msgid;
	}

	public void setMsgid(long msgid) {
		this.msgid = msgid;
	}

	public long getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(long to_uid) {
		this.to_uid = to_uid;
	}

	public int getTo_appcode() {
		return to_appcode;
	}

	public void setTo_appcode(int to_appcode) {
		this.to_appcode = to_appcode;
	}

	public int getFrom_appcode() {
		return from_appcode;
	}

	public void setFrom_appcode(int from_appcode) {
		this.from_appcode = from_appcode;
	}

	public long getFrom_uid() {
		return from_uid;
	}

	public void setFrom_uid(long from_uid) {
		this.from_uid = from_uid;
	}

	public long getSenddate() {
		return senddate;
	}

	public void setSenddate(long senddate) {
		this.senddate = senddate;
	}

	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}

	public int getRstate() {
		return rstate;
	}

	public void setRstate(int rstate) {
		this.rstate = rstate;
	}

	public int getSstate() {
		return sstate;
	}

	public void setSstate(int sstate) {
		this.sstate = sstate;
	}

	public enum ChatType {
		Chat;
	}

	public enum Status {
		NORMAL(2), INPROGRESS(0), FAIL(3);

		int status;

		public int getStatus() {
			return status;
		}

		/**
		 * Changes the code held by the shared enum constant, which affects every message using
		 * that constant and the results of getStatus(int).
		 */
		public void setStatus(int status) {
			this.status = status;
		}

		Status(int i) {
			status = i;
		}

		/**
		 * Returns the same code as getStatus.
		 */
		public int getType() {
			return status;
		}

		public static Status getStatus(int i) {
			for (Status d : values()) {
				if (i == d.getStatus()) {
					return d;
				}
			}
			return null;
		}
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public enum Type {
		VOICE(3), IMAGE(2), TXT(1);

		int type;

		Type(int i) {
			type = i;
		}

		public int getType() {
			return this.type;
		}

		public static Type getType(int i) {
			for (Type d : values()) {
				if (i == d.getType()) {
					return d;
				}
			}
			return null;
		}
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	@Override
	public MessageBean decode(String encodeStr) {
		MessageBean result = null;
		if (encodeStr != null) {
			try {
				result = JsonHelper.toMessageBean(encodeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public Direct getDirect() {
		return direct;
	}

	public void setDirect(Direct direct) {
		this.direct = direct;
	}

	@Override
	public String encode() {
		// Serializes this bean through JsonHelper; decode is its counterpart.
		return JsonHelper.toJSONString(this);
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	@Override
	public String toString() {
		return "MessageBean{" +
				"_id=" + _id +
				", msgid=" + msgid +
				", to_uid=" + to_uid +
				", to_appcode=" + to_appcode +
				", from_appcode=" + from_appcode +
				", from_uid=" + from_uid +
				", from_nikename='" + from_nikename + '\'' +
				", senddate='" + senddate + '\'' +
				", msgcontent='" + msgcontent + '\'' +
				", rstate=" + rstate +
				", sstate=" + sstate +
				", body=" + body +
				", status=" + status +
				", type=" + type +
				", direct=" + direct +
				", chatType=" + chatType +
				'}';
	}
}
