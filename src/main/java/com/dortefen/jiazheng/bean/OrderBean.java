/*
 * Holds the data of one service order and shows it in one row of the order list. An order is built
 * in one of three ways: by the no-argument constructor followed by setters, by the JSONObject
 * constructor from a flat list item, or by getDetailOrderBean from a detail object in which each
 * key wraps its value in a "v" field. setViewHolder then writes the stored fields into an
 * OrderListAdapter.ViewHolder through private helpers, called in a fixed order so that later
 * helpers can override the visibility set by earlier ones. Several string setters turn the literal
 * text "null" into a Java null, and the getters hand back the stored values unchanged.
 */
package com.dortefen.jiazheng.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.OrderListAdapter;
import com.dortefen.jiazheng.utils.MyHelp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and instances serialized before such a change can no longer be read
 * back.
 */
@SuppressWarnings("serial")
public class OrderBean implements Serializable {
	/**
	 * Order type code. setViewHolder, setOrderViewColor and setupShowValuateButton compare it with
	 * fixed values. The JSON constructor sets it before its type 31 checks, which depend on it.
	 */
	protected int iOrderType;
	protected String orderId;
	/**
	 * Shown in the orderTime view, and as the cycle service time in setupCycOrder; the setter
	 * stores the text "null" as a real null.
	 */
	protected String txtOrderTime;
	/**
	 * The label read from the "k" field of "service_person" in the detail JSON, kept apart from
	 * the person's name in txtperson.
	 */
	protected String txtpersonTitle;
	protected String txtperson;
	protected String txtMobile;
	protected String orderUserMobile;
	protected String txtStartAdd;
	protected String txtEndAdd;
	/**
	 * The order state; setViewHolder passes it to setOrderViewColor as a parameter.
	 */
	protected int iOrderState; 
	protected int couponFee;
	/**
	 * The creation time. getOrder_careatetime falls back to the time field while this is null.
	 */
	protected String order_careatetime;
	public static String OrderBeanTag = "order";
	protected boolean showCommentBtn;
	protected boolean showAddCommentBtn;
	
	/**
	 * Set to true only when a "shareBtn" object has a non-null "url"; setupShowButton then shows
	 * newShareButton with ShareBtnTitle as its text.
	 */
	protected boolean showShareBtn = false;
	protected String ShareBtnTitle;
	protected String ShareBtnUrl;
	
	protected boolean isDetail;
	protected String addEvaluateTime;
	protected String adddesc;
	protected String commentId;
	protected String desc;
	protected int score;
	protected String evaluateTime;
	private boolean isAnonymous;
	protected String paidMoney;
	private String billId;
	protected long sid;

	private String beginTime;
	/**
	 * The raw integer of "append_btn"; getDetailOrderBean also stores the same key as the boolean
	 * showAddCommentBtn, which is true only for 1.
	 */
	protected int showAppendBtn;
	
	protected String manicureTimeValue;
	private String message;
	private String lastservicedetergent;
	private String lasttotalprice; 
	private String lastservice;
	protected int lefttime;
	/**
	 * A JSON array kept as text; it is not parsed here.
	 */
	protected String signlist;
	/**
	 * Also a JSON array kept as text, copied from a bare "keysort" array in the detail JSON.
	 */
	protected String keysort;
	private String time;
	protected String keyStatus;
	
	/**
	 * Only the value 1 shows createOrderButton in setupShowButton; every other value hides it.
	 */
	protected int showRebookBtn;
	private String payurl;
	protected int showCancelBatchBtn;
	/**
	 * The whole detail object as text, stored before any field is parsed.
	 */
	protected String orderDetailJson;
	protected String payresulturl;
	private int workerSex;
	private String cancelurl;
	private String rebookurl;
	protected String mysteryTitle;
	protected String mysteryUrl;
	
	protected String youhuiPrice;
	private String fuwuxiangmu;
	private String refundPrice;
	private String servicePrice;
	protected int paystatus;
	protected int paytype;

	private String stateValue;
	private String orderTypeValue;
	
	protected String beginServicetime;
	/**
	 * setupCycOrder branches on 0, 3 and 4, and setOrderViewColor also checks for 4.
	 */
	protected int batchorderState;
	protected String batchorderid;
	
	private String torderid;
	/**
	 * Full-size comment photo addresses; imginfo_s holds the small versions at the same indexes.
	 */
	private ArrayList<String> imginfo;
	private ArrayList<String> appendimginfo;
	private ArrayList<String> imginfo_s;
	private ArrayList<String> appendimginfo_s;
	private String diandao_orderurl;
	private String commenturl;
	protected String youhui;
	protected String cleanser;
	protected String xiaoqu;
	protected String doorId;
	/**
	 * Drives shareButton in setupShowButton and is read from "redbag_btn" or "showredbagbtn". It
	 * is a separate flag from showShareBtn, which drives newShareButton.
	 */
	private boolean shareBtnShow;
	/**
	 * Picks the layout branch in setViewHolder; only 1, 2, 3 and 4 change the address and time
	 * views.
	 */
	protected int template;
	
	/**
	 * Picks the evaluate button state in setupShowValuateButton: 1 and 2 show it with different
	 * labels, and 0 shows it only for a type 31 order that may be finished.
	 */
	protected int commentstate;	
	protected String payment_details;
	/**
	 * In the JSON constructor, the batch fields are read only while this is true.
	 */
	protected boolean isCycleOrder;
	protected String location;
	protected float hour;
	protected String area;

	protected String district;
	/**
	 * A list of times in one string: setupCycOrder splits it on commas for template 2 and on "|"
	 * for template 4.
	 */
	protected String cycleOrderTime;
	protected String imagePic;
	protected String city;
	
	
	/**
	 * Stays -1 when the matching param value is empty, not all digits or too large for a long.
	 */
	protected long manicureId;
	protected String manicureTaoCan;
	private boolean showFinishBtn;
	private String xinyiyuesao;
	/**
	 * Both "coupon_state" and "lastcouponstate" write this field; when both keys are present, the
	 * later one, "lastcouponstate", wins.
	 */
	private int allowchangediscount;
	private String clientname;
	protected int commentphoto;

	public int getCommentphoto() {
		return commentphoto;
	}

	public void setCommentphoto(int commentphoto) {
		this.commentphoto = commentphoto;
	}

	public ArrayList<String> getAppendimginfo() {
		return appendimginfo;
	}

	public void setAppendimginfo(ArrayList<String> appendimginfo) {
		this.appendimginfo = appendimginfo;
	}

	public String getPayresulturl() {
		return payresulturl;
	}

	public void setPayresulturl(String payresulturl) {
		this.payresulturl = payresulturl;
	}

	public ArrayList<String> getImginfo() {
		return imginfo;
	}

	public void setImginfo(ArrayList<String> imginfo) {
		this.imginfo = imginfo;
	}

	public ArrayList<String> getAppendimginfo_s() {
		return appendimginfo_s;
	}

	public void setAppendimginfo_s(ArrayList<String> appendimginfo_s) {
		this.appendimginfo_s = appendimginfo_s;
	}

	/**
	 * IM会话
	 */
	protected boolean showImBtn = false;
	protected String imUid;// 用于IM的建立用户对象的uid
	protected String IMappcode;//用于IM的建立对象的appCode

	public String getImUid() {
		return imUid;
	}

	public void setImUid(String imUid) {
		this.imUid = imUid;
	}

	public String getShareBtnUrl() {
		return ShareBtnUrl;
	}

	public void setShareBtnUrl(String shareBtnUrl) {
		ShareBtnUrl = shareBtnUrl;
	}

	public String getIMappcode() {
		return IMappcode;
	}

	public void setIMappcode(String appCode) {
		IMappcode = appCode;
	}

	public boolean isDetail() {
		return isDetail;
	}

	public void setIsDetail(boolean isDetail) {
		this.isDetail = isDetail;
	}

	public ArrayList<String> getImginfo_s() {
		return imginfo_s;
	}

	public void setImginfo_s(ArrayList<String> imginfo_s) {
		this.imginfo_s = imginfo_s;
	}

	public boolean isShowCommentBtn() {
		return showCommentBtn;
	}

	public void setShowCommentBtn(boolean showCommentBtn) {
		this.showCommentBtn = showCommentBtn;
	}

	public boolean isShowAddCommentBtn() {
		return showAddCommentBtn;
	}

	public void setShowAddCommentBtn(boolean showAddCommentBtn) {
		this.showAddCommentBtn = showAddCommentBtn;
	}

	public boolean isShowShareBtn() {
		return showShareBtn;
	}

	public void setShowShareBtn(boolean showShareBtn) {
		this.showShareBtn = showShareBtn;
	}

	public String getShareBtnTitle() {
		return ShareBtnTitle;
	}

	public void setShareBtnTitle(String title) {
		this.ShareBtnTitle = title;
	}

