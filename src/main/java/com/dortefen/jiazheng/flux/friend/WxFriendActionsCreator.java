/*
 * Loads the Wx friend list and related states, dispatching counts and FriendsBean pages on the
 * shared dispatcher. getWxFriendList fetches the first page, and putWxFriendList closes the
 * loading dialog, parses the reply and dispatches the tab count and list, or calls the listener
 * when the server reports a non-zero code. Two chains read the third-party state and post a
 * friend-state update from its openid: setWxFriendstate then registerwithuid sends state 0 and
 * reloads the list, while getFriendstate then getRegisterwithuid sends state 1 and ignores the
 * reply. getTxlFriendList reads only the address-book total.
 */
package com.dortefen.jiazheng.flux.friend;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;

import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.google.gson.GsonBuilder;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.bean.FriendsBean;
import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxFriendActionsCreator {
    private static WxFriendActionsCreator instance;
    final Dispatcher mDispatcher;

    WxFriendActionsCreator(Dispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    /**
     * Lazily creates the single instance; the dispatcher from the first call is the one kept.
     */
    public static WxFriendActionsCreator getInstance(final Dispatcher dispatcher) {
        if (instance == null) {
            instance = new WxFriendActionsCreator(dispatcher);
        }
        return instance;
    }

    /**
     * Only a pageNum of 1 or less sends a request, with ten items per page; larger pages return
     * without a request or a listener call. Non-String replies and failures are ignored.
     */
    public void getWxFriendList(final Context context, final int pageNum, final OnSuccessListener listener) {
        if (pageNum <= 1) {
            Map<Object, Object> map = new HashMap<Object, Object>();
            map.put("page", pageNum);
            map.put("size", 10);
            RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().heads(MyHelp.buildDefaultHeaders()).params(map)
                    .url(APPConfig.URLS.getWcFriendsUrl()).build(), new SuccessCallBack() {
                @Override
                public void onSuccess(Object result) {
                    if (result instanceof String) {
                        putWxFriendList(context, result.toString(), pageNum, listener);
                    }
                }
            }, new FailureCallBack() {
                @Override
                public void onFailure(String error) {
                }
            });
        }
    }

    /**
     * Fetches the first address-book page only to count it. A non-zero data.code dispatches
     * getWxState 1 under the Wx action type, and the total is then dispatched as getTXLNum in
     * either case.
     */
    public void getTxlFriendList() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("page", 1);
        map.put("size", 10);
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().heads(MyHelp.buildDefaultHeaders()).params(map)
                .url(APPConfig.URLS.getAbFriendsUrl()).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof String) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        Object object = jsonObject.get("data");
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        if (jsonObject1.optInt("code") != 0) {
                            mDispatcher.dispatch(WxFriendAction.WxFriendAction,
                                    WxFriendAction.getWxState, 1);
                        }
                        // The inner data is re-parsed from its string form; a missing total is
                        // dispatched as 0.
                        JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("data"));
                        if (jsonObject2 != null) {
                            mDispatcher.dispatch(FriendTabAction.FriendTabAction,
                                    FriendTabAction.getTXLNum, jsonObject2.optInt("total"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new FailureCallBack() {
            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Closes the loading dialog before any check, so it is dismissed even for an empty or
     * unparseable reply; the dialog helper is pointed at this context first.
     */
    private void putWxFriendList(Context context, String data, int pageNum, OnSuccessListener listener) {
        DialogUtil.getInstance().setContext(context);
        DialogUtil.getInstance().dismissLoading();
        if (!StringUtils.isEmptyNull(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                Object object = jsonObject.get("data");
                JSONObject jsonObject1 = (JSONObject) object;
                // A non-zero code with a listener present calls onSuccess(null, null) and
                // dispatches nothing. With no listener, the reply is parsed as if the code were 0.
                if (jsonObject1.optInt("code") != 0 && listener != null) {
                    listener.onSuccess(null, null);
                } else {
                    JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("data"));
                    List<FriendsBean> friendsBeen = new ArrayList<FriendsBean>();
                    // Any total of 0 or more, with a missing one read as 0, first dispatches the
                    // getWXnum count. Example: total 12 dispatches getWXnum 12, then the parsed
                    // array with its page and hasMore.
                    if (jsonObject2.optInt("total") >= 0) {
                        mDispatcher.dispatch(FriendTabAction.FriendTabAction,
                                FriendTabAction.getWXnum, jsonObject2.optInt("total"));
                        if (jsonObject2.optInt("total")>0){
                            JSONArray jsonArray = jsonObject2.getJSONArray("data");
                            // Elements are mapped one by one with Gson; a bad element throws, so
                            // the count goes out but the list does not.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                FriendsBean friendBean = new GsonBuilder()
                                        .setPrettyPrinting()
                                        .serializeNulls().create()
                                        .fromJson(jsonArray.getString(i), FriendsBean.class);
                                friendsBeen.add(friendBean);
                            }
                            mDispatcher.dispatch(WxFriendAction.WxFriendAction, WxFriendAction.getWxFriend, friendsBeen,
                                    WxFriendAction.getPageNum, pageNum, WxFriendAction.getHasMore, jsonObject2.optInt("hasMore"));

                        }else {
                            // A zero total sends an empty list, so subscribers to getWxFriend
                            // still receive the page number and hasMore.
                            mDispatcher.dispatch(WxFriendAction.WxFriendAction, WxFriendAction.getWxFriend, friendsBeen,
                                    WxFriendAction.getPageNum, pageNum, WxFriendAction.getHasMore, jsonObject2.optInt("hasMore"));
                        }

                    } else {
                        // Only a negative total reaches this branch, which sets the count to 0
                        // without a list.
                        mDispatcher.dispatch(FriendTabAction.FriendTabAction,
                                FriendTabAction.getWXnum, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Asks the state endpoint about this user. Only when wxcode is 0 and baseinfo is non-empty
     * does it parse baseinfo, then its extraProperty string, and pass the openid to
     * registerwithuid. Any missing key throws and is swallowed, so the chain just stops.
     */
    public void setWxFriendstate(final Context context, final OnSuccessListener onSuccessListener) {
        Map<Object, Object> map;
        // Same API 19 split as in the other creators: ArrayMap where the platform has it, HashMap
        // otherwise.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            map = new ArrayMap<Object, Object>();
        else
            map = new HashMap<Object, Object>();
        map.put("source", 0);
        map.put("uId", UserUtils.getInstance().getUserId());
        map.put("appId", "YOUR_WECHAT_APP_ID");
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url("https://user.service.example/thirdoauth/getsetstate").params(map)
                .heads(MyHelp.buildDefaultHeaders()).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getInt("wxcode") == 0) {
                            if (!StringUtils.isEmptyNull(jsonObject.getString("baseinfo"))) {
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("baseinfo"));
                                JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("extraProperty"));
                                registerwithuid(context, jsonObject2.getString("openid"), onSuccessListener);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new FailureCallBack() {
            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Posts state 0 with the openid. On code 0 it shows a confirmation toast and reloads page 1
     * through getWxFriendList, passing the caller's listener on so a non-zero list code still
     * reaches it.
     */
    public void registerwithuid(final Context context, String openid, final OnSuccessListener onSuccessListener) {
        Map<Object, Object> map;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            map = new ArrayMap<Object, Object>();
        else
            map = new HashMap<Object, Object>();
        map.put("state", 0);
        map.put("source", 0);
        map.put("uId", UserUtils.getInstance().getUserId());
        map.put("openId", openid);
        map.put("appId", "YOUR_WECHAT_APP_ID");
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url("https://user.service.example/thirdoauth/update3baseinfo/friendstate").params(map)
                .heads(MyHelp.buildDefaultHeaders()).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getInt("code") == 0) {
                            MyHelp.showToast(context, "好友关系开启成功");
                            getWxFriendList(context, 1, onSuccessListener);
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new FailureCallBack() {
            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Runs the same state lookup as setWxFriendstate but forwards the openid to getRegisterwithuid
     * instead, with no context, toast or reload.
     */
    public void getFriendstate() {
        Map<Object, Object> map;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            map = new ArrayMap<Object, Object>();
        else
            map = new HashMap<Object, Object>();
        map.put("source", 0);
        map.put("uId", UserUtils.getInstance().getUserId());
        map.put("appId", "YOUR_WECHAT_APP_ID");
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url("https://user.service.example/thirdoauth/getsetstate").params(map)
                .heads(MyHelp.buildDefaultHeaders()).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                Log.e("e", result.toString());
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getInt("wxcode") == 0) {
                            if (!StringUtils.isEmptyNull(jsonObject.getString("baseinfo"))) {
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("baseinfo"));
                                JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("extraProperty"));
                                getRegisterwithuid(jsonObject2.getString("openid"));
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, new FailureCallBack() {
            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Posts the same friend-state update as registerwithuid but with state 1. The reply is parsed
     * and its code read without effect, and failures are dropped.
     */
    public void getRegisterwithuid(String openid) {
        Map<Object, Object> map;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            map = new ArrayMap<Object, Object>();
        else
            map = new HashMap<Object, Object>();
        map.put("state", 1);
        map.put("source", 0);
        map.put("uId", UserUtils.getInstance().getUserId());
        map.put("openId", openid);
        map.put("appId", "YOUR_WECHAT_APP_ID");
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url("https://user.service.example/thirdoauth/update3baseinfo/friendstate").params(map)
                .heads(MyHelp.buildDefaultHeaders()).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        jsonObject.getInt("code");
                    }
                } catch (Exception e) {

                }
            }
        }, new FailureCallBack() {
            @Override
            public void onFailure(String error) {

            }
        });
    }
}
