/*
 * Runs a customer-service chat screen. It loads the stored conversation with the "service_agent"
 * peer into a RecyclerView, fetches page settings and rating options from the network, and sends
 * and receives text, image and rating messages. The list datas is handed to baseAdapter, and
 * setupBaseAdapterView registers a view processor for each item type that draws those rows by
 * position. Incoming messages arrive through the EventBus onEventMainThread handlers, and picked
 * photos arrive through the Observer update callback. Every send passes canSendMessage, which
 * reads state set by loadPageInfo (blacklist, skill groups) and by the rating flow
 * (receiveEvaluateFlag, skillTitle). A Timer counts down the wait after a queue is chosen, and
 * handler refreshes the list when send callbacks report back.
 */
package com.ralsario.onlineservice.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;
import com.ralsario.onlineservice.adapter.OnlineAdapterModel;
import com.ralsario.onlineservice.adapter.OnlineBaseAdapter;
import com.ralsario.onlineservice.adapter.OnlineImageMessageReceiveHolder;
import com.ralsario.onlineservice.adapter.OnlineImageMessageSendHolder;
import com.ralsario.onlineservice.adapter.OnlineMessageDateHolder;
import com.ralsario.onlineservice.adapter.OnlineMessageEvaluateHolder;
import com.ralsario.onlineservice.adapter.OnlineMessageLoadingHolder;
import com.ralsario.onlineservice.adapter.OnlineMessageSendHolder;
import com.ralsario.onlineservice.adapter.OnlineMessageSkillHolder;
import com.ralsario.onlineservice.adapter.OnlineMessageSystemHolder;
import com.ralsario.onlineservice.adapter.OnlineViewProcesser;
import com.ralsario.onlineservice.beans.OnlineEvalueateBean;
import com.ralsario.onlineservice.beans.OnlineSkillGroupBean;
import com.ralsario.onlineservice.beans.OnlineSubmitEvaluateBean;
import com.ralsario.onlineservice.listener.OnlineCallBack;
import com.ralsario.onlineservice.listener.OnlineEaseConnectEvent;
import com.ralsario.onlineservice.listener.OnlineNewMessageBeanEvent;
import com.ralsario.onlineservice.manager.OnlineCustomerServiceChatManager;
import com.ralsario.onlineservice.utils.InputUtils;
import com.ralsario.onlineservice.utils.OnlineAdapterUtils;
import com.ralsario.onlineservice.utils.OnlineDateUtils;
import com.ralsario.onlineservice.utils.OnlineDialogUtil;
import com.ralsario.onlineservice.utils.OnlineDisplayUtil;
import com.ralsario.onlineservice.utils.OnlineEaseCommonUtils;
import com.ralsario.onlineservice.utils.OnlineEaseImageCache;
import com.ralsario.onlineservice.utils.OnlineEaseImageUtils;
import com.ralsario.onlineservice.utils.OnlineMessageUtils;
import com.ralsario.onlineservice.utils.OnlineNetWorkUtils;
import com.ralsario.onlineservice.utils.OnlinePreferenceUtil;
import com.ralsario.onlineservice.utils.OnlineStringUtils;
import com.ralsario.onlineservice.utils.OnlineToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.Control.PhotoNotifyCenter;
import org.dortefen.photolib.Control.ReViewBox;
import org.dortefen.photolib.Control.ReviewIntent;
import org.dortefen.photolib.Control.SelectBox;
import org.dortefen.photolib.activity.PhotoChooseDialogActivity;
import org.dortefen.photolib.util.Constant;
import org.dortefen.photolib.util.ImageItem;

/**
 * 在线客服聊天界面
 */
public class ChatFragment extends Fragment implements Observer {
    /**
     * Inflated once and kept for the fragment's life. onCreateView returns the same view on later
     * calls and skips the whole setup when this is non-null.
     */
    private RelativeLayout rootView;
    private ImageButton backBtn;
    private TextView mTitleTextView;
    private XRecyclerView chatListView;
    private Button sendBtn;
    private EditText inputEt;
    private RelativeLayout toolBarBtn;
    private RelativeLayout toolbarRootView;
    private LinearLayout photoBtn;
    private LinearLayout takePhotoBtn;
    private RelativeLayout newMessageView;
    private RelativeLayout inputView;
    /**
     * Set from the page info response. While true, canSendMessage refuses every text and image
     * send and shows a toast.
     */
    private boolean isBlack;
    private String phone;
    private String uid;
    private int appcode;
    /**
     * Set by initConversation. The page info callback, the send methods, paging and the image
     * viewer all read it, so it must be set before any of them runs.
     */
    private EMConversation conversation;
    /**
     * Anchor id for loading older history from the local store. addMessages sets it to the first
     * message of the loaded list, and addMessagesReverse moves it to each prepended message,
     * ending on messages.get(0) of the page.
     */
    private String loadMessageId = "";
    /**
     * Parsed from the "questiontypes" array of the page info. getListBySkillId(skillGroups, 0)
     * yields the top-level choices, and a bean's skill id yields its sub-choices.
     */
    private ArrayList<OnlineSkillGroupBean> skillGroups;
    private OnlineBaseAdapter baseAdapter;
    private Handler handler;
    private TimerTask timerTask = null;//等待时间倒计时
    private int waittimeouttime = 0;//倒计时时长
    private String waittimeouttip = "";//倒计时结束提示语
    private Timer timer;//超时timer
    private String welcometip = "";//欢迎语
    /**
     * Static text posted as a system line when a queue is chosen. It starts with a built-in value
     * and is replaced by welcometip once page info loads; removeConnectionTip matches system lines
     * against this same value.
     */
    private static String connectionTip = "正在连接客服，请稍候…";
    private String blackTip = "";//黑名单提示
    /**
     * Set when a rating invitation arrives or a rating is submitted. The next send attempt sees it
     * in canSendMessage, shows the top-level skill groups again, clears it and refuses that send.
     */
    private boolean receiveEvaluateFlag = false;//收到邀请评价一行
    private long inviteId;//评价邀请id
    private String serviceSessionId;//评价会话id
    private List<OnlineEvalueateBean> evaluateBeans;
    /**
     * Final list passed to baseAdapter. Every bindView in this class reads its row from here by
     * adapter position.
     */
    final List<OnlineAdapterModel> datas = new ArrayList<>();
    /**
     * Width and height bound, in pixels, used when decoding image thumbnails off the UI thread.
     */
    private static final int PIC_SIZE = 260;
    /**
     * Longest side, in dp, that resizeImageView gives an image bubble.
     */
    private static final int IMAGE_MAX_SIZE = 150;
    /**
     * Static and non-empty while a skill-group choice is pending. canSendMessage shows it as a
     * toast and refuses the send, so free text is blocked until a final-level group is picked.
     */
    private static String skillTitle = "";
    /**
     * Guards the rating submit. It is true from the start of sendEvaluateMessage until the send
     * callback reports success or error, so a second tap in between is ignored.
     */
    private boolean isSendEvalueatue = false;//评价消息是否正在发送
    private boolean vip = false;//是否是vip
    /**
     * Number of older messages pulled from the local store per pull-down refresh.
     */
    private static final int PAGE_SIZE=10;
    /**
     * Name of the skill group the user tapped. sendMessage attaches the "weichat" attribute only
     * while this is non-empty, so it must be set before the queue message is sent.
     */
    private String selectQueueName;//选中要发送消息的业务线