	public void setTemplate(int template) {
		this.template = template;
	}
	
	/**
	 * Returns the template field that setTemplate writes.
	 */
	public int getTemolate() {
		return template;
	}
	
	public int getShowRebookBtn() {
		return showRebookBtn;
	}
	public void setShowRebookBtn(int showRebookBtn) {
		this.showRebookBtn = showRebookBtn;
	}
	
	public String getOrderDetailJson() {
		return orderDetailJson;
	}
	public void setOrderDetailJson(String orderDetailJson) {
		this.orderDetailJson = orderDetailJson;
	}
	public String getLastservice() {
		return lastservice;
	}
	public void setLastservice(String lastservice) {
		this.lastservice = lastservice;
	}
	public String getTxtpersonTitle() {
		return txtpersonTitle;
	}
	public void setTxtpersonTitle(String txtpersonTitle) {
		this.txtpersonTitle = txtpersonTitle;
	}
	public String getMysteryTitle() {
		return mysteryTitle;
	}
	public void setMysteryTitle(String mysteryTitle) {
		this.mysteryTitle = mysteryTitle;
	}
	public String getMysteryUrl() {
		return mysteryUrl;
	}
	public void setMysteryUrl(String mysteryUrl) {
		this.mysteryUrl = mysteryUrl;
	}
	public void setShowCancelBatchBtn(int showCancelBatchBtn) {
		this.showCancelBatchBtn = showCancelBatchBtn;
	}
	

	public String getKeyStatus() {
		return keyStatus;
	}
	public void setKeyStatus(String keyStatus) {
		this.keyStatus = keyStatus;
	}
	public boolean isShowDeleteBtn() {
		return showDeleteBtn;
	}
	public void setShowDeleteBtn(boolean showDeleteBtn) {
		this.showDeleteBtn = showDeleteBtn;
	}
	
	public int getLefttime() {
		return lefttime;
	}
	public void setLefttime(int lefttime) {
		this.lefttime = lefttime;
	}
	public String getKeysort() {
		return keysort;
	}
	public void setKeysort(String keysort) {
		this.keysort = keysort;
	}
	public String getSignlist() {
		return signlist;
	}
	public void setSignlist(String signlist) {
		this.signlist = signlist;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		// Also fills the creation time through setOrder_careatetime, so the text "null" becomes a
		// null creation time while time keeps the raw text.
		setOrder_careatetime(time);
		this.time = time;
	}
	
	public void setLasttotalprice(String lasttotalprice) {
		this.lasttotalprice = lasttotalprice;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setLastservicedetergent(String lastservicedetergent) {
		this.lastservicedetergent = lastservicedetergent;
	}
	
	public String getManicureTimeValue() {
		return manicureTimeValue;
	}
	public void setManicureTimeValue(String manicureTimeValue) {
		this.manicureTimeValue = manicureTimeValue;
	}

	public int getShowAppendBtn() {
		return showAppendBtn;
	}

	public void setShowAppendBtn(int showAppendBtn) {
		this.showAppendBtn = showAppendBtn;
	}

	public String getPaidMoney() {
		return paidMoney;
	}
	public void setPaidMoney(String paidMoney) {
		this.paidMoney = paidMoney;
	}

	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	
	public int getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}
	/**
	 * Filled only by the JSON constructor, from "commentcount".
	 */
	private int commentcount;
	public String getRefundPrice() {
		return refundPrice;
	}
	public void setRefundPrice(String refundPrice) {
		this.refundPrice = refundPrice;
	}
	public String getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	public String getBillId() {
		return billId;
	}
	public String getCancelurl() {
		return cancelurl;
	}
	public void setCancelurl(String cancelurl) {
		this.cancelurl = cancelurl;
	}
	public String getRebookurl() {
		return rebookurl;
	}
	public void setRebookurl(String rebookurl) {
		this.rebookurl = rebookurl;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
	public String getPayurl() {
		return payurl;
	}
	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}
	
	public String getOrderTypeValue() {
		return orderTypeValue;
	}
	public void setOrderTypeValue(String orderTypeValue) {
		this.orderTypeValue = orderTypeValue;
	}
	public String getStateValue() {
		return stateValue;
	}
	public void setStateValue(String stateValue) {
		this.stateValue = stateValue;
	}
	
	public void setBeginServicetime(String beginServicetime) {
		this.beginServicetime = beginServicetime;
	}
	
	public int getBatchorderState() {
		return batchorderState;
	}

	public void setBatchorderState(int batchorderState) {
		this.batchorderState = batchorderState;
	}

	public String getBatchorderid() {
		return batchorderid;
	}

	public void setBatchorderid(String batchorderid) {
		this.batchorderid = batchorderid;
	}

