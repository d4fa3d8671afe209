/*
 * Holds one chat contact's profile, unread count and last message, and turns the stored
 * last-message text into displayable text. getLastContent parses that text as JSON into a
 * TextMessageBody, Base64-decodes its message, and caches the outcome in decodeContent, so the
 * work runs at most once per instance. Two contacts are equal when appcode and uid match, and
 * hashCode is built from the same pair.
 */
package lib.wuba.im.beans;

import com.ralsario.lib.common.util.CommonStringUtils;
import com.google.gson.Gson;

import java.io.Serializable;

import lib.wuba.im.utils.Base64;
import lib.wuba.im.utils.StringUtils;

public class ContactBean implements Serializable {
	private int _id;
	private int appcode;
	public static  final String TAG_KEY = "ContactBean";
	public  int type;
	private long uid;
	private String uname;
	private String avatar;
	private String mobile;
	private String remarks;// 备注
	private String lastContent;
	private String decodeContent;
	private long lastSendTime;
	private String serviceCard;

	public String getServiceCard() {
		return serviceCard;
	}

	public void setServiceCard(String serviceCard) {
		this.serviceCard = serviceCard;
	}

	public long getLastSendTime() {

		return lastSendTime;
	}

	public void setLastSendTime(long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}

	/**
	 * Once decodeContent is set it is returned unchanged, so a later setLastContent does not
	 * change the result. Null, empty or the literal text "null" leaves decodeContent untouched, so
	 * the result can be null. For appcode 100 or 110 the raw text is returned and nothing is
	 * cached. Otherwise a non-empty service card gives a fixed enquiry text, a blank message gives
	 * the fixed image placeholder, and any parse or decode failure also gives that placeholder.
	 */
	public String   getLastContent() {
		if(decodeContent!=null) return decodeContent;
		if (lastContent != null && !lastContent.equals("") && !lastContent.equals("null")) {
			if (appcode == 100 || appcode == 110) 
				return lastContent;
			try {
				Gson gson = new Gson();
				TextMessageBody msg = gson.fromJson(lastContent,
						TextMessageBody.class);
				String msgBody =msg.getMessage();
				if(!CommonStringUtils.isEmptyNull(msg.getServiceCard())){
					decodeContent="你好，我想咨询一下...";
				}else  decodeContent= StringUtils.isBlank(msgBody)?"图片消息":new String(Base64.decode(msgBody));
			} catch (Exception e) {
				e.printStackTrace();
				decodeContent="图片消息";
			}
		}
		return decodeContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	private int count;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public int getAppcode() {
		return appcode;
	}

	public void setAppcode(int appcode) {
		this.appcode = appcode;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public String toString() {
		return "ContactBean{" +
				"_id=" + _id +
				", uid=" + uid +
				", appcode=" + appcode +
				", uname='" + uname + '\'' +
				", avatar='" + avatar + '\'' +
				", mobile='" + mobile + '\'' +
				", remarks='" + remarks + '\'' +
				", lastContent='" + lastContent + '\'' +
				", decodeContent='" + decodeContent + '\'' +
				", lastSendTime=" + lastSendTime +
				", count=" + count +
				'}';
	}



	/**
	 * Only appcode and uid decide equality; name, avatar, content and count are ignored, so a
	 * contact whose profile changed still matches its older copy in sets and maps.
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null || !(o instanceof ContactBean)) return false;
		ContactBean c = (ContactBean)o;
		if (c.getAppcode() == getAppcode() && c.getUid() == getUid()) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit uid into 32 bits by XOR of its two halves, then adds 31 times appcode;
		// e.g. appcode 2 and uid 5 give 62 + 5 = 67.
		return 31 * appcode + (int) (uid ^ (uid >>> 32));
	}
	
	

}
