/*
 * Carries login screen state: the base title and button text passed to BaseBundleBean, this
 * screen's own button label and tip, and flags and identifiers filled in during an authorization
 * or phone login. Two static factories build the plain login variant and the phone-verification
 * variant. hasLoginSucBeanKey checks the inherited param for a marker key.
 */
package com.dortefen.jiazheng.bean;

import org.json.JSONObject;

public class LoginBundleBean extends BaseBundleBean {
    public static final String LOGIN_SUC_BEAN_KEY = "login_suc_bean_key";
    /**
     * Fixed, so instances stored before a compatible field change still deserialize, with added
     * fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    private boolean isBindPhone = false;
    private boolean wxAuthorResult;
    /**
     * 微信登录标志
     */
    private boolean wxAuthor;
    // 微信登录返回内容
    private JSONObject authorObject;
    /**
     * 判断用户是否取消微信授权
     */
    private boolean userCancel;
    private boolean ishome;
    /**
     * 是否一键登录
     */
    private boolean quickLogin;

    private String userinfo;
    private String openid;
    private String unionid;
    private String uuid;
    private String mBtnStr;
    private String mTip;

    /**
     * title and btnStr go to the base class, while name becomes this screen's button label and
     * desc its tip, so the two button strings are separate values.
     */
    public LoginBundleBean(String title, String btnStr, String name, String desc) {
        super(title, btnStr);
        mBtnStr = name;
        mTip = desc;
    }


    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public boolean isWxAuthorResult() {
        return wxAuthorResult;
    }

    public void setWxAuthorResult(boolean wxAuthorResult) {
        this.wxAuthorResult = wxAuthorResult;
    }

    public boolean isWxAuthor() {
        return wxAuthor;
    }

    public void setWxAuthor(boolean wxAuthor) {
        this.wxAuthor = wxAuthor;
    }

    public JSONObject getAuthorObject() {
        return authorObject;
    }

    public void setAuthorObject(JSONObject authorObject) {
        this.authorObject = authorObject;
    }

    public boolean isUserCancel() {
        return userCancel;
    }

    public void setUserCancel(boolean userCancel) {
        this.userCancel = userCancel;
    }

    public boolean ishome() {
        return ishome;
    }

    public void setIshome(boolean ishome) {
        this.ishome = ishome;
    }

    public boolean isQuickLogin() {
        return quickLogin;
    }

    public void setQuickLogin(boolean quickLogin) {
        this.quickLogin = quickLogin;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public static LoginBundleBean getLoginBundleBean() {
        // Passes null as the base btnStr, so this variant carries no value there.
        return new LoginBundleBean("登录", null, "下一步", "输入手机号码登录");
    }

    /**
     * The phone number travels in the base btnStr slot, not in a field of this class.
     */
    public static LoginBundleBean getLoginBundleBean(String phoneNumber) {
        return new LoginBundleBean("验证手机号", phoneNumber, "验证手机号", "为了确保服务质量，请先验证您的手机");
    }

    /**
     * These accessors are cased getMbtnStr, getMTip and setMtip, so calls must match that exact
     * casing.
     */
    public String getMbtnStr() {
        return mBtnStr;
    }

    public void setMbtnStr(String mBtnStr) {
        this.mBtnStr = mBtnStr;
    }

    public String getMTip() {
        return mTip;
    }

    public void setMtip(String tip) {
        this.mTip = tip;
    }

    public boolean hasLoginSucBeanKey() {
        // Returns false when the inherited param is null rather than throwing; otherwise it
        // reports whether LOGIN_SUC_BEAN_KEY is present, whatever its value.
        return param == null ? false : param.containsKey(LOGIN_SUC_BEAN_KEY);
    }

}
