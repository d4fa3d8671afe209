/*
 * Hosts one chat screen. It takes the open conversation from JZIMManager, turns its MessageBean
 * list into typed AdapterModel rows, and draws each row type through a ViewProcesser registered on
 * BaseAdapter. Sends go through JZIMConversation. Change notices from JZIMNotifyManager and
 * PhotoNotifyCenter reach update(), which passes most of them on to the handler. The input bar
 * switches between the soft keyboard, an emoji pager and a tool panel, and both panels are sized
 * to a keyboard height measured on each global layout. onCreateView runs initView before init,
 * because init writes into views that initView looks up.
 */
package lib.wuba.im.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.lib.common.util.CommonStringUtils;
import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.adapter.AdapterModel;
import lib.wuba.im.adapter.BaseAdapter;
import lib.wuba.im.adapter.CardReceiveHolder;
import lib.wuba.im.adapter.CardSendHolder;
import lib.wuba.im.adapter.EmotionGridViewAdapter;
import lib.wuba.im.adapter.EmotionPagerAdapter;
import lib.wuba.im.adapter.ImageMessageReceiveHolder;
import lib.wuba.im.adapter.ImageMessageSendHolder;
import lib.wuba.im.adapter.MessageDateHolder;
import lib.wuba.im.adapter.MessageLoadingHolder;
import lib.wuba.im.adapter.MessageReceiveHolder;
import lib.wuba.im.adapter.MessageSendHolder;
import lib.wuba.im.adapter.MessageSystemHolder;
import lib.wuba.im.adapter.ViewProcesser;
import lib.wuba.im.beans.ImageMessageBody;
import lib.wuba.im.beans.TextMessageBody;
import lib.wuba.im.core.MessageBean;
import lib.wuba.im.managers.ImageloadManager;
import lib.wuba.im.managers.JZIMConversation;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;
import lib.wuba.im.myapplication.R;
import lib.wuba.im.utils.Base64;
import lib.wuba.im.utils.DateUtils;
import lib.wuba.im.utils.DialogUtil;
import lib.wuba.im.utils.DisplayUtil;
import lib.wuba.im.utils.DisplayUtils;
import lib.wuba.im.utils.EmojiUtils;
import lib.wuba.im.utils.GlobalOnItemClickManagerUtils;
import lib.wuba.im.views.EmojiIndicatorView;

import org.json.JSONObject;
import org.dortefen.photolib.Control.ImageLoaderResult;
import org.dortefen.photolib.Control.PhotoNotifyCenter;
import org.dortefen.photolib.Control.ReViewBox;
import org.dortefen.photolib.Control.ReviewIntent;
import org.dortefen.photolib.Control.SelectBox;
import org.dortefen.photolib.activity.PhotoChooseDialogActivity;
import org.dortefen.photolib.util.Constant;
import org.dortefen.photolib.util.ImageItem;
import org.dortefen.photolib.util.ImageLoader;

/**
 * One object serves several roles. It is the click listener for every bar button, it is the
 * Observer that both notify centers call, and its onBackPressed lets the host close an open panel
 * before leaving the screen. It is also an ImageLoadingListener whose completion callback resizes
 * the target ImageView.
 */
public class ChatFragment extends Fragment implements View.OnClickListener, ImageLoadingListener, Observer,FragmentBackHandler {

    /**
     * Copied into the photo library's Constant.num just before PhotoChooseDialogActivity is
     * started, for both the album button and the camera button.
     */
    private final int MAXNUM = 4;

    /** 咨询图片 */
    private ImageView serviceCradPhoto;
    /** 展示标题 */
    private TextView serviceCradTitle;
    /** 展示价格 */
    private TextView serviceCradPrice;
    /** 发送按钮 */
    private Button serviceCradSendBtn;
    /** 咨询展示框 */
    private RelativeLayout serviceCradRel;

    /**
     * Stays 0 until the store request reports isServant equal to 1. The avatar click listeners on
     * received rows call storeClick only when this is non-zero, and a later response reporting
     * anything else sets it back to 0.
     */
    private int isServant = 0;
    /** 标题 */
    private TextView mTitleTextView;
    /** 入驻门店 */
    private TextView storeTv;

    /** 点击事件管理类 */
    private GlobalOnItemClickManagerUtils globalOnItemClickManager;

    private ImageView backBtn;

    /**
     * Pull-to-refresh list. Pulling down prepends older messages through loadHisMsg. Loading more
     * at the bottom is switched off in initChatListView.
     */
    private XRecyclerView chatListView;

    /** 阴影 */
    private ImageView cardShadow;
    private EditText inputEt;
    private Button sendBtn;
    private LinearLayout photoBtn;
    private LinearLayout takePhotoBtn;
    /**
     * Tip bar shown by showNewMessageTip when a new message arrives while the last row is off
     * screen. It hides when tapped, or when a scroll stops with the final row visible.
     */
    private RelativeLayout newMessageView;

    private RelativeLayout rootView;
    /** 表情按钮 */
    private RelativeLayout emotionBtn;
    private RelativeLayout emotionTab1;
    private Button emotionSendBtn;
    /**
     * 表情Pager
     */
    private ViewPager mViewPager;

    /**
     * 表情Adapter
     */
    private EmotionPagerAdapter mPagerAdapter;

    private ImageView emotion;

    private ImageView moreImg;

    private LinearLayout emotionBoard;

    private EmojiIndicatorView ll_point_group;


    private long touchTime;
    /**
     * 是否显示键盘
     */
    private boolean sIsKeyboardShowing;
    /**
     * Codes read by handler.handleMessage. update() sends REFRESH, LOAD_NEW, HAS_NEW and
     * CHANGE_NAME. The handler field is public, so these values are what any other poster has to
     * use as msg.what.
     */
    public final int MSG_REFRESH = 0;
    public final int MSG_LOAD_HIS = 1;
    public final int MSG_LOAD_NEW = 2;
    public final int MSG_HAS_NEW = 3;
    public final int MSG_CHANGE_NAME = 4;
    public final int MSG_SHOW_END = 5;
    public final int MSG_CHANGE_COVERSATION = 6;

    private RelativeLayout inputView;

    /**
     * Built once in initChatListView with an empty row list. Every add, prepend, clear and delete
     * in this class works on baseAdapter.getDatas() and then calls notifyDataSetChanged.
     */
    private BaseAdapter baseAdapter;

    /**
     * Reassigned from JZIMManager every time init runs, including on MSG_CHANGE_COVERSATION. Row
     * binders and resend actions read whatever conversation is current when they fire.
     */
    private JZIMConversation conversation;

    /**
     * Tool panel holding the photo and camera buttons. updatePanelHeight keeps its height equal to
     * the last measured keyboard height, so showing it in place of the keyboard leaves the input
     * bar at the same place.
     */
    private RelativeLayout toolbarRootView;

    /**
     * Lazily filled caches used by getOptions and getAvatarOptions. getNewOptions and
     * getCardOptions build a fresh instance on every call instead.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions avatarOptions;
    /**
     * View-type keys. addMessages and addMessagesReverse store them in AdapterModel.setType, and
     * initChatListView passes them to registViewProcesser. Within each RECEIVE/SEND pair, the
     * choice is made by MessageBean.direct: RECEIVE picks the receive key and any other direction
     * picks the send key.
     */
    private final static int ITEM_MESSAGE_RECEIVE = 0;
    private final static int ITEM_MESSAGE_SEND = 1;
    private final static int ITEM_MESSAGE_DATE = 2;
    private final static int ITEM_MESSAGE_SYSTEM = 3;
    private final static int ITEM_MESSAGE_RECEIVE_IMAGE = 6;
    private final static int ITEM_MESSAGE_SEND_IMAGE = 7;
    private final static int ITEM_MESSAGE_LOADING = 8;
    private final static int ITEM_MESSAGE_RECEIVE_CARD = 9;
    private final static int ITEM_MESSAGE_SEND_CARD = 10;
    private final static int ITEM_MESSAGE_RECEIVE_VOICE = 11;
    private final static int ITEM_MESSAGE_SEND_VOICE = 12;
    /** 存储键盘高度 */
    private int sKeyBoardHeight = DisplayUtils.getDefaultKeyboardHeight();

