/*
 * Shows one message list that merges three sources: IM contacts, read on a pool thread from
 * JZIMManager, plus a promotions row and a system-notice row, built on the calling thread from
 * JSON kept in per-user SharedPreferences. Each loader posts its result to MyHandler. MyHandler
 * stores the result in the static hmAllMsg under its MSG_LOAD_* code and rebuilds the whole list
 * on every message, so the sources may arrive in any order. The unread counts of the two non-IM
 * rows are summed into JZIMManager.setExtraNum. An IM notify observer and reloadPage trigger
 * reloads.
 */
package com.dortefen.jiazheng.fragment;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.onlineservice.manager.OnlineServiceManager;
import com.google.gson.Gson;
import com.dortefen.android.lib.commons.DeviceInfoUtils;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.NewsActivity;
import com.dortefen.jiazheng.activity.SystemMsgActivity;
import com.dortefen.jiazheng.adapter.ContactsAdapter;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.News;
import com.dortefen.jiazheng.bean.SystemMsgBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;
import com.dortefen.jiazheng.views.NotifyDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.activities.ChatActivity;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessagesFragment extends RalsarioFragment implements ContactsAdapter.OnItemClickListener, Observer {
    private static final String TAG = "ContactsActivity";
    /**
     * Appcode values that mark the promotions row (100) and the system-notice row (110). Rows with
     * a negative appcode open the online service chat, and 404 marks the divider row.
     */
    public static final int CODE_ACTIVITY = 100;
    public static final int CODE_STYSNOTIFY = 110;
    /**
     * These are the Message what codes, and they are reused as the keys of hmAllMsg.
     */
    private static final int MSG_LOAD_CONTACTS = 1;
    private static final int MSG_LOAD_ACTIVITY = 2;
    private static final int MSG_LOAD_SYSNOTIFY = 3;
    private RecyclerView list;
    /**
     * Latest result per source, keyed by the MSG_LOAD_* codes. It is static, so onCreate drops it
     * for each new fragment instance. A pending reload in onHiddenChanged clears it as well.
     */
    private static HashMap<Integer, List<ContactBean>> hmAllMsg;
    private ContactsAdapter adapter;
    private SharedPreferences pf;
    /**
     * Unread counts of the promotions and system rows. Their sum goes to JZIMManager.setExtraNum,
     * and opening one row zeroes its count and reports only the other. Example: 3 promotions and 2
     * notices report 5; after promotions is opened, 2 is reported.
     */
    private int activity_count = 0;
    private int sysnotify_count = 0;
    private MyHandler myHandler;
    /**
     * Set by reloadPage and consumed by onHiddenChanged when the fragment is shown again, so a
     * reload requested while hidden runs on the next show.
     */
    private boolean refresh = false;
    /**
     * One shared divider row (appcode 404) that getIMData inserts into the contact list and that
     * MyHandler may strip out again.
     */
    ContactBean item_divider;
    private JZTextView tvEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_mymessage, null);
        list = (RecyclerView) v.findViewById(R.id.list);
        tvEmpty = (JZTextView) v.findViewById(R.id.empty);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(mLayoutManager);
        // The adapter is built in onCreate, which runs before this method, so the list is wired
        // before any loader posts.
        list.setAdapter(adapter);
        // 获取优惠活动消息
        getNewActivity();

        // 获取系统消息
        getSysmNotify();
        // 获取im通知消息
        getIMData();
        // update() reloads the contacts whenever the IM notify manager reports, until
        // onDestroyView.
        JZIMNotifyManager.getInstance().addObserver(this);
        // The key joins "notify" with the app version string, so the prompt below is shown at most
        // once per installed version. The flag is written only when the prompt is shown, so while
        // notifications stay enabled the check repeats on each view creation.
        String date = PreferenceUtil.getString2(getActivity(), "notify" + DeviceInfoUtils.getVersionString(getActivity()));//Preference读取
        if (StringUtils.isEmpty(date)) {//不是本升级版本
            if (!isNotificationEnabled(getContext())) {//没显示push
                showNotifySetting();
                //修改为已显示过
                PreferenceUtil.putString(getActivity(), "notify" + DeviceInfoUtils.getVersionString(getActivity()), "1");
            }
        }
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map is static, so it is reset here so that rows of an earlier fragment instance
        // don't merge into this one. MyHandler recreates it on the first message.
        hmAllMsg = null;
        myHandler = new MyHandler(this);
        adapter = new ContactsAdapter();
        adapter.setListener(this);
        pf = getActivity().getSharedPreferences("news", Context.MODE_PRIVATE);
        item_divider = new ContactBean();
        // 404 is the marker MyHandler looks for when deciding whether to drop the divider.
        item_divider.setAppcode(404);

        // This field is -1 while the fragment is created or shown and 0 while it is hidden; see
        // onHiddenChanged.
        ChatActivity.ImActivityisTopId = -1;
        RalsarioLog.logAction(getActivity(), TAG, "mymessage", 0);

    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg != null) {
            // The comparison is by identity, so only that exact MESURI object triggers a contact
            // reload; any other argument is ignored.
            if (arg == JZIMNotifyManager.MESURI) {
                getIMData();
            }
        }
    }

    @Override
    public void onItemClick(ContactBean bean, int position) {

        Intent intent = new Intent();
        // Negative appcodes are service rows: they open the online service chat directly, and no
        // Intent is started.
        if (bean.getAppcode() < 0) {
            OnlineServiceManager.getInstance().startChat(getActivity(), UserUtils.getInstance().getUserId(), UserUtils.getInstance().getUserPhone(), 1, UserUtils.getInstance().isMember());
        } else {
            // 优惠活动
            if (bean.getAppcode() == CODE_ACTIVITY) {
                intent.setClass(getActivity(), NewsActivity.class);
                // Zero the badge in the adapter's own list and redraw just that row, then report
                // only the system count as the remaining extra number.
                bean.setCount(0);
                adapter.getData().set(position, bean);
                adapter.notifyItemChanged(position);
                RalsarioLog.logAction(getActivity(), "HomeFragment", "toolbox", 0);
                activity_count = 0;

                JZIMManager.getInstance().setExtraNum(sysnotify_count);
            } else if (bean.getAppcode() == CODE_STYSNOTIFY) {
                // 系统消息
                intent.setClass(getActivity(), SystemMsgActivity.class);
                // As in the promotions branch: clear this badge and report only the promotions
                // count.
                bean.setCount(0);
                adapter.getData().set(position, bean);
                adapter.notifyItemChanged(position);
                sysnotify_count = 0;
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, TAG, "contact_sysclick", 0, "");
                JZIMManager.getInstance().setExtraNum(activity_count);
            } else {
                // 打开对话
                intent.setClass(getActivity(), ChatActivity.class);
                // The whole ContactBean is passed as an Intent extra for ChatActivity.
                intent.putExtra("ContactBean", bean);
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, TAG, "contact_imclick", 0, "id=" + bean.get_id());
            }
            startActivity(intent);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.setUserVisibleHint(hidden);
        if (hidden == false) {
            // refresh is reset before reloading, so one reloadPage call gives one reload. Clearing
            // the cache first drops promotions or system rows whose stored data is gone, because
            // those loaders post nothing when their preference is empty.
            if (refresh == true) {
                refresh = false;
                if (hmAllMsg != null) {
                    hmAllMsg.clear();
                }
                getNewActivity();
                getSysmNotify();
                getIMData();
            }
            ChatActivity.ImActivityisTopId = -1;
        } else {
            ChatActivity.ImActivityisTopId = 0;
        }

    }

    @Override
    public void onItemLongClick(final ContactBean bean, int position) {

        // Long press offers deletion only for rows whose appcode is non-negative and is neither
        // 100 nor 110. Promotions, system and service rows get no dialog.
        if (bean.getAppcode() != CODE_ACTIVITY && bean.getAppcode() != CODE_STYSNOTIFY) {
            if (bean.getAppcode() >= 0)//普通联系人
            {
                DialogUtil.getInstance().showTwoButtonDialog("删除消息?", "取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissDialogs();
                    }
                }, "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (bean.getAppcode() < 0) {//其他联系人
                            JZIMManager.getInstance().deleteOtherContact(bean);
                        } else//普通联系人
                        {
                            // If the database delete fails, a toast is shown and the handler
                            // returns before reloading or dismissing, so the dialog stays up.
                            if (!JZIMManager.getInstance().getSQLiteManager().deleteContact(bean)) {
                                MyHelp.showToast(getActivity(), "删除失败");
                                return;
                            }
                        }
                        // The contact list is reloaded from the database so the deleted row
                        // disappears.
                        getIMData();
                        DialogUtil.getInstance().dismissDialogs();
                    }
                });
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addObserver call in onCreateView, so a destroyed view gets no further
        // reload callbacks.
        JZIMNotifyManager.getInstance().deleteObserver(this);
    }

    private void getIMData() {

        // Loads contacts on a pool thread and hands the list to MyHandler, which runs on the
        // thread that created it in onCreate. A divider goes after a leading service row when more
        // rows follow, or at the front when the first row's appcode is positive; a leading appcode
        // of 0 gets none. Example: [service, A, B] becomes [service, divider, A, B], and [A, B]
        // becomes [divider, A, B]. A null or empty list is posted unchanged.
        ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {

            @Override
            public void run() {
                // Without a database manager nothing is posted, so the stored contacts part keeps
                // its previous value.
                if (JZIMManager.getInstance().getSQLiteManager() == null) {
                    return;
                }
                List<ContactBean> lsList = JZIMManager.getInstance().getContractList();
                // 插入分割线
                if (lsList != null && lsList.size() > 0) {
                    if (lsList.get(0) != null) {
                        if (lsList.get(0).getAppcode() < 0 && lsList.size() >= 2) {//客服排第一
                            lsList.add(1, item_divider);
                        } else if (lsList.get(0).getAppcode() > 0)//普通用户直接加
                        {
                            lsList.add(0, item_divider);
                        }
                    }
                }
                Message msg = myHandler.obtainMessage();
                msg.what = MSG_LOAD_CONTACTS;
                msg.obj = lsList;
                myHandler.sendMessage(msg);
            }
        });
    }


    // 获取是否有新的优惠活动,有则添加到页面
    private void getNewActivity() {
        // Reads the preference file named by the user id. "activitydate" holds JSON whose
        // "lastactivity" field is itself a JSON string of a News, and whose "newCounts" field is
        // the unread count. A row is posted only when that News has an id, so otherwise hmAllMsg
        // gets no promotions key.
        try {
            String news = getActivity().getSharedPreferences(UserUtils.getInstance().getUserId(), Context.MODE_PRIVATE)
                    .getString("activitydate", "");
            if (!StringUtils.isEmpty(news)) {
                JSONObject objnow = new JSONObject(news);
                String time = objnow.getString("lastactivity");
                News inews = new Gson().fromJson(time, News.class);
                if (inews != null) {
                    if (inews.getId() != null) {
                        ContactBean bean = new ContactBean();
                        bean.setUname("优惠活动");
                        bean.setCount(objnow.getInt("newCounts"));
                        bean.setLastContent(inews.getContentAndr());
                        bean.setLastSendTime(inews.getPushTime());
                        bean.setAppcode(CODE_ACTIVITY);
                        Message msg = myHandler.obtainMessage();
                        msg.what = MSG_LOAD_ACTIVITY;
                        msg.obj = bean;
                        myHandler.sendMessage(msg);
                        // The count is reported here, not in the handler, so the badge total
                        // changes before the posted row is drawn. Example: newCounts 4 with
                        // sysnotify_count 1 reports 5.
                        activity_count = bean.getCount();
                        JZIMManager.getInstance().setExtraNum(sysnotify_count + activity_count);
                    }
                }
            }
        } catch (JSONException e) {
            // On a JSON error nothing is posted, and the counts keep their old values.
            e.printStackTrace();
        }
    }

    public void reloadPage() {
        // This only marks the page stale; the reload runs in onHiddenChanged the next time the
        // fragment is shown.
        refresh = true;
    }

    // 获取系统消息
    private void getSysmNotify() {
        // Logged-out users get no system row, and only the promotions count is reported.
        if (!UserUtils.getInstance().isLoggedIn()) {//未登录或用户退出登录
            JZIMManager.getInstance().setExtraNum(activity_count);
        } else {

            try {
                // Same layout as the promotions entry, under "systemdate", with the message JSON
                // in "lastSystem". A row is posted only when the parsed message has content.
                String news = getActivity().getSharedPreferences(UserUtils.getInstance().getUserId(), Context.MODE_PRIVATE)
                        .getString("systemdate", "");
                if (!StringUtils.isEmpty(news)) {
                    JSONObject objnow = new JSONObject(news);
                    String time = objnow.getString("lastSystem");
                    SystemMsgBean inews = new Gson().fromJson(time, SystemMsgBean.class);
                    if (inews != null && inews.getContent() != null) {
                        ContactBean bean = new ContactBean();
                        bean.setUname("系统消息");
                        bean.setCount(objnow.getInt("newCounts"));
                        bean.setLastContent(inews.getContent());
                        bean.setLastSendTime(inews.getPushTime());
                        bean.setAppcode(CODE_STYSNOTIFY);
                        Message msg = myHandler.obtainMessage();
                        msg.what = MSG_LOAD_SYSNOTIFY;
                        msg.obj = bean;
                        myHandler.sendMessage(msg);
                        sysnotify_count = bean.getCount();
                        JZIMManager.getInstance().setExtraNum(sysnotify_count + activity_count);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private ContactBean getContact(List<ContactBean> lsList, boolean isOriginal, int appCode) {
        // Returns the first row that is a service row (negative appcode, when isOriginal is set)
        // or whose appcode equals appCode; returns null when none match.
        ContactBean bean = null;
        for (ContactBean contactBean : lsList) {
            if ((isOriginal && contactBean.getAppcode() < 0) || contactBean.getAppcode() == appCode) {
                bean = contactBean;
                break;
            }
        }
        return bean;
    }

    private class MyHandler extends Handler {

        /**
         * Held weakly so a queued message doesn't keep a finished fragment alive. Messages that
         * find the fragment collected are dropped once the map exists.
         */
        private final WeakReference<MyMessagesFragment> fragmentRef;

        public MyHandler(MyMessagesFragment fragment) {

            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyMessagesFragment fragment = fragmentRef.get();
            // Created lazily because onCreate and a pending reload reset the cache.
            if (hmAllMsg == null) {
                hmAllMsg = new HashMap<Integer, List<ContactBean>>();
            }
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_LOAD_CONTACTS:
                        List<ContactBean> sysList = (List<ContactBean>) msg.obj;
                        // Each message replaces its source's stored part, so later results
                        // overwrite earlier ones instead of adding to them.
                        hmAllMsg.put(MSG_LOAD_CONTACTS, sysList);
                        break;

                    case MSG_LOAD_ACTIVITY:
                        ContactBean bean = (ContactBean) msg.obj;
                        List<ContactBean> lscontact = new ArrayList<>();
                        lscontact.add(bean);
                        hmAllMsg.put(MSG_LOAD_ACTIVITY, lscontact);
                        break;

                    case MSG_LOAD_SYSNOTIFY:
                        ContactBean bean_sysnotify = (ContactBean) msg.obj;
                        List<ContactBean> lscontact_sysnotify = new ArrayList<>();
                        lscontact_sysnotify.add(bean_sysnotify);
                        hmAllMsg.put(MSG_LOAD_SYSNOTIFY, lscontact_sysnotify);
                        break;

                }
                // The rebuild starts from a copy of the stored contacts, so inserting the extra
                // rows leaves the cached list unchanged. The resulting order is promotions, then
                // system, then the contacts with their divider. Example: contacts [divider, A],
                // promotions P and notices S give [P, S, divider, A].
                List<ContactBean> lsList = null;
                if (hmAllMsg.containsKey(MSG_LOAD_CONTACTS) && hmAllMsg.get(MSG_LOAD_CONTACTS) != null) {
                    lsList = new ArrayList<ContactBean>(hmAllMsg.get(MSG_LOAD_CONTACTS));

                    if (hmAllMsg.containsKey(MSG_LOAD_ACTIVITY) || hmAllMsg.containsKey(MSG_LOAD_SYSNOTIFY)) {//有活动消息或系统消息

                        if (hmAllMsg.containsKey(MSG_LOAD_ACTIVITY) && hmAllMsg.get(MSG_LOAD_ACTIVITY) != null) {
                            if (hmAllMsg.containsKey(MSG_LOAD_SYSNOTIFY) && hmAllMsg.get(MSG_LOAD_SYSNOTIFY) != null) {
                                lsList.add(0, hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0));
                            }
                            lsList.add(0, hmAllMsg.get(MSG_LOAD_ACTIVITY).get(0));

                        } else if (hmAllMsg.containsKey(MSG_LOAD_SYSNOTIFY) && hmAllMsg.get(MSG_LOAD_SYSNOTIFY) != null) {
                            lsList.add(0, hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0));
                        }

                    } else {//没有活动消息  无论有没有普通消息都需要去掉分割线
                        // With neither extra row stored, a leading divider would separate nothing,
                        // so it is removed: [divider, A] becomes [A].
                        if (lsList != null && lsList.size() > 0) {//无论有没有会话都需要去掉分割线
                            ContactBean bean = lsList.get(0);
                            if (bean.getAppcode() == 404) {
                                lsList.remove(0);
                            }
                        }
                    }
                } else {
                    // If the contacts have not loaded yet, the list starts empty so the extra rows
                    // below can still show; for example, promotions alone give [P].
                    lsList = new ArrayList<ContactBean>();
                }
                // Also covers the case where the contacts have not arrived yet. The contains check
                // stops a second copy of a row that the pass above inserted.
                if (hmAllMsg.containsKey(MSG_LOAD_SYSNOTIFY) && hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0) != null) {
                    if (!lsList.contains(hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0))) {
                        lsList.add(0, hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0));
                    }
                }
                // This is added after the system row, so when both are inserted here the
                // promotions row ends up above it at index 0.
                if (hmAllMsg.containsKey(MSG_LOAD_ACTIVITY) && hmAllMsg.get(MSG_LOAD_ACTIVITY).get(0) != null) {
                    if (!lsList.contains(hmAllMsg.get(MSG_LOAD_ACTIVITY).get(0))) {
                        lsList.add(0, hmAllMsg.get(MSG_LOAD_ACTIVITY).get(0));
                    }
                }
                // An empty result empties the adapter and shows the empty text.
                fragment.adapter.setData(lsList);
                if (lsList != null && lsList.size() != 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * 判断 push 是否打开
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        // 适配android4.4及其以上版本
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // On API 19 and above, the notification app-op is checked by reflection. The
            // OP_POST_NOTIFICATION constant is read and checkOpNoThrow(op, uid, package) is
            // called; the result is true only for MODE_ALLOWED.
            AppOpsManager mAppOps = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(
                        "checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass
                        .getDeclaredField("OP_POST_NOTIFICATION");

                // The field is static, so the object passed to get is ignored.
                int value = (Integer) opPostNotificationValue
                        .get(Integer.class);
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value,
                        uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Any reflection failure ends here and reports notifications as off, which makes
            // onCreateView show the prompt. Below API 19 the method returns true, so no prompt
            // appears.
            return false;

        } else {
            // 低于4.4的版本
            return true;
        }
    }

    /**
     * 跳转到Push设置
     */
    private void getAppDetailSettingIntent() {
        // Opens the system app-details screen for this package, started through getContext() with
        // FLAG_ACTIVITY_NEW_TASK.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
        getContext().startActivity(localIntent);
    }

    /**
     * 显示一个没有Push的dialog
     */
    private void showNotifySetting() {
        // The positive button only logs and closes. The negative button closes, logs and opens the
        // app-details screen through getAppDetailSettingIntent.
        final NotifyDialog.Builder builder = new NotifyDialog.Builder(getContext());
        builder.setMessage("还有好多优惠活动要告诉你");
        builder.setTitle("去设置里打开通知提醒吧");
        builder.setPositiveButton("我就不", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RalsarioLog.reportWidgetEvent("push_setting");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                RalsarioLog.reportWidgetEvent("push_cancel");
                getAppDetailSettingIntent();
            }
        });
        builder.create().show();
    }

}
