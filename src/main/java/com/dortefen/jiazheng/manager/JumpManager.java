/*
 * Routes in-app link URIs to app screens. openUrl parses the URI into a JumpBean with
 * parseJumpBean and attaches the caller's native params. It opens chat links (host djim) itself
 * and passes everything else to jumpTo, which picks a target by host and path. When no case
 * matches, jumpTo falls back to createIntent, which resolves the activity class for the host
 * through AppJumpConfig and stores the bean under the extra "jump". Opened screens read the bean
 * back with getJumpParams and getNativeJumpParams. One lazily created instance serves all callers.
 */
package com.dortefen.jiazheng.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsario.onlineservice.activity.OnlineServiceChatActivity;
import com.ralsario.onlineservice.manager.OnlineCustomerServiceChatManager;
import com.ralsario.onlineservice.manager.OnlineServiceManager;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.ContactsActivity;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.activity.LogIn_PhoneActivity;
import com.dortefen.jiazheng.activity.MyMemberCardActivity;
import com.dortefen.jiazheng.activity.MyOrderActivity;
import com.dortefen.jiazheng.activity.OrderConfirmActivityV34;
import com.dortefen.jiazheng.activity.PushOrderActivity;
import com.dortefen.jiazheng.activity.SuggestCommitActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.JumpBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.bean.SetUnreadNumBean;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.AppJumpConfig;
import com.dortefen.jiazheng.utils.ForwardHelper;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.ThirdPayUtil;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMManager;

public class JumpManager {
	private static JumpManager instance;

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static JumpManager getInstance() {
		if (instance == null) {
			instance = new JumpManager();
		}
		return instance;
	}

	private JumpManager() {
	}

	/**
	 * Same as the three-argument form, with no native params.
	 */
	public void openUrl(Context context, String uriString) {
		openUrl(context, uriString, null);
	}

