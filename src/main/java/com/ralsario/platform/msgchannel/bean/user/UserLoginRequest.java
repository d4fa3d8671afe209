/*
 * Login request with a user id, a client version string and a tokenObj string. All three fields
 * are mutable, and the empty constructor leaves them at 0 or null.
 */
package com.ralsario.platform.msgchannel.bean.user;

/**
 * 用户登录请求
 */
public class UserLoginRequest {
	
	/**用户标识 */
	private long uid;
	/**客户端版本*/
	private String clientVersion;
	/**用户信息*/
	private String tokenObj;

	public UserLoginRequest(){}
	
	public UserLoginRequest(long uid, String clientVersion,
			String tokenObj) {
		super();
		this.uid = uid;
		this.clientVersion = clientVersion;
		this.tokenObj = tokenObj;
	}

	/**
	 * Includes tokenObj verbatim, so logging this object writes that value out.
	 */
	@Override
	public String toString() {
		return "UserLoginRequest [uid=" + uid + ", clientVersion="
				+ clientVersion + ", tokenObj=" + tokenObj + "]";
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getTokenObj() {
		return tokenObj;
	}

	public void setTokenObj(String tokenObj) {
		this.tokenObj = tokenObj;
	}
}