    /**
     * Starts as the contact uid turned into text in init. A successful store response for a
     * servant contact replaces it with the returned "bid". It is both the "bid" request parameter
     * and the argument to storeClick.
     */
    private String sid;//店铺id

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. update() posts here instead of touching the list directly, which
     * keeps row changes and notifyDataSetChanged on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Rebuilds the whole row list from conversation.getRefreshList(). Row state such as
            // send status is redrawn by the following notifyDataSetChanged. The check on
            // baseAdapter guards the case where a notice arrives before the list view exists.
            if (msg.what == MSG_REFRESH) {
                if (baseAdapter != null) {
                    refresh();
                    baseAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == MSG_LOAD_HIS) {
                // Prepends history only when rows already exist. With an empty list nothing is
                // loaded, which matches the onRefresh guard in initChatListView.
                List<AdapterModel> list = baseAdapter.getDatas();
                if (list != null && !list.isEmpty()) {
                    AdapterModel ads = list.get(0);
                    MessageBean data = (MessageBean) ads.getData();
                    List<MessageBean> chatMessages = conversation.loadHisMsg();
                    addMessagesReverse(chatMessages);

                }
            } else if (msg.what == MSG_LOAD_NEW) {
                List<AdapterModel> list = baseAdapter.getDatas();
                // Appends newly arrived messages with isLoadNew true, so addMessages skips its
                // scroll to the end. Whether the user is carried down is left to the MSG_HAS_NEW
                // path.
                List<MessageBean> chatMessages = conversation.loadNewMsg();
                addMessages(chatMessages, true);
            } else if (msg.what == MSG_HAS_NEW) {
                // Shows the new-message tip, or scrolls down if the user is already near the
                // bottom; see showNewMessageTip.
                showNewMessageTip();
            } else if (msg.what == MSG_CHANGE_NAME) {
                // Refreshes the title after the contact's name changes; reads the name again from
                // the current conversation's contact.
                mTitleTextView.setText(conversation.getContactBean().getUname());
            } else if (msg.what == MSG_SHOW_END) {
                scrollChatViewEnd();
            } else if (msg.what == MSG_CHANGE_COVERSATION) {
                // Re-runs the whole setup for the conversation JZIMManager now holds: service
                // card, initial rows, and the store lookup.
                init();
            }
        }
    };
    /**
     * Shares the photo library ImageLoader's default options for message images. The first call
     * stores them and later calls reuse the same object.
     */
    private DisplayImageOptions getOptions() {
        if (options == null) {
            options = ImageLoader.getInstance().getOptions();
        }
        return options;
    }

    /**
     * Avatar options built on first use. The default avatar drawable covers the loading, empty-URI
     * and failure cases. Images are cached in memory and on disk and decoded as RGB_565, which
     * halves the bytes per pixel compared with ARGB_8888.
     */
    private DisplayImageOptions getAvatarOptions() {
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.profile_def_avatar_3x)
                    .showImageForEmptyUri(R.drawable.profile_def_avatar_3x)
                    .showImageOnFail(R.drawable.profile_def_avatar_3x).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();

        }
        return avatarOptions;
    }

    /**
     * Same avatar settings as getAvatarOptions plus a RoundedBitmapDisplayer with a 90-pixel
     * corner radius. Every row binder uses it for avatars, and a new options object is built on
     * each bind.
     */
    private DisplayImageOptions getNewOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_def_avatar_3x)
                .showImageForEmptyUri(R.drawable.profile_def_avatar_3x)
                .showImageOnFail(R.drawable.profile_def_avatar_3x).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(90))
                .build();
    }

    /**
     * Options for service-card pictures, both in the header card and in card rows. The card
     * placeholder drawable is used while loading, for an empty URI and on failure.
     */
    private DisplayImageOptions getCardOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.card_default_img)
                .showImageForEmptyUri(R.drawable.card_default_img)
                .showImageOnFail(R.drawable.card_default_img).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Builds the screen once per view creation. The field rootView is set first, because
     * initChatListView reads that field rather than a parameter. The observers are registered
     * after init so that any notice already arrives at a fully built list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params on the XML root are not resolved against
        // the container. The cast requires the layout root to be a RelativeLayout.
        rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_chat, null);
        initView(rootView);
        init();
        // Both registrations are undone in onDestroy. Without that, the notify centers would keep
        // calling update() on a dead fragment.
        PhotoNotifyCenter.getInstance().addObserver(ChatFragment.this);
        JZIMNotifyManager.getInstance().addObserver(ChatFragment.this);
        initListener();
        return rootView;
    }

    /**
     * Sets up the screen for the current conversation. It fills the title, wires the emoji click
     * manager to the input field, shows or hides the header service card, adds the stored
     * messages, then starts the store lookup. It runs from onCreateView and again on
     * MSG_CHANGE_COVERSATION.
     */
    private void init() {

        conversation = JZIMManager.getInstance().getmConversation();
        // Concatenating with "" turns the uid into text whatever its numeric type. The value is
        // the default shop id until getStoreMeesage replaces it.
        sid = conversation.getContactBean().getUid() + "";
        mTitleTextView.setText(conversation.getContactBean().getUname());

        //为EditText添加点击事件管理类
        globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance();
        // Lets taps in the emoji grids reach inputEt. initEmotionGrideView hands every grid the
        // same manager's item click listener.
        globalOnItemClickManager.attachToEditText(inputEt);

        // 显示咨询
        try {
            // The header card appears only when the contact carries a non-empty service-card
            // string. A malformed JSON string throws into the catch below, which logs it and lets
            // the rest of init carry on, since the try covers only this block.
            if (!CommonStringUtils.isEmptyNull(conversation.getContactBean().getServiceCard())){
                final JSONObject card = new JSONObject(conversation.getContactBean().getServiceCard());
                if (card == null) {
                    return;
                }
                serviceCradRel.setVisibility(View.VISIBLE);
                String S = card.optString("picUrl");
                // Appends the "@150w_150h" suffix unless the URL already has one of the four
                // listed extensions immediately followed by "@". For example, "a/b.jpg" becomes
                // "a/b.jpg@150w_150h", while "a/b.jpg@300w" is left as it is. The same rule is
                // repeated for avatars and card rows below.
                if (!(S.contains(".jpeg@") || S.contains(".png@") || S.contains(".jpg@") || S.contains(".bmp@"))){
                    S += "@150w_150h";
                }
                ImageLoader.getInstance().displayUrl(S, serviceCradPhoto, getCardOptions());
                // optString returns an empty string for a missing key, so a card without a title
                // shows an empty line rather than failing.
                serviceCradTitle.setText(card.optString("title") == null? "" : card.optString("title"));
                serviceCradPrice.setText(card.optString("price"));

                // 发送咨询
                serviceCradSendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message text is the fixed prefix line, then the title, a newline,
                        // and the price. For example, title "Cleaning" and price "99" give prefix
                        // + "Cleaning\n99". The full card JSON goes along as the serviceCard
                        // field.
                        sendServiceCardMessage("我想了解一下这项服务：\n" + (card.optString("title") == null ? "" : (card.optString("title")+"\n") + (card.optString("price") == null ? "" : card.optString("price") )), card.toString());
                        // Once the card has been sent, the header card and its shadow are hidden
                        // for the rest of this view's life. They come back only if init runs
                        // again.
                        serviceCradRel.setVisibility(View.GONE);
                        cardShadow.setVisibility(View.GONE);
                    }
                });

                // 点击打开服务页面

                if (!CommonStringUtils.isEmptyNull(card.optString("serviceUrl"))){
                    // The card opens its service page only when serviceUrl is non-empty. The
                    // static webLoadCallBack on JZIMManager does the loading, and nothing happens
                    // while it is null.
                    serviceCradRel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (JZIMManager.webLoadCallBack != null){
                                JZIMManager.webLoadCallBack.loadWeb(card.optString("serviceUrl"));
                            }
                        }
                    });
                }
            }else {
                // Without a card, the shadow is hidden along with the card, so no empty strip is
                // left above the list.
                serviceCradRel.setVisibility(View.GONE);
                cardShadow.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Marks everything as read, then loads the stored messages as rows and scrolls to the end.
        initConversation();

        loadData();
        // 入驻门店的请求
        getStoreMeesage();
    }


    /**
     * Releases what onCreateView set up. It recycles the image manager, drops the observer
     * registrations, and closes the conversation in JZIMManager before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        ImageloadManager.getInstance(getActivity()).recycle();
        PhotoNotifyCenter.getInstance().deleteObserver(ChatFragment.this);
        PhotoNotifyCenter.getInstance().deleteObserver(ChatFragment.this);
        JZIMNotifyManager.getInstance().deleteObserver(ChatFragment.this);
        // After this call the manager's current conversation is closed. Anything still holding the
        // conversation field should not be used once the fragment is gone.
        JZIMManager.getInstance().closeConversation();
        super.onDestroy();
    }

    /**
     * Looks up and wires every view of the input bar, title and header card. It also opens the
     * soft keyboard on the input field at start. initChatListView runs first, so baseAdapter
     * exists before any later call to scrollChatViewEnd.
     */
    private void initView(RelativeLayout rootView) {
        initChatListView();

        serviceCradRel = (RelativeLayout) rootView.findViewById(R.id.im_service_card);
        cardShadow = (ImageView) rootView.findViewById(R.id.card_shadow);
        serviceCradPhoto = (ImageView) rootView.findViewById(R.id.im_service_card_photo);
        serviceCradTitle = (TextView) rootView.findViewById(R.id.im_service_card_title);
        serviceCradPrice = (TextView) rootView.findViewById(R.id.im_service_card_price);
        serviceCradSendBtn = (Button) rootView.findViewById(R.id.im_service_card_send);
        storeTv = (TextView) rootView.findViewById(R.id.im_store_btn);
        // Store button clicks fall through to onClick, which matches it by view id and calls
        // storeClick with the current sid. The button stays hidden until the store response
        // reports a servant.
        storeTv.setOnClickListener(this);

        inputEt = (EditText) rootView.findViewById(R.id.inputEt);
        // Keeps the send button and the more button in step with whether the field holds non-blank
        // text; see textListener.
        inputEt.addTextChangedListener(textListener);

        // Gaining or losing focus on the input field closes both the tool panel and the emoji
        // board, so only one input surface is open at a time.
        inputEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (toolbarRootView.getVisibility() == View.VISIBLE) {
                    toolbarRootView.setVisibility(View.GONE);
                }
                if (emotionBoard.getVisibility() == View.VISIBLE) {
                    emotionBoard.setVisibility(View.GONE);
                }
            }
        });
        // On touch, the window switches back to resize mode so the list shrinks above the
        // keyboard. The scroll to the end is posted 500 ms later so it runs after that resize.
        // Returning false lets the EditText go on to place the cursor and open the keyboard.
        inputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                sIsKeyboardShowing = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollChatViewEnd();
                    }
                }, 500);
                return false;
            }
        });

        // Closes both panels and resets the emoji icon to its default on a click, because the
        // keyboard is about to take their place.
        inputEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolbarRootView.getVisibility() == View.VISIBLE) {
                    toolbarRootView.setVisibility(View.GONE);
                }
                if (emotionBoard.getVisibility() == View.VISIBLE) {
                    emotionBoard.setVisibility(View.GONE);
                }
                emotion.setImageResource(R.drawable.tool_emotion);
                sIsKeyboardShowing = true;
            }
        });
        // This DEL press is dispatched before the OnKeyListener below is attached, so only the
        // editor's default handling sees it. On an empty field it deletes nothing.
        inputEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        // Lets EmojiUtils delete a whole emoji on backspace. When deleteEmoji returns true, the
        // event is consumed and the default single-character delete is skipped. Every other key
        // goes on to the editor.
        inputEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_DEL == keyCode) {
                    boolean flag = EmojiUtils.deleteEmoji(inputEt);
                    return flag;
                }
                return false;
            }
        });

        // A long press, for selecting or pasting, closes both panels and resets the emoji icon. It
        // returns false so the standard text selection still starts.
        inputEt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (emotionBoard.isShown()){
                    emotionBoard.setVisibility(View.GONE);
                }
                if (toolbarRootView.isShown()){
                    toolbarRootView.setVisibility(View.GONE);
                }
                emotion.setImageResource(R.drawable.tool_emotion);
                return false;
            }
        });
        backBtn = (ImageView) rootView.findViewById(R.id.btn_title_left);
        backBtn.setOnClickListener(this);
        mTitleTextView = (TextView) rootView.findViewById(R.id.title_text);
        // The title is cut with an ellipsis at the end once it passes ten ems, so long contact
        // names do not push the bar buttons aside.
        mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleTextView.setMaxEms(10);
        emotionBtn = (RelativeLayout) rootView.findViewById(R.id.emotionBtn);
        emotionBtn.setOnClickListener(this);
        emotion = (ImageView) rootView.findViewById(R.id.img_emoiton);
        emotionBoard = (LinearLayout) rootView.findViewById(R.id.ll_emotion_layout);
        emotionTab1 = (RelativeLayout) rootView.findViewById(R.id.emotionTab1);
        emotionTab1.setOnClickListener(this);
        mViewPager = (ViewPager) rootView.findViewById(R.id.emotion_pager);
        ll_point_group = (EmojiIndicatorView) rootView.findViewById(R.id.ll_point_group);
        moreImg = (ImageView) rootView.findViewById(R.id.more_img);
        moreImg.setOnClickListener(this);
        sendBtn = (Button) rootView.findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        // Starts disabled. textListener enables it when non-blank text appears, but it does not
        // disable it again when the text is cleared. It hides the button instead.
        sendBtn.setEnabled(false);
        toolbarRootView = (RelativeLayout) rootView.findViewById(R.id.toolbarRootView);
        photoBtn = (LinearLayout) rootView.findViewById(R.id.photoBtn);
        takePhotoBtn = (LinearLayout) rootView.findViewById(R.id.takePhotoBtn);
        photoBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
        newMessageView = (RelativeLayout) rootView.findViewById(R.id.newMessageRootView);
        newMessageView.setOnClickListener(this);
        inputView = (RelativeLayout) rootView.findViewById(R.id.inputView);

        // Focuses the field and asks for the keyboard as the screen opens. sIsKeyboardShowing is
        // set right away so detectKeyboard only reacts to later changes.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            inputEt.requestFocus();
            imm.showSoftInput(inputEt, 0);
            sIsKeyboardShowing = true;
        }

        scrollChatViewEnd();

        // Called last, after the panel views are found, because its listener resizes
        // toolbarRootView and emotionBoard.
        detectKeyboard();
    }
    /**
     * Watches every global layout pass of the activity's content root to notice the keyboard
     * opening or closing. It returns early if the content has no child or if there is no tree
     * observer. On a switch to shown, it records a new keyboard height and resizes both panels to
     * it.
     */
    private void detectKeyboard(){
        final ViewGroup decorView = (ViewGroup)getActivity().findViewById(android.R.id.content);
        // The first child of android.R.id.content is the activity's own layout root. Its visible
        // display frame shrinks when the keyboard covers part of the window.
        final View activityRootView = decorView.getChildAt(0);
        if (null == activityRootView) {
            return;
        }
        ViewTreeObserver observer = activityRootView.getViewTreeObserver();
        if (null == observer) {
            return;
        }
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = DisplayUtil.getScreenHeight(getActivity());
                // The hidden height is the screen height minus the visible frame height. For
                // example, a 1920 px screen with a visible frame from 72 to 1100 gives 1920 - 1028
                // = 892 px covered.
                int keyboardHeight = screenHeight - (r.bottom - r.top);
                // Counts as shown once the covered height reaches half of the
                // default_keyboard_height dimension. This keeps the status bar and small insets
                // from being taken for a keyboard.
                boolean isKeyboardShown =
                        keyboardHeight >= getResources().getDimensionPixelSize(R.dimen.default_keyboard_height) / 2;

                // Acts only on a change of state, so the same layout pass repeated with the
                // keyboard open does not resize the panels again.
                if (sIsKeyboardShowing != isKeyboardShown) {
                    sIsKeyboardShowing = isKeyboardShown;
                    if (isKeyboardShown) {
                        int supportSoftInputHeight = getSupportSoftInputHeight();
                        // The panels are resized only when the measured height differs from the
                        // stored one. A 0 reading therefore changes nothing if the stored value is
                        // already 0.
                        if (supportSoftInputHeight != sKeyBoardHeight) {
                            sKeyBoardHeight = supportSoftInputHeight;
                            updatePanelHeight(sKeyBoardHeight);
                            updateEmotionHeight(sKeyBoardHeight);
                        }
                    }
                }
            }
        });
    }
    /**
     * Measures the keyboard as the decor root's height minus the bottom of the visible frame. From
     * API 20 (KITKAT_WATCH) on, it also subtracts the navigation bar height, so that bar is not
     * counted as keyboard.
     */
    private int getSupportSoftInputHeight() {
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            softInputHeight = softInputHeight - getSoftButtonsBarHeight();
        }
        return softInputHeight;
    }

    /**
     * Height of the on-screen navigation bar, found as the real display height minus the usable
     * height. For example, a real 1920 minus a usable 1794 gives 126. It returns 0 when the two
     * are equal.
     */
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }
    /**
     * Sets toolbarRootView to the keyboard height, so swapping keyboard and panel keeps the input
     * bar in place. Assigning the params only on a real change avoids extra layout passes. The
     * cast requires the panel's parent to be a RelativeLayout.
     */
    private void updatePanelHeight(int panelHeight) {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) toolbarRootView.getLayoutParams();
        if (layoutParams != null && layoutParams.height != panelHeight) {
            layoutParams.height = panelHeight;
            toolbarRootView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The adjust-nothing mode is set before the keyboard is hidden. That way the window does not
     * resize as the keyboard leaves and the panel takes its place without the list jumping.
     */
    private void showPanel() {
        updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        toolbarRootView.setVisibility(View.VISIBLE);
        hideKeyboard();
    }
    /**
     * Writes the window's soft-input mode only when it differs from the current one, since
     * setAttributes triggers a window layout update.
     */
    public void updateSoftInputMethod(int currentSoftInputMode) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        if (params.softInputMode != currentSoftInputMode) {
            params.softInputMode = currentSoftInputMode;
            getActivity().getWindow().setAttributes(params);
        }
    }

    /**
     * Hides the keyboard using the decor view's window token, so it works whichever view currently
     * has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Same rule as updatePanelHeight, applied to the emoji board. Its parent must also be a
     * RelativeLayout for the cast to hold.
     */
    private void updateEmotionHeight(int panelHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emotionBoard.getLayoutParams();
        if (layoutParams != null && layoutParams.height != panelHeight) {
            layoutParams.height = panelHeight;
            emotionBoard.setLayoutParams(layoutParams);
        }
    }

    /**
     * Same ordering as showPanel: window resizing is frozen first, then the board is shown and the
     * keyboard hidden, so the board sits where the keyboard was.
     */
    public void showEmotion(){
        updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        emotionBoard.setVisibility(View.VISIBLE);
        hideKeyboard();
    }

    /**
     * 初始化表情面板监听器
     */
    protected void initListener() {
        // Moves the page indicator from the previous page to the newly selected one. oldPagerPos
        // lives in this listener instance, so it starts at 0 for the life of the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int oldPagerPos = 0;

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                ll_point_group.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * 初始化表情数据源
     */
    private void initEmotion(int keyboardHeight){
        // Rebuilds the emoji pager for a given board height. It is called on every emoji button
        // tap, so the pager always matches the latest measured keyboard height.
        int emotionViewWidth = DisplayUtil.getScreenWidth(getActivity());
        int emotionTextSize = DisplayUtil.dip2px(getActivity(), 30);//px
        //计算表情间距和gridview的高度
        int imgWidth = emotionViewWidth - 45 * 12;
        int imgMargin = imgWidth / 7;
        // The grids get the board height minus 57.5 dp, which is left for the indicator and the
        // bottom tab row.
        int emotionViewHeight = keyboardHeight - DisplayUtil.dip2px(getActivity(), 57.5f);
        List<GridView> mData = new ArrayList<GridView>();

        List<String> faceList = new ArrayList<String>();
        // Fills pages of 20 keys in the map's iteration order and starts a new page each time one
        // fills up. For example, 45 keys give two full pages and a third page of 5.
        for(Map.Entry<String, ?> entry : EmojiUtils.EMPTY_MAP.entrySet()){
            faceList.add(entry.getKey());
            if (faceList.size() == 20) {
                mData.add(initEmotionGrideView(faceList, emotionViewWidth, imgMargin, emotionTextSize, emotionViewHeight));
                faceList = new ArrayList<String>();
            }

        }
        // The last partial page is padded with empty strings up to 20, so every grid has the same
        // cell count. In the 45-key example, the third page gets 15 blanks.
        if (faceList.size() > 0) {
            // 不足一页时补空位
            while(faceList.size() < 20){
                faceList.add("");
            }
            mData.add(initEmotionGrideView(faceList, emotionViewWidth, imgMargin, emotionTextSize, emotionViewHeight));
        }
        //指示器的初始化
        ll_point_group.initIndicator(mData.size());
        //表情填充器
        mPagerAdapter = new EmotionPagerAdapter(mData);
        mViewPager.setAdapter(mPagerAdapter);

        // The pager gets explicit size params as a LinearLayout child: full screen width, and the
        // same height given to each grid.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(emotionViewWidth, emotionViewHeight);
        mViewPager.setLayoutParams(mParams);
    }

    /**
     * 初始化显示表情的GridView init emotionView GridView
     * 
     * @param faceList
     * @param emotionViewWidth
     * @param imgMargin
     * @param emotionTextSize
     * @param emotionViewHeight
     * @return
     */
    private GridView initEmotionGrideView(List<String> faceList, int emotionViewWidth, int imgMargin, int emotionTextSize, int emotionViewHeight) {
        // One emoji page. Seven columns and a transparent selector mean a pressed cell shows no
        // highlight. Item taps go to the shared click manager that init attached to inputEt.
        GridView gridView = new GridView(getActivity());
        gridView.setSelector(android.R.color.transparent);// 设置点击后的颜色为透明
        gridView.setNumColumns(7);
        // The 64 px left padding is fixed, while the top padding and the row spacing both use the
        // computed margin.
        gridView.setPadding(64, imgMargin, 0, 0);
        gridView.setVerticalSpacing(imgMargin);// 纵间距
        gridView.setLayoutParams(new ViewGroup.LayoutParams(emotionViewWidth, emotionViewHeight));
        gridView.setAdapter(new EmotionGridViewAdapter(getActivity(), faceList, emotionTextSize));
        gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance().getOnItemClickListener());
        return gridView;
    }
    /**
     * Marks the conversation read before its messages are turned into rows. addMessages then
     * scrolls to the newest row.
     */
    private void initConversation(){
        conversation.markAllMessagesAsRead();
        addMessages(conversation.getMessages());

    }

    /**
     * Replaces the rows with conversation.getRefreshList(). It does nothing while the row list is
     * null or empty, so a refresh never fills an empty screen. Clearing and re-adding through
     * addMessages also scrolls to the end.
     */
    private void refresh(){
        List<AdapterModel> list = baseAdapter.getDatas();
        if (list == null || list.size()<=0){
            return;
        }
        List<MessageBean> chatMessages = conversation.getRefreshList();
        list.clear();
        addMessages(chatMessages);

    }

    private void addMessages(List<MessageBean> messages){
        addMessages(messages,false);
    }

    /**
     * Appends rows in order. The row type comes from the message type and its direction: voice,
     * image, or text. A text message becomes a card row when its body carries a service card.
     * Messages of any other type get no row. A text message with a null body also gets no row.
     * The list scrolls to the end unless isLoadNew is set.
     */
    private void addMessages(List<MessageBean> messages,boolean isLoadNew){

        if (messages != null){
            for (int i = 0; i<messages.size();i++){
                // The list is fetched again on every pass. Voice and image messages are added
                // without any body check.
                List<AdapterModel> list = baseAdapter.getDatas();
                MessageBean messageBean = messages.get(i);
                AdapterModel ads = new AdapterModel();
                if (messageBean.getType() == MessageBean.Type.VOICE) {
                    if (messageBean.direct == MessageBean.Direct.RECEIVE) {
                        ads.setType(ITEM_MESSAGE_RECEIVE_VOICE);
                    } else {
                        ads.setType(ITEM_MESSAGE_SEND_VOICE);
                    }
                    ads.setData(messageBean);
                    list.add(ads);
                }else if (messageBean.getType() == MessageBean.Type.IMAGE){
                    if (messageBean.direct == MessageBean.Direct.RECEIVE){
                        ads.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
                    }else{
                        ads.setType(ITEM_MESSAGE_SEND_IMAGE);
                    }
                    ads.setData(messageBean);
                    list.add(ads);
                }else if (messageBean.getType() == MessageBean.Type.TXT){
                    // A TXT message's body must be a TextMessageBody, or this cast throws.
                    TextMessageBody textMessageBody = (TextMessageBody) messageBean.getBody();
                    if (textMessageBody == null){
                        continue;
                    }
                    if (CommonStringUtils.isEmptyNull(textMessageBody.getServiceCard())){
                        if (messageBean.direct == MessageBean.Direct.RECEIVE){
                            ads.setType(ITEM_MESSAGE_RECEIVE);
                        }else {
                            ads.setType(ITEM_MESSAGE_SEND);
                        }
                    }else {
                        if (messageBean.direct == MessageBean.Direct.RECEIVE){
                            ads.setType(ITEM_MESSAGE_RECEIVE_CARD);
                        }else {
                            ads.setType(ITEM_MESSAGE_SEND_CARD);
                        }

                    }
                    ads.setData(messageBean);
                    list.add(ads);
                }
            }
            if (baseAdapter != null){
                baseAdapter.notifyDataSetChanged();
            }
            // Only history-style callers and plain additions scroll down. MSG_LOAD_NEW passes
            // true, and showNewMessageTip handles scrolling for that case.
            if (!isLoadNew){

                scrollChatViewEnd();
            }
        }
    }

    /**
     * Prepends older messages while keeping their order, using the same row-type rules as
     * addMessages. refreshComplete runs even for a null or empty batch, so the pull-to-refresh
     * spinner always stops.
     */
    private void addMessagesReverse(List<MessageBean> messages){

        if (messages != null && !messages.isEmpty()){

            List<AdapterModel> list = baseAdapter.getDatas();
            // Walks from the end backwards and inserts each row at index 0. For example, a batch
            // [a, b, c] in front of existing rows [x] gives [c, x], then [b, c, x], then [a, b, c,
            // x].
            for (int i = messages.size()-1;i>=0;i--){
                MessageBean messageBean = messages.get(i);
                AdapterModel ads = new AdapterModel();
                if (messageBean.getType() == MessageBean.Type.VOICE) {
                    if (messageBean.direct == MessageBean.Direct.RECEIVE) {
                        ads.setType(ITEM_MESSAGE_RECEIVE_VOICE);
                    } else {
                        ads.setType(ITEM_MESSAGE_SEND_VOICE);
                    }
                    ads.setData(messageBean);
                    list.add(0,ads);
                } else if (messageBean.getType() == MessageBean.Type.IMAGE){
                    if (messageBean.direct == MessageBean.Direct.RECEIVE){
                        ads.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
                    }else{
                        ads.setType(ITEM_MESSAGE_SEND_IMAGE);
                    }
                    ads.setData(messageBean);
                    list.add(0,ads);
                }else if (messageBean.getType() == MessageBean.Type.TXT){
                    TextMessageBody textMessageBody = (TextMessageBody) messageBean.getBody();
                    if (textMessageBody == null){
                        continue;
                    }
                    if (CommonStringUtils.isEmptyNull(textMessageBody.getServiceCard())){
                        if (messageBean.direct == MessageBean.Direct.RECEIVE){
                            ads.setType(ITEM_MESSAGE_RECEIVE);
                        }else {
                            ads.setType(ITEM_MESSAGE_SEND);
                        }
                    }  else {
                        if (messageBean.direct == MessageBean.Direct.RECEIVE){
                            ads.setType(ITEM_MESSAGE_RECEIVE_CARD);
                        }else {
                            ads.setType(ITEM_MESSAGE_SEND_CARD);
                        }

                    }
                    ads.setData(messageBean);
                    list.add(0,ads);
                }
            }
            baseAdapter.notifyDataSetChanged();

        }
        chatListView.refreshComplete();
    }

    /**
     * Shows an image with the cached avatar options.
     */
    private void displayUrl(String url, ImageView imageView) {
        ImageLoader.getInstance().displayUrl(url, imageView, getAvatarOptions());
    }

    /**
     * Creates the list view, the adapter and one ViewProcesser per row type. Each binder reads its
     * row from the list handed to the adapter here, and decides the date header by comparing with
     * the row before it.
     */
    private void initChatListView(){
        chatListView = (XRecyclerView) rootView.findViewById(R.id.chatListView);
        chatListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Only pull-down refresh is used. Loading more at the bottom is turned off, so onLoadMore
        // stays empty.
        chatListView.setLoadingMoreEnabled(false);
        chatListView.setRefreshProgressStyle(22);
        chatListView.setLoadingMoreProgressStyle(7);
        chatListView.setArrowImageView(R.drawable.iconfont_downgrey);
        // Touching the list closes the tool panel, the keyboard and the emoji board. It returns
        // false so the list still scrolls.
        chatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (toolbarRootView.getVisibility() == View.VISIBLE){
                    toolbarRootView.setVisibility(View.GONE);
                }
                hideSoftInput();
                if (emotionBoard.isShown()){
                    emotionBoard.setVisibility(View.GONE);
                    emotion.setImageResource(R.drawable.tool_emotion);
                }
                return false;
            }
        });
        /*如果当前已是最后一行，就隐藏新消息view*/
        chatListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.i("test","dx="+dx+" dy="+dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling stops. The tip hides once the last visible position
                // reaches the row count, which is the same index scrollChatViewEnd scrolls to.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    int lastPosition = ((LinearLayoutManager)chatListView.getLayoutManager()).findLastVisibleItemPosition();
                    if (baseAdapter != null && baseAdapter.getDatas()!=null && lastPosition >= baseAdapter.getDatas().size() ) {
                        newMessageView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Pull-down loads history after a 500 ms delay. A new Handler is used here, so the load
        // runs on the looper of the thread that handles this callback.
        chatListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An empty list has no oldest message to page back from, so the spinner is
                        // stopped and nothing is loaded.
                        if (baseAdapter.getDatas() == null || baseAdapter.getDatas().isEmpty()){
                            chatListView.refreshComplete();
                            return;
                        }
                        List<MessageBean> chatMessages = conversation.loadHisMsg();
                        addMessagesReverse(chatMessages);
                    }
                },500);
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The list given to BaseAdapter at construction. Every bindView below indexes into this
        // list by adapter position.
        List<AdapterModel> messages = new ArrayList<AdapterModel>();
        baseAdapter = new BaseAdapter(getActivity(),messages);

        // Text rows from the contact. The avatar comes from the current conversation's contact.
        // The message is shown as Base64-decoded text with emoji spans, and long-pressing the
        // bubble opens the copy and delete popup.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new MessageReceiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.im_item_chat_message_receive, parent, false));
            }
            @Override
            public void bindView(RecyclerView.ViewHolder item, final int position) {
                final MessageReceiveHolder holder = (MessageReceiveHolder) item;
                final AdapterModel adapterModel = messages.get(position);
                final MessageBean messageBean = (MessageBean) adapterModel.getData();
                final TextMessageBody textMessageBody = (TextMessageBody) messageBean.getBody();

                // The avatar URL is read from JZIMManager's current conversation on each bind,
                // with null checks on the conversation and its contact. It falls back to the
                // default avatar when the URL is missing or empty.
                String miniurl = null;
                if (JZIMManager.getInstance().getmConversation() != null
                        && JZIMManager.getInstance().getmConversation().getContactBean() != null) {
                    miniurl = JZIMManager.getInstance().getmConversation().getContactBean().getAvatar();
                }
                if (miniurl != null && !miniurl.equals("")) {
                    // Reloads only when the view's photo-url tag differs from the URL. Before the
                    // comparison, the URL is checked without the size suffix that is added
                    // afterwards.
                    Object oldUrl = holder.avatarIv.getTag(R.string.jzim_tag_photo_url);
                    if (!miniurl.equals(oldUrl)) {
                        if (!(miniurl.contains(".jpeg@") || miniurl.contains(".png@") || miniurl.contains(".jpg@") || miniurl.contains(".bmp@"))){
                            miniurl += "@150w_150h";
                        }
                        ImageLoader.getInstance().displayUrl(miniurl, holder.avatarIv, getNewOptions());
                    }
                } else {
                    holder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                }
                // 商家时点击头像跳转门店
                holder.avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the store only for servant contacts, and only while the static web
                        // callback is set. sid is read at click time, so a later store response is
                        // honored.
                        if (isServant != 0 && JZIMManager.webLoadCallBack != null){
                            JZIMManager.webLoadCallBack.storeClick(sid);
                        }
                    }
                });
                // The bubble shows only when the message decodes to at least one byte. A null or
                // empty decode hides the bubble and leaves the date header as the only visible
                // part.
                if (textMessageBody != null && textMessageBody.getMessage() != null && Base64.decode(textMessageBody.getMessage()).length>0) {
                    holder.contentTv.setText(EmojiUtils.getSpannableTextMessage(getContext(), new String(Base64.decode(textMessageBody.getMessage()))));
                    holder.contentTv.setVisibility(View.VISIBLE);
                }else {
                    holder.contentTv.setVisibility(View.GONE);
                }
                // The first row always shows its date. Any later row shows it only when
                // isCloseEnough is false against the previous row's send time. For example, two
                // messages close enough together share the upper one's header.
                if (position == 0){
                    holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf((messageBean).getSenddate()))));
                    holder.dateRootView.setVisibility(View.VISIBLE);
                }else {
                    AdapterModel ads = messages.get(position-1);
                    // The header is decided only when the previous row holds a MessageBean. Send
                    // dates must parse with Long.valueOf, or the bind throws
                    // NumberFormatException.
                    if (ads.getData() instanceof MessageBean){
                        MessageBean before = (MessageBean) ads.getData();
                        if (before != null
                                && DateUtils.isCloseEnough(
                                Long.valueOf(messageBean.getSenddate()),
                                Long.valueOf(before.getSenddate()))) {
                            holder.dateRootView.setVisibility(View.GONE);
                        } else {
                            holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(messageBean.getSenddate()))));
                            holder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Long-press opens the copy and delete popup above the bubble. It returns false,
                // so other long-click handling of the view, such as text selection, still runs.
                holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        addCopyView(holder.contentTv,messageBean,adapterModel);
                        return false;
                    }
                });

                // Swaps the bubble background for its pressed drawable on DOWN and restores it on
                // UP or CANCEL. It returns false so clicks and long-clicks still fire.
                holder.contentTv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_receive_bg_pressed);
                                break;
                            case MotionEvent.ACTION_UP:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_receive_bg);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_receive_bg);
                                break;

                        }
                        return false;
                    }
                });
            }
        });

        // Voice rows from the contact reuse the received text layout. They show a fixed
        // placeholder text instead of audio, with the same avatar, store click and date header
        // rules as text rows.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE_VOICE, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new MessageReceiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.im_item_chat_message_receive, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder item, int position) {
                final MessageReceiveHolder holder = (MessageReceiveHolder) item;
                final AdapterModel adapterModel = messages.get(position);
                final MessageBean messageBean = (MessageBean) adapterModel.getData();

                String miniurl = null;
                if (JZIMManager.getInstance().getmConversation() != null
                        && JZIMManager.getInstance().getmConversation().getContactBean() != null) {
                    miniurl = JZIMManager.getInstance().getmConversation().getContactBean().getAvatar();
                }
                if (miniurl != null && !miniurl.equals("")) {
                    Object oldUrl = holder.avatarIv.getTag(R.string.jzim_tag_photo_url);
                    if (!miniurl.equals(oldUrl)) {
                        if (!(miniurl.contains(".jpeg@") || miniurl.contains(".png@") || miniurl.contains(".jpg@") || miniurl.contains(".bmp@"))){
                            miniurl += "@150w_150h";
                        }
                        ImageLoader.getInstance().displayUrl(miniurl, holder.avatarIv, getNewOptions());
                    }
                } else {
                    holder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                }
                // 商家时点击头像跳转门店
                holder.avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isServant != 0 && JZIMManager.webLoadCallBack != null){
                            JZIMManager.webLoadCallBack.storeClick(sid);
                        }
                    }
                });
                holder.contentTv.setText("请升级最新版本查看此消息！");
                holder.contentTv.setVisibility(View.VISIBLE);
                if (position == 0){
                    holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf((messageBean).getSenddate()))));
                    holder.dateRootView.setVisibility(View.VISIBLE);
                }else {
                    AdapterModel ads = messages.get(position-1);
                    if (ads.getData() instanceof MessageBean){
                        MessageBean before = (MessageBean) ads.getData();
                        if (before != null
                                && DateUtils.isCloseEnough(
                                Long.valueOf(messageBean.getSenddate()),
                                Long.valueOf(before.getSenddate()))) {
                            holder.dateRootView.setVisibility(View.GONE);
                        } else {
                            holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(messageBean.getSenddate()))));
                            holder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Card rows from the contact. The Base64 serviceCard field is decoded to JSON, and the
        // card's picture, title and price are shown. The row links to the service page when
        // serviceUrl is set, and long-press offers delete only.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE_CARD, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new CardReceiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.im_item_chat_message_receive_card, parent, false));
            }
            @Override
            public void bindView(final RecyclerView.ViewHolder item, final int position) {
                final CardReceiveHolder holder = (CardReceiveHolder) item;
                final AdapterModel adapterModel = messages.get(position);
                final MessageBean messageBean = (MessageBean) adapterModel.getData();
                final TextMessageBody textMessageBody = (TextMessageBody) messageBean.getBody();
                String miniurl = null;
                if (JZIMManager.getInstance().getmConversation() != null
                        && JZIMManager.getInstance().getmConversation().getContactBean() != null) {
                    miniurl = JZIMManager.getInstance().getmConversation().getContactBean().getAvatar();
                }
                if (miniurl != null && !miniurl.equals("")) {
                    Object oldUrl = holder.avatarIv.getTag(R.string.jzim_tag_photo_url);
                    if (!miniurl.equals(oldUrl)) {
                        if (!(miniurl.contains(".jpeg@") || miniurl.contains(".png@") || miniurl.contains(".jpg@") || miniurl.contains(".bmp@"))){
                            miniurl += "@150w_150h";
                        }
                        ImageLoader.getInstance().displayUrl(miniurl, holder.avatarIv, getNewOptions());
                    }
                } else {
                    holder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                }
                // 商家时点击头像跳转门店
                holder.avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isServant != 0 && JZIMManager.webLoadCallBack != null){
                            JZIMManager.webLoadCallBack.storeClick(sid);
                        }
                    }
                });

                // The card body shows only when serviceCard decodes to at least one byte.
                // Otherwise holder.rootView is hidden, and the date header logic below still runs.
                if (textMessageBody != null && textMessageBody.getServiceCard() != null && Base64.decode(textMessageBody.getServiceCard()).length>0) {
                    holder.rootView.setVisibility(View.VISIBLE);
                    try {
                        // Decoded bytes are turned into a String with the platform default charset
                        // before JSON parsing. A parse failure is logged, and the card views keep
                        // whatever the recycled holder last showed.
                        final JSONObject card = new JSONObject(new String(Base64.decode(textMessageBody.getServiceCard())));
                        /** 给View挂上数据 */
                        String S = card.optString("picUrl");
                        if (!(S.contains(".jpeg@") || S.contains(".png@") || S.contains(".jpg@") || S.contains(".bmp@"))){
                            S += "@150w_150h";
                        }

                        ImageLoader.getInstance().displayUrl(S, holder.photo, getCardOptions());
                        holder.describeTv.setText(card.optString("title") == null? "" : card.optString("title"));
                        holder.priceTv.setText(card.optString("price"));

                        // 点击打开服务页面

                        if (!CommonStringUtils.isEmptyNull(card.optString("serviceUrl"))){
                            holder.messageRootView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (JZIMManager.webLoadCallBack != null){
                                        JZIMManager.webLoadCallBack.loadWeb(card.optString("serviceUrl"));
                                    }
                                }
                            });
                        } else {
                            // Clears the click listener when there is no URL. Holders are
                            // recycled, so a listener from an earlier card would otherwise open
                            // the wrong page.
                            holder.messageRootView.setOnClickListener(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    holder.rootView.setVisibility(View.GONE);
                }
                if (position == 0){
                    holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf((messageBean).getSenddate()))));
                    holder.dateRootView.setVisibility(View.VISIBLE);
                }else {
                    AdapterModel ads = messages.get(position-1);
                    if (ads.getData() instanceof MessageBean){
                        MessageBean before = (MessageBean) ads.getData();
                        if (before != null
                                && DateUtils.isCloseEnough(
                                Long.valueOf(messageBean.getSenddate()),
                                Long.valueOf(before.getSenddate()))) {
                            holder.dateRootView.setVisibility(View.GONE);
                        } else {
                            holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(messageBean.getSenddate()))));
                            holder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                /**添加长按事件*/
                holder.messageRootView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Returning true consumes the long press, so the row's click, which opens
                        // the service page, does not also fire.
                        deteleMessage(holder,v,messageBean,adapterModel);
                        return true;
                    }
                });

                holder.messageRootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_receive_bg_pressed);
                                break;
                            case MotionEvent.ACTION_UP:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_receive_bg);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_receive_bg);
                                break;

                        }
                        return false;
                    }
                });

            }
        });

        // Card rows the user sent. They decode and show the card as received card rows do, use the
        // user's own avatar from JZIMManager.getAvatar, and add a progress bar and a failure
        // marker that offers a resend.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND_CARD, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new CardSendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.im_item_chat_message_send_card, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder item,final int position) {
                final CardSendHolder holder = (CardSendHolder) item;
                final AdapterModel adapterModel = messages.get(position);
                final MessageBean messageBean = (MessageBean) adapterModel.getData();
                final TextMessageBody textMessageBody = (TextMessageBody) messageBean.getBody();

                /** 发咨询*/
                try {
                    // There is no body check here. A null body or null serviceCard throws inside
                    // the try, and the catch logs it and leaves the card views as they were.
                    final JSONObject card = new JSONObject(new String(Base64.decode(textMessageBody.getServiceCard())));
                    /** 给View挂上数据 */
                    String S = card.optString("picUrl");
                    if (!(S.contains(".jpeg@") || S.contains(".png@") || S.contains(".jpg@") || S.contains(".bmp@"))){
                        S += "@150w_150h";
                    }

                    ImageLoader.getInstance().displayUrl(S, holder.photo, getCardOptions());
                    holder.describeTv.setText(card.optString("title") == null? "" : card.optString("title"));
                    holder.priceTv.setText(card.optString("price"));

                    // 点击打开服务页面

                    if (!CommonStringUtils.isEmptyNull(card.optString("serviceUrl"))){
                        holder.messageRootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (JZIMManager.webLoadCallBack != null){
                                    JZIMManager.webLoadCallBack.loadWeb(card.optString("serviceUrl"));
                                }
                            }
                        });
                    } else {
                        holder.messageRootView.setOnClickListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Sent rows use the signed-in user's avatar rather than the contact's. The same
                // tag comparison and size-suffix rules apply.
                String s = JZIMManager.getInstance().getAvatar();
                if (s!=null && !s.equals("")){
                    Object oldS = holder.avatarIv.getTag(R.string.jzim_tag_photo_url);
                    if (!s.equals(oldS)){
                        if (!(s.contains(".jpeg@") || s.contains(".png@") || s.contains(".jpg@") || s.contains(".bmp@"))){
                            s += "@150w_150h";
                        }
                        ImageLoader.getInstance().displayUrl(s,holder.avatarIv,getNewOptions());
                    }
                }else {
                    holder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                }
                // add dateTextView
                if (position == 0){
                    holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf((messageBean).getSenddate()))));
                    holder.dateRootView.setVisibility(View.VISIBLE);
                }else {
                    AdapterModel ads = messages.get(position-1);
                    if (ads.getData() instanceof MessageBean){
                        MessageBean before = (MessageBean) ads.getData();
                        if (before != null
                                && DateUtils.isCloseEnough(
                                Long.valueOf(messageBean.getSenddate()),
                                Long.valueOf(before.getSenddate()))) {
                            holder.dateRootView.setVisibility(View.GONE);
                        } else {
                            holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(messageBean.getSenddate()))));
                            holder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // 进度条处理
                if(messageBean.status == MessageBean.Status.INPROGRESS){
                    // The spinner shows only while the message is INPROGRESS, and the error icon
                    // only when it is FAIL. Both are set on every bind so recycled holders do not
                    // keep stale state.
                    holder.progressBar.setVisibility(View.VISIBLE);
                }else{
                    holder.progressBar.setVisibility(View.GONE);
                }
                // 错误提示
                if(messageBean.status == MessageBean.Status.FAIL){
                    holder.errorIv.setVisibility(View.VISIBLE);
                }else{
                    holder.errorIv.setVisibility(View.GONE);
                }
                // Tapping the error icon asks for confirmation, then calls reSendMessage on the
                // message. In this card row, unlike text and image rows, no forceLogin call is
                // made before the resend.
                holder.errorIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().setContext(getActivity());
                        DialogUtil.getInstance().createAlertDiaog("重发该消息？","", 0,
                                "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                        conversation.reSendMessage(messageBean);
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                    }
                                });
                    }
                });

                /**添加长按事件*/
                holder.messageRootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        deteleMessage(holder,v,messageBean,adapterModel);
                        return true;
                    }
                });

                holder.messageRootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_send_bg_pressed);
                                break;
                            case MotionEvent.ACTION_UP:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_send_bg);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_send_bg);
                                break;

                        }
                        return false;
                    }
                });
            }
        });
        // Text rows the user sent. They show the decoded message with emoji spans, the user's
        // avatar, the date header, send status, a resend dialog on failure, and the copy and
        // delete popup on long-press.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new MessageSendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.im_item_chat_message_send, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder item,final int position) {
                final MessageSendHolder holder = (MessageSendHolder) item;
                final AdapterModel adapterModel = messages.get(position);
                final MessageBean messageBean = (MessageBean) adapterModel.getData();
                final TextMessageBody textMessageBody = (TextMessageBody) messageBean.getBody();



                String s = JZIMManager.getInstance().getAvatar();
                if (s!=null && !s.equals("")){
                    Object oldS = holder.avatarIv.getTag(R.string.jzim_tag_photo_url);
                    if (!s.equals(oldS)){
                        if (!(s.contains(".jpeg@") || s.contains(".png@") || s.contains(".jpg@") || s.contains(".bmp@"))){
                            s += "@150w_150h";
                        }
                        ImageLoader.getInstance().displayUrl(s,holder.avatarIv,getNewOptions());
                    }
                }else {
                    holder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                }
                // Unlike the received text row, this bind has no null or empty check. The body and
                // its message must be present, or the bind throws.
                holder.contentTv.setText(EmojiUtils.getSpannableTextMessage(getContext(), new String(Base64.decode(textMessageBody.getMessage()))));
                // add dateTextView
                if (position == 0){
                    holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf((messageBean).getSenddate()))));
                    holder.dateRootView.setVisibility(View.VISIBLE);
                }else {
                    AdapterModel ads = messages.get(position-1);
                    if (ads.getData() instanceof MessageBean){
                        MessageBean before = (MessageBean) ads.getData();
                        if (before != null
                                && DateUtils.isCloseEnough(
                                Long.valueOf(messageBean.getSenddate()),
                                Long.valueOf(before.getSenddate()))) {
                            holder.dateRootView.setVisibility(View.GONE);
                        } else {
                            holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(messageBean.getSenddate()))));
                            holder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // 进度条处理
                if(messageBean.status == MessageBean.Status.INPROGRESS){
                    holder.progressBar.setVisibility(View.VISIBLE);
                }else{
                    holder.progressBar.setVisibility(View.GONE);
                }
                // 错误提示
                if(messageBean.status == MessageBean.Status.FAIL){
                    holder.errorIv.setVisibility(View.VISIBLE);
                }else{
                    holder.errorIv.setVisibility(View.GONE);
                }
                holder.errorIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().setContext(getActivity());
                        DialogUtil.getInstance().createAlertDiaog("重发该消息？","", 0,
                                "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                        // forceLogin is called before the resend, so the resend is
                                        // issued after a fresh login request.
                                        JZIMManager.getInstance().forceLogin();
                                        conversation.reSendMessage(messageBean);
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                    }
                                });
                    }
                });
                holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        addCopyView(holder.contentTv,messageBean,adapterModel);
                        return false;
                    }
                });

                holder.contentTv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()){
                            case MotionEvent.ACTION_DOWN:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_send_bg_pressed);
                                break;
                            case MotionEvent.ACTION_UP:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_send_bg);
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                holder.messageRootView.setBackgroundResource(R.drawable.message_send_bg);
                                break;

                        }
                        return false;
                    }
                });
            }
        });

        // Voice messages the user sent reuse the sent text layout, with a fixed placeholder text.
        // Status, resend and copy behave as in sent text rows, but the avatar URL is used without
        // the size suffix.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND_VOICE, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new MessageSendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.im_item_chat_message_send, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder item,int position) {
                final MessageSendHolder holder = (MessageSendHolder) item;
                final AdapterModel adapterModel = messages.get(position);
                final MessageBean messageBean = (MessageBean) adapterModel.getData();


                String s = JZIMManager.getInstance().getAvatar();
                if (s!=null && !s.equals("")){
                    Object oldS = holder.avatarIv.getTag(R.string.jzim_tag_photo_url);
                    if (!s.equals(oldS)){
                        ImageLoader.getInstance().displayUrl(s,holder.avatarIv,getNewOptions());
                    }
                }else {
                    holder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                }
                holder.contentTv.setText("请升级最新版本查看此消息");
                holder.rootView.setVisibility(View.VISIBLE);

                // add dateTextView
                if (position == 0){
                    holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf((messageBean).getSenddate()))));
                    holder.dateRootView.setVisibility(View.VISIBLE);
                }else {
                    AdapterModel ads = messages.get(position-1);
                    if (ads.getData() instanceof MessageBean){
                        MessageBean before = (MessageBean) ads.getData();
                        if (before != null
                                && DateUtils.isCloseEnough(
                                Long.valueOf(messageBean.getSenddate()),
                                Long.valueOf(before.getSenddate()))) {
                            holder.dateRootView.setVisibility(View.GONE);
                        } else {
                            holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(messageBean.getSenddate()))));
                            holder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // 进度条处理
                if(messageBean.status == MessageBean.Status.INPROGRESS){
                    holder.progressBar.setVisibility(View.VISIBLE);
                }else{
                    holder.progressBar.setVisibility(View.GONE);
                }
                // 错误提示
                if(messageBean.status == MessageBean.Status.FAIL){
                    holder.errorIv.setVisibility(View.VISIBLE);
                }else{
                    holder.errorIv.setVisibility(View.GONE);
                }
                holder.errorIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().setContext(getActivity());
                        DialogUtil.getInstance().createAlertDiaog("重发该消息？","", 0,
                                "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                        JZIMManager.getInstance().forceLogin();
                                        conversation.reSendMessage(messageBean);
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                    }
                                });
                    }
                });
                holder.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        addCopyView(holder.contentTv,messageBean,adapterModel);
                        return false;
                    }
                });

            }
        });
        // Image rows from the contact. The thumbnail URL is preferred over the full remote URL.
        // The view is resized to the bitmap's shape once it loads, a tap opens the image viewer at
        // this image, and a long-press offers delete.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_RECEIVE_IMAGE, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new ImageMessageReceiveHolder(LayoutInflater.from(getActivity()).inflate(R.layout.im_item_chat_message_receive_image, parent, false));
            }
            @Override
            public void bindView(RecyclerView.ViewHolder item,int position) {
                final ImageMessageReceiveHolder holder = (ImageMessageReceiveHolder) item;
                final AdapterModel adapterModel = messages.get(position);

                // Unlike the text rows, this reads the contact's avatar with no null checks on the
                // conversation or its contact.
                String s = JZIMManager.getInstance().getmConversation().getContactBean().getAvatar();
                if (s!=null && !s.equals("")){
                    Object oldS = holder.avatarIv.getTag(R.string.jzim_tag_photo_url);
                    if (!s.equals(oldS)){
                        ImageLoader.getInstance().displayUrl(s,holder.avatarIv,getNewOptions());
                    }
                }else {
                    holder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                }
                // 商家时点击头像跳转门店
                holder.avatarIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isServant != 0 && JZIMManager.webLoadCallBack != null){
                            JZIMManager.webLoadCallBack.storeClick(sid);
                        }
                    }
                });

                final MessageBean messageBean = (MessageBean) adapterModel.getData();
                final ImageMessageBody imageMessageBody = (ImageMessageBody) messageBean.getBody();
                // add dateTextView
                if (position == 0){
                    holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf((messageBean).getSenddate()))));
                    holder.dateRootView.setVisibility(View.VISIBLE);
                }else {
                    AdapterModel ads = messages.get(position-1);
                    if (ads.getData() instanceof MessageBean){
                        MessageBean before = (MessageBean) ads.getData();
                        if (before != null
                                && DateUtils.isCloseEnough(
                                Long.valueOf(messageBean.getSenddate()),
                                Long.valueOf(before.getSenddate()))) {
                            holder.dateRootView.setVisibility(View.GONE);
                        } else {
                            holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(messageBean.getSenddate()))));
                            holder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Picks the source in a fixed order: thumbnail URL if non-empty, then remote URL,
                // then the image_def placeholder. For the placeholder, the tag is cleared so a
                // later real URL always reloads.
                final String miniurl = imageMessageBody.getThumbnailUrl();
                final String url = imageMessageBody.getRemoteUrl();
                if (miniurl!=null && !miniurl.equals("")){
                    Object oldS = holder.imageView.getTag(R.string.jzim_tag_photo_url);
                    if (!miniurl.equals(oldS)){
                        ImageLoader.getInstance().displayUrl(miniurl, holder.imageView, getOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // The tag is written only when loading completes. A failed or
                                // cancelled load leaves the old tag, so the next bind retries
                                // unless the tag already matches.
                                view.setTag(R.string.jzim_tag_photo_url,miniurl);
                                resizeImageView(bitmap, (ImageView)view);
                            }
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }else if (url!=null && !url.equals("")){
                    Object oldS = holder.imageView.getTag(R.string.jzim_tag_photo_url);
                    if (!url.equals(oldS)){
                        ImageLoader.getInstance().displayUrl(url, holder.imageView, getOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                view.setTag(R.string.jzim_tag_photo_url,url);
                                resizeImageView(bitmap, (ImageView) view);
                            }
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }else {
                    holder.imageView.setImageResource(R.drawable.image_def);
                    holder.imageView.setTag(R.string.jzim_tag_photo_url, null);
                }

                /**添加长按事件*/
                holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returns false, so the click listener that opens the viewer may also fire
                        // after the delete popup.
                        deteleMessage(holder,v,messageBean,adapterModel);
                        return false;
                    }
                });

                // add onclick
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toLookPic(messageBean);
                    }
                });
            }
        });

        // Image rows the user sent. They prefer the local file, then the thumbnail, then the
        // remote URL, and show send status. A failed image offers a resend after forceLogin, and a
        // tap opens the viewer.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_SEND_IMAGE, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new ImageMessageSendHolder(LayoutInflater.from(getActivity()).inflate(R.layout.im_item_chat_message_send_image, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder item,int position) {
                final ImageMessageSendHolder holder = (ImageMessageSendHolder) item;
                final AdapterModel adapterModel = messages.get(position);

                String s = JZIMManager.getInstance().getAvatar();
                if (s!=null && !s.equals("")){
                    Object oldS = holder.avatarIv.getTag(R.string.jzim_tag_photo_url);
                    if (!s.equals(oldS)){
                        ImageLoader.getInstance().displayUrl(s,holder.avatarIv,getNewOptions());
                    }
                }else {
                    holder.avatarIv.setImageResource(R.drawable.profile_def_avatar_3x);
                }
                final MessageBean messageBean = (MessageBean) adapterModel.getData();
                final ImageMessageBody imageMessageBody = (ImageMessageBody) messageBean.getBody();

                final String filePath = imageMessageBody.getLocalUrl();
                final String miniurl = imageMessageBody.getThumbnailUrl();
                final String url = imageMessageBody.getRemoteUrl();

                // The local path is skipped when it is null, empty, or the literal text "null". A
                // message whose path was stored as text "null" therefore falls through to the
                // network URLs.
                if (filePath!=null && !filePath.equals("") && !filePath.equals("null")){
                    Object oldS = holder.imageView.getTag(R.string.jzim_tag_photo_url);
                    if (!filePath.equals(oldS)){
                        // A local file goes through display rather than displayUrl. Both paths set
                        // the tag and resize the view on completion.
                        ImageLoader.getInstance().display(filePath, holder.imageView, getOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                view.setTag(R.string.jzim_tag_photo_url,filePath);
                                resizeImageView(bitmap, (ImageView) view);
                            }
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }else if (miniurl!=null && !miniurl.equals("")){
                    Object oldS = holder.imageView.getTag(R.string.jzim_tag_photo_url);
                    if (!miniurl.equals(oldS)){
                        ImageLoader.getInstance().displayUrl(miniurl, holder.imageView, getOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                view.setTag(R.string.jzim_tag_photo_url,miniurl);
                                resizeImageView(bitmap, (ImageView) view);
                            }
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }else if (url!=null && !url.equals("")){
                    Object oldS = holder.imageView.getTag(R.string.jzim_tag_photo_url);
                    if (!url.equals(oldS)){
                        ImageLoader.getInstance().displayUrl(url, holder.imageView, getOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }
                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }
                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                view.setTag(R.string.jzim_tag_photo_url,url);
                                resizeImageView(bitmap, (ImageView) view);
                            }
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }
                }else {
                    holder.imageView.setImageResource(R.drawable.image_def);
                    holder.imageView.setTag(R.string.jzim_tag_photo_url, null);
                }



                // add dateTextView
                if (position == 0){
                    holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf((messageBean).getSenddate()))));
                    holder.dateRootView.setVisibility(View.VISIBLE);
                }else {
                    AdapterModel ads = messages.get(position-1);
                    if (ads.getData() instanceof MessageBean){
                        MessageBean before = (MessageBean) ads.getData();
                        if (before != null
                                && DateUtils.isCloseEnough(
                                Long.valueOf(messageBean.getSenddate()),
                                Long.valueOf(before.getSenddate()))) {
                            holder.dateRootView.setVisibility(View.GONE);
                        } else {
                            holder.dateTv.setText(DateUtils.getTimestampString(new Date(Long.valueOf(messageBean.getSenddate()))));
                            holder.dateRootView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // 进度条处理
                if(messageBean.status == MessageBean.Status.INPROGRESS){
                    holder.progressBar.setVisibility(View.VISIBLE);
                }else {
                    holder.progressBar.setVisibility(View.GONE);
                }
                // 错误提示
                if(messageBean.status == MessageBean.Status.FAIL){
                    holder.errorIv.setVisibility(View.VISIBLE);
                }else {
                    holder.errorIv.setVisibility(View.GONE);
                }

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toLookPic(messageBean);
                    }
                });

                /**添加长按事件*/
                holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        deteleMessage(holder,v,messageBean,adapterModel);
                        return false;
                    }
                });

                holder.errorIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().setContext(getActivity());
                        DialogUtil.getInstance().createAlertDiaog("重发该图片？","", 0,
                                "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                        JZIMManager.getInstance().forceLogin();
                                        conversation.reSendMessage(messageBean);
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtil.getInstance().dismissAlertDialog();
                                    }
                                });
                    }
                });
            }
        });

        // Date separator rows render the row's data object through toString.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_DATE, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new MessageDateHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_date, parent, false));
            }

            @Override
            public void bindView(RecyclerView.ViewHolder item,int position) {
                MessageDateHolder holder = (MessageDateHolder) item;
                AdapterModel adapterModel = messages.get(position);

                holder.dateTv.setText(adapterModel.getData().toString());
            }
        });

        // System notice rows, added by receiveSystemMessage with a String as data, also render
        // through toString.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_SYSTEM, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new MessageSystemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message_system, parent, false));
            }
            @Override
            public void bindView(RecyclerView.ViewHolder item,int position) {
                MessageSystemHolder holder = (MessageSystemHolder) item;
                AdapterModel adapterModel = messages.get(position);

                holder.contentTv.setText(adapterModel.getData().toString());
            }
        });

        // Loading placeholder rows have no data to bind, so bindView only casts the holder.
        baseAdapter.registViewProcesser(ITEM_MESSAGE_LOADING, new ViewProcesser() {
            @Override
            public RecyclerView.ViewHolder creatView(ViewGroup parent) {
                return new MessageLoadingHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_loading, parent, false));
            }
            @Override
            public void bindView(RecyclerView.ViewHolder item,int position) {
                MessageLoadingHolder holder = (MessageLoadingHolder) item;
            }
        });

        // The adapter is set only after every processer is registered, so the first layout finds a
        // processer for each row type.
        chatListView.setAdapter(baseAdapter);
    }

    // 初始化标签
    private void initTagView(LinearLayout selectTagLayout,final EditText editText) {
        // Three fixed complaint labels, laid out as tags that wrap across lines. Tapping a tag
        // copies its label into the given EditText, replacing its text.
        final String[] mNames = new String[]{"客服服务态度不好", "客服服务太慢","未能解决您的实际问题"};

        if (selectTagLayout != null) {
            selectTagLayout.removeAllViews();
        }
        // 标签控件可用宽度，需要减去自身的padding,最大行数减去整行的宽度后，小于0，则换新行显示
        int maxLineWidth = DisplayUtil.getScreenWidth(getActivity()) - DisplayUtil
                .dip2px(getActivity(), 80);
        // Running width of the current line, including the left margins of its tags. It resets
        // when a tag starts a new line.
        int currentLineWidth = 0;

        LinearLayout lineLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lineLp =
                new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        lineLp.topMargin = DisplayUtil.dip2px(getActivity(), 10);
        // The first line is added before the loop, so the first tag always has a line to go into.
        selectTagLayout.addView(lineLayout, lineLp);

        for (int i = 0; i < mNames.length; i++) {
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(getActivity(), 29));

            final TextView tagView = new TextView(getActivity());
            tagView.setText(mNames[i]);
            tagView.setTextColor(
                    getResources().getColorStateList(R.color.text_tag));
                tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_tag));
            tagView.setTextSize(14);
            tagView.setGravity(Gravity.CENTER);
            TextPaint paint = tagView.getPaint();
            // Measured text width in pixels at 14 sp. The tag's final width adds a fixed 37 dp of
            // padding to it.
            float mTextWidth = Layout.getDesiredWidth(tagView.getText(), paint);

            int marginLeft = 0;
            // The first tag on a line has no left margin. Later tags on the same line are spaced
            // 20 dp apart.
            if (lineLayout == null || lineLayout.getChildCount() == 0) {// 表示该行还没有东西
                marginLeft = 0;
            } else {
                marginLeft = DisplayUtil.dip2px(getActivity(), 20);
            }
            lp.setMargins(marginLeft, 0, 0, 0);
            lp.width = (int) mTextWidth
                    + DisplayUtil.dip2px(getActivity(), 37); // 总间隔（19+18）

            // Wraps once the line would exceed its width limit. For example, with a 920 px limit
            // and tags of 400 and 480 px, the second tag adds 480 + 60 margin, which gives 940 >
            // 920, so it moves to a new line.
            currentLineWidth = currentLineWidth + lp.width + lp.leftMargin;
            if (currentLineWidth > maxLineWidth) {
                lineLayout = new LinearLayout(
                        getActivity());
                LinearLayout.LayoutParams lineLp1 = new LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                lineLp1.topMargin = DisplayUtil.dip2px(getActivity(), 10);
                selectTagLayout.addView(lineLayout, lineLp1);
                // The new line's width counts the tag with its margin, but the margin is then
                // cleared. That tag is drawn flush left, and the running width stays slightly
                // larger than the drawn width.
                currentLineWidth = lp.width + lp.leftMargin;
                lp.leftMargin = 0;
            }
            lineLayout.addView(tagView, lp);
            final int finalI = i;
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText.setText(mNames[finalI]);
                }
            });
        }
    }

    /**
     * Entry point for extra data loading during init; it calls loadSkillGroup.
     */
    private void loadData() {
        loadSkillGroup();

    }

    /**
     * Routes clicks by identity with the stored views, except the store button, which is matched
     * by id. Every action that sends, or opens a panel or picker, first checks
     * JZIMManager.isKickOut and shows the reconnect dialog instead when it is true.
     */
    @Override
    public void onClick(View v) {
        if (v == sendBtn) {
            if (JZIMManager.getInstance().isKickOut()){
                showKickOutDialog();
            }else {
                // Input exactly equal to "aaa" takes the voice-message path. Any other text,
                // including text with spaces around it, is sent as a text message.
                if ("aaa".equals(inputEt.getText().toString())) {
                    sendVoiceMessage();
                } else {
                    sendMessage(inputEt.getText().toString());
                }
            }
        }else if (v == moreImg){
            if (JZIMManager.getInstance().isKickOut()){
                showKickOutDialog();
            }else {
                // Opening the tool panel freezes window resizing and hides the keyboard. The emoji
                // board is closed and its icon reset, so only the panel is open.
                showPanel();
                scrollChatViewEnd();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                if (emotionBoard.isShown()){
                    emotion.setImageResource(R.drawable.tool_emotion);
                    emotionBoard.setVisibility(View.GONE);
                }
            }
        } else if (v == photoBtn) {
            if (JZIMManager.getInstance().isKickOut()){
                showKickOutDialog();
            }else {
                emotion.setImageResource(R.drawable.tool_emotion);
                SelectBox.getInstance().recycle();
                // Sets the picker's selection limit from MAXNUM. The chosen images come back
                // through update() as an ImageLoaderResult, and each one becomes an image message.
                Constant.num = MAXNUM;
                Intent intent = new Intent(getActivity(),
                        PhotoChooseDialogActivity.class);
                // The album and camera buttons start the same activity and differ only in the
                // "lanchmode" byte extra, 3 here and 2 for the camera.
                intent.putExtra("lanchmode", (byte) 3);
                getActivity().startActivity(intent);
            }

        } else if (v == takePhotoBtn) {
            if (JZIMManager.getInstance().isKickOut()){
                showKickOutDialog();
            }else {
                SelectBox.getInstance().recycle();
                Constant.num = MAXNUM;
                Intent intent = new Intent(getActivity(),
                        PhotoChooseDialogActivity.class);
                intent.putExtra("lanchmode", (byte) 2);
                getActivity().startActivity(intent);
            }
        } else if (v == backBtn) {
            getActivity().finish();
        } else if (v == newMessageView) {
            newMessageView.setVisibility(View.GONE);
            List<AdapterModel> list = baseAdapter.getDatas();
            // Scrolls to the row count, the same target scrollChatViewEnd uses.
            chatListView.scrollToPosition(list.size());
        } else if (v == emotionBtn){
            // The pager is rebuilt before the kick-out check, so it is sized to the latest
            // keyboard height whichever branch runs.
            initEmotion(sKeyBoardHeight);
            if (JZIMManager.getInstance().isKickOut()){
                showKickOutDialog();
            }else {
                // A second tap on the emoji button while the board is open switches back to
                // typing. Resizing is restored, the board is hidden, the keyboard is requested on
                // inputEt, and the list is scrolled to the end.
                if (emotionBoard.isShown()){
                    updateSoftInputMethod(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    sIsKeyboardShowing = true;
                    emotionBoard.setVisibility(View.GONE);
                    emotion.setImageResource(R.drawable.tool_emotion);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        inputEt.requestFocus();
                        imm.showSoftInput(inputEt, 0);
                        sIsKeyboardShowing = true;
                    }
                    scrollChatViewEnd();
                }else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    }
                    showEmotion();
                    emotion.setImageResource(R.drawable.keyboard);
                    // The board's send button is looked up when the board opens, since
                    // textListener enables it only once this field is set. It starts disabled when
                    // the field is empty.
                    emotionSendBtn = (Button)rootView.findViewById(R.id.emotionSendBtn);
                    emotionSendBtn.setOnClickListener(this);
                    if (TextUtils.isEmpty(inputEt.getText())){
                        emotionSendBtn.setEnabled(false);
                        emotionSendBtn.setTextColor(getContext().getResources().getColor(R.color.title_font_color));
                    }

                }
                if (toolbarRootView.isShown()){
                    toolbarRootView.setVisibility(View.GONE);
                }
                scrollChatViewEnd();
            }

        } else if (v.getId() == R.id.im_store_btn) {
            // The store page opens with the current sid, which is the servant's "bid" once the
            // store response has replaced it.
            if (JZIMManager.webLoadCallBack != null){
                JZIMManager.webLoadCallBack.storeClick(sid);
            }
        }else if (v == emotionSendBtn){
            if (JZIMManager.getInstance().isKickOut()){
                showKickOutDialog();
            }else {
                sendMessage(inputEt.getText().toString());
            }
        }
    }

    /**
     * Scrolls to the index equal to the row count. It does nothing until the adapter and its list
     * exist, which is why initView builds the list first.
     */
    private void scrollChatViewEnd(){
        if (baseAdapter != null && baseAdapter.getDatas() != null){
            List<AdapterModel> messages = baseAdapter.getDatas();
            chatListView.scrollToPosition(messages.size());
        }
    }

    /**
     * Blank or whitespace-only text hides the send button and shows the more button, and greys out
     * the board's send button if it has been looked up. Any non-blank text does the opposite. Both
     * switches run on every edit.
     */
    private TextWatcher textListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String mm = inputEt.getText().toString();
            if (mm == null || mm.trim().equals("")) {
                sendBtn.setFocusable(false);
                sendBtn.setVisibility(View.GONE);
                moreImg.setVisibility(View.VISIBLE);
                if (emotionSendBtn != null){
                    emotionSendBtn.setEnabled(false);
                    emotionSendBtn.setTextColor(getContext().getResources().getColor(R.color.emotionBoard_btn_unable));
                }
            } else {
                moreImg.setVisibility(View.GONE);
                sendBtn.setVisibility(View.VISIBLE);
                sendBtn.setFocusable(true);
                sendBtn.setEnabled(true);
                if (emotionSendBtn != null){
                    emotionSendBtn.setEnabled(true);
                    emotionSendBtn.setTextColor(getContext().getResources().getColor(R.color.chat_send_color));
                }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Builds a VOICE message whose body is a fixed text body. It is handed to the conversation and
     * the input is cleared. The row appears once the conversation reports the new message.
     */
    private void sendVoiceMessage(){
        MessageBean messageBean = JZIMManager.getInstance().buildSendMessage(MessageBean.Type.VOICE);
        messageBean.setChatType(MessageBean.ChatType.Chat);
        messageBean.status = MessageBean.Status.NORMAL;
        messageBean.setDirect(MessageBean.Direct.SEND);
        TextMessageBody textMessageBody = new TextMessageBody("语音消息");
        messageBean.addBody(textMessageBody);
        conversation.addMessage(messageBean);
        inputEt.setText("");
    }
    /**
     * Builds a TXT message from the raw input, marks it NORMAL and SEND, and hands it to the
     * conversation. Clearing the field afterwards also fires textListener, which swaps the send
     * button back to the more button.
     */
    private void sendMessage(String s){
        MessageBean messageBean = JZIMManager.getInstance().buildSendMessage(MessageBean.Type.TXT);
        messageBean.setChatType(MessageBean.ChatType.Chat);
        messageBean.status = MessageBean.Status.NORMAL;
        messageBean.setDirect(MessageBean.Direct.SEND);
        TextMessageBody textMessageBody = new TextMessageBody(s);
        messageBean.addBody(textMessageBody);
        conversation.addMessage(messageBean);
        inputEt.setText("");
    }

    /**
     * Like sendMessage, but the full card JSON is attached as the body's serviceCard. That is what
     * makes addMessages give it a card row type. The input field is left as it is.
     */
    private void sendServiceCardMessage(String s, String serviceCard) {
        MessageBean messageBean = JZIMManager.getInstance().buildSendMessage(MessageBean.Type.TXT);
        messageBean.setChatType(MessageBean.ChatType.Chat);
        messageBean.status = MessageBean.Status.NORMAL;
        messageBean.setDirect(MessageBean.Direct.SEND);
        TextMessageBody textMessageBody = new TextMessageBody(s);
        textMessageBody.setServiceCard(serviceCard);
        messageBean.addBody(textMessageBody);
        conversation.addMessage(messageBean);
    }

    /**
     * Each picked image goes to the conversation as an ImageItem, and the conversation builds and
     * sends the message.
     */
    private void sendImageMessage(ImageItem imageItem){

        conversation.addImageItem(imageItem);
    }

    /**
     * Appends a row of the plain received-text type, whatever the message holds, and scrolls to
     * the last index.
     */
    private void receiveMessage(MessageBean messageBean){
        List<AdapterModel> list = baseAdapter.getDatas();
        AdapterModel ads = new AdapterModel();
        ads.setType(ITEM_MESSAGE_RECEIVE);
        ads.setData(messageBean);
        list.add(ads);
        refreshChatList();
    }

    private void receiveImageMessage(MessageBean messageBean){
        List<AdapterModel> list = baseAdapter.getDatas();
        AdapterModel ads = new AdapterModel();
        ads.setType(ITEM_MESSAGE_RECEIVE_IMAGE);
        ads.setData(messageBean);
        list.add(ads);
        refreshChatList();
    }

    /**
     * A system row carries a String as its data, and the system processer shows it through
     * toString.
     */
    private void receiveSystemMessage(String msg){
        AdapterModel ads = new AdapterModel();
        ads.setType(ITEM_MESSAGE_SYSTEM);
        ads.setData(msg);
        baseAdapter.getDatas().add(ads);
        refreshChatList();
    }
    /**
     * Notifies the adapter, then scrolls to the last index (size - 1). That is one position short
     * of the target used by scrollChatViewEnd.
     */
    private void refreshChatList(){
        List<AdapterModel> list = baseAdapter.getDatas();
        baseAdapter.notifyDataSetChanged();
        chatListView.scrollToPosition(list.size()-1);
    }

    private void loadSkillGroup(){

    }

    /**
     * Hides the keyboard from any focused view by using the decor view's window token.
     */
    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Called by both notify centers. A picker result sends each image at once from the calling
     * thread. The JZIMNotifyManager notices are compared by identity with its constants and passed
     * to the handler as message codes. Login success and failure notices go to dissmissLoading,
     * and null is ignored.
     */
    @Override
    public void update(Observable o, Object object) {

        if (object != null){
            // Picked images arrive as an ImageLoaderResult. A null list of image items sends
            // nothing.
            if (object instanceof ImageLoaderResult){
                ImageLoaderResult result = (ImageLoaderResult) object;
                List<ImageItem> imageItems = result.imageItem;
                if (imageItems!=null){
                    for (int i = 0;i<imageItems.size();i++){
                        sendImageMessage(imageItems.get(i));
                    }

                }

            }else if (object == JZIMNotifyManager.MESURI){
                // New messages are stored. The handler appends them without scrolling.
                Message message = new Message();
                message.what = MSG_LOAD_NEW;
                handler.sendMessage(message);
            } else if (object == JZIMNotifyManager.MESSAGESTATECHANGEURI) {
                Message message = new Message();
                message.what = MSG_REFRESH;
                handler.sendMessage(message);
            } else if (object == JZIMNotifyManager.NEWMESURI){
                Message message = new Message();
                message.what = MSG_HAS_NEW;
                handler.sendMessage(message);
            } else if (object == JZIMNotifyManager.USERNAMECHAGNE){
                Message message = new Message();
                message.what = MSG_CHANGE_NAME;
                handler.sendMessage(message);
            }  else if (object == JZIMNotifyManager.LOGIN_SUCCESS) {
                dissmissLoading();

            } else if (object == JZIMNotifyManager.LOGIN_FAIL) {
                dissmissLoading();
            }
        }
    }

    /**
     * Fills the photo library's shared review list with the images and starts the review screen at
     * the given index. The list is cleared first, so earlier contents never mix in.
     */
    private void jump2Review(List<ImageItem> list,int index) {
        ReViewBox.getInstance().getList().clear();
        ReViewBox.getInstance().getList().addAll(list);
        ReviewIntent intent = new ReviewIntent(getActivity());
        intent.putExtra("position", index);
        getActivity().startActivity(intent);
    }


    /**
     * Popup for text rows with Copy and Delete. Copy puts the visible text on the clipboard.
     * Delete removes the row from the adapter and the message from SQLite by _id. The popup is
     * focusable and closes on an outside touch.
     */
    private void addCopyView(final TextView contentTv, final MessageBean messageBean, final AdapterModel adapterModel){
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.im_copy_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        Button copyBtn = (Button)popupView.findViewById(R.id.im_popup_copy);
        Button deleteBtn = (Button)popupView.findViewById(R.id.im_popup_delete);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Above API 11 the content ClipboardManager is used; on older levels the
                // text-package one is used. Both receive the bubble's displayed text.
                int version = android.os.Build.VERSION.SDK_INT;
                if (version > 11) {
                    ClipboardManager cmb = (ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(contentTv.getText());
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(contentTv.getText());
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                baseAdapter.getDatas().remove(adapterModel);
                baseAdapter.notifyDataSetChanged();
                // The row is removed from the on-screen list first, and the stored message is
                // deleted by its _id afterwards.
                JZIMManager.getInstance().getSQLiteManager().deleteMessage(messageBean.get_id());
            }
        });
        // measure(0, 0) uses unspecified size specs, so the popup reports its natural height
        // before it is shown.
        popupView.measure(0,0);
        int realHeight = popupView.getMeasuredHeight();
        int xoff = 0;
        // showAsDropDown places the popup under the anchor, and this offset lifts it by the anchor
        // height plus its own height, so it sits just above. For example, a 120 px bubble and an
        // 80 px popup give yoff = -200.
        int yoff = -(contentTv.getHeight()+realHeight);
        popupWindow.showAsDropDown(contentTv, xoff, yoff);
    }


    /**
     * Delete-only popup used by card and image rows. It is placed above the long-pressed view in
     * the same way as addCopyView, and removes the row and its stored message the same way.
     */
    private void deteleMessage(RecyclerView.ViewHolder holder,View v,final MessageBean messageBean,final AdapterModel adapterModel){


        View popupView = getActivity().getLayoutInflater().inflate(R.layout.im_delete_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setFocusable(true);
        Button deleteBtn = (Button)popupView.findViewById(R.id.im_popup_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                baseAdapter.getDatas().remove(adapterModel);
                baseAdapter.notifyDataSetChanged();
                JZIMManager.getInstance().getSQLiteManager().deleteMessage(messageBean.get_id());
            }
        });
        popupView.measure(0,0);
        int realHeight = popupView.getMeasuredHeight();
        int xoff = 0;
        int yoff = -(v.getHeight()+realHeight);
        popupWindow.showAsDropDown(v, xoff, yoff);

    }

    /**
     * Opens the image viewer on all image messages in the conversation, positioned at the tapped
     * one. The list is gathered on a new thread so that reading all messages stays off the
     * caller's thread.
     */
    private void toLookPic(final MessageBean imageItem) {
        long onClick = System.currentTimeMillis();
        new Thread() {
            public void run() {
                int index = 0;
                List<MessageBean> imageItems = new ArrayList<MessageBean>();
                List<MessageBean> messageBeans = conversation.getAllMessages();
                if (messageBeans != null){

                    for (int i = 0;i<messageBeans.size();i++){
                        MessageBean messageBean = messageBeans.get(i);
                        if (messageBean.getType() == MessageBean.Type.IMAGE){
                            imageItems.add(messageBean);
                        }
                    }
                    List<ImageItem> imageItems1 = new ArrayList<ImageItem>();



                    for (int i = 0; i < imageItems.size(); i++) {
                        MessageBean tmp = imageItems.get(i);
                        // The index is the tapped message's place among image messages only, found
                        // by matching _id. If no message matches, the viewer opens at index 0.
                        if (tmp.get_id() == imageItem.get_id()){
                            index = i;
                        }
                        ImageMessageBody imageMessageBody = (ImageMessageBody) tmp.getBody();
                        ImageItem item = new ImageItem();
                        item.setImagePath(imageMessageBody.getLocalUrl());
                        item.setMiniurl(imageMessageBody.getThumbnailUrl());
                        item.setUrl(imageMessageBody.getRemoteUrl());
                        imageItems1.add(item);
                    }
                    // Starts the review activity from the worker thread once the list is built.
                    jump2Review(imageItems1,index);
                }
            };
        }.start();
    }

    /** 显示有新消息的view */
    private void showNewMessageTip(){
        // Runs on the UI thread through the activity, whichever thread calls it. An empty row list
        // does nothing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseAdapter != null && baseAdapter.getDatas() != null && !baseAdapter.getDatas().isEmpty()){
                    int lastPosition = ((LinearLayoutManager)chatListView.getLayoutManager()).findLastVisibleItemPosition();
                    // Shows the tip when at least one row sits below the last visible one;
                    // otherwise it scrolls down. For example, with 10 rows, a last visible
                    // position of 8 shows the tip, and 9 scrolls to the end.
                    if (lastPosition <= baseAdapter.getDatas().size()-2) {
                        newMessageView.setVisibility(View.VISIBLE);
                    } else {
                        List<AdapterModel> list = baseAdapter.getDatas();
                        chatListView.scrollToPosition(list.size());
                    }
                }
            }
        });
    }
    /**
     * Asks the user to reconnect after being signed in elsewhere. Confirming calls showLoading and
     * then JZIMManager.forceLogin, and the outcome comes back to update() as LOGIN_SUCCESS or
     * LOGIN_FAIL.
     */
    private void showKickOutDialog(){
        DialogUtil.getInstance().setContext(getActivity());
        DialogUtil.getInstance().createAlertDiaog("温馨提示", "您的账号已经在另一台设备登录，确定要在本台设备重连建立会话么？", 0,
                "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                        showLoading();
                        JZIMManager.getInstance().forceLogin();
                    }
                }, "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.getInstance().dismissAlertDialog();
                    }
                });
    }

    private void showLoading(){
    }
    private void dissmissLoading(){
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }
    /**
     * When this fragment is the loading listener, a loaded bitmap resizes its view with the same
     * rule as the row binders.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
        resizeImageView(loadedImage, (ImageView)view);
    }
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Longest side, in dp, of an image bubble; resizeImageView converts it to pixels with dip2px.
     */
    int IMAGE_MAX_SIZE = 150;
    /**
     * Fits the view to the bitmap's aspect ratio, with the longer side at IMAGE_MAX_SIZE dp. For
     * example, 300x200 gives 150x100 and 200x400 gives 75x150. A square image takes the else
     * branch and gives 150x150. The new params are RelativeLayout params, so the view's parent
     * must be a RelativeLayout.
     */
    private void resizeImageView(Bitmap loadedImage, final ImageView imageView){
        if (loadedImage != null && imageView != null){
            int w = loadedImage.getWidth();
            int h = loadedImage.getHeight();
            int finalW;
            int finalH;
            if (w>h){
                finalW = IMAGE_MAX_SIZE;
                finalH = (int) ((float)IMAGE_MAX_SIZE/w*h);
            }else{
                finalH = IMAGE_MAX_SIZE;
                finalW = (int) ((float)IMAGE_MAX_SIZE/h*w);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getActivity(),finalW),DisplayUtil.dip2px(getActivity(),finalH));
            imageView.setLayoutParams(params);
        }
    }

    /** 请求入驻门店接口 */
    private void getStoreMeesage(){
        // The only parameter is "bid", carrying the current sid. The headers come from the static
        // web callback, which must be set before init runs.
        Map<Object,Object> params = new HashMap<>();
        params.put("bid",sid);
        // Asks the user-info endpoint under JZIMManager.webHost whether the contact is a servant.
        // The answer decides the store button's visibility, the isServant flag and the sid used
        // for store clicks.
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder()
                .heads(JZIMManager.webLoadCallBack.getHeader())
                .params(params)
                .url(JZIMManager.webHost+"api/user/getuserinfo")
                .build(), new SuccessCallBack() {
            @Override
            public void onSuccess(Object result) {
                // Only a String result is parsed. A body without a "data" object, or one that is
                // not JSON, is logged and leaves the current state unchanged.
                if (result instanceof String) {
                    String rs = (String) result;
                    JSONObject reJson = null;
                    try {
                        reJson = new JSONObject(rs);
                        JSONObject data  = reJson.getJSONObject("data");
                        // Servant status needs "isServant" to be present and equal to 1. Then the
                        // store button shows and sid takes the returned "bid"; any other value
                        // hides the button and clears the flag.
                        if (data.has("isServant") && data.getInt("isServant")==1){
                            storeTv.setVisibility(View.VISIBLE);
                            sid = data.optString("bid");
                            isServant = 1;
                        }else {
                            storeTv.setVisibility(View.GONE);
                            isServant = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new FailureCallBack() {
            // A failed request leaves storeTv, isServant and sid as they were before the call.
            @Override
            public void onFailure(String error) {

            }
        });
    }
    /**
     * The tool panel is closed first, then the emoji board. Either one consumes the back press by
     * returning true. With neither open, it returns false so the host goes on with its normal back
     * handling.
     */
    @Override
    public boolean onBackPressed() {
        if (toolbarRootView.isShown()){
            toolbarRootView.setVisibility(View.GONE);
            return true;
        }if (emotionBoard.isShown()){
            emotionBoard.setVisibility(View.GONE);
            emotion.setImageResource(R.drawable.tool_emotion);
            return true;
        }
        return false;
    }
}