	/**
	 * 打开app内部页面
	 */
	public void openUrl(Context context, String uriString,
			Map<String, Object> nativeParams) {
		// A string that can't be parsed gives null, and the call then does nothing.
		JumpBean jumpBean = parseJumpBean(uriString);
		if (jumpBean == null) {
			return;
		}

		// Native params travel with the bean but stay apart from the URI query params, so target
		// screens read them separately through getNativeJumpParams.
		jumpBean.setNativeParams(nativeParams);
		try{
			// This branch runs when the host is openurl or when the URI has no non-empty url
			// param; otherwise the url param is URL-decoded before jumpTo. A null host throws here
			// and ends in the catch below, so nothing opens.
			if(jumpBean.getHost().equals("openurl")||(jumpBean.getParams() == null || jumpBean.getParams().get("url") == null
					|| StringUtils.isEmptyNull(jumpBean.getParams().get("url").toString()))){
				if(jumpBean.getHost().equals("djim")){

					// Chat needs a logged-in user. With no user id, the login screen opens with
					// from_message in its content map and more_login is tracked. The login
					// callbacks here are empty, so nothing in this code opens the chat after
					// login.
					if(TextUtils.isEmpty(UserUtils.getInstance().getUserId())){
						// 未登陆
						HashMap<String,Object> contentMap = new HashMap<>();
						contentMap.put("from_message", "from_message");
						NewLoginPhoneActivity.startLogin(context, contentMap, new LoginListener() {
							@Override
							public void loginSuccess() {
							}

							@Override
							public void loginFail() {

							}
						});
						APPYOUMENG.trackEvent(context,"more_login");
						return;
					}
					// IM is set up on demand before jump2Chat, so a chat can open even when IM was
					// not yet initialised.
					if(!JZIMManager.getInstance().isHasInited()) {
						RalsaRioApplicationBs.getInstance().initIm();
					}
					// The service_card value is taken again from the raw URI, running from the
					// first service_card= to the end of the string and decoded as UTF-8. Any later
					// parameters therefore become part of it; for example, service_card=x%3D1 at
					// the end gives x=1.
					if (jumpBean!= null && jumpBean.getParams() != null && jumpBean.getParams().containsKey("service_card")){
						jumpBean.getParams().put("service_card", URLDecoder.decode(uriString.substring(uriString.indexOf("service_card=")+"service_card=".length()),"UTF-8"));
					}
					Map<String,Object> maps = jumpBean.getParams();
					ContactBean contactsbean = new ContactBean();
					// appcode and uid must be numeric strings. A missing or non-numeric value
					// throws, the catch below swallows it, and no chat opens.
					contactsbean.setAppcode(Integer.valueOf((String)maps.get("appcode")));
					contactsbean.setUid(Long.valueOf((String)maps.get("uid")));
					contactsbean.setUname((String)maps.get("nickname"));
					contactsbean.setAvatar((String)maps.get("avatar"));
					contactsbean.setServiceCard((String)maps.get("service_card"));
					JZIMManager.getInstance().jump2Chat(context,contactsbean);
					return;
				}
				jumpTo(context, jumpBean);
			}else {
				// 解码url参数
				jumpBean.getParams().put("url", URLDecoder.decode(jumpBean.getParams().get("url").toString()));
				jumpTo(context, jumpBean);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * 按host跳转到对应页面
	 */
	public void jumpTo(Context context, JumpBean jumpBean){
		// Builds a menu entry from the params. type is required and numeric: when it is missing,
		// parseInt("") throws and nothing is forwarded. jt defaults to 0, and the other strings
		// default to empty. title fills both the name and the parent name, and the parent id is
		// looked up by type.
		if(jumpBean.getHost().equals("gotoLandpage")){
			NewMenuBean menuBean = new NewMenuBean();
			try {
				int type = Integer.parseInt(jumpBean.getParams().get("type")==null?"":jumpBean.getParams().get("type").toString());
				menuBean.setLogicId(type);
				menuBean.setJumpUrl(jumpBean.getParams().get("url")==null?"":URLDecoder.decode(jumpBean.getParams().get("url").toString()));
				menuBean.setName(jumpBean.getParams().get("title")==null?"":jumpBean.getParams().get("title").toString());
				menuBean.setParentName(jumpBean.getParams().get("title")==null?"":jumpBean.getParams().get("title").toString());
				menuBean.setParentId(RalsaRioApplicationBs.getInstance().getPidBean().getPidByType(""+type));
				menuBean.setEncryptkey(jumpBean.getParams().get("key")==null?"":jumpBean.getParams().get("key").toString());
				menuBean.setPhone(jumpBean.getParams().get("phone")==null?"":jumpBean.getParams().get("phone").toString());
				menuBean.setJumpType(Integer.parseInt(jumpBean.getParams().get("jt")==null?"0":jumpBean.getParams().get("jt").toString()));
				ForwardHelper.forward(context, menuBean, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}else if(jumpBean.getHost().equals("changeCity")) {
			OrderHelper.openCityList(context);
		} else if("DJNearby".equals(jumpBean.getHost())) {
			// Opens tab 1 of the main screen. CLEAR_TOP with SINGLE_TOP brings an existing main
			// activity to the front instead of stacking a new one.
			PageJumpClass.getInstance().jumpToMain(context, 1, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		} else if(jumpBean.getHost().equals("gotoHomepage")){
			try {
				// The jump param picks the target: 0 and 3 are main tabs, card opens the member
				// card page and 1 opens the order list. Any other value does nothing, and a
				// missing jump opens tab 0.
				if (jumpBean.getParams() != null && jumpBean.getParams().get("jump") != null){
					String module = jumpBean.getParams().get("jump").toString();
					if ("0".equals(module)){
						PageJumpClass.getInstance().jumpToMain(context, 0, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					} else if ("card".equals(module)){
						MyHelp.openUrl(context, MyHelp.resolveUrl(context, "memberCard"));
					} else if ("3".equals(module)) {
						PageJumpClass.getInstance().jumpToMain(context, 3, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					} else if ("1".equals(module)) {
						MyOrderActivity.startOrderListActivity(context);
					}
				} else {
					PageJumpClass.getInstance().jumpToMain(context, 0, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}else if("customerservicechat".equals(jumpBean.getHost())){
			// /chat opens online service chat. When logged out, it opens the login screen with the
			// chat activity as the post-login target, and the transition call casts context, so it
			// needs an Activity. /getunreadnum opens nothing and, only when logged in, posts the
			// unread count on EventBus. Other paths are ignored.
			if ("/chat".equals(jumpBean.getPath())){
				if (StringUtils.isEmpty(UserUtils.getInstance().getUserId())){
					Intent loginIntent = new Intent(context,LogIn_PhoneActivity.class);
					LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean();
					loginBundleBean.setToActivity(OnlineServiceChatActivity.class.getName());
					loginIntent.putExtra("webkey",loginBundleBean);
					context.startActivity(loginIntent);
					((Activity)context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
				} else {
					OnlineServiceManager.getInstance().startChat(context,UserUtils.getInstance().getUserId(),UserUtils.getInstance().getUserPhone(), 1, UserUtils.getInstance().isMember());
				}
			} else if ("/getunreadnum".equals(jumpBean.getPath())){
				if (!StringUtils.isEmpty(UserUtils.getInstance().getUserId())){
					int count = OnlineCustomerServiceChatManager.getUnReadMessageCount();
					SetUnreadNumBean bean = new SetUnreadNumBean();
					bean.setNum(count);
					EventBus.getDefault().post(bean);
				}
			}
		}else if("feedback".equals(jumpBean.getHost())){
			// Uses the same login gate as /chat, with the feedback screen as the post-login
			// target.
			if (StringUtils.isEmpty(UserUtils.getInstance().getUserId())){
				Intent loginIntent = new Intent(context,LogIn_PhoneActivity.class);
				LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean();
				loginIntent.putExtra("webkey",loginBundleBean);
				loginBundleBean.setToActivity(SuggestCommitActivity.class.getName());
				context.startActivity(loginIntent);
				((Activity)context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);
			}else{
				Intent suggestIntent = new Intent(context,SuggestCommitActivity.class);
				context.startActivity(suggestIntent);
			}
		}else if(jumpBean.getHost().equals("orderPay")){
			OrderHelper.openOrderFromJump(context,jumpBean);
		}else if(jumpBean.getHost().equals("orderPrepay")){
			OrderHelper.openOrderConfirm(context,jumpBean);
		}else if(jumpBean.getHost().equals("contactlist")){
			Intent contactIntent = new Intent(context,ContactsActivity.class);
			context.startActivity(contactIntent);
		}else if ((jumpBean != null) && (jumpBean.getScheme().equals("ralsario") || jumpBean.getScheme().equals("daojiafe"))) {
            // usecard picks the screen from the native from param: confirm, push, or otherwise the
            // member card screen. Without a non-empty from, it falls through to the generic intent
            // below.
            if(jumpBean.getHost().equals("usecard")){
            	jumpBean.setFlag(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (jumpBean.getNativeParams() != null && jumpBean.getNativeParams().get("from") != null
                		&& !TextUtils.isEmpty(jumpBean.getNativeParams().get("from").toString())){
	                Intent intent = createIntent(context,jumpBean);
	                if("confirm".equals(jumpBean.getNativeParams().get("from").toString())){//表明从确认订单界面过来
	                	intent.setClass(context, OrderConfirmActivityV34.class);
	                }else if("push".equals(jumpBean.getNativeParams().get("from").toString())){
	                	intent.setClass(context, PushOrderActivity.class);
	                }else if("cycle".equals(jumpBean.getNativeParams().get("from").toString())){
	                	intent.setClass(context, MyMemberCardActivity.class);
	                }else{//表明从其他页面过来
	                	intent.setClass(context, MyMemberCardActivity.class);
	                }
		            context.startActivity(intent);
		            return;    
                }
            }else if(jumpBean.getHost().equals("paysdk")){//第三方支付
            	// Payment needs both the orderinfo and type params; otherwise only a failure toast
            	// is shown.
            	ThirdPayUtil payUtil = new ThirdPayUtil(context);
            	if(jumpBean.getParams().get("orderinfo") != null
            			&& jumpBean.getParams().get("type") != null){
            		payUtil.startPay(jumpBean.getParams().get("orderinfo").toString(),
            				jumpBean.getParams().get("type").toString());
            	}else {
            		MyHelp.showToast(context, "支付调起失败");
            	}
            	return;
            }else if(jumpBean.getHost().equals("membertab")){
            	// A native from opens the member card screen. backfrom mytab adds from 3 and opens
            	// the tab pager, cycle opens the member card screen, and any other backfrom adds
            	// from 6 and opens the tab pager. With neither param, the tab pager gets the
            	// params as parsed.
            	jumpBean.setFlag(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	Intent intent = new Intent();
            	if(jumpBean.getNativeParams() != null
                		&& jumpBean.getNativeParams().get("from") != null){
            		intent.setClass(context, MyMemberCardActivity.class);
            	}else if(jumpBean.getNativeParams() != null
                		&& jumpBean.getNativeParams().get("backfrom") != null){
            		String backFrom = jumpBean.getNativeParams().get("backfrom").toString();
            		if (backFrom.equals("mytab")) {
            			jumpBean.getParams().put("from", 3);
            			intent.setClass(context, FragmentTabPager.class);
            		} else if (backFrom.equals("cycle")) {
            			intent.setClass(context, MyMemberCardActivity.class);
            		} else{
            			jumpBean.getParams().put("from", 6);
            			intent.setClass(context, FragmentTabPager.class);
            		}
            	} else {
            		intent.setClass(context, FragmentTabPager.class);
            	} 
            	// The bean is attached after the params change, so the target sees the added from
            	// value.
            	intent.putExtra("jump", jumpBean);
        		if (jumpBean.getFlag() != 0)
        			intent.setFlags(jumpBean.getFlag());
    	        context.startActivity(intent);
    	        return;
            }
            
            // Generic route, where the host alone decides the activity. A null intent means the
            // host has no loadable class, and nothing opens.
            Intent intent = createIntent(context,jumpBean);

            if(intent!=null) {
	            try {
	            	// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
	            	// non-Activity context.
	            	if(!(context instanceof Activity)){
	            		
	            		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	}
	                context.startActivity(intent);                
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
            }
        }
	}

	/**
	 * Returns null when the host has no class name or the class can't be loaded, so callers must
	 * check for it. The flag is applied only when non-zero, leaving the default launch mode
	 * otherwise.
	 */
	public Intent createIntent(Context context, JumpBean jumpBean) {
		Intent intent=new Intent();
		try {
			intent.putExtra("jump", jumpBean);
			intent.setClass(context, Class.forName(AppJumpConfig.getActivityClassName(jumpBean.getHost())));
			if (jumpBean.getFlag() != 0)
				intent.setFlags(jumpBean.getFlag());
        } catch (Exception e) {
            intent=null;
        }
		return intent;
	}

	private JumpBean parseJumpBean(String uriString) {
		JumpBean jumpBean = null;
		try {
			URI uri = new URI(uriString);
			jumpBean = new JumpBean();
			jumpBean.setScheme(uri.getScheme());
			jumpBean.setHost(uri.getHost());
			jumpBean.setPath(uri.getPath());
			// Query params come from the full string through UrlUtils, not from the URI object.
			jumpBean.setParams(UrlUtils.getUrlParams(uriString));
			// membertab hosts reuse an existing screen. memberShip also discards its query and
			// always carries from 1.
			if(uri.getHost().contains("membertab")){
				jumpBean.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}
			if("memberShip".equals(uri.getHost())) {
				jumpBean.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Map<String,Object> map = new HashMap<>();
				map.put("from", 1);
				jumpBean.setParams(map);
			}
			
		} catch (Exception e) {
			// When the whole string isn't a valid URI, only the part before the first ? is parsed
			// for scheme, host and path. Params are still read from the whole string. If this also
			// fails, null is returned.
			try {
				String exceptionUri = uriString.split("\\?")[0];
				URI uri = new URI(exceptionUri);
				jumpBean = new JumpBean();
				jumpBean.setScheme(uri.getScheme());
				jumpBean.setHost(uri.getHost());
				jumpBean.setPath(uri.getPath());
				jumpBean.setParams(UrlUtils.getUrlParams(uriString));
			} catch (Exception e2) {
			}
		}
		return jumpBean;
	}
	
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getJumpParams(Activity activity) {
        return getJumpParams(activity.getIntent());
    }

    @SuppressWarnings("unchecked")
    public HashMap<String,Object> getJumpParams(Intent intent){
		// Returns null when there is no intent or no jump extra; the cast expects the params to be
		// a HashMap.
		HashMap<String,Object> params = null;
		JumpBean jumpBean = null;
		if (intent != null) {
			jumpBean = (JumpBean) intent.getSerializableExtra("jump");
			
			if (jumpBean != null) {
				params = (HashMap<String, Object>) jumpBean.getParams();
			}
		}
		
		return params;
	}
    
	@SuppressWarnings("unchecked")
	public HashMap<String, Object> getNativeJumpParams(Activity activity) {
		// Same lookup as getJumpParams, but it returns the native params set in openUrl, or null.
		HashMap<String, Object> params = null;
		JumpBean jumpBean = null;
		if (activity.getIntent() != null) {
			jumpBean = (JumpBean) activity.getIntent().getSerializableExtra(
					"jump");
			if (jumpBean != null) {
				params = (HashMap<String, Object>) jumpBean.getNativeParams();
			}
		}
		return params;
	}
}
