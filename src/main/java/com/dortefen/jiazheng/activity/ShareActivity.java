/*
 * Reads a JSON string from the "params" extra, builds share data for up to three targets, shows a
 * bottom share dialog, and finishes. parseShareJson fills one ShareInfoBean, one parameter map and
 * one click listener for each target type it finds (3, 4 or 1). Each listener calls shareTo, which
 * opens ShareMainActivity with that target's JSON and reports the share. Empty input, or a JSON
 * error escaping the parser, ends the activity before the dialog is shown.
 */
package com.dortefen.jiazheng.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.ShareInfoBean;
import com.dortefen.jiazheng.share.ShareBase;
import com.dortefen.jiazheng.share.ShareMainActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity  extends Activity {

	private String params= "";
	private List<String> shareTypes;
	private View.OnClickListener wxListener;// 启动分享的微信监听
	private View.OnClickListener friendsListener;// 启动分享的微信朋友圈监听
	private View.OnClickListener weiboListener;// 启动分享的新浪微薄监听
	private ShareInfoBean wxShareInfo;//微信
	private ShareInfoBean friendsShareInfo;//微信好友圈朋友圈
	private ShareInfoBean weiboShareInfo;//新浪微薄
	private Map<String, String> wxParams;//微信
	private Map<String, String> friendsParams;//微信好友圈朋友圈
	private Map<String, String> weiboParams;//新浪微薄

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		params = getIntent().getStringExtra("params");
		// With nothing to share, the activity finishes without ever showing the dialog.
		if(StringUtils.isEmpty(params)){
			finish();
			return;
		}
		try {
			parseShareJson(params);
		} catch (JSONException e) {
			finish();
			e.printStackTrace();
			return;
		}
		showShareDialog();
	}


	private void showShareDialog(){
		DialogUtil.getInstance().setContext(this);
		DialogUtil.getInstance()
				.showBottomShareDialog(friendsListener, wxListener, weiboListener,new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
						overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					}
				}).setCanceledOnTouchOutside(true);
	}

	/**
	 * Expects an object with a required "share" array and an optional "activity" object; a missing
	 * "share" throws back to onCreate, which finishes. Entries without "type" are skipped.
	 * toParamMap throws for an entry lacking thumbnail, title, desc, url or type, which also ends
	 * the activity.
	 */
	private void parseShareJson(String json) throws JSONException {
		shareTypes = new ArrayList<String>();
		JSONObject jsonObject = new JSONObject(json);
		JSONArray Jsonshare = jsonObject.getJSONArray("share");
		JSONObject activityDic = jsonObject.optJSONObject("activity");
		for(int i = 0; i < Jsonshare.length(); i++){
			JSONObject json1 = Jsonshare.getJSONObject(i);
			if(json1.has("type")){
				// The type is read as an int and compared as a string. A repeated type overwrites
				// the earlier entry's bean and params.
				String type = String.valueOf(json1.getInt("type"));
				shareTypes.add(type);
				Map<String, String> item = toParamMap(json1);
				// activityid is added only when an "activity" object is present, while cityid
				// always comes from the user's address city.
				if(activityDic != null && activityDic.getString("key") != null){
					item.put("activityid",activityDic.getString("key"));
				}
				item.put("cityid", UserUtils.getInstance().getAddressCityId());
				try {
					if((type.equals("3"))){
						wxShareInfo = new ShareInfoBean();
						wxShareInfo.setShareto("3");
						// For type 3 the saved JSON is {"data":{"weixin":{...item...}}}. Type 4
						// nests the item under "friends" and type 1 under "weibo".
						JSONObject iterm = new JSONObject();
						iterm.put("weixin", new JSONObject(item));
						JSONObject share = new JSONObject();
						share.put("data", iterm);
						wxShareInfo.setTitlewx(item.get("title"));
						wxShareInfo.setPicUrlwx(item.get("thumbnail"));
						wxShareInfo.setContentwx(item.get("desc"));
						wxShareInfo.setJson(share.toString());
						wxParams = item;
					}else if((type.equals("4"))){
						friendsShareInfo = new ShareInfoBean();
						friendsShareInfo.setShareto("4");
						friendsShareInfo.setTitlewxfriends(item.get("title"));
						friendsShareInfo.setPicUrlwxfriends(item.get("thumbnail"));
						friendsShareInfo.setContentwxfriends(item.get("desc"));
						JSONObject friends = new JSONObject();
						friends.put("friends", new JSONObject(item));
						JSONObject share = new JSONObject();
						share.put("data", friends);
						friendsShareInfo.setJson(share.toString());
						friendsParams = item;
					} else if((type.equals("1"))){
						weiboShareInfo = new ShareInfoBean();
						weiboShareInfo.setShareto("1");
						weiboShareInfo.setTitlewxfriends(item.get("title"));
						weiboShareInfo.setPicUrlwxfriends(item.get("thumbnail"));
						weiboShareInfo.setContentwxfriends(item.get("desc"));
						JSONObject friends = new JSONObject();
						friends.put("weibo", new JSONObject(item));
						JSONObject share = new JSONObject();
						share.put("data", friends);
						weiboShareInfo.setJson(share.toString());
						weiboParams = item;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// These checks sit inside the loop and run once per entry. A listener is made only for
			// a type that is present; otherwise its field stays null when passed to the dialog.
			if (shareTypes.contains("3")) {
				wxListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						ShareActivity.this.shareTo("3");
						ShareActivity.this.finish();
					}
				};
			}
			if (shareTypes.contains("4")) {
				friendsListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						ShareActivity.this.shareTo("4");
						ShareActivity.this.finish();
					}
				};
			}
			if (shareTypes.contains("1")) {
				weiboListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogUtil.getInstance().dismissDialogs();
						ShareActivity.this.shareTo("1");
						ShareActivity.this.finish();
					}
				};
			}
		}
	}

	/**
	 * Picks the bean and params by the same type codes. An unknown code passes an empty json and
	 * platform name and skips the report.
	 */
	private void shareTo(String sType){
		Map<String, String> params = null;
		String json = "";
		String sPlatform = "";
		if (sType.equals("3")) {
			sPlatform = "WEIXIN";
			json = wxShareInfo.getJson();
			params = wxParams;
		} else if (sType.equals("4")) {
			sPlatform = "FRIENDS";
			json = friendsShareInfo.getJson();
			params = friendsParams;
		} else if (sType.equals("1")) {
			sPlatform = "SINA";
			json = weiboShareInfo.getJson();
			params = weiboParams;
		}
		ShareMainActivity.start(this, json, sPlatform);
		if(params!=null){
			// direction holds the entry's type, so parseInt turns "3" back into 3 for the city
			// share report.
			ShareBase.reportCityShare(this, Integer.parseInt(params.get("direction")), params.get("activityid"), params.get("cityid"));
		}
	}


	/**
	 * 转为map
	 */
	private Map<String, String> toParamMap(JSONObject json) throws JSONException {
		Map<String, String> result = new HashMap<String, String>();
		result.put("thumbnail", json.getString("thumbnail"));
		result.put("title", json.getString("title"));
		result.put("desc", json.getString("desc"));
		result.put("url", json.getString("url"));
		// direction copies the numeric type, so type 4 gives "4".
		result.put("direction", String.valueOf(json.getInt("type")));
		return result;
	}
}