	public String getAdddesc() {
		return adddesc;
	}
	public void setAdddesc(String adddesc) {
		this.adddesc = adddesc;
	}
	public String getAddEvaluateTime() {
		return addEvaluateTime;
	}
	public void setAddEvaluateTime(String addEvaluateTime) {
		this.addEvaluateTime = addEvaluateTime;
	}
	public String getCommentId() {
		return commentId;
	}
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getEvaluateTime() {
		return evaluateTime;
	}
	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}
	public boolean isAnonymous() {
		return isAnonymous;
	}
	public void setAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}
	
	//按钮标志位
	protected boolean showpaybtn; 
	/**
	 * Shows or hides cancelButton. The detail parser sets it from "cancle_btn" and then from
	 * "cancel_btn", so the second key wins when both are present.
	 */
	protected boolean showcanclebtn; 
	protected boolean showDeleteBtn;
	/**
	 * Read as an integer from "prepaytype" by both parsers.
	 */
	protected int prepaytype; 
	
	public String getManicureImageJumpUrl() {
		return manicureImageJumpUrl;
	}
	public void setManicureImageJumpUrl(String manicureImageJumpUrl) {
		this.manicureImageJumpUrl = manicureImageJumpUrl;
	}
	protected String manicureImageJumpUrl;
	
	private ArrayList<YuesaoerBean> houxuanYuesao;
	
	public void setHouxuanYuesao(ArrayList<YuesaoerBean> houxuanYuesao) {
		this.houxuanYuesao = houxuanYuesao;
	}
	public String getDiandaoOrderurl() {
		return diandao_orderurl;
	}
	public void setDiandaoOrderurl(String diandao_orderurl) {
		this.diandao_orderurl = diandao_orderurl;
	}
	public String getFuwuxiangmu() {
		return fuwuxiangmu;
	}
	public void setFuwuxiangmu(String fuwuxiangmu) {
		this.fuwuxiangmu = fuwuxiangmu;
	}
	public boolean getShowFinishBtn() {
		return showFinishBtn;
	}
	public void setShowFinishBtn(boolean showFinishBtn) {
		this.showFinishBtn = showFinishBtn;
	}
	public int getAllowchangediscount() {
		return allowchangediscount;
	}
	public void setAllowchangediscount(int allowchangediscount) {
		this.allowchangediscount = allowchangediscount;
	}
	public String getCommenturl() {
		return commenturl;
	}
	public void setCommenturl(String commenturl) {
		this.commenturl = commenturl;
	}
	public String getTorderid() {
		return torderid;
	}
	public void setTorderid(String torderid) {
		this.torderid = torderid;
	}
	
	public void setClientname(String clientname) {
		this.clientname = clientname;
	}
	
	public void setXinyiyuesao(String xinyiyuesao) {
		this.xinyiyuesao = xinyiyuesao;
	}
	public boolean isShareBtnShow() {
		return shareBtnShow;
	}
	public void setShareBtnShow(boolean shareBtnShow) {
		this.shareBtnShow = shareBtnShow;
	}
	public void setWorkerSex(int workerSex) {
		this.workerSex = workerSex;
	}
	public int getWorkerSex() {
		return workerSex;
	}
	public boolean isShowcanclebtn() {
		return showcanclebtn;
	}
	public void setShowcanclebtn(boolean showcanclebtn) {
		this.showcanclebtn = showcanclebtn;
	}
	public void setManicureId(long manicureId) {
		this.manicureId = manicureId;
	}
	public long getManicureId() {
		return manicureId;
	}
	public void setManicureTaoCan(String manicureTaocan) {
		this.manicureTaoCan = manicureTaocan;
	}
	
	public String getManicureTaoCan() {
		return manicureTaoCan;
	}
	public boolean isCycleOrder() {
		return isCycleOrder;
	}
	public void setCycleOrder(boolean isCycleOrder) {
		this.isCycleOrder = isCycleOrder;
	}
	public String getImagePic() {
		return imagePic;
	}
	public void setImagePic(String imagePic) {
		this.imagePic = imagePic;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getCycleOrderTime() {
		return cycleOrderTime;
	}
	public void setCycleOrderTime(String cycleOrderTime) {
		this.cycleOrderTime = cycleOrderTime;
	}
	
	
	
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public float getHour() {
		return hour;
	}

	public void setHour(float hour) {
		this.hour = hour;
	}

	public boolean isShowpaybtn() {
		return showpaybtn;
	}
	public void setShowpaybtn(boolean showpaybtn) {
		this.showpaybtn = showpaybtn;
	}
	public void setYouhuiPrice(String youhuiPrice) {
		this.youhuiPrice  = youhuiPrice;
	}
	protected String price;
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice() {
		return price;
	}
	/**
	 * An order of a campaign, whose price is set by the campaign and not typed in.
	 */
	protected boolean activity;
	public boolean isActivity() {
		return activity;
	}
	public void setActivity(boolean activity) {
		this.activity = activity;
	}
	protected String cardCoupon_Share;
	public void setCardCoupon_Share(String cardCoupon_Share) {
		this.cardCoupon_Share = cardCoupon_Share;
	}
	public String getCardCoupon_Share() {
		return cardCoupon_Share;
	}
	
	protected String manicureType;
	protected String manicureImageUrl;
	
	public String getManicureType() {
		return manicureType;
	}
	public void setManicureType(String manicureType) {
		this.manicureType = manicureType;
	}
	public String getManicureImageUrl() {
		return manicureImageUrl;
	}
	public void setManicureImageUrl(String manicureImageUrl) {
		this.manicureImageUrl = manicureImageUrl;
	}
	public int getPaystatus() {
		return paystatus;
	}
	public void setPaystatus(int paystatus) {
		this.paystatus = paystatus;
	}

	public int getPaytype() {
		return paytype;
	}
	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}
	public int getPrepaytype() {
		return prepaytype;
	}
	public void setPrepaytype(int prepaytype) {
		this.prepaytype = prepaytype;
	}
	public void setPayment_details(String payment_details) {
		this.payment_details = payment_details;
	}
	public String getYouhui() {
		return youhui;
	}
	public void setYouhui(String youhui) {
		this.youhui = youhui;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCleanser() {
		return cleanser;
	}
	public void setCleanser(String cleanser) {
		this.cleanser = cleanser;
	}
	public void setCleanserstring(String cleanserString) {
	}
	public int getCommentstate() {
		return commentstate;
	}
	public void setCommentstate(int commentstate) {
		this.commentstate = commentstate;
	}
	public long getSid() {
		return sid;
	}
	public void setSid(long sid) {
		this.sid = sid;
	}
	public String getDoorId() {
		return doorId;
	}
	public void setDoorId(String doorId) {
		this.doorId = doorId;
	}
	public String getXiaoqu() {
		return xiaoqu;
	}
	public void setXiaoqu(String xiaoqu) {
		this.xiaoqu = xiaoqu;
	}

	public static OrderBean getDetailOrderBean(JSONObject jsonObject) {
		// Each call builds a new bean; the same input object can be parsed again without shared
		// state.
		OrderBean curOrder = new OrderBean();
		// Stored before the try block, so the raw text is kept even when parsing stops early. A
		// null jsonObject throws here, out of the method.
		curOrder.setOrderDetailJson(jsonObject.toString());
		JSONObject curJsonObject = new JSONObject();
		HashMap<String, String> textMap = new HashMap<String, String>();
		// One try covers every key. The first missing "v", wrong type or bad array stops all the
		// keys after it, and the bean is returned with only the fields set so far.
		try {
			if (jsonObject.has("orderid")) {
				curJsonObject = jsonObject.getJSONObject("orderid");
				// Each detail key holds an object whose "v" carries the value; getString and
				// getInt throw when "v" is missing.
				curOrder.setOrderId(curJsonObject.getString("v"));
			}
			if (jsonObject.has("commentphoto")) {
				curJsonObject = jsonObject.getJSONObject("commentphoto");  
				curOrder.setCommentphoto(curJsonObject.getInt("v"));
			}
			if (jsonObject.has("mystery_user")) {
				curJsonObject = jsonObject.getJSONObject("mystery_user");  
				// For this key, "k" supplies the title and "v" supplies the address.
				curOrder.setMysteryTitle(curJsonObject.getString("k"));
				curOrder.setMysteryUrl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("imginfo")) {//评论照片
				curJsonObject = jsonObject.getJSONObject("imginfo");
				// The value is checked as text first because "v" may be empty instead of an array;
				// getJSONArray on anything that is not an array throws and ends parsing.
				if(!StringUtils.isEmptyNull(curJsonObject.get("v").toString())){
					JSONArray array = curJsonObject.getJSONArray("v");
					ArrayList<String> photoList = new ArrayList<String>();
					ArrayList<String> photoList_s = new ArrayList<String>();
					// Each entry gives one full and one small image, so the two lists stay the
					// same length. For example, [{"img":"a","miniimg":"b"}] gives imginfo ["a"]
					// and imginfo_s ["b"].
					for (int ii = 0; ii<array.length(); ii++) {
						photoList.add(array.getJSONObject(ii).getString("img"));
						photoList_s.add(array.getJSONObject(ii).getString("miniimg"));
					}
					curOrder.setImginfo(photoList);
					curOrder.setImginfo_s(photoList_s);
				}
			}
			if (jsonObject.has("appendimginfo")) {//追评照片
				curJsonObject = jsonObject.getJSONObject("appendimginfo");
				if(!StringUtils.isEmptyNull(curJsonObject.get("v").toString())){
					JSONArray array = curJsonObject.getJSONArray("v");
					ArrayList<String> photoList = new ArrayList<String>();
					ArrayList<String> photoList_s = new ArrayList<String>();
					// Same shape as the comment photos above, filling the two appended-photo lists
					// in parallel.
					for (int ii = 0; ii < array.length(); ii++) {
						photoList.add(array.getJSONObject(ii).getString("img"));
						photoList_s.add(array.getJSONObject(ii).getString("miniimg"));
					}
					curOrder.setAppendimginfo(photoList);
					curOrder.setAppendimginfo_s(photoList_s);
				}
			}
			if (jsonObject.has("prepaytype")) {
				curJsonObject = jsonObject.getJSONObject("prepaytype"); 
				curOrder.setPrepaytype(curJsonObject.getInt("v"));
			}
			if (jsonObject.has("payresulturl")) {
				curJsonObject = jsonObject.getJSONObject("payresulturl");  
				curOrder.setPayresulturl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("fuwuxiangmu")) {
				curJsonObject = jsonObject.getJSONObject("fuwuxiangmu");
				curOrder.setFuwuxiangmu(curJsonObject.getString("v"));
			}
			if (jsonObject.has("lastservicedetergent")) {
				curJsonObject = jsonObject.getJSONObject("lastservicedetergent");
				curOrder.setLastservicedetergent(curJsonObject.getString("v"));
			}
			if (jsonObject.has("showdeletebtn")) {
				curJsonObject = jsonObject.getJSONObject("showdeletebtn");
				// Only 1 turns the flag on; 0, 2 or any other integer turns it off.
				curOrder.setShowDeleteBtn(curJsonObject.getInt("v") == 1);
			}
			if (jsonObject.has("billid")) {
				curJsonObject = jsonObject.getJSONObject("billid"); 
				curOrder.setBillId(curJsonObject.getString("v"));
			}
			if (jsonObject.has("showrebookbtn")) {
				curJsonObject = jsonObject.getJSONObject("showrebookbtn");
				// optInt returns 0 instead of throwing when "v" is missing or not a number, so
				// this key cannot stop the parsing.
				curOrder.setShowRebookBtn(curJsonObject.optInt("v"));
			}
			if (jsonObject.has("type")) {
				curJsonObject = jsonObject.getJSONObject("type");
				curOrder.setiOrderType(curJsonObject.getInt("v"));
			}
			if (jsonObject.has("comment_state")) {
				curJsonObject = jsonObject.getJSONObject("comment_state");
				curOrder.setCommentstate(curJsonObject.getInt("v"));
			}
			if (jsonObject.has("comment_btn")) {
				curJsonObject = jsonObject.getJSONObject("comment_btn");
				curOrder.setShowCommentBtn(curJsonObject.getInt("v") == 1);
			}
			if (jsonObject.has("append_btn")) {
				curJsonObject = jsonObject.getJSONObject("append_btn");
				// "append_btn" is read again further down as a raw integer into showAppendBtn.
				curOrder.setShowAddCommentBtn(curJsonObject.getInt("v") == 1);
			}
			if (jsonObject.has("state")) {
				curJsonObject = jsonObject.getJSONObject("state");
				curOrder.setiOrderState(curJsonObject.getInt("v"));
			}
			if (jsonObject.has("mjpic_link")) {
				curJsonObject = jsonObject.getJSONObject("mjpic_link");  
				curOrder.setManicureImageUrl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("diandao_orderurl")) {
				curJsonObject = jsonObject.getJSONObject("diandao_orderurl"); 
				curOrder.setDiandaoOrderurl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("service_place")) {//服务地点
				curJsonObject = jsonObject.getJSONObject("service_place");
				curOrder.setTxtStartAdd(curJsonObject.getString("v"));
			}
			if (jsonObject.has("phone")) {//手机号
				curJsonObject = jsonObject.getJSONObject("phone");
				curOrder.setTxtMobile(curJsonObject.getString("v"));
			}
			if (jsonObject.has("service_person")) {//服务人员
				curJsonObject = jsonObject.getJSONObject("service_person");
				curOrder.setTxtpersonTitle(curJsonObject.getString("k"));
				// The same object gives the label through "k" and the name through "v".
				curOrder.setTxtperson(curJsonObject.getString("v"));
			}
			if (jsonObject.has("service_time")) {//服务时间
				curJsonObject = jsonObject.getJSONObject("service_time");
				curOrder.setTxtOrderTime(curJsonObject.getString("v"));
			}
			if (jsonObject.has("pay_url")) {
				curJsonObject = jsonObject.getJSONObject("pay_url");
				curOrder.setPayurl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("anonymous")) {
				curJsonObject = jsonObject.getJSONObject("anonymous");
				curOrder.setAnonymous(curJsonObject.getInt("v") == 1);
			}
			if (jsonObject.has("orderstarttime")) {//下单时间
				curJsonObject = jsonObject.getJSONObject("orderstarttime");
				// Goes through the setter, so the text "null" becomes a null creation time.
				curOrder.setOrder_careatetime(curJsonObject.getString("v"));
			}
			if (jsonObject.has("customer_phone")) {//用户手机号
				curJsonObject = jsonObject.getJSONObject("customer_phone");
				curOrder.setOrderUserMobile(curJsonObject.getString("v"));
			}
			if (jsonObject.has("clientname")) {
				curJsonObject = jsonObject.getJSONObject("clientname");
				curOrder.setClientname(curJsonObject.getString("v"));
			}
			if (jsonObject.has("coupon_state")) {
				curJsonObject = jsonObject.getJSONObject("coupon_state");
				// Overwritten by "lastcouponstate" further down when that key is also present.
				curOrder.setAllowchangediscount(curJsonObject.getInt("v"));
			}
			if (jsonObject.has("cardCoupon_Share")) {//卡券分享文案
				curJsonObject = jsonObject.getJSONObject("cardCoupon_Share");
				curOrder.setCardCoupon_Share(curJsonObject.getString("v"));
			}
			if (jsonObject.has("total_price")) {
				curJsonObject = jsonObject.getJSONObject("total_price");
				// The total price is stored in the price field.
				curOrder.setPrice(curJsonObject.getString("v"));
			}
			if (jsonObject.has("lasttotalprice")) {
				curJsonObject = jsonObject.getJSONObject("lasttotalprice");
				curOrder.setLasttotalprice(curJsonObject.getString("v"));
			}
			if (jsonObject.has("lastservicetime")) {
				curJsonObject = jsonObject.getJSONObject("lastservicetime");
				// "lastservicetime" fills beginServicetime, not the beginTime field.
				curOrder.setBeginServicetime(curJsonObject.getString("v"));
			}
			if (jsonObject.has("pay_btn")) {
				curJsonObject = jsonObject.getJSONObject("pay_btn");
				curOrder.setShowpaybtn(curJsonObject.getInt("v") == 1);
			}
			if (jsonObject.has("shareBtn")) {//分享按钮
				curJsonObject = jsonObject.getJSONObject("shareBtn");
				// isNull is true both for a JSON null and for a missing "url", so in either case
				// the share button stays hidden.
				if (!curJsonObject.isNull("url")) {
					curOrder.showShareBtn = true;
					curOrder.ShareBtnTitle = curJsonObject.getString("title");
					curOrder.ShareBtnUrl = curJsonObject.getString("url");
				}else {
					curOrder.showShareBtn = false;
				}
			}
			
			if (jsonObject.has("paystatus")) {
				curJsonObject = jsonObject.getJSONObject("paystatus");
				curOrder.setPaystatus(curJsonObject.optInt("v"));
			}
			if (jsonObject.has("lastservice")) {
				curJsonObject = jsonObject.getJSONObject("lastservice");
				curOrder.setLastservice(curJsonObject.optString("v"));
			}
			if (jsonObject.has("isperiod")) {//是否是周期订单0：不是 1：是
				curJsonObject = jsonObject.getJSONObject("isperiod");
				// 1 marks a periodic order; any other integer marks an ordinary one.
				curOrder.setCycleOrder(curJsonObject.getInt("v")==1);
			}
			if (jsonObject.has("cancle_btn")) {
				curJsonObject = jsonObject.getJSONObject("cancle_btn");
				curOrder.setShowcanclebtn(curJsonObject.getInt("v")==1);
			}
			if (jsonObject.has("batchorderid")) {//周期订单子订单号
				curJsonObject = jsonObject.getJSONObject("batchorderid");
				curOrder.setBatchorderid(curJsonObject.optString("v"));
				
			}
			if (jsonObject.has("batchorderstate")) {//周期订单子订单状态
				curJsonObject = jsonObject.getJSONObject("batchorderstate");
				curOrder.setBatchorderState(curJsonObject.optInt("v"));
				
			}
			if (jsonObject.has("showFinishBtn")) {//完成按钮是否显示
				curJsonObject = jsonObject.getJSONObject("showFinishBtn");
				curOrder.setShowFinishBtn(curJsonObject.getInt("v")==1);
				
			}
			if (jsonObject.has("cancel_btn")) {//取消订单按钮是否显示
				curJsonObject = jsonObject.getJSONObject("cancel_btn");
				// Runs after "cancle_btn", so this value replaces the earlier one.
				curOrder.setShowcanclebtn(curJsonObject.getInt("v")==1);
				
			}
			if (jsonObject.has("xinyiyuesao")) {
				curJsonObject = jsonObject.getJSONObject("xinyiyuesao");
				curOrder.setXinyiyuesao(curJsonObject.optString("v"));
				
			}
			if (jsonObject.has("detergent")) {//清洁剂
				curJsonObject = jsonObject.getJSONObject("detergent");
				curOrder.setCleanserstring(curJsonObject.optString("v"));
			}
			if (jsonObject.has("service_price")) {//服务价格
				curJsonObject = jsonObject.getJSONObject("service_price");
				curOrder.setServicePrice(curJsonObject.optString("v"));
			}
			if (jsonObject.has("time")) {
				curJsonObject = jsonObject.getJSONObject("time");
				// The "time" key fills beginTime, not the time field or the creation time.
				curOrder.setBeginTime(curJsonObject.optString("v"));
				
			}
			if (jsonObject.has("sid")) {
				
				curJsonObject = jsonObject.getJSONObject("sid");
				// A missing or non-numeric "v" gives 0.
				curOrder.setSid(curJsonObject.optLong("v"));
				
			}
			
			if (jsonObject.has("location")) {
				curJsonObject = jsonObject.getJSONObject("location");
				curOrder.setLocation(curJsonObject.getString("v"));
			}
			if (jsonObject.has("orderstatus")) {//订单状态
				curJsonObject = jsonObject.getJSONObject("orderstatus");
				// The "orderstatus" text is kept in keyStatus.
				curOrder.setKeyStatus(curJsonObject.getString("v"));
			}
			if (jsonObject.has("statevalue")) {//订单状态值
				curJsonObject = jsonObject.getJSONObject("statevalue");
				curOrder.setStateValue(curJsonObject.getString("v"));
			}
			if (jsonObject.has("ordertypevalue")) {//订单类型值
				curJsonObject = jsonObject.getJSONObject("ordertypevalue");
				curOrder.setOrderTypeValue(curJsonObject.getString("v"));
			}
			if (jsonObject.has("manicure_jumpurl")) {//美甲的图片跳转
				curJsonObject = jsonObject.getJSONObject("manicure_jumpurl");
				curOrder.setManicureImageJumpUrl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("cash_coupon")) {
				curJsonObject = jsonObject.getJSONObject("cash_coupon");
				// Overwritten by "lastcashcoupon" further down when that key is also present.
				curOrder.setYouhui(curJsonObject.getString("v"));
			}
			if (jsonObject.has("paid_money")) {
				curJsonObject = jsonObject.getJSONObject("paid_money");
				curOrder.setPaidMoney(curJsonObject.getString("v"));
			}
			if (jsonObject.has("refund_money")) {
				curJsonObject = jsonObject.getJSONObject("refund_money");
				curOrder.setRefundPrice(curJsonObject.getString("v"));
			}
			if (jsonObject.has("comment_url")) {
				curJsonObject = jsonObject.getJSONObject("comment_url");
				curOrder.setCommenturl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("redbag_btn")) {//分享是否显示
				curJsonObject = jsonObject.getJSONObject("redbag_btn");
				// Sets the flag for the older share button, shareButton, not for the share button
				// that carries a title.
				curOrder.setShareBtnShow(curJsonObject.getInt("v") == 1);
			}
			if (jsonObject.has("evaluate_score")) {
				curJsonObject = jsonObject.getJSONObject("evaluate_score");
				curOrder.setScore(curJsonObject.getInt("v"));
			}
			if (jsonObject.has("evaluate_desc")) {
				curJsonObject = jsonObject.getJSONObject("evaluate_desc");
				curOrder.setDesc(curJsonObject.getString("v"));
			}
			if (jsonObject.has("photo")) {
				curJsonObject = jsonObject.getJSONObject("photo");
				curOrder.setImagePic(curJsonObject.getString("v"));
			}
			
			if (jsonObject.has("lefttime")) {//剩余时间
				curJsonObject = jsonObject.getJSONObject("lefttime");
				curOrder.setLefttime(curJsonObject.optInt("v"));
			}
			if (jsonObject.has("append_btn")) {//追加评论是否显示
				curJsonObject = jsonObject.getJSONObject("append_btn");
				// Same key as above, now kept as the raw integer so values other than 0 and 1 are
				// not lost.
				curOrder.setShowAppendBtn(curJsonObject.getInt("v"));
			}
			
			if (jsonObject.has("cancelbatchbtn")) {//取消周期订单是否显示
				curJsonObject = jsonObject.getJSONObject("cancelbatchbtn");
				curOrder.setShowCancelBatchBtn(curJsonObject.getInt("v"));
			}
			if (jsonObject.has("createtime")) {//评论时间
				curJsonObject = jsonObject.getJSONObject("createtime");
				// The comment time comes from "createtime" and fills evaluateTime.
				curOrder.setEvaluateTime(curJsonObject.getString("v"));
			}
			if (jsonObject.has("appenddesc")) {//追加评论内容
				curJsonObject = jsonObject.getJSONObject("appenddesc");
				curOrder.setAdddesc(curJsonObject.getString("v"));
			}
			if (jsonObject.has("appendtime")) {
				curJsonObject = jsonObject.getJSONObject("appendtime");
				curOrder.setAddEvaluateTime(curJsonObject.getString("v"));
			}
			if (jsonObject.has("commentid")) {
				curJsonObject = jsonObject.getJSONObject("commentid");
				curOrder.setCommentId(curJsonObject.optString("v"));
			}
			if (jsonObject.has("signlist")) {
				curJsonObject = jsonObject.getJSONObject("signlist");
				// A null "v" leaves signlist unset; otherwise the array is stored as its JSON
				// text.
				if (!curJsonObject.isNull("v")) {
					JSONArray JsSignlistarray = curJsonObject.getJSONArray("v");
					curOrder.setSignlist(JsSignlistarray.toString());
				}
			}
			if (jsonObject.has("service_time_elapsed")) {
				curJsonObject = jsonObject.getJSONObject("service_time_elapsed");
				curOrder.setManicureTimeValue(curJsonObject.getString("v"));
			}
			if (jsonObject.has("mjname")) {
				curJsonObject = jsonObject.getJSONObject("mjname");
				curOrder.setManicureType(curJsonObject.getString("v"));
			}
			if (jsonObject.has("message")) {
				curJsonObject = jsonObject.getJSONObject("message");
				curOrder.setMessage(curJsonObject.getString("v"));
			}
			if (jsonObject.has("lastcouponstate")) {//上次卡券状态
				curJsonObject = jsonObject.getJSONObject("lastcouponstate");
				curOrder.setAllowchangediscount(curJsonObject.getInt("v"));
			}
			if (jsonObject.has("lastcashcoupon")) {//上次抵扣卡券
				curJsonObject = jsonObject.getJSONObject("lastcashcoupon");
				curOrder.setYouhui(curJsonObject.getString("v"));
			}
			if (jsonObject.has("payurl")) {
				curJsonObject = jsonObject.getJSONObject("payurl"); 
				// Runs after "pay_url", so "payurl" wins when both are present.
				curOrder.setPayurl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("rebookurl")) {
				curJsonObject = jsonObject.getJSONObject("rebookurl");  
				curOrder.setRebookurl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("cancelurl")) {
				curJsonObject = jsonObject.getJSONObject("cancelurl");
				curOrder.setCancelurl(curJsonObject.getString("v"));
			}
			if (jsonObject.has("mjpackage")) {
				curJsonObject = jsonObject.getJSONObject("mjpackage"); 
				curOrder.setManicureTaoCan(curJsonObject.getString("v"));
			}
			
			if (jsonObject.has("keysort")) {
				// Unlike the other keys, "keysort" is a bare array with no "v" wrapper; any other
				// type throws here.
				JSONArray array1 = jsonObject.getJSONArray("keysort");
				curOrder.setKeysort(array1.toString());
			}
			if (jsonObject.has("param")) {
				curJsonObject = jsonObject.getJSONObject("param");
				if (curJsonObject.getString("v") != null) {
					
					String paramValue = curJsonObject.getString("v");
					// "v" holds the array as JSON text, so it is parsed a second time; text that
					// is not a JSON array throws and ends parsing.
					JSONArray array2 = new JSONArray(paramValue);
					if (array2 != null && array2.length() > 0) {
						for (int i = 0; i < array2.length(); i++) {
							JSONObject json = array2.getJSONObject(i);
							// Each entry carries a numeric id in "I" and a value in "V". The chain
							// compares the id with fixed values, and ids it does not list are
							// ignored. A missing "I" throws and ends the loop.
							if (json.getLong("I") == 10088L) {
								curOrder.setCleanser(json.getString("V"));
								curOrder.setCleanserstring("");
							}else if (json.getLong("I") == 10155L) {
								// "V" is read as a double and narrowed to float.
								curOrder.setHour((float)json.getDouble("V"));
							}else if (json.getLong("I") == 10578L) {
								curOrder.setCity(json.getString("V"));
							}else if (json.getLong("I") == 10579L) {
								curOrder.setDistrict(json.getString("V"));
							}else if (json.getLong("I") == 10153L) {
								curOrder.setCycleOrderTime(json.getString("V"));
							}else if (json.getLong("I") == 10259L) {
								String jsonVaule = json.getString("V");
								long manicureId = -1;
								// For example, "123" gives 123, while "", "12a" or a digit string
								// too long for a long gives -1; Long.valueOf throws on overflow
								// and the catch turns that into -1.
								if (!StringUtils.isEmpty(jsonVaule) && TextUtils.isDigitsOnly(jsonVaule)) {
									try {
										manicureId = Long.valueOf(jsonVaule);
									} catch (Exception e) {
										manicureId = -1;
									}
								}
								curOrder.setManicureId(manicureId);
							} else if (json.getLong("I") == 10595L) {
								curOrder.setDoorId(json.getString("V"));
							} else if (json.getLong("I") == 10596L) {
								curOrder.setXiaoqu(json.getString("V"));
							} else if (json.getLong("I") == 99998L) {
							} else if (json.getLong("I") == 10250L) {
							}										
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return curOrder;
	}
	
	/**
	 * Reads a flat list item whose keys hold plain values. The opt readers return "" for missing
	 * strings, 0 for missing numbers and false for missing booleans, so these fields become empty
	 * rather than null.
	 */
	public OrderBean(JSONObject jsonObject) { 
			try {
				this.setOrderId(jsonObject.optString("orderid"));
				this.setShowDeleteBtn(jsonObject.optBoolean("showdeletebtn"));
				this.setiOrderType(jsonObject.optInt("type"));
				this.setCommentstate(jsonObject.optInt("commentstate"));
				this.setiOrderState(jsonObject.optInt("state"));
				this.setTxtStartAdd(jsonObject.optString("clientlocal"));
				this.setTxtEndAdd(jsonObject.has("targetaddress") ? jsonObject.optString("targetaddress") : ""); 
				this.setTxtMobile(jsonObject.optString("workermobile"));
				this.setTxtperson(jsonObject.optString("workername"));
				this.setTxtOrderTime(jsonObject.optString("executeTime"));
				this.setPayurl(jsonObject.optString("payurl"));
				// Unlike the reads around it, getInt throws when "template" is missing or not a
				// number. That skips every assignment after it, which then keep their defaults.
				this.setTemplate(jsonObject.getInt("template"));
				//顾客已评论的次数
				this.setCommentcount(jsonObject.optInt("commentcount"));
				this.setBillId(jsonObject.optString("billid"));
				this.setPrepaytype(jsonObject.optInt("prepaytype"));
				this.setPayurl(jsonObject.optString("payurl"));
				this.setLastservice(jsonObject.optString("lastservice"));
				this.setCancelurl(jsonObject.optString("cancelurl"));
				this.setRebookurl(jsonObject.optString("rebookurl"));
				this.setShowRebookBtn(jsonObject.optInt("showrebookbtn"));
				this.setSid(jsonObject.optLong("sid"));
				this.setOrder_careatetime(jsonObject.optString("orderstarttime"));
				this.setOrderUserMobile(jsonObject.optString("clienttele"));
				this.setClientname(jsonObject.optString("clientname"));
				this.setWorkerSex(jsonObject.optInt("sex"));
				this.setShowpaybtn(jsonObject.optBoolean("showpaybtn"));
				this.setPaystatus(jsonObject.optInt("paystatus"));
				this.setPayment_details(jsonObject.optString("orderid"));
				this.setManicureType(jsonObject.optString("mjname"));
				// This relies on setiOrderType having run above. For type 31 the "zhuangrong"
				// value replaces the "mjname" value.
				if (iOrderType == 31) {
					this.setManicureType(jsonObject.optString("zhuangrong"));
				}
				this.setManicureImageUrl(jsonObject.optString("mjpic_link"));
				if (iOrderType == 31) { 
					// For type 31 the "zhuangrongpic" address replaces "mjpic_link", so
					// manicureLayout shows whenever that address is not empty.
					this.setManicureImageUrl(jsonObject.optString("zhuangrongpic"));
				}
				this.setImagePic(jsonObject.optString("photo"));
				/*是否是周期订单*/
				this.setCycleOrder(jsonObject.optBoolean("isperiod"));
				this.setCycleOrderTime(jsonObject.optString("dateperiod"));
				this.setShowcanclebtn(jsonObject.optBoolean("showcanclebtn"));
				//周期订单相关信息
				if (isCycleOrder) {
					this.setBatchorderState(jsonObject.optInt("batchorderstate"));
					this.setBatchorderid(jsonObject.optString("batchorderid"));
					this.setBeginServicetime(jsonObject.optString("beginservicetime"));
				}
				
				//状态值
				this.setStateValue(jsonObject.optString("statevalue"));
				//类型值
				this.setOrderTypeValue(jsonObject.optString("ordertypevalue"));				
				
				this.setXinyiyuesao(jsonObject.optString("xinyiyuesao"));
				this.setShowFinishBtn(jsonObject.optBoolean("showFinishBtn"));
				this.setTorderid(jsonObject.optString("torderid"));
				this.setCommenturl(jsonObject.optString("commenturl"));
				this.setFuwuxiangmu(jsonObject.optString("fuwuxiangmu"));
				this.setDiandaoOrderurl(jsonObject.optString("diandao_orderurl"));
				this.setShareBtnShow(jsonObject.optBoolean("showredbagbtn"));
				
				this.setCleanserstring("");
				this.setLocation(jsonObject.optString("location"));
				
				// "imBtn" must be present: without it getJSONObject throws, the share button and
				// param steps are skipped, and showImBtn and showShareBtn stay false.
				JSONObject shareBtnJson = jsonObject.getJSONObject("imBtn");
				// A missing or null "sid" hides the IM button; otherwise the app code and sid are
				// kept for opening the IM session.
				if (!shareBtnJson.isNull("sid")) {
					this.showImBtn = true;
					this.IMappcode = shareBtnJson.getString("appcode");
					this.imUid = shareBtnJson.getString("sid");
				}else {
					this.showImBtn = false;
				}
				//分享按钮
				JSONObject shareBtnJson2 = jsonObject.getJSONObject("shareBtn");
				if (!shareBtnJson2.isNull("url")) {
					this.showShareBtn = true;
					this.ShareBtnTitle = shareBtnJson2.getString("title");
					this.ShareBtnUrl = shareBtnJson2.getString("url");
				}else {
					this.showShareBtn = false;
				}
				// Returning here only ends the constructor, because every field before this point
				// is already set. This happens when StringUtils.isEmptyNull reports the param text
				// as empty.
				if (StringUtils.isEmptyNull(jsonObject.optString("param"))){
					return;	
				}
				// As in the detail parser, param is a JSON array held as text and parsed here; bad
				// text throws and is caught below.
				JSONArray paramarray = new JSONArray(jsonObject.getString("param"));
				if (paramarray == null || paramarray.length() <=0) {
					return;
				}
				// Handles fewer ids than getDetailOrderBean: list items fill city, district, cycle
				// time, manicure id, door id and xiaoqu, but no cleanser or hour.
				for (int i = 0; i < paramarray.length(); i++) {
					JSONObject paramjsonObject = paramarray.getJSONObject(i);
					if (paramjsonObject.getLong("I") == 10578L) {
						this.setCity(paramjsonObject.getString("V"));
					} else if (paramjsonObject.getLong("I") == 10579L) {
						this.setDistrict(paramjsonObject.getString("V"));
					} else if (paramjsonObject.getLong("I") == 10153L) {
						this.setCycleOrderTime(paramjsonObject.getString("V"));
					} else if (paramjsonObject.getLong("I") == 10259L) {
						String jsonVaule = paramjsonObject.getString("V");
						long manicureId = -1;
						// Same rule as the detail parser: only an all-digit value that fits in a
						// long becomes the id; every other value gives -1.
						if (!StringUtils.isEmpty(jsonVaule) && TextUtils.isDigitsOnly(jsonVaule)) {
							try {
								manicureId = Long.valueOf(jsonVaule);
							} catch (Exception e) {
								manicureId = -1;
							}
						}
						this.setManicureId(manicureId);
					} else if (paramjsonObject.getLong("I") == 10595L) {
						this.setDoorId(paramjsonObject.getString("V"));
					} else if (paramjsonObject.getLong("I") == 10596L) {
						this.setXiaoqu(paramjsonObject.getString("V"));
					} else if (paramjsonObject.getLong("I") == 99998L) {
					} 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				
	}
	
	
	/**
	 * Leaves every field at its Java default; callers fill the fields through the setters.
	 */
	public OrderBean() {
		
	}
	public void setOrderId(String orderId) {
		// The org.json readers return a JSON null as the text "null", so that text is stored as a
		// real null here and in the other setters that use the same check.
		if (orderId != null && orderId.equals("null")) {
			this.orderId = null;
		} else {
			this.orderId = orderId;
		}
		
	}
	public void setiOrderType(int iOrderType) {
		this.iOrderType = iOrderType;
	}
	public void setTxtOrderTime(String txtOrderTime) {
		if (txtOrderTime != null && txtOrderTime.equals("null")) {
			this.txtOrderTime = null;
		} else {
			this.txtOrderTime = txtOrderTime;
		}
		
	}
	public void setTxtperson(String txtperson) {
		if (txtperson != null && txtperson.equals("null")) {
			this.txtperson = null;
		} else {
			this.txtperson = txtperson;
		}
		
	}
	public void setTxtMobile(String txtMobile) {
		if (txtMobile != null && txtMobile.equals("null")) {
			this.txtMobile = null;
		} else {
			this.txtMobile = txtMobile;
		}
	}
	public void setOrderUserMobile(String orderUserMobile) {
		if (orderUserMobile != null && orderUserMobile.equals("null")) {
			this.orderUserMobile = null;
		} else {
			this.orderUserMobile = orderUserMobile;
		}
		
	}
	public void setTxtStartAdd(String txtStartAdd) {
		if (txtStartAdd != null && txtStartAdd.equals("null")) {
			this.txtStartAdd = null;
		} else {
			this.txtStartAdd = txtStartAdd;
		}
	}
	public void setTxtEndAdd(String txtEndAdd) {
		if (txtEndAdd != null && txtEndAdd.equals("null")) {
			this.txtEndAdd = null;
		} else {
			this.txtEndAdd = txtEndAdd;
		}
	}
	public void setiOrderState(int iOrderState) {
		this.iOrderState = iOrderState;
	}
	public void setCouponFee(int couponFee) {
		this.couponFee = couponFee;
	}
	/**
	 * Binds this order into one list row. It writes the service item, evaluate button, status, the
	 * other buttons and call listener, type text, the template-specific address and time views,
	 * the person row, drawables, order time and manicure block, in that order. Because later steps
	 * override the visibility of views set by earlier ones, reordering these calls changes what is
	 * shown.
	 */
	public void setViewHolder(final OrderListAdapter.ViewHolder viewHolder, final View mView) {
		boolean showServiceItem = false;
		// True only for order types 26, 28, 29 and 34; the value is handed to setupShufuName.
		if (iOrderType == 26 || iOrderType == 28 || iOrderType == 29 || iOrderType == 34) {
			showServiceItem = true;
		} else {
			showServiceItem = false;
		}
		
		// The service item row is shown only when StringUtils.isEmptyNull reports fuwuxiangmu as
		// non-empty.
		if (StringUtils.isEmptyNull(fuwuxiangmu)) {
			viewHolder.serviceItem.setVisibility(View.GONE);
		}else {
			viewHolder.serviceItem.setVisibility(View.VISIBLE);
		}
		viewHolder.serviceItem.setText(fuwuxiangmu);
		// Must run before setupShowButton, which reads evaluateButton's visibility to decide
		// whether commentLayout shows.
		this.setupShowValuateButton(viewHolder, mView);
		// The holder keeps the mobile number so the click listener reads the number of the order
		// bound most recently, not of one bound earlier.
		viewHolder.text = this.getTxtMobile();
		viewHolder.orderStatus.setText(getStateValue());
		this.setupShowButton(viewHolder, mView);
		// A new listener is set on every bind and replaces any earlier one, so a click always
		// calls the order bound last.
		viewHolder.callButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callPhone(viewHolder, mView);
			}
		});
		viewHolder.orderTypeText.setVisibility(View.VISIBLE);
		viewHolder.orderTypeText.setText(getOrderTypeValue());
		// Template 2 and 4 share the single-address layout and go on to setupCycOrder; 3 shows
		// start and end addresses; 1 shows one address with the cycle views hidden. Any other
		// value leaves these views as they were.
		if (template == 2) {//周期单
			viewHolder.localStart.setVisibility(View.GONE);
			// A drawable from getDrawable has no bounds, and setCompoundDrawables draws nothing
			// without them; setOrderViewColor below replaces it with a bounded drawable.
			viewHolder.localEnd.setCompoundDrawables(mView.getResources().getDrawable(R.drawable.orderlocal), null, null, null);
			viewHolder.localEnd.setText(txtStartAdd);
			setupCycOrder(viewHolder, template);
		} else if (template == 3) {//起点与终点地址
			viewHolder.localStart.setVisibility(View.VISIBLE);
			viewHolder.localEnd.setCompoundDrawables(mView.getResources().getDrawable(R.drawable.orderlocal_end), null, null, null);
			viewHolder.localStart.setText(txtStartAdd);
			viewHolder.localEnd.setText(txtEndAdd);
			viewHolder.periodicTag.setVisibility(View.GONE);
			viewHolder.cycleOrderTime.setVisibility(View.GONE);
			viewHolder.cycleTimeLayout.setVisibility(View.GONE);
			viewHolder.cycOrderTime.setVisibility(View.GONE);
			viewHolder.cycOrderTimeLayout.setVisibility(View.GONE);
			viewHolder.orderTime.setVisibility(View.VISIBLE);
			viewHolder.cancelButton.setText("取消订单");
		} else if (template == 1) {
			viewHolder.localStart.setVisibility(View.GONE);
			viewHolder.localEnd.setCompoundDrawables(mView.getResources().getDrawable(R.drawable.orderlocal), null, null, null);
			viewHolder.localEnd.setText(txtStartAdd);
			viewHolder.periodicTag.setVisibility(View.GONE);
			viewHolder.cycleOrderTime.setVisibility(View.GONE);
			viewHolder.cycleTimeLayout.setVisibility(View.GONE);
			viewHolder.cycOrderTime.setVisibility(View.GONE);
			viewHolder.cycOrderTimeLayout.setVisibility(View.GONE);
			viewHolder.orderTime.setVisibility(View.VISIBLE);
			viewHolder.cancelButton.setText("取消订单");
		} else if (template == 4) {
			viewHolder.localStart.setVisibility(View.GONE);
			viewHolder.localEnd.setCompoundDrawables(mView.getResources().getDrawable(R.drawable.orderlocal), null, null, null);
			viewHolder.localEnd.setText(txtStartAdd);
			setupCycOrder(viewHolder, template);
		}
		
		// Runs after the template block, so for an order with a named person its auntLayout and
		// callButton visibility override what setupCycOrder chose.
		this.setupShufuName(viewHolder, mView, showServiceItem);
		// The state is passed as a parameter, while the batch state and type are read from the
		// fields.
		this.setOrderViewColor(viewHolder, iOrderState);
		viewHolder.orderTime.setText(txtOrderTime);
		//美甲美容二级菜单的订单
		if (StringUtils.isEmptyNull(manicureImageUrl)) {
			viewHolder.manicureLayout.setVisibility(View.GONE);
			viewHolder.orderTitle.setVisibility(View.VISIBLE);
		} else {
			viewHolder.manicureLayout.setVisibility(View.VISIBLE);
			viewHolder.orderTitle.setVisibility(View.GONE);
			viewHolder.manicureStatus.setText(stateValue);
			viewHolder.manicureType.setText(orderTypeValue);//类型值
			viewHolder.manicureTaocan.setText(manicureType);
		}
	}

	/**
	 * Sets the drawable's bounds to its minimum size before attaching it, because
	 * setCompoundDrawables does not size the drawable.
	 */
	private void setTextViewDrawable(int resId, TextView textView) {
		Drawable drawable = textView.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * Whatever the state, orderTime gets the time icon, and localEnd gets the end-address icon for
	 * types 2, 16, 20 and 27 and the plain address icon for every other type.
	 */
	private void setOrderViewColor(final OrderListAdapter.ViewHolder viewHolder, int iOrderState) {
		if (iOrderState == 4 || batchorderState == 4) {
			setTextViewDrawable(R.drawable.ordertime, viewHolder.orderTime);
			
			setTextViewDrawable(iOrderType == 2 || iOrderType ==16 || iOrderType ==27 || iOrderType ==20 ? R.drawable.orderlocal_end :R.drawable.orderlocal, viewHolder.localEnd);
		} else {
			setTextViewDrawable(R.drawable.ordertime, viewHolder.orderTime);
			
			setTextViewDrawable(iOrderType == 2 || iOrderType ==16 || iOrderType ==27 || iOrderType ==20 ? R.drawable.orderlocal_end :R.drawable.orderlocal, viewHolder.localEnd);
		}
	}
	
	public String getOrderId() {
		return orderId;
	}
	public int getiOrderType() {
		return iOrderType;
	}
	public String getTxtOrderTime() {
		return txtOrderTime;
	}
	public String getTxtperson() {
		return txtperson;
	}
	public String getTxtMobile() {
		return txtMobile;
	}
	public String getOrderUserMobile() {
		return orderUserMobile;
	}
	public String getTxtStartAdd() {
		return txtStartAdd;
	}
	public int getiOrderState() {
		return iOrderState;
	}
	public int getCouponFee() {
		return couponFee;
	}
	/**
	 * Falls back to time while no creation time is stored; setTime fills both, so after
	 * setTime("a") both give "a".
	 */
	public String getOrder_careatetime() {
		if (order_careatetime == null) {
			return time;
		}
		return order_careatetime;
	}

	public void setOrder_careatetime(String order_careatetime) {
		if (order_careatetime != null && order_careatetime.equals("null")) {
			this.order_careatetime = null;
		} else {
			this.order_careatetime = order_careatetime;
		}
	}

	/**
	 * Opens the call dialog with this order's person name and the number the holder got at bind
	 * time.
	 */
	private void callPhone(OrderListAdapter.ViewHolder viewHolder, View mView) {
		Context context = mView.getContext();
		MyHelp.showCallDialog(context, txtperson, viewHolder.text);
	}

	/**
	 * 设置评论按钮
	 * @param viewHolder
	 * @param mView
	 */
	private void setupShowValuateButton(OrderListAdapter.ViewHolder viewHolder, View mView) {
		// Label 1 is replaced by the finish text for a type 31 order whose showFinishBtn is set.
		// State 0 shows the button only for that case, and any other state hides it.
		if (commentstate == 1) {
			viewHolder.evaluateButton.setVisibility(View.VISIBLE);
			viewHolder.evaluateButton.setText("　评价　");
			if (iOrderType == 31 && getShowFinishBtn()) {
				viewHolder.evaluateButton.setText("服务完成");
			}
		} else if (commentstate == 2) {
			viewHolder.evaluateButton.setVisibility(View.VISIBLE);
			viewHolder.evaluateButton.setText("追加评价");
		} else if (commentstate == 0 && iOrderType == 31 && getShowFinishBtn()) {
			viewHolder.evaluateButton.setVisibility(View.VISIBLE);
			viewHolder.evaluateButton.setText("服务完成");
		} else {
			viewHolder.evaluateButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置周期订单显示样式
	 * @param viewHolder
	 * @param template 
	 */
	private void setupCycOrder(OrderListAdapter.ViewHolder viewHolder, int template) {
		// Hidden first; the batch-state branches and the template 4 block below decide whether it
		// returns.
		viewHolder.callButton.setVisibility(View.GONE);
		if (template == 2) {//周期
			viewHolder.periodicTag.setVisibility(View.VISIBLE);
			viewHolder.lastService.setText("最近一次服务 :");
			viewHolder.cancelButton.setText("取消本次订单");
		} else if (template == 4) {
			viewHolder.periodicTag.setVisibility(View.GONE);
			viewHolder.lastService.setText(this.lastservice);
			viewHolder.cancelButton.setText("取消订单");
		}
		
		viewHolder.cycleOrderTime.setVisibility(View.VISIBLE);
		viewHolder.cycleTimeLayout.setVisibility(View.VISIBLE);
		viewHolder.orderTime.setVisibility(View.GONE);
		
		// For example, "Mon 9:00,Wed 9:00" becomes "\nMon 9:00\nWed 9:00", and substring(1) drops
		// the leading line break to give two lines.
		if (!TextUtils.isEmpty(cycleOrderTime) && template == 2) {//周期订单
			//按逗号拆分，每个时间一行
			String []times = cycleOrderTime.split(",");
			String time = "";
			int length = times.length;
			for (int i = 0; i < length; i++) {
				time += ("\n" + times[i]);
			}
			viewHolder.cycleOrderTime.setText(time.substring(1));
			
			viewHolder.orderTimeIcon.setImageResource(R.drawable.ordertime);
		} else if (!TextUtils.isEmpty(cycleOrderTime) && template == 4) {
			//按竖线拆分，每个时间一行
			String []times = cycleOrderTime.split("\\|");
			String time = "";
			int length = times.length;
			for (int i = 0; i < length; i++) {
				time += ("\n" + times[i]);
			}
			viewHolder.cycleOrderTime.setText(time.substring(1));
			
			viewHolder.orderTimeIcon.setImageResource(R.drawable.book);
		} else {
			// An empty cycle time, or a template other than 2 or 4, is shown as it is, with the
			// time icon.
			viewHolder.cycleOrderTime.setText(cycleOrderTime);
			viewHolder.orderTimeIcon.setImageResource(R.drawable.ordertime);
		}
		
		viewHolder.cycOrderTime.setVisibility(View.VISIBLE);
		// Batch state 3 with a service time shows that time and the call button; 0, 4 and every
		// other state hide them, and 4 also hides the person row.
		if (batchorderState == 3 && !StringUtils.isEmptyNull(txtOrderTime)) {
			viewHolder.cycOrderTime.setVisibility(View.VISIBLE);
			viewHolder.cycOrderTime.setText(txtOrderTime);
			viewHolder.cycOrderTimeLayout.setVisibility(View.VISIBLE);
			viewHolder.callButton.setVisibility(View.VISIBLE);
		} else if (batchorderState == 0) {
			viewHolder.cycOrderTime.setVisibility(View.GONE);
			viewHolder.cycOrderTimeLayout.setVisibility(View.GONE);
			viewHolder.callButton.setVisibility(View.GONE);
		} else if (batchorderState == 4) {
			viewHolder.auntLayout.setVisibility(View.GONE);
			viewHolder.cycOrderTime.setVisibility(View.GONE);
			viewHolder.cycOrderTimeLayout.setVisibility(View.GONE);
			viewHolder.callButton.setVisibility(View.GONE);
		} else {
			viewHolder.cycOrderTime.setVisibility(View.GONE);
			viewHolder.cycOrderTimeLayout.setVisibility(View.GONE);
			viewHolder.callButton.setVisibility(View.GONE);
		}
		
		//没有服务时间时隐藏布局
		if (template == 4) {
			// For template 4 this replaces the batch-state choice: the time row and call button
			// show exactly when a service time exists.
			if (StringUtils.isEmptyNull(this.getTxtOrderTime())) {
				viewHolder.cycOrderTime.setVisibility(View.GONE);
				viewHolder.cycOrderTime.setText(this.getTxtOrderTime());
				viewHolder.cycOrderTimeLayout.setVisibility(View.GONE);
				viewHolder.callButton.setVisibility(View.GONE);
			} else {
				viewHolder.cycOrderTime.setVisibility(View.VISIBLE);
				viewHolder.cycOrderTime.setText(this.getTxtOrderTime());
				viewHolder.cycOrderTimeLayout.setVisibility(View.VISIBLE);
				viewHolder.callButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 控制是否显示按钮
	 * @param viewHolder
	 * @param mView
	 */
	private void setupShowButton(OrderListAdapter.ViewHolder viewHolder, View mView) {
		// Each flag maps to one button: pay, rebook, delete, cancel, share, IM and the titled
		// share button.
		if (!this.isShowpaybtn()) {
			viewHolder.payButton.setVisibility(View.GONE);
		} else {
			viewHolder.payButton.setVisibility(View.VISIBLE);
		}
		if (showRebookBtn == 1) {
			viewHolder.createOrderButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.createOrderButton.setVisibility(View.GONE);
		}
		if (showDeleteBtn) {
			viewHolder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deleteButton.setVisibility(View.GONE);
		}
		if (showcanclebtn ) {
			viewHolder.cancelButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.cancelButton.setVisibility(View.GONE);
		}
		if (shareBtnShow) {
			viewHolder.shareButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.shareButton.setVisibility(View.GONE);
		}
		if (showImBtn) {
			viewHolder.imButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.imButton.setVisibility(View.GONE);
		}
		//分享按钮
		if (showShareBtn) {
			viewHolder.newShareButton.setVisibility(View.VISIBLE);
			viewHolder.newShareButton.setText(ShareBtnTitle);
		} else {
			viewHolder.newShareButton.setVisibility(View.GONE);
		}
		
		// commentLayout is hidden only when all seven listed buttons are hidden. evaluateButton is
		// among them, so setupShowValuateButton must already have run.
		if (viewHolder.createOrderButton.getVisibility() != View.VISIBLE 
				&& viewHolder.payButton.getVisibility() != View.VISIBLE 
				&& viewHolder.evaluateButton.getVisibility() != View.VISIBLE 
				&& viewHolder.deleteButton.getVisibility() != View.VISIBLE
				&& viewHolder.cancelButton.getVisibility() != View.VISIBLE
				&& viewHolder.shareButton.getVisibility() != View.VISIBLE
				&& viewHolder.newShareButton.getVisibility() != View.VISIBLE) {
			viewHolder.commentLayout.setVisibility(View.GONE);
		} else {
			viewHolder.commentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void setupShufuName(OrderListAdapter.ViewHolder viewHolder, View mView, boolean showServiceItem) {
		// The person row is hidden for an empty name or the text "null"; the JSON constructor can
		// store "" for a missing name.
		if (TextUtils.isEmpty(txtperson) || "null".equals(txtperson)) {
			viewHolder.auntLayout.setVisibility(View.GONE);
		} else {
			viewHolder.auntLayout.setVisibility(View.VISIBLE);
			viewHolder.shifuName.setText(txtperson);
			// The call button shows only when the number is neither empty nor "0".
			if (StringUtils.isEmptyNull(txtMobile) || "0".equals(txtMobile)) {
				viewHolder.callButton.setVisibility(View.GONE);
			} else {
				viewHolder.callButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/** What the booking pages put on the order they hand to the result page. */
	protected float manicureTime;
	protected String xiadanPrice;
	protected String remark;
	protected String txtCleanerType;
	protected int cleanerType;
	protected int serviceDayNum;

	public void setManicureTime(float manicureTime) {
		this.manicureTime = manicureTime;
	}

	public void setXiadanPrice(String xiadanPrice) {
		this.xiadanPrice = xiadanPrice;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTxtCleanerType(String txtCleanerType) {
		this.txtCleanerType = txtCleanerType;
	}

	public void setCleanerType(int cleanerType) {
		this.cleanerType = cleanerType;
	}

	public void setServiceDayNum(int serviceDayNum) {
		this.serviceDayNum = serviceDayNum;
	}

	/** The cleaning items of a deep-clean order (types 18 and 19). */
	protected String sdQingjiexiangmu;
	/** The text of the picked area size. */
	protected String areastring;
	/** The worker the user asked for first ("name + title"), empty for a quick booking. */
	protected String youxianyuyue;
	/** The first service time of a periodic order, and each of its service times. */
	protected String periodicStratTiem;
	protected String[] periodicServicrTime;

	public void setSdQingjiexiangmu(String sdQingjiexiangmu) {
		this.sdQingjiexiangmu = sdQingjiexiangmu;
	}

	public void setAreastring(String areastring) {
		this.areastring = areastring;
	}

	public void setYouxianyuyue(String youxianyuyue) {
		this.youxianyuyue = youxianyuyue;
	}

	public void setPeriodicStratTiem(String periodicStratTiem) {
		this.periodicStratTiem = periodicStratTiem;
	}

	/**
	 * Stores the array reference that is passed in.
	 */
	public void setPeriodicServicrTime(String[] periodicServicrTime) {
		this.periodicServicrTime = periodicServicrTime;
	}
}
