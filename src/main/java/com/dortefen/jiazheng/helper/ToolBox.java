package com.dortefen.jiazheng.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortefen.jiazheng.adapter.ToolBoxAdapter;
import com.dortefen.jiazheng.bean.MenuItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lib.wuba.im.managers.JZIMManager;

/**
 * The tool button at the corner of a screen: a tap opens its menu, a list of MenuItems, and a
 * tap on an entry closes the menu and hands the entry to the MenuClickListener. The menus come
 * from the toolbox configuration that the app keeps under "toolbox_content" in the "welcome"
 * preferences: a JSON object from a page's key (its page index, or a page's category) to its
 * list of entries. The button stays hidden while its page has no entries.
 */
public class ToolBox extends FrameLayout {

    public interface MenuClickListener {
        void onMenuItemClick(MenuItem menuItem);
    }

    private final ImageView button;
    private final TextView label;
    private final ToolBoxAdapter adapter = new ToolBoxAdapter();
    private final List<MenuItem> items = new ArrayList<MenuItem>();
    private PopupWindow menu;
    private MenuClickListener listener;
    /** What a web page made of the button (configureType): 0 the menu, 1 its tools, 3 and 5 its messages. */
    private int type;
    private OnClickListener typeClickListener;
    private final View messageDot;
    /** setUnreadBadgeStyle: the messages' dot shows only while unread messages wait. */
    private boolean unreadBadge;

    public ToolBox(Context context) {
        this(context, null);
    }

    public ToolBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new ImageView(context);
        addView(button, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        label = new TextView(context);
        label.setText("工具");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setPadding(16, 8, 16, 8);
        label.setBackgroundColor(Color.parseColor("#F05A4A"));
        addView(label, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageDot = new View(context);
        messageDot.setBackgroundColor(Color.parseColor("#FF3B30"));
        messageDot.setVisibility(GONE);
        addView(messageDot, new LayoutParams(12, 12, Gravity.TOP | Gravity.RIGHT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeClickListener != null) {
                    typeClickListener.onClick(v);
                } else if (isMenuShowing()) {
                    dismissMenu();
                } else {
                    showMenu();
                }
            }
        });
    }

    public void setMenuClickListener(MenuClickListener listener) {
        this.listener = listener;
    }

    /** Shows the menu that the toolbox configuration holds for this page index. */
    public void showMenuForPage(int pageIndex, int toolboxViewType) {
        setItems(configuredItems(String.valueOf(pageIndex)));
    }

    /** Shows the menu that the toolbox configuration holds for this category. */
    public void showMenuForParam(String category, int foldingThreshold) {
        setItems(configuredItems(category));
    }

    /** Shows these merchant entries; hideContact leaves out the chat entry (redirect type 3). */
    public void showMerchantMenu(List<MenuItem> list, String viewSource, boolean hideContact) {
        List<MenuItem> shown = new ArrayList<MenuItem>();
        if (list != null) {
            for (MenuItem item : list) {
                if (item != null && !(hideContact && item.getRedirectType() == 3)) {
                    shown.add(item);
                }
            }
        }
        setItems(shown);
        showMenu();
    }

    public boolean isMenuShowing() {
        return menu != null && menu.isShowing();
    }

    public void dismissMenu() {
        if (isMenuShowing()) {
            menu.dismiss();
        }
    }

    /** Shows on the chat entry whether unread messages wait. */
    public void getUnreadNum() {
        int unread = 0;
        try {
            unread = JZIMManager.getInstance().getNewMsgNum();
        } catch (Exception e) {
            unread = 0;
        }
        adapter.setShowNewMsg(unread > 0);
    }

    /**
     * Makes the button a web page's own title button: its tools (type 1) or its messages (3, or 5
     * on the fixed blue title), with a dot when messages wait; a tap calls the page's listener in
     * place of the menu. A title style other than 0 (a coloured title) shows it in white.
     */
    public void configureType(int type, boolean hasMessage, int navStyle, OnClickListener clickListener) {
        this.type = type;
        this.typeClickListener = clickListener;
        button.setImageDrawable(null);
        label.setText(type == 1 ? "工具" : "消息");
        label.setTextColor(navStyle != 0 || type == 5 ? Color.WHITE : Color.parseColor("#333333"));
        label.setBackgroundColor(Color.TRANSPARENT);
        label.setVisibility(VISIBLE);
        messageDot.setVisibility(hasMessage && (!unreadBadge || unreadNum() > 0) ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    /** The messages' dot of configureType marks unread messages (the IM's count) only when some wait. */
    public void setUnreadBadgeStyle() {
        unreadBadge = true;
    }

    private static int unreadNum() {
        try {
            return JZIMManager.getInstance().getNewMsgNum();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getType() {
        return type;
    }

    /** Puts an icon on the tools button in place of its word. */
    public void setToolboxIcon(int resId) {
        button.setImageResource(resId);
        label.setVisibility(GONE);
    }

    /** Puts an icon on the button in place of its word. */
    public void setMessageIcon(int resId) {
        button.setImageResource(resId);
        label.setVisibility(GONE);
    }

    /** The entries for the page's key, or none when the configuration has none or can't be read. */
    List<MenuItem> configuredItems(String key) {
        List<MenuItem> found = new ArrayList<MenuItem>();
        if (key == null) {
            return found;
        }
        SharedPreferences prefs = getContext().getSharedPreferences("welcome", Context.MODE_PRIVATE);
        try {
            JSONObject config = new JSONObject(prefs.getString("toolbox_content", "{}"));
            if (config.has(key)) {
                List<MenuItem> list = new Gson().fromJson(config.getJSONArray(key).toString(),
                        new TypeToken<List<MenuItem>>() {
                        }.getType());
                if (list != null) {
                    found.addAll(list);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    private void setItems(List<MenuItem> list) {
        items.clear();
        items.addAll(list);
        adapter.setItems(new ArrayList<MenuItem>(items));
        setVisibility(items.isEmpty() ? GONE : VISIBLE);
    }

    private void showMenu() {
        if (items.isEmpty() || getWindowToken() == null) {
            return;
        }
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setDivider(null);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissMenu();
                if (listener != null && position < items.size()) {
                    listener.onMenuItemClick(items.get(position));
                }
            }
        });
        menu = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menu.setOutsideTouchable(true);
        menu.showAsDropDown(this);
    }
}
