/*
 * Shows the user's message list: IM contacts from the local store, plus one promotion row and one
 * system-notice row fetched from the server. initContentView builds the list, starts both network
 * requests and subscribes to IM notifications. Contacts are reloaded on a thread pool in onResume,
 * after a deletion, and when a matching notification arrives. Every source posts its result to
 * MyHandler. MyHandler keeps the latest result per source in the static hmAllMsg map and rebuilds
 * the adapter's full data from all of them on each message. Taps open the matching screen and
 * clear that row's unread count; long taps offer deletion of ordinary contacts.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralsario.onlineservice.manager.OnlineServiceManager;
import com.dortefen.android.lib.commons.ThreadPoolManager;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.ContactsAdapter;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.activities.ChatActivity;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;

@SuppressWarnings("ALL")
public class ContactsActivity extends BaseActivity implements ContactsAdapter.OnItemClickListener, Observer {

    private static final String TAG = "ContactsActivity";
    public static final String LAST_NEWS_ID = "last_id"; //最新优惠缓存id字段
    public static final String LAST_SYS_ID = "last_sys_id";
    public static final String LAST_RECOMMOND_ID = "last_recommend_id";
    /**
     * The "news" preferences supply the last seen promotion and notice ids sent as lastid,
     * defaulting to "0".
     */
    private SharedPreferences pf;
    private JZTextView tvEmpty;
    private RecyclerView list;
    private ContactsAdapter adapter;
    /**
     * Row with appcode 404 that separates the pinned rows from the contacts. getIMData inserts it,
     * and MyHandler drops it from the front when neither pinned row exists.
     */
    ContactBean item_divider;

    /**
     * These codes are both Message.what values and the keys of hmAllMsg.
     */
    private final static int MSG_LOAD_CONTACTS = 1;
    private final static int MSG_LOAD_ACTIVITY = 2;   //最新优惠活动
    private final static int MSG_LOAD_SYSNOTIFY = 3;

    /**
     * Appcodes of the synthetic promotion and system-notice rows, which the callbacks set on them;
     * click and long-click handling recognise those rows by these.
     */
    public static final int CODE_ACTIVITY = 100;
    public static final int CODE_STYSNOTIFY = 110;
    /**
     * Every data source posts here, so this handler must exist before any request or load is
     * started.
     */
    MyHandler myHandler;
    /**
     * Unread counts of the promotion and system-notice rows. Their sum is the IM manager's extra
     * number, and each count is zeroed when its row is tapped.
     */
    int activity_count = 0;
    int sysnotify_count = 0;
    /**
     * Static, so it is shared by every instance of this screen. getActivity replaces it on each
     * setup, and handleMessage creates it if it is missing.
     */
    private static HashMap<Integer, List<ContactBean>> hmAllMsg;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_contacts);
        list = (RecyclerView) findViewById(R.id.list);
        tvEmpty = (JZTextView) findViewById(R.id.empty);
        // The handler is created before getActivity and getSysmNotify run, because their callbacks
        // post to it.
        myHandler = new MyHandler(this);
        adapter = new ContactsAdapter();
        adapter.setListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);

        list.setAdapter(adapter);

        pf = getSharedPreferences("news", MODE_PRIVATE);

        item_divider = new ContactBean();
        // 404 marks the divider, and MyHandler tests for this exact value.
        item_divider.setAppcode(404);
        // getActivity also resets hmAllMsg, so rows kept from an earlier instance are dropped
        // before the new results arrive.
        getActivity();
        getSysmNotify();
        // Unregistered in onDestroy. Notifications reach update, which reloads contacts only for
        // MESURI.
        JZIMNotifyManager.getInstance().addObserver(this);
        RalsarioLog.logAction(getApplicationContext(), TAG, "mymessage", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so chats changed elsewhere show up.
        getIMData();
        // Set to -1 while this screen is in front and back to 0 in onPause.
        ChatActivity.ImActivityisTopId = -1L;
        RalsarioLog.logAction(this, "HomeFragment", "DJMSGPV", 0);
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("我的消息");
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            // Compares by identity, so only the MESURI object itself triggers a reload.
            if (data == JZIMNotifyManager.MESURI) {
                getIMData();
            }
        }
    }

    @Override
    public void onItemClick(ContactBean bean, int position) {
        Intent intent = new Intent();
        // A negative appcode marks the customer-service row. It opens the online-service chat with
        // the user's id, phone and membership, and no Intent is started.
        if (bean.getAppcode() < 0) {
            OnlineServiceManager.getInstance().startChat(this, UserUtils.getInstance().getUserId(), UserUtils.getInstance().getUserPhone(), 1, UserUtils.getInstance().isMember());
        } else {

            if (bean.getAppcode() == CODE_ACTIVITY) {
                intent.setClass(this, NewsActivity.class);
                // The count is zeroed on the bean and the item is refreshed, so the badge clears
                // before the news screen opens. The extra number is then set to the system-notice
                // count alone.
                bean.setCount(0);
                adapter.getData().set(position, bean);
                adapter.notifyItemChanged(position);
                RalsarioLog.logAction(this, "HomeFragment", "contact_activityclick", 0);
                activity_count = 0;
                JZIMManager.getInstance().setExtraNum(sysnotify_count);
            } else if (bean.getAppcode() == CODE_STYSNOTIFY) {
                intent.setClass(this, SystemMsgActivity.class);
                // Same pattern for system notices: the extra number keeps only the promotion
                // count.
                bean.setCount(0);
                adapter.getData().set(position, bean);
                adapter.notifyItemChanged(position);
                sysnotify_count = 0;
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, "ContactsActivity", "contact_sysclick", 0, "");
                JZIMManager.getInstance().setExtraNum(activity_count);
            } else {
                intent.setClass(this, ChatActivity.class);
                // An ordinary chat passes the whole bean to ChatActivity under the "ContactBean"
                // extra.
                intent.putExtra("ContactBean", bean);
                RalsarioLog.logSearch(RalsaRioApplicationBs.context, "ContactsActivity", "contact_imclick", 0, "id=" + bean.get_id());
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatActivity.ImActivityisTopId = 0L;
    }


    @Override
    public void onItemLongClick(final ContactBean bean, int position) {
        // Promotion, system-notice and customer-service rows have no delete dialog.
        if (bean.getAppcode() == CODE_ACTIVITY || bean.getAppcode() == CODE_STYSNOTIFY || bean.getAppcode() < 0) {

        } else {
            DialogUtil.getInstance().showTwoButtonDialog("删除消息?", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissDialogs();
                }
            }, "确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean.getAppcode() < 0) {//客服消息条目
                        JZIMManager.getInstance().deleteOtherContact(bean);
                    } else {
                        boolean ret = JZIMManager.getInstance().getSQLiteManager().deleteContact(bean);
                        // On failure a toast appears and the method returns, so the dialog stays
                        // open and the list is not reloaded.
                        if (!ret) {
                            MyHelp.showToast(ContactsActivity.this, "删除失败");
                            return;
                        }
                    }
                    // Reloading rebuilds the list through MyHandler, so the deleted row
                    // disappears.
                    getIMData();
                    DialogUtil.getInstance().dismissDialogs();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZIMNotifyManager.getInstance().deleteObserver(this);
    }

    /**
     * 获取IM聊天数据
     */
    private void getIMData() {
        // The store is read on a pool thread. The result is handed back through myHandler, so the
        // adapter is only changed on the handler's thread.
        ThreadPoolManager.getInstance().addExecuteTask(new Runnable() {
            @Override
            public void run() {
                // Without a SQLite manager nothing is posted, and the list keeps its previous
                // contacts.
                if (JZIMManager.getInstance().getSQLiteManager() != null) {
                    List<ContactBean> listContact = JZIMManager.getInstance().getContractList();
                    // 处理客服会话置顶问题
                    if (listContact != null && listContact.size() > 0) {
                        if (listContact.get(0) != null) {
                            if (listContact.get(0).getAppcode() < 0 && listContact.size() >= 2) {// 客服置顶
                                listContact.add(1, item_divider);
                            } else if (listContact.get(0).getAppcode() > 0) {
                                listContact.add(0, item_divider);
                            }
                        }
                    }
                    Message message = myHandler.obtainMessage();
                    message.what = MSG_LOAD_CONTACTS;
                    // The list may be null or empty; MyHandler treats null as "no contacts yet".
                    message.obj = listContact;
                    myHandler.sendMessage(message);
                }
            }
        });
    }


    private void getActivity() {
        hmAllMsg = new HashMap<Integer, List<ContactBean>>();

        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserUtils.getInstance().getUserId());
        params.put("cityid", UserUtils.getInstance().getAddressCityId());
        // lastid is the cached id under LAST_NEWS_ID, or "0" when none is cached.
        params.put("lastid", pf.getString(LAST_NEWS_ID, "0"));
        NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getLatestActivityUrl(), null, new ContactsActivity$4(this));
    }

    /**
     * 拉取系统消息
     */
    private void getSysmNotify() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserUtils.getInstance().getUserId());
        params.put("lastid", pf.getString(LAST_SYS_ID, "0"));
        // ContactsActivity$5 handles the reply, with the cached LAST_SYS_ID as lastid.
        NetworkProxy.getInstance().getWithParams(this, params, APPConfig.URLS.getSystemLastUrl(), null, new ContactsActivity$5(this));
    }

    /**
     * Returns the first contact with the given appcode, or, when isOnlineService is true, the
     * first one with a negative appcode. Returns null when nothing matches.
     */
    private ContactBean getContact(List<ContactBean> contacts, boolean isOnlineService, int appCode) {
        Iterator<ContactBean> iterator = contacts.iterator();
        ContactBean contactBean;
        while (iterator.hasNext()) {
            contactBean = iterator.next();
            if ((isOnlineService && contactBean.getAppcode() < 0) || contactBean.getAppcode() == appCode) {
                return contactBean;
            }
        }
        return null;
    }

    class MyHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed screen alive; messages
         * after collection are ignored.
         */
        private final WeakReference<ContactsActivity> activityRef;

        public MyHandler(ContactsActivity activity) {
            activityRef = new WeakReference<ContactsActivity>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContactsActivity contactsActivity = activityRef.get();
            if (hmAllMsg == null) {
                hmAllMsg = new HashMap<Integer, List<ContactBean>>();
            }
            if (contactsActivity != null) {
                List<ContactBean> lists;
                // Each message replaces that source's entry. The promotion and notice entries are
                // always single-row lists.
                switch (msg.what) {
                    case MSG_LOAD_ACTIVITY:
                        ContactBean activity_item = (ContactBean) msg.obj;
                        lists = new ArrayList<ContactBean>();
                        lists.add(activity_item);
                        hmAllMsg.put(MSG_LOAD_ACTIVITY, lists);
                        break;
                    case MSG_LOAD_SYSNOTIFY:
                        ContactBean sysnotify_item = (ContactBean) msg.obj;
                        lists = new ArrayList<ContactBean>();
                        lists.add(sysnotify_item);
                        hmAllMsg.put(MSG_LOAD_SYSNOTIFY, lists);
                        break;
                    case MSG_LOAD_CONTACTS:
                        lists = (List<ContactBean>) msg.obj;
                        hmAllMsg.put(MSG_LOAD_CONTACTS, lists);
                        break;
                }
                List<ContactBean> contactBeanList;
                if (hmAllMsg.containsKey(MSG_LOAD_CONTACTS) && hmAllMsg.get(MSG_LOAD_CONTACTS) != null) {
                    // The stored list is copied, so the inserts below never change it.
                    contactBeanList = new ArrayList<ContactBean>(hmAllMsg.get(MSG_LOAD_CONTACTS));
                    // Resulting order is promotion, notice, then contacts. For example, stored
                    // [divider, a] with P and S gives [P, S, divider, a].
                    if (hmAllMsg.containsKey(MSG_LOAD_ACTIVITY) || hmAllMsg.containsKey(MSG_LOAD_SYSNOTIFY)) {
                        if (hmAllMsg.containsKey(MSG_LOAD_ACTIVITY) && hmAllMsg.get(MSG_LOAD_ACTIVITY) != null) {
                            if (hmAllMsg.containsKey(MSG_LOAD_SYSNOTIFY) && hmAllMsg.get(MSG_LOAD_SYSNOTIFY) != null)
                                contactBeanList.add(0, hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0));
                            contactBeanList.add(0, hmAllMsg.get(MSG_LOAD_ACTIVITY).get(0));
                        } else if (hmAllMsg.containsKey(MSG_LOAD_SYSNOTIFY) && hmAllMsg.get(MSG_LOAD_SYSNOTIFY) != null) {
                            contactBeanList.add(0, hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0));
                        }
                    } else {
                        // With neither pinned row known, a leading divider is dropped: [divider,
                        // a] becomes [a]. A divider after a service row stays.
                        if (contactBeanList != null && contactBeanList.size() > 0 && contactBeanList.get(0).getAppcode() == 404) {
                            contactBeanList.remove(0);
                        }
                    }
                } else {
                    // Before contacts arrive the list starts empty, so the pinned rows below can
                    // still be shown alone.
                    contactBeanList = new ArrayList<>();
                }
                // The contains checks stop a row added above from being added twice. Notice goes
                // first, so promotion ends up on top.
                if (hmAllMsg.containsKey(MSG_LOAD_SYSNOTIFY) && hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0) != null && !contactBeanList.contains(hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0))) {
                    contactBeanList.add(0, hmAllMsg.get(MSG_LOAD_SYSNOTIFY).get(0));
                }
                if (hmAllMsg.containsKey(MSG_LOAD_ACTIVITY) && hmAllMsg.get(MSG_LOAD_ACTIVITY).get(0) != null && !contactBeanList.contains(hmAllMsg.get(MSG_LOAD_ACTIVITY).get(0))) {
                    contactBeanList.add(0, hmAllMsg.get(MSG_LOAD_ACTIVITY).get(0));
                }
                // The adapter gets the complete rebuilt list on every message, not a diff.
                contactsActivity.adapter.setData(contactBeanList);
            }
        }

    }
}