    /**
     * On first creation, builds the adapter, reads the arguments, wires the views and loads the
     * conversation; if the conversation can't be opened, it logs in with uid and retries. On later
     * creations the kept view is returned and only the EventBus registration is restored.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = (RelativeLayout) inflater.inflate(R.layout.online_fragment_chat, container, false);
            // The adapter exists before initView runs, because initChatListView registers the row
            // processors on it and sets it on the list.
            baseAdapter = new OnlineBaseAdapter(getActivity(), datas);
            // Arguments are read first because the login below and the network calls in loadData
            // need uid, phone and appcode.
            getData();
            initView(rootView);
            // initConversation returns false only when opening the conversation throws. In that
            // case the page data is not loaded until a login succeeds.
            if (initConversation()) {
                loadData();
            } else {
                // With an empty uid no login is attempted, and the screen stays without history or
                // page info.
                if (!OnlineStringUtils.isEmpty(uid)) {
                    OnlineCustomerServiceChatManager.getInstance().login(uid, appcode, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Moved to the UI thread because initConversation clears and refills
                            // the adapter list and scrolls the view.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (initConversation()) {
                                        loadData();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int i, String s) {

                            // A failed login is only logged. The conversation stays unset and
                            // nothing is retried from here.
                            Log.d("online", i + s);
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                }
            }
            // A view that still has a parent can't be attached to a new container, so any current
            // parent gives it up first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

        } else {
            // The view is reused after onDestroyView unregistered, so the registration is restored.
            EventBus.getDefault().register(this);
        }
        // Photo picker results come back through update. java.util.Observable ignores an observer
        // that is already added, so repeated onCreateView calls do not register twice; onDestroy
        // removes it.
        PhotoNotifyCenter.getInstance().addObserver(this);
        return rootView;
    }

    /**
     * Reads "phone", "uid", "appcode" and "vip" from the arguments. Without a bundle the fields
     * keep their defaults of null, 0 and false.
     */
    private void getData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = getArguments().getString("phone");
            uid = getArguments().getString("uid");
            appcode = getArguments().getInt("appcode");
            vip=getArguments().getBoolean("vip");
        }

    }

    /**
     * Starts two independent network requests. Their callbacks may arrive in either order, and
     * each one refreshes the list on its own.
     */
    private void loadData() {
        loadPageInfo();
        loadEvaluateInfo();
    }

    //获取评价信息
    private void loadEvaluateInfo() {
        // The raw response is also cached in preferences under "online_evaluate", so
        // initEvaluateView can parse it later without waiting for the network.
        OnlineNetWorkUtils.loadEvaluateInfo(appcode, new OnlineCallBack() {
            @Override
            public void back(Object object) {
                // A null response leaves both the cache and evaluateBeans unchanged.
                if (object != null) {
                    OnlinePreferenceUtil.WriteString(getActivity(), "online_evaluate", object.toString());
                    setEvaluateBeans(object.toString());
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Replaces evaluateBeans only when the JSON has non-null "code" and "data" and the code reads
     * as "0". Any parse error is swallowed and the earlier list is kept.
     */
    private void setEvaluateBeans(String json) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // getString on a numeric code still yields its text, so both 0 and "0" pass the
                // check below.
                if (!jsonObject.isNull("data") && !jsonObject.isNull("code")) {
                    if ("0".equals(jsonObject.getString("code"))) {
                        evaluateBeans = OnlineEvalueateBean.createByJson(jsonObject.getJSONArray("data"));
                    }
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Fetches the settings for this user and applies them in a fixed order. A missing key throws
     * partway through, and the exception is caught, so fields after that key keep their old
     * values.
     */
    private void loadPageInfo() {
        OnlineNetWorkUtils.getPageInfo(phone, uid, appcode, new OnlineCallBack() {
            @Override
            public void back(Object object) {
                if (object instanceof String) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        // Only a response whose "code" is the number 0 is applied; any other code
                        // is ignored.
                        if (!jsonObject.isNull("code") && jsonObject.getInt("code") == 0) {
                            // opt returns null for a missing "data", which the null check below
                            // handles. A non-object value throws and lands in the catch.
                            JSONObject data = (JSONObject) jsonObject.opt("data");
                            if (data != null) {
                                isBlack = data.getBoolean("isblack");
                                blackTip = data.getString("blacktip");

                                waittimeouttime = data.getInt("waittimeouttime");//等待倒计时时长
                                waittimeouttip = data.getString("waittimeouttip");
                                welcometip = data.getString("welcometip");
                                // From here on the connection tip is the welcome text. A queue
                                // choice then posts this text, and removeConnectionTip later looks
                                // for the same value.
                                connectionTip = welcometip;
                                JSONArray questions = data.getJSONArray("questiontypes");
                                skillGroups = OnlineSkillGroupBean.createByJson(questions);

                                // Blacklisted users get blackTip as a system line and no skill
                                // groups. canSendMessage then refuses their sends through isBlack.
                                if (!isBlack) {//不是黑名单
                                    // Needs conversation to be set. This callback comes from
                                    // loadData, which runs only after initConversation has
                                    // succeeded.
                                    List<EMMessage> messages = conversation.getAllMessages();
                                    // Skill groups are offered only when the history is empty or
                                    // ends with a read rating invitation (see
                                    // hasCloseConversation). An open conversation is resumed
                                    // without a new choice.
                                    if (hasCloseConversation(messages)) {
                                        // The title of the first top-level group goes into
                                        // skillTitle, which blocks free text in canSendMessage
                                        // until a final-level group is chosen.
                                        if (OnlineSkillGroupBean.getListBySkillId(skillGroups, 0) != null && OnlineSkillGroupBean.getListBySkillId(skillGroups, 0).size() > 0) {
                                            skillTitle = OnlineSkillGroupBean.getListBySkillId(skillGroups, 0).get(0).getTitle();
                                        }
                                        OnlineMessageUtils.receiveSkillGroups(baseAdapter, chatListView, OnlineSkillGroupBean.getListBySkillId(skillGroups, 0));
                                    }
                                } else {
                                    OnlineMessageUtils.receiveSystemMessage(baseAdapter, blackTip);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }
    /**
     * 初始化界面
     */
    private void initView(RelativeLayout root) {
        // The list is set up first because it uses the rootView field and needs baseAdapter ready.
        // initListener comes last because it attaches to the views looked up here.
        initChatListView();
        sendBtn = (Button) root.findViewById(R.id.sendBtn);
        // Send starts disabled; textListener enables it once the input holds non-blank text.
        sendBtn.setEnabled(false);
        inputEt = (EditText) root.findViewById(R.id.inputEt);

        // Any focus change, gained or lost, hides the tool panel, so the keyboard and the panel
        // never show together.
        inputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (toolbarRootView.getVisibility() == View.VISIBLE) {
                    toolbarRootView.setVisibility(View.GONE);
                }
            }
        });
        inputEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolbarRootView.getVisibility() == View.VISIBLE) {
                    toolbarRootView.setVisibility(View.GONE);
                }
            }
        });

        toolBarBtn = (RelativeLayout) root.findViewById(R.id.cameraBtn);
        toolbarRootView = (RelativeLayout) root.findViewById(R.id.toolbarRootView);
        photoBtn = (LinearLayout) root.findViewById(R.id.photoBtn);
        takePhotoBtn = (LinearLayout) root.findViewById(R.id.takePhotoBtn);
        backBtn = (ImageButton) root.findViewById(R.id.title_left_image_btn);
        mTitleTextView = (TextView) root.findViewById(R.id.title_text);

        mTitleTextView.setText("在线客服");
        newMessageView = (RelativeLayout) root.findViewById(R.id.newMessageRootView);
        inputView = (RelativeLayout) root.findViewById(R.id.inputView);
        // Registers this fragment on EventBus as part of the listener setup. On later onCreateView
        // calls, the reuse branch registers it instead.
        initListener();

    }

    /**
     * 注册事件
     */
    private void initListener() {
        // Registered once during first creation. onDestroyView unregisters, and the reuse branch
        // of onCreateView registers again.
        EventBus.getDefault().register(this);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null selectName makes sendMessage append the text to the list and clear the
                // input.
                sendMessage(inputEt.getText().toString(), null, false);
            }
        });

        inputEt.addTextChangedListener(textListener);
        inputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //点输入框500毫秒后滚动到底部
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OnlineAdapterUtils.scrollChatViewEnd(baseAdapter, chatListView);
                    }
                }, 500);
                // Returning false lets the EditText still take the touch, so it gains focus and
                // places the cursor.
                return false;
            }
        });
        toolBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the panel scrolls to the newest item and hides the keyboard; tapping
                // again only hides the panel.
                if (toolbarRootView.getVisibility() == View.GONE) {
                    toolbarRootView.setVisibility(View.VISIBLE);
                    OnlineAdapterUtils.scrollChatViewEnd(baseAdapter, chatListView);
                    InputUtils.hideSoftInput(getActivity());
                } else {
                    toolbarRootView.setVisibility(View.GONE);
                }
            }
        });

        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the shared selection and sets the library's Constant.num to 4 before the
                // picker opens. The chosen images come back later through update.
                SelectBox.getInstance().recycle();
                Constant.num = 4;
                Intent intent = new Intent(getActivity(), PhotoChooseDialogActivity.class);
                // The photo button and the take-photo button launch the same activity and differ
                // only in the lanchmode byte they pass.
                intent.putExtra("lanchmode", (byte) 3);
                getActivity().startActivity(intent);
            }
        });

        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectBox.getInstance().recycle();
                Constant.num = 4;
                Intent intent = new Intent(getActivity(), PhotoChooseDialogActivity.class);
                intent.putExtra("lanchmode", (byte) 2);
                getActivity().startActivity(intent);

            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the host activity, not just this fragment.
                getActivity().finish();
            }
        });

        // Tapping the new-message banner hides it and jumps to the newest item.
        newMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newMessageView.setVisibility(View.GONE);
                OnlineAdapterUtils.scrollChatViewEnd(baseAdapter, chatListView);
            }
        });

    }

    /**
     * 初始化聊天列表和下拉加载
     */

    private void initChatListView() {
        // Sets up the list: pull-down refresh loads older history, touches hide the panel and
        // keyboard, and scrolling to the bottom clears the new-message banner. The adapter is set
        // only after all row processors are registered.
        chatListView = (XRecyclerView) rootView.findViewById(R.id.onlineChatListView);
        chatListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more at the bottom is off; older history comes only from pull-down refresh at the
        // top.
        chatListView.setLoadingMoreEnabled(false);
        chatListView.setRefreshProgressStyle(22);
        chatListView.setLoadingMoreProgressStyle(7);
        chatListView.setArrowImageView(R.drawable.online_iconfont_downgrey);
        chatListView.setOnTouchListener(new View.OnTouchListener() {//点击空白的地方隐藏键盘和功能面板
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (toolbarRootView.getVisibility() == View.VISIBLE) {
                    toolbarRootView.setVisibility(View.GONE);
                }
                InputUtils.hideSoftInput(getActivity());
                // Returning false keeps normal scrolling and item clicks working after the panel
                // and keyboard are hidden.
                return false;
            }
        });

        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    // Once scrolling stops, the banner is hidden when the last visible position
                    // reaches the item count; for example, with 10 items a last visible position
                    // of 10 or more hides it.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager layoutManager = (LinearLayoutManager) chatListView.getLayoutManager();
                        //获取最后一个可见view的位置
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        // Both the adapter and its list are checked, since this listener can fire
                        // before either has data.
                        if (baseAdapter != null&&baseAdapter.getDatas()!=null) {
                            if (lastVisibleItemPosition >= baseAdapter.getDatas().size())
                                newMessageView.setVisibility(View.GONE);
                        }

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });

        chatListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //分页加载
                new Handler().postDelayed(new Runnable() {
                    // Runs 500 ms after the pull, so the refresh header is shown before the page
                    // is inserted.
                    @Override
                    public void run() {
                        // A page is loaded only when the first row holds an EMMessage. A skill
                        // list, a rating item or a plain string there just ends the refresh.
                        if(baseAdapter.getDatas()!=null&&!baseAdapter.getDatas().isEmpty()){
                            Object obj=baseAdapter.getDatas().get(0).getData();
                            if(obj instanceof EMMessage){
                                ((EMMessage)obj).getMsgId();
                                // Loads up to PAGE_SIZE messages older than loadMessageId from the
                                // local store.
                                List<EMMessage> messages=conversation.loadMoreMsgFromDB(loadMessageId,PAGE_SIZE);
                                // An empty page ends the refresh and leaves the list as it is.
                                if(messages==null||messages.isEmpty()){
                                   chatListView.refreshComplete();
                                    return;
                                }else{
                                    addMessagesReverse(messages);
                                }
                            }
                        }
                        chatListView.refreshComplete();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Processors must be registered before setAdapter, so every row type can create its
        // ViewHolder on first layout.
        setupBaseAdapterView();
        chatListView.setAdapter(baseAdapter);
    }

    /**
     * Prepends an older page of messages. Walking the page from last to first and inserting each
     * at index 0 keeps the page's own order above the rows already shown.
     */
    private void addMessagesReverse(List<EMMessage> messages){
        if (messages != null && !messages.isEmpty()) {
            List<OnlineAdapterModel> datas=baseAdapter.getDatas();
            // Example: page [a, b, c] on top of [d] inserts c, then b, then a at index 0, giving
            // [a, b, c, d], and loadMessageId ends as a's id.
            for (int i = messages.size() - 1; i>= 0; i--) {
                EMMessage message = messages.get(i);
                loadMessageId=message.getMsgId();
                // System messages are skipped, but loadMessageId still moves past them, so the
                // next page starts below them too.
                if(!OnlineMessageUtils.isSystemMessage(message,welcometip)){
                    OnlineAdapterModel model=new OnlineAdapterModel();
                    if (message.getType() == EMMessage.Type.IMAGE) {
                        if (message.direct == EMMessage.Direct.RECEIVE) {
                            model.setType(OnlineMessageUtils.ITEM_MESSAGE_RECEIVE_IMAGE);

                        } else {
                            model.setType(OnlineMessageUtils.ITEM_MESSAGE_SEND_IMAGE);
                        }
                        model.setData(message);
                        datas.add(0,model);
                    } else if (message.getType() == EMMessage.Type.TXT) {
                        if (message.direct == EMMessage.Direct.RECEIVE) {
                            model.setType(OnlineMessageUtils.ITEM_MESSAGE_RECEIVE);
                            // Admin messages are drawn as centered system lines. Unlike
                            // addMessages, this path does not turn rating invitations into rating
                            // items.
                            if (OnlineMessageUtils.isAdminMessage(message, welcometip)) {
                                model.setType(OnlineMessageUtils.ITEM_MESSAGE_SYSTEM);
                            }

                        } else {
                            model.setType(OnlineMessageUtils.ITEM_MESSAGE_SEND);
                        }
                        model.setData(message);
                        datas.add(0,model);
                    }
                }
            }
            baseAdapter.notifyDataSetChanged();
            // Scrolling to position messages.size() - 1 keeps the user's place close to the newly
            // inserted block instead of jumping to the very top.
            if (messages != null) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) chatListView.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(messages.size() - 1, 0);
            }
        }
        // The refresh indicator is ended even when the page was null or empty.
        chatListView.refreshComplete();
    }
    /**
     * 普通消息添加
     *
     * @param messages
     */
    private void addMessages(List<EMMessage> messages) {
        // Appends messages in their given order and scrolls to the end. The list must not be null,
        // because the loop below reads its size. loadMessageId becomes the first message's id,
        // which is the anchor for the first pull-down page.
        if (messages != null && !messages.isEmpty()) {
            loadMessageId=messages.get(0).getMsgId();
        }

        for (int i = 0; i < messages.size(); i++) {
            List<OnlineAdapterModel> datas = baseAdapter.getDatas();
            EMMessage message = messages.get(i);
            // Messages that isSystemMessage matches against welcometip get no row. Only IMAGE and
            // TXT messages are turned into rows.
            if(!OnlineMessageUtils.isSystemMessage(message,welcometip)){
                OnlineAdapterModel model = new OnlineAdapterModel();
                if (message.getType() == EMMessage.Type.IMAGE) {
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        model.setType(OnlineMessageUtils.ITEM_MESSAGE_RECEIVE_IMAGE);

                    } else {
                        model.setType(OnlineMessageUtils.ITEM_MESSAGE_SEND_IMAGE);
                    }
                    model.setData(message);
                    datas.add(model);
                } else if (message.getType() == EMMessage.Type.TXT) {
                    model.setData(message);
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        model.setType(OnlineMessageUtils.ITEM_MESSAGE_RECEIVE);

                        // A received rating invitation becomes a rating row. Its data is an
                        // OnlineSubmitEvaluateBean with star -1 (nothing chosen) and an empty tag
                        // set.
                        if (OnlineMessageUtils.isEvalueMessage(message)) {
                            model.setType(OnlineMessageUtils.ITEM_MESSAGE_EVALUEATE);
                            OnlineSubmitEvaluateBean bean = new OnlineSubmitEvaluateBean();
                            bean.setMessage(message);
                            bean.setStar(-1);
                            bean.setSelectTagIndex(new HashSet<Integer>());
                            model.setData(bean);
                        }
                        // This check runs after the rating check, so an admin message becomes a
                        // system line and its data reverts to the raw message even if it was also
                        // matched as a rating.
                        if (OnlineMessageUtils.isAdminMessage(message, welcometip)) {
                            model.setType(OnlineMessageUtils.ITEM_MESSAGE_SYSTEM);
                            model.setData(message);
                        }

                    } else {
                        model.setType(OnlineMessageUtils.ITEM_MESSAGE_SEND);
                    }
                    datas.add(model);
                }
            }
        }
        if (baseAdapter != null) {
            baseAdapter.notifyDataSetChanged();
        }
        // After a full reload the view jumps to the newest row.
        OnlineAdapterUtils.scrollChatViewEnd(baseAdapter,chatListView);
    }

    /**
     * Adds this class's row processors on top of the receive processors that OnlineAdapterUtils
     * registers. Each processor inflates its layout in creatView and fills it from datas by
     * position in bindView.
     */
    private void setupBaseAdapterView() {
        OnlineAdapterUtils.registReceiveViewProcesser(getActivity(), baseAdapter, datas, rootView);

        baseAdapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_SEND, new OnlineViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {

                return new OnlineMessageSendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.online_item_chat_message_send, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, int position) {

                final OnlineMessageSendHolder sendHolder = (OnlineMessageSendHolder) holder;
                // Rows of this type always hold an EMMessage with a text body; the casts below
                // depend on that.
                OnlineAdapterModel model = datas.get(position);
                final OnlineAdapterModel finalModel=model;
                EMMessage message = (EMMessage) model.getData();
                final EMMessage finalMessage=message;
                TextMessageBody textMessageBody = (TextMessageBody) message.getBody();
                final TextMessageBody finalTextMessageBody=textMessageBody;
                sendHolder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                sendHolder.contentTv.setText(textMessageBody.getMessage());
                // The first row always shows its time. Any later row hides the time when it is
                // close enough to the previous row's message time, and its date row is only
                // updated when that previous row holds a message.
                if (position == 0) {
                    sendHolder.dateTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                    sendHolder.dateRootView.setVisibility(View.VISIBLE);
                } else {
                    int lastPosition = position - 1;
                    OnlineAdapterModel lastAdapterModel = datas.get(lastPosition);
                    Object obj = lastAdapterModel.getData();
                    if (obj instanceof EMMessage) {
                        EMMessage lastMessage = (EMMessage) obj;
                        if (lastMessage != null && DateUtils.isCloseEnough(message.getMsgTime(), lastMessage.getMsgTime())) {
                            sendHolder.dateRootView.setVisibility(View.GONE);
                        } else {
                            sendHolder.dateTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
                            sendHolder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The spinner and error icon follow the message status. The handler refreshes the
                // list when the send callback arrives, and the next bind picks up the new status.
                if (message.status == EMMessage.Status.INPROGRESS) {
                    sendHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    sendHolder.progressBar.setVisibility(View.GONE);
                }
                if (message.status == EMMessage.Status.FAIL) {
                    sendHolder.errorIv.setVisibility(View.VISIBLE);
                } else {
                    sendHolder.errorIv.setVisibility(View.GONE);
                }

                // Tapping the error icon asks for confirmation before the text is sent again.
                sendHolder.errorIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OnlineDialogUtil.getInstance().createAlertDiaog(getActivity(), "重发该消息？", "",0,"确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OnlineDialogUtil.getInstance().dismissAlertDialog();
                                try {
                                    // A failed text is not sent again as the same message. The
                                    // same text is sent as a new message at the end, and once that
                                    // send is accepted the failed one is removed from the
                                    // conversation and the list.
                                    if (baseAdapter != null && sendMessage(finalTextMessageBody.getMessage(), null, false) != null) {
                                        conversation.removeMessage(finalMessage.getMsgId());
                                        baseAdapter.getDatas().remove(finalModel);
                                        baseAdapter.notifyDataSetChanged();
                                    }

                                } catch (Exception e) {

                                }
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OnlineDialogUtil.getInstance().dismissAlertDialog();
                            }
                        });

                    }
                });

                // A long press shows the copy view. Returning false does not consume the long
                // press.
                sendHolder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        OnlineAdapterUtils.addCopyView(getActivity(), sendHolder.contentTv, view, rootView);
                        return false;
                    }
                });
            }
        });

        //评价bean
        registEavluateViewProcesser(getActivity(), baseAdapter, datas);

        //普通图片接收bean
        baseAdapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_RECEIVE_IMAGE, new OnlineViewProcesser() {
            // Received image rows show the placeholder until a bitmap is found in the cache or
            // decoded from a local file, and a tap opens the viewer at this image.
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new OnlineImageMessageReceiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.online_item_chat_message_receive_image, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, int position) {
                final OnlineImageMessageReceiveHolder imageHolder = (OnlineImageMessageReceiveHolder) holder;
                OnlineAdapterModel model = datas.get(position);
                imageHolder.avatarIv.setImageResource(R.drawable.newkfavater);
                EMMessage message = (EMMessage) model.getData();
                final EMMessage finalMessage=message;
                ImageMessageBody body = (ImageMessageBody) message.getBody();
                if (position == 0) {
                    imageHolder.dateTv.setText(OnlineDateUtils.getTimestampString(new Date(message.getMsgTime())));
                    imageHolder.dateRootView.setVisibility(View.VISIBLE);
                } else {
                    int lastPosition = position - 1;
                    OnlineAdapterModel lastAdapterModel = datas.get(lastPosition);
                    Object obj = lastAdapterModel.getData();
                    if (obj instanceof EMMessage) {
                        EMMessage lastMessage = (EMMessage) obj;
                        if (lastMessage != null && OnlineDateUtils.isCloseEnough(message.getMsgTime(), lastMessage.getMsgTime())) {
                            imageHolder.dateRootView.setVisibility(View.GONE);
                        } else {
                            imageHolder.dateTv.setText(OnlineDateUtils.getTimestampString(new Date(message.getMsgTime())));
                            imageHolder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The placeholder shows unless a local URL exists. The thumbnail path is derived
                // from the thumbnail URL and the full-size path from the remote URL.
                imageHolder.imageView.setImageResource(R.drawable.online_image_def);
                // A body without a local URL keeps the placeholder and is not loaded here.
                if (body.getLocalUrl() != null) {
                    String localFullSizePath = OnlineEaseImageUtils.getImagePath(body.getRemoteUrl());
                    String thumbernailPath = OnlineEaseImageUtils.getThumbnailImagePath(body.getThumbnailUrl());
                    showImageView(thumbernailPath, imageHolder.imageView, localFullSizePath, message);
                }
                // Opens the full-screen viewer at this image among all images in the conversation.
                imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toLookPic(finalMessage);
                    }
                });

            }
        });

        //普通图片发送bean
        baseAdapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_SEND_IMAGE, new OnlineViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new OnlineImageMessageSendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.online_item_chat_message_send_image, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, int position) {
                final OnlineImageMessageSendHolder imageHolder = (OnlineImageMessageSendHolder) holder;
                final OnlineAdapterModel model = datas.get(position);
                imageHolder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                EMMessage message = (EMMessage) model.getData();
                final EMMessage finalMessage=message;
                ImageMessageBody body = (ImageMessageBody) message.getBody();
                final ImageMessageBody finalBody=body;
                // For sent images the local file path itself serves as both the file to decode and
                // the cache key.
                String localURL = body.getLocalUrl();
                imageHolder.imageView.setImageResource(R.drawable.online_image_def);
                showImageViewLocal(localURL, imageHolder.imageView, message, imageHolder.fontImageView);
                if (position == 0) {
                    imageHolder.dateTv.setText(OnlineDateUtils.getTimestampString(new Date(message.getMsgTime())));
                    imageHolder.dateRootView.setVisibility(View.VISIBLE);
                } else {
                    int lastPosition = position - 1;
                    OnlineAdapterModel lastAdapterModel = datas.get(lastPosition);
                    Object obj = lastAdapterModel.getData();
                    if (obj instanceof EMMessage) {
                        EMMessage lastMessage = (EMMessage) obj;
                        if (lastMessage != null && OnlineDateUtils.isCloseEnough(message.getMsgTime(), lastMessage.getMsgTime())) {
                            imageHolder.dateRootView.setVisibility(View.GONE);
                        } else {
                            imageHolder.dateTv.setText(OnlineDateUtils.getTimestampString(new Date(message.getMsgTime())));
                            imageHolder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                if (message.status == EMMessage.Status.INPROGRESS) {
                    imageHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    imageHolder.progressBar.setVisibility(View.GONE);
                }
                if (message.status == EMMessage.Status.FAIL) {
                    imageHolder.errorIv.setVisibility(View.VISIBLE);
                } else {
                    imageHolder.errorIv.setVisibility(View.GONE);
                }

                imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toLookPic(finalMessage);
                    }
                });

                // Retry goes through sendImageMessage with this row's model, which removes the
                // failed message and its row before sending the same file again.
                imageHolder.errorIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OnlineDialogUtil.getInstance().createAlertDiaog(getActivity(), "重发该图片？", "",0,"确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OnlineDialogUtil.getInstance().dismissAlertDialog();
                                // The dialog is dismissed first, so a refused send in
                                // canSendMessage doesn't leave it open.
                                sendImageMessage(finalBody.getLocalUrl(), model);
                            }
                        }, "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                OnlineDialogUtil.getInstance().dismissAlertDialog();
                            }
                        });

                    }
                });

            }
        });

        //日期
        baseAdapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_DATE, new OnlineViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new OnlineMessageDateHolder(LayoutInflater.from(getActivity()).inflate(R.layout.online_item_chat_date, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, int position) {
                OnlineMessageDateHolder dateViewHolder = (OnlineMessageDateHolder) holder;
                OnlineAdapterModel model = datas.get(position);
                // Date rows hold a ready-made value and show its toString().
                dateViewHolder.dateTv.setText(model.getData().toString());

            }
        });

        //系统消息
        baseAdapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_SYSTEM, new OnlineViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new OnlineMessageSystemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.online_item_chat_message_system, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, int position) {
                OnlineMessageSystemHolder sendHolder = (OnlineMessageSystemHolder) holder;
                OnlineAdapterModel model = datas.get(position);
                // System rows hold either a String (local notices such as the connection tip) or a
                // received text message. Any other data is caught and the row keeps its old text.
                if (model.getData() instanceof String) {
                    String content = model.getData().toString();
                    sendHolder.contentTv.setText(content);
                } else {
                    try {
                        EMMessage message = (EMMessage) model.getData();
                        TextMessageBody body = (TextMessageBody) message.getBody();
                        sendHolder.contentTv.setText(body.getMessage());
                    } catch (Exception e) {

                    }

                }

            }
        });
        //技能组选择
        baseAdapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_SKILL, new OnlineViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new OnlineMessageSkillHolder(LayoutInflater.from(getActivity()).inflate(R.layout.online_item_chat_message_skill, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, int position) {

                OnlineMessageSkillHolder sendHolder = (OnlineMessageSkillHolder) holder;
                OnlineAdapterModel model = datas.get(position);
                sendHolder.avatarIv.setImageResource(R.drawable.newkfavater);
                // Skill rows hold a List<OnlineSkillGroupBean>, and the first bean's title heads
                // the row.
                if (model != null && model.getData() != null && ((List<OnlineSkillGroupBean>) model.getData()).get(0) != null) {
                    sendHolder.title.setText(((List<OnlineSkillGroupBean>) model.getData()).get(0).getTitle());
                }
                // The buttons are rebuilt on every bind, so their selected and enabled state
                // always comes from the beans' isSelected flags.
                initSkillView(sendHolder.contentView, (List<OnlineSkillGroupBean>) model.getData());
            }
        });

        baseAdapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_LOADING, new OnlineViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new OnlineMessageLoadingHolder(LayoutInflater.from(getActivity()).inflate(R.layout.online_item_loading, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, int position) {
                // The loading row needs no data; its layout alone is shown.
                OnlineMessageLoadingHolder sendHolder = (OnlineMessageLoadingHolder) holder;

            }
        });
    }

    /**
     * Sizes an image bubble so its longer side is IMAGE_MAX_SIZE dp while keeping the aspect
     * ratio, then converts to pixels. Null bitmap or view leaves the layout unchanged.
     */
    private void resizeImageView(Bitmap bitmap, ImageView imageView) {
        if (bitmap != null && imageView != null) {
            int iw = bitmap.getWidth();
            int ih = bitmap.getHeight();
            int ow = IMAGE_MAX_SIZE, oh = IMAGE_MAX_SIZE;
            // Example: a 300×200 bitmap gives ow 150 and oh 150 / 300 × 200 = 100, so 150×100 dp.
            // A square image takes the else branch and gets 150×150.
            if (iw > ih) {
                oh = (int) ((float) IMAGE_MAX_SIZE / (float) iw * (float) ih);
            } else {
                ow = (int) ((float) IMAGE_MAX_SIZE / (float) ih * (float) iw);
            }
            // New RelativeLayout params replace the view's existing ones, with only width and
            // height set.
            RelativeLayout.LayoutParams ivPara = new RelativeLayout.LayoutParams(OnlineDisplayUtil.dip2px(getActivity(), ow),
                    OnlineDisplayUtil.dip2px(getActivity(), oh));
            imageView.setLayoutParams(ivPara);
        }

    }

    /**
     * 初始化会话
     *
     * @return
     */
    private boolean initConversation() {
        // Opens the conversation with "service_agent", the same peer every send addresses. Returns
        // false only if opening throws. On success the adapter list is cleared and refilled from
        // all stored messages, so a repeat call after login doesn't duplicate rows.
        try {
            conversation = EMChatManager.getInstance().getConversation("service_agent");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (baseAdapter != null) {
            baseAdapter.getDatas().clear();
        }
        addMessages(conversation.getAllMessages());
        return true;
    }

    /**
     * 移除连接提示
     *
     * @param message
     */
    private void removeConnectionTip(EMMessage message, String tip) {
        // Runs only for a text message whose text is not the welcome text. It removes the last
        // system String row equal to tip; if two such rows exist, only the later one goes. It does
        // not notify the adapter itself.
        if (baseAdapter != null && message.getBody() instanceof TextMessageBody && welcometip != null && !((TextMessageBody) message.getBody()).getMessage().equals(welcometip)) {
            List<OnlineAdapterModel> datas = baseAdapter.getDatas();
            OnlineAdapterModel target = null;
            // target is overwritten on each match, so the loop ends holding the last matching row.
            for (int i = 0; i < datas.size(); i++) {
                OnlineAdapterModel afs = datas.get(i);
                if (afs.getType() == OnlineMessageUtils.ITEM_MESSAGE_SYSTEM && afs.getData() instanceof String) {
                    String str = (String) afs.getData();
                    if (str != null && str.equals(tip)) {
                        target = afs;
                    }
                }
            }
            if (target != null) {
                datas.remove(target);
            }
        }
    }


    /**
     * Asks whether to log in again on this device. On confirm with a non-empty id it shows a
     * waiting dialog and logs in. Success marks the manager as logged in and shows a toast;
     * failure only closes the dialogs. The conversation is not reloaded here.
     */
    private void showReloginView(final String id) {
        OnlineDialogUtil.getInstance().createAlertDiaog(getActivity(), "您的账号已在另一台设备登录," +
                "确定要在本台设备重新建立会话么?", "",0,"确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnlineDialogUtil.getInstance().dismissAlertDialog();
                // An empty id only closes the confirmation dialog.
                if (!OnlineStringUtils.isEmpty(id)) {

                    OnlineDialogUtil.getInstance().createLoginWaitting(getActivity(), getString(R.string.online_logining));
                    OnlineCustomerServiceChatManager.getInstance().login(id, appcode, new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OnlineDialogUtil.getInstance().dismissAlertDialog();
                                    OnlineDialogUtil.getInstance().dissmissLoginWaittingDialog();
                                    OnlineCustomerServiceChatManager.getInstance().setIsLogin(true);
                                    OnlineToastUtils.showcustomAlert(getActivity(), R.drawable.toastsuccess, "登录成功");
                                }
                            });
                        }

                        @Override
                        public void onError(int i, String s) {
                            // The error path only closes the dialogs on the UI thread. The login
                            // state is left as it was, so the next send shows this dialog again.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    OnlineDialogUtil.getInstance().dismissAlertDialog();
                                    OnlineDialogUtil.getInstance().dissmissLoginWaittingDialog();
                                }
                            });
                        }

                        @Override
                        public void onProgress(int i, String s) {
                        }
                    });
                }

            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnlineDialogUtil.getInstance().dismissAlertDialog();
            }
        });
    }

    /**
     * Decides between showing the new-message banner and following the new row. The parameter
     * shadows the field of the same name.
     */
    private void showNewMessageTip(final OnlineBaseAdapter baseAdapter) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseAdapter != null && baseAdapter.getDatas() != null && !baseAdapter.getDatas().isEmpty()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) chatListView.getLayoutManager();
                    //获取最后一个可见view的位置
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Example: with 20 rows, a last visible position of 18 or less means the user
                    // has scrolled up, so the banner shows; 19 or more follows the new row after
                    // 200 ms.
                    if (lastVisibleItemPosition <= baseAdapter.getDatas().size() - 2) {
                        newMessageView.setVisibility(View.VISIBLE);
                    } else {
                        final List<OnlineAdapterModel> datas = baseAdapter.getDatas();
                        // The 200 ms delay lets the adapter lay out the new row before scrolling
                        // to it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatListView.scrollToPosition(datas.size());
                            }
                        }, 200);

                    }
                }
            }
        });
    }

    /**
     * Builds the viewer list from every image message in the conversation and opens it at the
     * tapped one.
     */
    private void toLookPic(EMMessage eMMessage) {
        //跳转到浏览图片界面
        int position = 0;
        List<EMMessage> messages = new ArrayList<>();
        List<EMMessage> eMMessages = conversation.getAllMessages();
        if (eMMessages != null) {
            for (int i = 0; i < eMMessages.size(); i++) {
                EMMessage message = eMMessages.get(i);
                if (message.getBody() instanceof ImageMessageBody) {
                    messages.add(message);
                }
            }
        }
        List<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            EMMessage message = messages.get(i);
            // Matched by reference, so the tapped message must be the same object that
            // getAllMessages returns; if none matches, the viewer opens at 0.
            if (message == eMMessage) {
                position = i;
            }
            ImageMessageBody body = (ImageMessageBody) message.getBody();
            ImageItem item = new ImageItem();
            // A null local URL becomes a File of "", so the exists() check below falls back to the
            // remote URL.
            File file = new File(body.getLocalUrl() != null ? body.getLocalUrl() : "");
            // Received images use the local file when it exists and the remote URL otherwise, for
            // both thumbnail and full image. Sent images use the local path.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                String cacheUrl;
                if (file.exists()) {
                    cacheUrl = body.getLocalUrl();
                } else {
                    cacheUrl = body.getRemoteUrl();
                }
                item.setMiniurl(cacheUrl);
                item.setUrl(cacheUrl);
            } else {
                item.setImagePath(body.getLocalUrl());
            }
            items.add(item);
        }

        // The position counts only image messages; for example, the third image in a chat of 40
        // messages opens at 2.
        jump2Review(items, position);
    }

    /**
     * Replaces the contents of the shared ReViewBox list before the viewer starts. The viewer gets
     * the items from there and the start index from the "position" extra.
     */
    private void jump2Review(List<ImageItem> items, int position) {
        // Cleared first, so images from an earlier viewing don't stay in the list.
        ReViewBox.getInstance().getList().clear();
        ReViewBox.getInstance().getList().addAll(items);
        ReviewIntent intent = new ReviewIntent(getActivity());
        intent.putExtra("position", position);
        getActivity().startActivity(intent);
    }

    /**
     * Shows a sent image from its local path. A cache hit is shown and sized at once. A miss is
     * decoded on an AsyncTask and cached, and the decoded result is not sized here. Returns true
     * in every path.
     */
    private boolean showImageViewLocal(final String thumbernailPath, final ImageView imageView, final EMMessage message, final RelativeLayout fontLayout) {
        // The cache is keyed by the path, so a path that is decoded once is read from memory on
        // every later bind.
        Bitmap bitmap = OnlineEaseImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            resizeImageView(bitmap, imageView);
        } else {
            // The decode reads the disk, so it runs off the UI thread; onPostExecute then updates
            // the view on the UI thread.
            new AsyncTask<Object, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Object... args) {
                    File file = new File(thumbernailPath);
                    if (file.exists()) {
                        // Decoded within PIC_SIZE × PIC_SIZE, so large photos don't take full-size
                        // memory.
                        return OnlineEaseImageUtils.decodeScaleImage(thumbernailPath, PIC_SIZE, PIC_SIZE);
                    } else {
                        return null;
                    }

                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        OnlineEaseImageCache.getInstance().put(thumbernailPath, bitmap);
                    } else {
                        // When no bitmap could be decoded and the message failed, the message is
                        // fetched again on a new thread, provided a network is connected. The
                        // adapter is refreshed only after a bitmap was decoded.
                        if (message.status == EMMessage.Status.FAIL) {
                            if (OnlineEaseCommonUtils.isNetWorkConnected(getActivity())) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        EMChatManager.getInstance().asyncFetchMessage(message);

                                    }
                                }).start();
                            }
                        }
                    }
                    // After a successful decode, the refresh rebinds the row. That bind hits the
                    // cache branch and sizes the view with resizeImageView.
                    if (bitmap != null && baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
        return true;
    }

    /**
     * Starts the queue-wait countdown, replacing any earlier timer. When the count runs out,
     * waittimeouttip is posted as a system line and the timer stops. An agent reply or rating
     * invitation in onEventMainThread cancels it sooner.
     */
    private void initTimeoutTimer() {
        // Cancelling the old timer first keeps two countdowns from both posting the timeout line.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            // Each countdown keeps its own counter, so every call starts from the loaded duration.
            private int remaining = waittimeouttime;

            @Override
            public void run() {
                remaining--;
                // Example: with waittimeouttime 60, the first run at 0 ms leaves 59, and the 60th
                // run at about 59 s reaches 0. A duration of 0 fires on the first run.
                if (remaining <= 0) {
                    // TimerTask runs on the timer's own thread, so the list change is posted to
                    // the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OnlineMessageUtils.receiveSystemMessage(baseAdapter, waittimeouttip);
                        }
                    });
                    timer.cancel();
                }
            }
        };
        // Starts at once and repeats every 1000 ms.
        timer.schedule(timerTask, 0L, 1000L);
    }

    /**
     * Tells whether a new conversation should start. It returns true for a null or empty history,
     * and true when the last message carries a "weichat" attribute with an "agent" object and
     * ctrlType "inviteEnquiry" and is already read. Every other case, including any exception
     * while reading the attribute, returns false.
     */
    private boolean hasCloseConversation(List<EMMessage> messages) {
        if (messages != null && !messages.isEmpty()) {

            // The loop makes one pass with i = 0, so only the last message is looked at.
            for (int i = 0; i < 1; i++) {
                if (messages.size() - 1 >= i) {
                    EMMessage message = messages.get(messages.size() - 1 - i);
                    try {
                        JSONObject weChatArg = message.getJSONObjectAttribute("weichat");
                        // Messages without the attribute or without "agent" count as an open
                        // conversation.
                        if (weChatArg == null) {
                            return false;
                        }
                        if (!weChatArg.has("agent")) {
                            return false;
                        }
                        weChatArg.getJSONObject("agent");
                        String ctrlType = weChatArg.getString("ctrlType");
                        // An invitation still unread counts as open, so the skill groups aren't
                        // offered while it waits for an answer.
                        if (ctrlType.equals("inviteEnquiry") && !message.isUnread()) {//已读的邀请评价行
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // With one or two messages the exception paths end in false, as does the
                        // final return for longer histories.
                        if (messages.size() == 1) {
                            return false;
                        }
                        if (messages.size() == 2) {
                            if (i != 0) {
                                return false;
                            }
                        }
                    }
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Shows a received image from the thumbnail file derived from its thumbnail URL, with the same
     * cache and AsyncTask steps as showImageViewLocal. When that file is missing, a sent message
     * falls back to its full-size path; a received one gets null. Returns true in every path.
     */
    private boolean showImageView(final String thumbernailPath, final ImageView imageView, final String localFullSizePath, final EMMessage message) {
        Bitmap bitmap = OnlineEaseImageCache.getInstance().get(thumbernailPath);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            resizeImageView(bitmap, imageView);
        } else {
            new AsyncTask<Object, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Object... args) {
                    File file = new File(thumbernailPath);
                    if (file.exists()) {
                        return OnlineEaseImageUtils.decodeScaleImage(thumbernailPath, PIC_SIZE, PIC_SIZE);
                    } else {
                        // Only sent messages have the full-size image on this device, so only they
                        // fall back to localFullSizePath.
                        if (message.direct == EMMessage.Direct.SEND) {
                            return OnlineEaseImageUtils.decodeScaleImage(localFullSizePath, PIC_SIZE, PIC_SIZE);
                        } else {
                            return null;
                        }
                    }
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        OnlineEaseImageCache.getInstance().put(thumbernailPath, bitmap);
                    } else {
                        // With no bitmap and a failed message, the message is fetched again on a
                        // new thread when a network is connected. The list is not refreshed for
                        // this case.
                        if (message.status == EMMessage.Status.FAIL) {
                            if (OnlineEaseCommonUtils.isNetWorkConnected(getActivity())) {
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        EMChatManager.getInstance().asyncFetchMessage(message);

                                    }
                                }).start();
                            }
                        }
                    }
                    if (bitmap != null && baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }
            }.execute();
        }
        return true;
    }

    /**
     * Called by PhotoNotifyCenter when the picker reports results. Each returned item is sent as
     * its own image message, in list order.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof ImageLoaderResult) {
            List<ImageItem> items = ((ImageLoaderResult) o).imageItem;

            if (items != null) {
                for (int i = 0; i < items.size(); i++) {
                    ImageItem item = items.get(i);
                    // A null model makes sendImageMessage treat this as a new send rather than a
                    // retry.
                    sendImageMessage(item.getImagePath(), null);
                }
            }

        }
    }

    /**
     * Lays out skill-group buttons two per row. Once any bean in the list is selected, every
     * button is disabled, so a group level can be chosen only once. A final-level choice sends the
     * queue message and starts the wait timer; any other choice shows its sub-groups.
     */
    private void initSkillView(ViewGroup root, final List<OnlineSkillGroupBean> beans) {
        if (root != null && beans != null) {
            root.removeAllViews();
            int count = 0;
            // Rows are the ceiling of half the count; for example, 5 beans give 3 rows and 4 beans
            // give 2.
            if (beans.size() % 2 == 0) {
                count = beans.size() / 2;
            } else {
                count = beans.size() / 2 + 1;
            }

            // Computed once per bind, from the beans' isSelected flags.
            boolean isAlreadySelected = false;
            for (int i = 0; i < beans.size(); i++) {
                if (beans.get(i).isSelected()) {
                    isAlreadySelected = true;
                }
            }
            for (int i = 0; i < count; i++) {
                // Inflated without a parent; the LinearLayout params passed to addView below give
                // the row its size and margins.
                RelativeLayout itemview = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.online_item_skill_view, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, OnlineDisplayUtil.dip2px(getActivity(), 15f), 0, 0);
                root.addView(itemview, layoutParams);
                final Button b1 = (Button) itemview.findViewById(R.id.skilliItem1);
                final Button b2 = (Button) itemview.findViewById(R.id.skilliItem2);
                // Row i holds beans 2i and 2i + 1.
                final OnlineSkillGroupBean bean = beans.get(i * 2);
                if (bean.isSelected()) {
                    b1.setSelected(true);
                }
                // Disabling here, on the next bind, is what makes an earlier choice stick; the
                // click itself only marks the bean.
                if (isAlreadySelected) {
                    b1.setEnabled(false);
                    b2.setEnabled(false);
                }
                b1.setText(bean.getName());
                b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // skillTitle is cleared before sending because canSendMessage refuses any
                        // send while it is non-empty. A sub-group level sets it again below.
                        skillTitle = "";
                        boolean alreadySelect = false;
                        for (int i = 0; i < beans.size(); i++) {
                            if (beans.get(i).isSelected()) {
                                alreadySelect = true;
                            }
                        }
                        // Checks the flags again at click time, since a tap can arrive before the
                        // row is rebound with its buttons disabled.
                        if (!alreadySelect) {
                            // Set before sendMessage, because sendMessage attaches the queue
                            // attribute only while selectQueueName is non-empty.
                            selectQueueName = bean.getName();
                            // A final level of 1 sends an empty text carrying the queue name and
                            // starts the wait countdown. Any other level opens the next list of
                            // groups.
                            if (bean.getFinalLevel() == 1) {
                                sendMessage("", bean.getName(), vip);
                                initTimeoutTimer();

                            } else {
                                // The first sub-group's title becomes skillTitle, so free text
                                // stays blocked until a final-level group is picked.
                                if (OnlineSkillGroupBean.getListBySkillId(skillGroups, bean.getSkillId()) != null && OnlineSkillGroupBean.getListBySkillId(skillGroups, bean.getSkillId()).size() > 0) {
                                    skillTitle = OnlineSkillGroupBean.getListBySkillId(skillGroups, bean.getSkillId()).get(0).getTitle();
                                }
                                OnlineMessageUtils.receiveSkillGroups(baseAdapter, chatListView, OnlineSkillGroupBean.getListBySkillId(skillGroups, bean.getSkillId()));
                            }
                            // The bean is marked only when the choice went ahead, and the button
                            // shows as selected right away.
                            bean.setSelected(true);
                            b1.setSelected(true);
                        }
                    }
                });

                // For an odd count the last row has no second bean. Its button is made INVISIBLE
                // rather than GONE, so it still takes its space and the first button keeps its
                // place.
                int id = i * 2 + 1;
                if (id >= beans.size()) {
                    b2.setVisibility(View.INVISIBLE);
                } else {
                    b2.setVisibility(View.VISIBLE);
                    final OnlineSkillGroupBean bean2 = beans.get(i * 2 + 1);
                    if (bean2.isSelected()) {
                        b2.setSelected(true);
                    }
                    b2.setText(bean2.getName());
                    b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            skillTitle = "";
                            boolean alreadySelect = false;
                            for (int i = 0; i < beans.size(); i++) {
                                if (beans.get(i).isSelected()) {
                                    alreadySelect = true;
                                }
                            }
                            if (!alreadySelect) {
                                selectQueueName = bean2.getName();
                                if (bean2.getFinalLevel() == 1) {
                                    sendMessage("", bean2.getName(), vip);
                                    initTimeoutTimer();
                                } else {

                                    if (OnlineSkillGroupBean.getListBySkillId(skillGroups, bean2.getSkillId()) != null && OnlineSkillGroupBean.getListBySkillId(skillGroups, bean2.getSkillId()).size() > 0) {
                                        skillTitle = OnlineSkillGroupBean.getListBySkillId(skillGroups, bean2.getSkillId()).get(0).getTitle();
                                    }

                                    OnlineMessageUtils.receiveSkillGroups(baseAdapter, chatListView, OnlineSkillGroupBean.getListBySkillId(skillGroups, bean2.getSkillId()));
                                }
                                bean2.setSelected(true);
                                b2.setSelected(true);
                            }

                        }
                    });
                }
                // Only the last row gets a 15 dp bottom margin; every row gets a 15 dp top margin.
                // The cast works because addView stored the LinearLayout params on the row.
                if (i == count - 1) {
                    LinearLayout.LayoutParams relayout = (LinearLayout.LayoutParams) itemview.getLayoutParams();
                    int bottomMargin = OnlineDisplayUtil.dip2px(getActivity(), 15f);
                    relayout.bottomMargin = bottomMargin;
                }
            }
        }
    }

    /**
     * Resets all five stars to grey, then turns stars 0 through position red. For example,
     * position 2 lights the first three stars; -1 leaves all grey. The array is expected to hold
     * five views.
     */
    private void resetStarState(ImageView[] views, int position) {
        for (int i = 0; i < views.length; i++) {
            views[i].setImageResource(R.drawable.online_star);
        }
        if (position == 0) {
            views[0].setImageResource(R.drawable.online_start_red);
        } else if (position == 1) {
            views[0].setImageResource(R.drawable.online_start_red);
            views[1].setImageResource(R.drawable.online_start_red);
        } else if (position == 2) {
            views[0].setImageResource(R.drawable.online_start_red);
            views[1].setImageResource(R.drawable.online_start_red);
            views[2].setImageResource(R.drawable.online_start_red);
        } else if (position == 3) {
            views[0].setImageResource(R.drawable.online_start_red);
            views[1].setImageResource(R.drawable.online_start_red);
            views[2].setImageResource(R.drawable.online_start_red);
            views[3].setImageResource(R.drawable.online_start_red);
        } else if (position == 4) {
            views[0].setImageResource(R.drawable.online_start_red);
            views[1].setImageResource(R.drawable.online_start_red);
            views[2].setImageResource(R.drawable.online_start_red);
            views[3].setImageResource(R.drawable.online_start_red);
            views[4].setImageResource(R.drawable.online_start_red);
        }
    }

    /**
     * Builds the rating tag chips as a simple flow layout, starting a new row whenever the next
     * chip would pass the available width. Tags come from the first rating entry's shortcuts for
     * every star level, and selection is stored as indices in the bean's set, so it survives
     * rebinding.
     */
    public void initTagView(LinearLayout sumArea, List<OnlineEvalueateBean> evaluateInfos, EditText text, final OnlineSubmitEvaluateBean bean) {
        if (evaluateInfos != null && !evaluateInfos.isEmpty()) {
            // Only evaluateBeans.get(0) supplies the tags; sendEvaluateMessage resolves the
            // selected indices against the same list.
            List<String> tags = evaluateInfos.get(0).getShortcuts();
            if (sumArea != null) {
                sumArea.removeAllViews();
            }
            // The available width is the screen width minus 80 dp.
            int width = OnlineDisplayUtil.getScreenWidth(getActivity()) - OnlineDisplayUtil.dip2px(getActivity(), 80);
            int offSet = 0;
            LinearLayout itemLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams itemparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            itemparams.topMargin = OnlineDisplayUtil.dip2px(getActivity(), 10f);
            sumArea.addView(itemLayout, itemparams);
            for (int i = 0; i < tags.size(); i++) {
                LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, OnlineDisplayUtil.dip2px(getActivity(), 29f));
                tagLayoutParams.leftMargin = 0;
                final TextView tagContent = new TextView(getActivity());
                tagContent.setText(tags.get(i));
                tagContent.setTextColor(getResources().getColorStateList(R.color.online_text_tag));
                tagContent.setBackgroundDrawable(getResources().getDrawable(R.drawable.online_selector_btn_tag));
                tagContent.setTextSize(14);
                tagContent.setGravity(Gravity.CENTER);
                TextPaint paint = tagContent.getPaint();
                float wid = Layout.getDesiredWidth(tagContent.getText(), paint);
                int left = 0;
                // The first chip in a row has no left margin; every later chip in the row gets 20
                // dp.
                if (itemLayout == null || itemLayout.getChildCount() == 0) {
                    left = 0;
                } else {
                    left = OnlineDisplayUtil.dip2px(getActivity(), 20f);
                }
                tagLayoutParams.setMargins(left, 0, 0, 0);
                // Chip width is the measured text width plus 37 dp.
                tagLayoutParams.width = (int) wid + OnlineDisplayUtil.dip2px(getActivity(), 37f);
                // Running row width. Example: with 1000 px available and chips of 400, 400 + 60
                // and 300 + 60, the total reaches 1220, so the third chip starts a new row with
                // offset 360 and its margin set to 0.
                offSet += tagLayoutParams.width + tagLayoutParams.leftMargin;
                //超出宽度时换行
                if (offSet > width) {
                    itemLayout = new LinearLayout(getActivity());
                    itemparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    itemparams.topMargin = OnlineDisplayUtil.dip2px(getActivity(), 10f);
                    sumArea.addView(itemLayout, itemparams);
                    // The new offset still includes the margin computed before it is zeroed on the
                    // next line.
                    offSet = tagLayoutParams.width + tagLayoutParams.leftMargin;
                    tagLayoutParams.leftMargin = 0;
                }
                itemLayout.addView(tagContent, tagLayoutParams);

                // Chips whose index is in the bean's set start selected.
                if (bean.getSelectTagIndex() != null && bean.getSelectTagIndex().contains(i)) {
                    tagContent.setSelected(true);
                }
                final int finalI = i;
                tagContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index set is updated from the state before the toggle: a selected
                        // chip is removed and an unselected one is added.
                        if (bean.getSelectTagIndex() != null) {
                            if (view.isSelected()) {
                                bean.getSelectTagIndex().remove(finalI);
                            } else {
                                bean.getSelectTagIndex().add(finalI);
                            }
                        }
                        view.setSelected(!view.isSelected());
                    }
                });
            }
        }
    }

    /**
     * EventBus delivers connection events here on the main thread. Only code -1014 leads to the
     * relogin dialog, using the uid from the arguments.
     */
    public void onEventMainThread(OnlineEaseConnectEvent event) {
        if (event.getCode() == -1014) {
            showReloginView(uid);
        }
    }

    /**
     * Handles each new message event on the main thread. The message is looked up by id, marked
     * read, and the connection tip is removed. A rating invitation adds a rating row; text from
     * the fixed dispatcher nickname shows as a system line unless it is the welcome text; other
     * text cancels the wait timer and shows as a bubble; images show as image bubbles. The banner
     * or scroll check runs last.
     */
    public void onEventMainThread(OnlineNewMessageBeanEvent event) {
        JSONObject weChatArg = null;
        String msgId = event.getMessage().getMsgId();
        // The message is taken from the chat manager by id, not from the event, so row data is the
        // stored message object.
        EMMessage message = EMChatManager.getInstance().getMessage(msgId);
        conversation.markMessageAsRead(message.getMsgId());
        // Runs before the row is added, so the connecting notice disappears when the first real
        // reply comes in.
        removeConnectionTip(message, connectionTip);
        String ctrlType = null;
        String username = null;
        try {
            // The nickname is read before ctrlType, so a message without an "agent" object throws
            // first and leaves both null. Such a message is then handled as an ordinary one.
            if ((weChatArg = message.getJSONObjectAttribute("weichat")) != null) {
                username = weChatArg.getJSONObject("agent").getString("userNickname");
                ctrlType = weChatArg.getString("ctrlType");
            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An invitation stops the wait timer. If ctrlArgs is missing, the JSONException is caught
        // and no rating row is added.
        if (ctrlType != null && ctrlType.equals("inviteEnquiry")) {
            try {
                if (timer != null) {
                    timer.cancel();
                }
                JSONObject ctrlArgs = weChatArg.getJSONObject("ctrlArgs");
                receiveEvaluateMessage(ctrlArgs, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (message.getType() == EMMessage.Type.TXT) {
                TextMessageBody body = (TextMessageBody) message.getBody();
                // Text from this fixed nickname does not cancel the wait timer; only the welcome
                // text is shown as a normal bubble.
                if (username != null && username.equals("调度员")) {
                    if (body.getMessage().equals(welcometip)) {
                        OnlineMessageUtils.receiveMessage(baseAdapter, message);
                    } else {
                        OnlineMessageUtils.receiveSystemMessage(baseAdapter, body.getMessage());
                    }
                } else {
                    // Any other sender's text counts as an agent reply, so the timeout notice is
                    // cancelled.
                    if (timer != null) {
                        timer.cancel();
                    }
                    OnlineMessageUtils.receiveMessage(baseAdapter, message);
                }
            } else if (message.getType() == EMMessage.Type.IMAGE) {
                ImageMessageBody body = (ImageMessageBody) message.getBody();
                OnlineMessageUtils.receiveImageMessage(baseAdapter, message);
            }
        }
        // Either shows the banner, when the user has scrolled up, or scrolls to the new row.
        showNewMessageTip(baseAdapter);
    }

    /**
     * 解注册事件
     */
    private void unRegistListener() {
        // Called from onDestroyView; the reuse branch of onCreateView registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stops the wait countdown and leaves EventBus while there is no view. rootView is kept, so
     * the next onCreateView only registers again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
        unRegistListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Moves focus to the input container, away from the EditText.
        inputView.requestFocus();
    }

    private TextWatcher textListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Send is enabled only for text with something other than whitespace; for example, "
            // " keeps it disabled and " hi" enables it.
            String text = inputEt.getText().toString();
            if (text == null || text.trim().equals("")) {
                sendBtn.setEnabled(false);
            } else {
                sendBtn.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Clears the shared photo selection, stops observing picker results, marks every message read
     * and zeroes the manager's unread count before posting an empty message event.
     */
    @Override
    public void onDestroy() {
        SelectBox.getInstance().recycle();
        PhotoNotifyCenter.getInstance().deleteObserver(this);
        // Messages are marked read in bulk and then one by one, so each stored message ends up
        // read.
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            List<EMMessage> messages = conversation.getAllMessages();
            for (int i = 0; i < messages.size(); i++) {
                EMMessage message = messages.get(i);
                conversation.markMessageAsRead(message.getMsgId());
            }
        }
        OnlineCustomerServiceChatManager.getInstance().setContackListUnReadZero();
        // This fragment already left EventBus in onDestroyView, so its own handler is not called
        // with this message-less event.
        EventBus.getDefault().post(new OnlineNewMessageBeanEvent());
        super.onDestroy();
    }

    //发送条件校验
    private boolean canSendMessage() {
        // Checks, in order: login (shows the relogin dialog), blacklist (toast), a pending rating
        // round (shows the top-level groups again and asks for a choice), then a pending group
        // title (toast). Only when all pass does it return true.
        if (!OnlineCustomerServiceChatManager.getInstance().isLogin()) {
            showReloginView(uid);
            return false;
        }

        if (isBlack) {
            OnlineToastUtils.showcustomAlert(getActivity(), R.drawable.toastfailblack, "您被列入黑名单,不能发送消息");
            return false;
        }
        // After a rating, the next send attempt is refused and the top-level groups are offered
        // again, so a new conversation starts with a new queue choice.
        if (receiveEvaluateFlag && skillGroups != null && !skillGroups.isEmpty()) {
            List<OnlineSkillGroupBean> beans = new ArrayList<>();
            for (int i = 0; i < skillGroups.size(); i++) {
                OnlineSkillGroupBean bean = skillGroups.get(i);
                try {
                    // Clones are shown because the original beans still carry isSelected from the
                    // earlier choice, and initSkillView disables every button once any bean is
                    // selected. A bean that can't be cloned is left out.
                    beans.add(bean.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
            OnlineMessageUtils.receiveSkillGroups(baseAdapter, chatListView, OnlineSkillGroupBean.getListBySkillId(beans, 0));
            receiveEvaluateFlag = false;
            OnlineToastUtils.showcustomAlert(getActivity(), R.drawable.toastfailblack, "请选择业务线");
            return false;
        } else {

            // A non-empty skillTitle means a group choice is pending; its title is shown and the
            // send is refused.
            if (!OnlineStringUtils.isEmpty(skillTitle)) {
                OnlineToastUtils.showcustomAlert(getActivity(), R.drawable.toastfailblack, skillTitle);
                return false;
            } else {
                return true;
            }
        }
    }


    //发送文本消息
    private EMMessage sendMessage(String content, String selectName, boolean vip) {

        // Creates, stores and sends a text message to "service_agent". Returns null when the send
        // is refused, otherwise the new message. A non-null selectName marks a queue-selection
        // message: it posts the connection tip and is kept out of the list and the stored history.
        boolean checkFlag = false;
        // Without a network, canSendMessage is not consulted and the send goes ahead.
        if (!OnlineEaseCommonUtils.isNetWorkConnected(getActivity())) {
            checkFlag = true;
        } else {
            checkFlag = canSendMessage();
        }
        if (!checkFlag) {
            return null;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        TextMessageBody body = new TextMessageBody(content);
        message.addBody(body);
        message.setReceipt("service_agent");

        // Once any queue has been chosen, every later text carries the "weichat" attribute.
        // org.json's put with a null value stores nothing, so ordinary texts get no "queueName".
        if (!OnlineStringUtils.isEmpty(selectQueueName)) {
            JSONObject weChatBody = new JSONObject();
            try {
                weChatBody.put("queueName", selectName);
                // VIP users carry a visitor object whose "tags" array holds "vip".
                if(vip){
                    JSONObject visitor = new JSONObject();
                    JSONArray tags=new JSONArray();
                    tags.put("vip");
                    visitor.put("tags",tags);
                    weChatBody.put("visitor", visitor);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            message.setAttribute("weichat", weChatBody);
            // The connection tip appears only for the queue-selection message itself.
            if (selectName != null) {
                OnlineMessageUtils.receiveSystemMessage(baseAdapter, connectionTip);
            }
        }
        // The message is added to the conversation before sending, so its status is stored and the
        // row can read it on rebind.
        conversation.addMessage(message);

        // Both callbacks post what 0 to handler, which refreshes the list on its thread so the
        // spinner or error icon updates.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int i, String s) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        List<OnlineAdapterModel> datas = baseAdapter.getDatas();
        OnlineAdapterModel model = new OnlineAdapterModel();

        model.setType(OnlineMessageUtils.ITEM_MESSAGE_SEND);
        model.setData(message);
        // A plain text is appended and the input cleared. A queue message is removed from the
        // stored conversation right after sending starts, so the empty routing text never appears
        // in history.
        if (OnlineStringUtils.isEmpty(selectName)) {
            datas.add(model);
            baseAdapter.notifyDataSetChanged();
            inputEt.setText("");
        } else {
            conversation.removeMessage(message.getMsgId());
        }
        // Scrolls 200 ms later, after the new row has been laid out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OnlineAdapterUtils.scrollChatViewEnd(baseAdapter,chatListView);
            }
        }, 200);
        // The contact list is updated for queue messages too.
        OnlineCustomerServiceChatManager.getInstance().addMessaeToContactList(message);
        return message;
    }


    //发送图片消息
    private void sendImageMessage(String imageUrl, final OnlineAdapterModel baseAdapterModel) {

        // Sends a picture file as an image message, with the same checks as sendMessage. A
        // non-null model marks a retry: the failed message is removed from the conversation and
        // the list first, then a new message is sent for the same file.
        boolean checkFlag = false;
        if (!OnlineEaseCommonUtils.isNetWorkConnected(getActivity())) {
            checkFlag = true;
        } else {
            checkFlag = canSendMessage();
        }
        if (!checkFlag) {
            return;
        }

        // The model's data must be an EMMessage here, which holds for rows of the sent-image type.
        if (baseAdapterModel != null) {
            EMMessage emmessage = (EMMessage) baseAdapterModel.getData();
            conversation.removeMessage(emmessage.getMsgId());
            if (baseAdapter != null) {
                baseAdapter.getDatas().remove(baseAdapterModel);
                baseAdapter.notifyDataSetChanged();
            }
        }
        // A new message object is always created; the failed one is never sent again.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setChatType(EMMessage.ChatType.Chat);
        ImageMessageBody body = new ImageMessageBody(new File(imageUrl));
        message.addBody(body);
        message.setReceipt("service_agent");

        // Stored before sending so the status shown on rebind is kept with the message.
        conversation.addMessage(message);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(int i, String s) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        // Scrolls 300 ms later to position datas.size(), past the last row, after layout.
        final List<OnlineAdapterModel> datas = baseAdapter.getDatas();
        OnlineAdapterModel model = new OnlineAdapterModel();
        model.setType(OnlineMessageUtils.ITEM_MESSAGE_SEND_IMAGE);
        model.setData(message);
        datas.add(model);
        baseAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                chatListView.scrollToPosition(datas.size());

            }
        }, 300);
        // The keyboard and tool panel are closed, so the new image is in view.
        InputUtils.hideSoftInput(getActivity());
        if (toolbarRootView.getVisibility() == View.VISIBLE) {
            toolbarRootView.setVisibility(View.GONE);
        }
        OnlineCustomerServiceChatManager.getInstance().addMessaeToContactList(message);
    }

    /**
     * 发送评价消息
     *
     * @param content
     */
    private void sendEvaluateMessage(String content, String star, final OnlineAdapterModel baseAdapterModel) {
        // Ignored when the star text is empty or "0", or while a rating is already being sent.
        // initEvaluateView passes "1" to "5", so a chosen star always passes.
        if (OnlineStringUtils.isEmpty(star) || star.equals("0") || isSendEvalueatue) {
            return;
        } else {
            isSendEvalueatue = true;
        }
        // Set at once, before the send result, so the next send attempt goes back through the
        // group choice.
        receiveEvaluateFlag = true;
        long tempInviteId = 0;
        String tempServiceSessionId = "";
        // The model must hold an OnlineSubmitEvaluateBean wrapping the original invitation
        // message.
        OnlineSubmitEvaluateBean bean = (OnlineSubmitEvaluateBean) baseAdapterModel.getData();
        EMMessage oldEvaluateMessage = bean.getMessage();
        try {
            // inviteId and serviceSessionId are read from the invitation message's ctrlArgs, as
            // receiveEvaluateMessage reads them. If a key is missing, the remaining reads are
            // skipped and the defaults 0 and "" are sent.
            if ((oldEvaluateMessage.getJSONObjectAttribute("weichat")) != null) {
                JSONObject weChatArg = oldEvaluateMessage.getJSONObjectAttribute("weichat");
                weChatArg.getJSONObject("agent").getString("userNickname");
                weChatArg.getString("ctrlType");
                tempInviteId = weChatArg.getJSONObject("ctrlArgs").getLong("inviteId");
                tempServiceSessionId = weChatArg.getJSONObject("ctrlArgs").getString("serviceSessionId");
            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is an empty text whose "weichat" attribute carries ctrlType "enquiry" and the
        // rating in ctrlArgs.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.Chat);
        TextMessageBody body = new TextMessageBody("");
        message.addBody(body);
        JSONObject weChatArg = new JSONObject();
        JSONObject ctrlArgs = new JSONObject();
        try {
            // detail is the typed text followed by a space and the text of each selected tag.
            // Example: "good" with tags 0 and 2 gives "good tagA tagC", in the HashSet's iteration
            // order rather than a sorted order.
            StringBuffer sb = new StringBuffer(content);
            if (bean.getSelectTagIndex() != null && evaluateBeans != null) {
                Integer[] integerArray = new Integer[bean.getSelectTagIndex().size()];
                bean.getSelectTagIndex().toArray(integerArray);
                for (Integer position : integerArray) {
                    int offset = position.intValue();
                    sb.append(" " + evaluateBeans.get(0).getShortcuts().get(offset));
                }
            }
            ctrlArgs.put("inviteId", tempInviteId);
            ctrlArgs.put("serviceSessionId", tempServiceSessionId);
            ctrlArgs.put("detail", sb.toString());
            // summary is the star count as text, "1" to "5".
            ctrlArgs.put("summary", star);
            weChatArg.put("ctrlArgs", ctrlArgs);
            weChatArg.put("ctrlType", "enquiry");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("weichat", weChatArg);

        message.setReceipt("service_agent");
        conversation.addMessage(message);
        EMMessage finaLlMessage = message;
        // On success the thanks line is shown and the rating row removed on the handler's thread.
        // On error only the busy flag is cleared, so the row stays and can be submitted again.
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Posted to handler because the list and views must be changed on the thread they
                // belong to.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isSendEvalueatue = false;
                        OnlineMessageUtils.receiveSystemMessage(baseAdapter, "感谢您的评价,我们会持续改进~");
                        inviteId = 0;
                        serviceSessionId = "";
                        if (baseAdapter != null && baseAdapter.getDatas() != null) {
                            baseAdapter.getDatas().remove(baseAdapterModel);
                            baseAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }

            @Override
            public void onError(int i, String s) {
                Log.i("test", "onError=" + s);
                // The invitation ids are kept after an error, so a retry sends the same values.
                isSendEvalueatue = false;
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        // Removed from the stored conversation right after sending starts, so the rating reply
        // never shows up in history.
        conversation.removeMessage(finaLlMessage.getMsgId());
    }

    /**
     * Binds a rating row. It makes sure the rating options are loaded, restores the stars and text
     * from the bean, and wires the star and submit clicks. Stars 1 to 3 open the comment box and
     * tags; stars 4 and 5 hide them.
     */
    private void initEvaluateView(final RecyclerView.ViewHolder holder, final EditText text, final OnlineAdapterModel model) {
        final OnlineMessageEvaluateHolder receiveHolder = (OnlineMessageEvaluateHolder) holder;
        // Fewer than three options, or none, trigger a reload. With no cached response, a network
        // load starts and binding stops here; that load notifies the adapter, which binds the row
        // again.
        if (evaluateBeans == null || evaluateBeans.size() < 3) {
            if (OnlineStringUtils.isEmpty(OnlinePreferenceUtil.getString(getActivity(), "online_evaluate"))) {
                loadEvaluateInfo();
                return;
            } else {
                // A cached response is parsed instead of waiting for the network.
                setEvaluateBeans(OnlinePreferenceUtil.getString(getActivity(), "online_evaluate"));
            }
        }

        // Each star's tag holds its index, 0 to 4.
        receiveHolder.start1.setTag(0);
        receiveHolder.start2.setTag(1);
        receiveHolder.start3.setTag(2);
        receiveHolder.start4.setTag(3);
        receiveHolder.start5.setTag(4);
        final OnlineSubmitEvaluateBean bean = (OnlineSubmitEvaluateBean) model.getData();

        // On rebind the stars follow the stored choice; -1 leaves all five grey.
        switch (bean.getStar()) {
            case -1:
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, -1);
                break;
            case 0:
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 0);
                break;
            case 1:
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 1);
                break;
            case 2:
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 2);
                break;
            case 3:
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 3);
                break;
            case 4:
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 4);
                break;
            default:
                break;
        }
        // Stars 1 to 3 show the comment box and tag area, and the view scrolls now and again after
        // 100 ms, so the taller row stays in view.
        receiveHolder.start1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delayed scroll runs after the row has grown from the fields made visible
                // below.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OnlineAdapterUtils.scrollChatViewEnd(baseAdapter,chatListView);
                    }
                }, 100);
                bean.setStar(0);
                OnlineEvalueateBean evaluateBean = evaluateBeans.get(0);
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 0);
                receiveHolder.evaluateEditRootView.setVisibility(View.VISIBLE);
                receiveHolder.evaluateRootView.setVisibility(View.VISIBLE);
                receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
                receiveHolder.tagRootView.setVisibility(View.VISIBLE);
                OnlineAdapterUtils.scrollChatViewEnd(baseAdapter,chatListView);
            }
        });

        receiveHolder.start2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OnlineAdapterUtils.scrollChatViewEnd(baseAdapter,chatListView);
                    }
                }, 100);
                bean.setStar(1);
                OnlineEvalueateBean evaluateBean = evaluateBeans.get(1);
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 1);
                receiveHolder.evaluateEditRootView.setVisibility(View.VISIBLE);
                receiveHolder.evaluateRootView.setVisibility(View.VISIBLE);
                receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
                receiveHolder.tagRootView.setVisibility(View.VISIBLE);
                OnlineAdapterUtils.scrollChatViewEnd(baseAdapter,chatListView);
            }
        });

        receiveHolder.start3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        OnlineAdapterUtils.scrollChatViewEnd(baseAdapter,chatListView);
                    }
                }, 100);
                bean.setStar(2);
                OnlineEvalueateBean evaluateBean = evaluateBeans.get(2);
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 2);
                receiveHolder.evaluateEditRootView.setVisibility(View.VISIBLE);
                receiveHolder.evaluateRootView.setVisibility(View.VISIBLE);
                receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
                receiveHolder.tagRootView.setVisibility(View.VISIBLE);
                OnlineAdapterUtils.scrollChatViewEnd(baseAdapter,chatListView);
            }
        });

        // Stars 4 and 5 show only the description text and hide the comment box and tags.
        receiveHolder.start4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setStar(3);
                OnlineEvalueateBean evaluateBean = evaluateBeans.get(3);
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 3);
                receiveHolder.evaluateEditRootView.setVisibility(View.GONE);
                receiveHolder.evaluateRootView.setVisibility(View.VISIBLE);
                receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
                receiveHolder.tagRootView.setVisibility(View.GONE);
            }
        });

        receiveHolder.start5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.setStar(4);
                OnlineEvalueateBean evaluateBean = evaluateBeans.get(4);
                resetStarState(new ImageView[]{
                        receiveHolder.start1,
                        receiveHolder.start2,
                        receiveHolder.start3,
                        receiveHolder.start4,
                        receiveHolder.start5}, 4);
                receiveHolder.evaluateEditRootView.setVisibility(View.GONE);
                receiveHolder.evaluateRootView.setVisibility(View.VISIBLE);
                receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
                receiveHolder.tagRootView.setVisibility(View.GONE);
            }
        });

        // Tags are rebuilt on every bind from the bean's stored indices.
        initTagView(receiveHolder.tagView, evaluateBeans, text, bean);
        //处理是否选中星级
        if (bean.getStar() == 0) {
            OnlineEvalueateBean evaluateBean = evaluateBeans.get(0);
            receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
            receiveHolder.evaluateEditRootView.setVisibility(View.VISIBLE);
            receiveHolder.evaluateRootView.setVisibility(View.VISIBLE);
            receiveHolder.tagRootView.setVisibility(View.VISIBLE);
        } else {
            // -1 clears the description; star indices 1 to 4 show their entry's text with the
            // comment box and tags hidden.
            if (bean.getStar() == -1) {
                receiveHolder.evaluateTv.setText("");
            } else if (bean.getStar() == 1) {
                OnlineEvalueateBean evaluateBean = evaluateBeans.get(1);
                receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
            } else if (bean.getStar() == 2) {
                OnlineEvalueateBean evaluateBean = evaluateBeans.get(2);
                receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
            } else if (bean.getStar() == 3) {
                OnlineEvalueateBean evaluateBean = evaluateBeans.get(3);
                receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
            } else if (bean.getStar() == 4) {
                OnlineEvalueateBean evaluateBean = evaluateBeans.get(4);
                receiveHolder.evaluateTv.setText(evaluateBean.getDesc());
            }
            receiveHolder.evaluateEditRootView.setVisibility(View.GONE);
            receiveHolder.evaluateRootView.setVisibility(View.VISIBLE);
            receiveHolder.tagRootView.setVisibility(View.GONE);
        }
        // Submit refuses while no star is chosen, then maps star index 0–4 to "1"–"5".
        receiveHolder.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click already runs on the UI thread, so runOnUiThread executes this at once.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bean.getStar() == -1) {
                            OnlineToastUtils.showcustomAlert(getActivity(), R.drawable.toastfailblack, "请先选择星级");
                            return;
                        }
                        String star = "";
                        // Example: the third star stores index 2 and is sent as "3".
                        switch (bean.getStar()) {
                            case 0:
                                star = "1";
                                break;
                            case 1:
                                star = "2";
                                break;
                            case 2:
                                star = "3";
                                break;
                            case 3:
                                star = "4";
                                break;
                            case 4:
                                star = "5";
                                break;
                        }
                        sendEvaluateMessage(receiveHolder.evaluateEt.getText().toString(), star, model);
                    }
                });
            }
        });
    }

    /**
     * Registers the rating row processor on the given adapter, reading rows from the given list
     * and inflating with the given context.
     */
    public void registEavluateViewProcesser(final Context context, OnlineBaseAdapter adapter, final List<OnlineAdapterModel> datas) {
        adapter.registViewProcesser(OnlineMessageUtils.ITEM_MESSAGE_EVALUEATE, new OnlineViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new OnlineMessageEvaluateHolder(LayoutInflater.from(context).inflate(R.layout.online_item_chat_evaluate, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder holder, int position) {
                OnlineMessageEvaluateHolder sendHolder = (OnlineMessageEvaluateHolder) holder;
                // All of the binding is done in initEvaluateView, using the holder's own comment
                // field.
                final OnlineAdapterModel model = datas.get(position);
                initEvaluateView(holder, sendHolder.evaluateEt, model);
            }
        });
    }

    //收到评价消息处理
    private void receiveEvaluateMessage(JSONObject ctrlArgs, EMMessage message) throws JSONException {
        // Adds a rating row for an invitation. Both ids are read before the list changes, so a
        // missing key throws out to the caller without adding a row. The row starts with star -1
        // and an empty tag set, then the keyboard is hidden and the view scrolls to it.
        receiveEvaluateFlag = true;
        inviteId = ctrlArgs.getLong("inviteId");
        serviceSessionId = ctrlArgs.getString("serviceSessionId");
        OnlineAdapterModel model = new OnlineAdapterModel();
        model.setType(OnlineMessageUtils.ITEM_MESSAGE_EVALUEATE);
        OnlineSubmitEvaluateBean bean = new OnlineSubmitEvaluateBean();
        bean.setInviteId(inviteId);
        bean.setServiceSessionId(serviceSessionId);
        bean.setSelectTagIndex(new HashSet<Integer>());
        bean.setStar(-1);
        bean.setMessage(message);
        model.setData(bean);
        baseAdapter.getDatas().add(model);

        OnlineAdapterUtils.refreshChatList(baseAdapter);

        InputUtils.hideSoftInput(getActivity());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OnlineAdapterUtils.scrollChatViewEnd(baseAdapter, chatListView);
            }
        }, 200);

    }
    /**
     * The Handler is created with the looper of the thread that builds the fragment. what 0, which
     * every send callback posts, refreshes the list. Any other value loads an older page before
     * the first row's message, which must be an EMMessage.
     */
    public ChatFragment(){
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==0){
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                }else{
                    // The other branch reads the first row's message id as the paging anchor and
                    // prepends up to PAGE_SIZE older messages.
                    List<OnlineAdapterModel> datas=baseAdapter.getDatas();
                    if(datas!=null&&!datas.isEmpty()){
                        Object obj=datas.get(0).getData();
                        EMMessage eMMessage=(EMMessage)obj;
                        loadMessageId=eMMessage.getMsgId();
                        List<EMMessage> messages=conversation.loadMoreMsgFromDB(loadMessageId,PAGE_SIZE);
                        addMessagesReverse(messages);
                    }
                }

            }
        };
    }

}
