/*
 * Fetches address-book friends ten per page and the related state, then dispatches the parsed
 * results on the shared dispatcher, or in one case reports to a Cordova callback. getTxlFriendList
 * sends the page request and hands the string reply to putTxlFriendList, which dispatches the
 * total to the friend tab and the parsed FriendsBean page. The three update methods post the same
 * address-book state parameters; only the instance one reloads page 1 when the server answers code
 * 0.
 */
package com.dortefen.jiazheng.flux.friend;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;

import com.cordova.plugins.CD58BasePlugin;
import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.google.gson.GsonBuilder;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.bean.FriendsBean;
import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends address-book friend requests through RalsarioNetProxy and turns the replies into dispatcher
 * actions. Failure callbacks are empty, so a failed request dispatches nothing.
 */
public class TxlFriendActionsCreator {
    private static TxlFriendActionsCreator instance;
    final Dispatcher mDispatcher;

    TxlFriendActionsCreator(Dispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    /**
     * The first call fixes the dispatcher; later calls return the same instance whatever
     * dispatcher they pass.
     */
    public static TxlFriendActionsCreator getInstance(final Dispatcher dispatcher) {
        if (instance == null) {
            instance = new TxlFriendActionsCreator(dispatcher);
        }
        return instance;
    }

    /**
     * Requests page pageNum with ten items. Only a String reply is handled. Page 1 is also saved
     * to preferences under friend_TxlList before parsing, so later pages never overwrite the
     * cached copy.
     */
    public void getTxlFriendList(final Context context, final int pageNum) {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("page", pageNum);
        map.put("size", 10);
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().heads(MyHelp.buildDefaultHeaders()).params(map)
                .url(APPConfig.URLS.getAbFriendsUrl()).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof String) {
                    if (pageNum == 1) {
                        PreferenceUtil.putString(context, "friend_TxlList", result.toString());
                    }
                    putTxlFriendList(result.toString(), pageNum);
                }
            }
        }, new FailureCallBack() {
            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Reads data.ab from the relationship-state reply as an int and dispatches it as getTxlState.
     * A reply without data, or with non-object data, throws and is only printed, and a missing ab
     * dispatches nothing.
     */
    public void getFriendState() {
        Map<Object, Object> map = new HashMap<Object, Object>();
        map.put("appid", "YOUR_WECHAT_APP_ID");
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().heads(MyHelp.buildDefaultHeaders()).params(map).url(APPConfig.URLS.getRelationshipStateUrl()).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof String) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        JSONObject jsonObject1 = (JSONObject) jsonObject.get("data");
                        if (jsonObject1.has("ab")) {
                            mDispatcher.dispatch(TxlFriendAction.TxlFriendAction,
                                    TxlFriendAction.getTxlState, jsonObject1.optInt("ab"));
                        }
                    } catch (Exception e) {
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
     * Expects {data:{code, data:...}}, where the inner data is re-parsed from its string form into
     * an object holding total, hasMore and a data array. optInt reads a missing total as 0, so
     * such a reply takes the empty-list branch.
     */
    private void putTxlFriendList(String data, int pageNum) {
        if (!StringUtils.isEmptyNull(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data.toString());
                Object object = jsonObject.get("data");
                JSONObject jsonObject1 = (JSONObject) object;
                JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("data"));
                List<FriendsBean> friendsBeen = new ArrayList<FriendsBean>();
                // Example: total 25 and hasMore 1 on page 1 dispatch getTXLNum 25, then the parsed
                // array with page 1 and hasMore 1.
                if (jsonObject2.optInt("total") > 0) {
                    if ((Integer) (jsonObject1.opt("code")) != 0) {
                    }
                    mDispatcher.dispatch(FriendTabAction.FriendTabAction,
                            FriendTabAction.getTXLNum, jsonObject2.optInt("total"));
                    JSONArray jsonArray = jsonObject2.getJSONArray("data");
                    // Each element is read back as a JSON string and mapped by Gson into a
                    // FriendsBean. A malformed element throws and abandons the page after the
                    // count has already been dispatched, so no list goes out.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FriendsBean friendBean = new GsonBuilder()
                                .setPrettyPrinting()
                                .serializeNulls().create()
                                .fromJson(jsonArray.getString(i), FriendsBean.class);
                        friendsBeen.add(friendBean);
                    }
                    mDispatcher.dispatch(TxlFriendAction.TxlFriendAction, TxlFriendAction.getTxlFriend, friendsBeen,
                            TxlFriendAction.getPageNum, pageNum,
                            TxlFriendAction.getHasMore, jsonObject2.optInt("hasMore"));
                } else if (jsonObject2.optInt("total") == 0) {
                    mDispatcher.dispatch(TxlFriendAction.TxlFriendAction, TxlFriendAction.getTxlFriend, friendsBeen,
                            TxlFriendAction.getPageNum, pageNum,
                            TxlFriendAction.getHasMore, jsonObject2.optInt("hasMore"));

                } else {
                    // Only a negative total lands here; it dispatches getWXnum as 0 and no list.
                    mDispatcher.dispatch(FriendTabAction.FriendTabAction,
                            FriendTabAction.getWXnum, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts addressBookState 1 with the user id and app id. A reply whose code is 0 reloads page 1
     * through getTxlFriendList, which also refreshes the cached first page. Parse errors and
     * failures are dropped silently.
     */
    public void getCommunicationwithuid(final Context context, final boolean isRegister) {
        Map<Object, Object> map;
        // android.util.ArrayMap exists only from API 19, so older devices fall back to HashMap;
        // both are filled through the same Map interface.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            map = new ArrayMap<Object, Object>();
        else
            map = new HashMap<Object, Object>();
        map.put("addressBookState", 1);
        map.put("source", 0);
        map.put("uId", UserUtils.getInstance().getUserId());
        map.put("appId", "YOUR_WECHAT_APP_ID");
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url("https://user.service.example/user/extraproperty/update").params(map)
                .heads(MyHelp.buildDefaultHeaders()).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getInt("code") == 0) {
                            getTxlFriendList(context, 1);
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
     * Static variant of the same update. It parses the reply but ignores its code, so nothing is
     * reloaded or dispatched.
     */
    public static void getCommunicationwithuid(final Context context) {
        Map<Object, Object> map;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            map = new ArrayMap<Object, Object>();
        else
            map = new HashMap<Object, Object>();
        map.put("addressBookState", 1);
        map.put("source", 0);
        map.put("uId", UserUtils.getInstance().getUserId());
        map.put("appId", "YOUR_WECHAT_APP_ID");
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url("https://user.service.example/user/extraproperty/update").params(map)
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

    /**
     * Same update, with the result sent to a Cordova callback: code 0 gives success with no data,
     * any other code, a network failure or an unparseable reply gives errorNoData.
     */
    public static void setTxlState(final CD58BasePlugin plugin, final CallbackContext callbackContext) {
        Map<Object, Object> map;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
            map = new ArrayMap<Object, Object>();
        else
            map = new HashMap<Object, Object>();
        map.put("addressBookState", 1);
        map.put("source", 0);
        map.put("uId", UserUtils.getInstance().getUserId());
        map.put("appId", "YOUR_WECHAT_APP_ID");
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url("https://user.service.example/user/extraproperty/update").params(map)
                .heads(MyHelp.buildDefaultHeaders()).build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // When result is null, neither success nor errorNoData is called.
                    if (result != null) {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        if (jsonObject.getInt("code") == 0) {
                            plugin.success(callbackContext, null);
                        } else {
                            plugin.errorNoData(callbackContext);
                        }
                    }
                } catch (Exception e) {
                    plugin.errorNoData(callbackContext);
                }
            }
        }, new FailureCallBack() {
            @Override
            public void onFailure(String error) {
                plugin.errorNoData(callbackContext);
            }
        });
    }
}
