/*
 * Fills a grid-style RecyclerView with menu cells, using one of two layouts picked by the type
 * string given at construction: "myorder" gives order cells, and anything else gives general menu
 * cells. getItemCount pads the count up to a multiple of four, and both bind methods hide every
 * view in padded cells past the end of data. Each real cell shows a title, an icon and a badge
 * chosen from the item's type and value. A click reports an event and then opens the item's URL,
 * asking for login first where the item requires it. Items tagged "sign" go through goSign, which
 * calls the sign-in service and opens SignActivity with the response.
 */
package com.dortefen.jiazheng.modules.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.SignActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGradleAdapter extends RecyclerView.Adapter {

    /**
     * When the adapter's type equals this value, every cell is built as an OrderItemHolder.
     */
    public static final String TYPE_MY_ORDER = "myorder";

    private Context context;
    /**
     * The constructor and setData replace this list, so it may become null; getItemCount treats
     * null as zero cells.
     */
    private List<MyMenuItemBean> data = new ArrayList<>();
    /**
     * Set once in the constructor, so all cells of one adapter share a single layout.
     */
    private String type;

    /**
     * Keeps the caller's list reference rather than a copy of its items.
     */
    public MyGradleAdapter(Context context, List<MyMenuItemBean> data, String type) {
        this.context = context;
        this.data = data;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The layout depends only on the adapter's type; the viewType argument is not consulted.
        if (TYPE_MY_ORDER.equals(type)) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_order_gridview, parent, false);
            holder = new OrderItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_gridview, parent, false);
            holder = new ItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by onCreateViewHolder, decides which bind routine fills it.
        if (holder instanceof ItemHolder) {
            bindItemHolder((ItemHolder) holder, position);
        } else if (holder instanceof OrderItemHolder) {
            bindOrderItemHolder((OrderItemHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Rounds the count up to a multiple of four so the last grid row is full. For example, 5
        // items give 5 % 4 = 1, so (5 / 4 + 1) * 4 = 8 cells, and positions 5 to 7 are blank.
        // Eight items stay at 8, and an empty list gives 0.
        return data == null ? 0 : data.size() % 4 == 0 ? data.size() : (data.size() / 4 + 1) * 4;
    }

    /**
     * Only swaps the reference; nothing here tells the RecyclerView, so the caller has to trigger
     * a notify call before the grid redraws.
     */
    public void setData(List<MyMenuItemBean> data) {
        this.data = data;
    }

    public List<MyMenuItemBean> getData() {
        return this.data;
    }

    /**
     * General cell: an icon, a title and four badge variants (image, number, red dot, text), of
     * which setCorner leaves at most one visible.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView picture;
        SimpleDraweeView cornerImage;
        View dot;
        JZTextView desc;
        JZTextView corner;
        JZTextView textCorner;

        public ItemHolder(View view) {
            super(view);
            picture = (SimpleDraweeView) view.findViewById(R.id.img_my_menu_pic);
            cornerImage = (SimpleDraweeView) view.findViewById(R.id.img_my_menu_corner);
            desc = (JZTextView) view.findViewById(R.id.tv_my_menu_desc);
            corner = (JZTextView) view.findViewById(R.id.tv_my_menu_corner);
            textCorner = (JZTextView) view.findViewById(R.id.tv_my_menu_textcorner);
            dot = view.findViewById(R.id.v_dot);
        }
    }

    /**
     * Order cell: an icon, a title and one numeric counter badge.
     */
    class OrderItemHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView picture;
        JZTextView desc;
        JZTextView corner;

        public OrderItemHolder(View view) {
            super(view);
            picture = (SimpleDraweeView) view.findViewById(R.id.img_my_menu_pic);
            desc = (JZTextView) view.findViewById(R.id.tv_my_menu_desc);
            corner = (JZTextView) view.findViewById(R.id.tv_my_menu_corner);
        }
    }

    /**
     * Positions at or beyond data.size() are the padding cells added by getItemCount. Recycled
     * holders may still show an earlier item's views and listener, so every view is hidden and the
     * click is cleared.
     */
    private void bindItemHolder(final ItemHolder holder, final int position) {
        if (position > data.size() - 1) {
            holder.cornerImage.setVisibility(View.GONE);
            holder.desc.setVisibility(View.GONE);
            holder.picture.setVisibility(View.GONE);
            holder.dot.setVisibility(View.GONE);
            holder.corner.setVisibility(View.GONE);
            holder.textCorner.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        } else {
            // Everything is made visible first, and setCorner then hides the badge views that do
            // not apply to this item.
            holder.cornerImage.setVisibility(View.VISIBLE);
            holder.desc.setVisibility(View.VISIBLE);
            holder.picture.setVisibility(View.VISIBLE);
            holder.dot.setVisibility(View.VISIBLE);
            holder.corner.setVisibility(View.VISIBLE);
            holder.textCorner.setVisibility(View.VISIBLE);
            final MyMenuItemBean item = data.get(position);
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setText(item.getTitle());
            CommonImageUtils.loadNetImage(holder.picture, item.getIcon());
            setCorner(holder, position);
            // The listener captures this item, so a click acts on the item that was bound, even if
            // data changes later.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("title", item.getTitle());
                        map.put("tag", item.getTag());
                        // The click is reported with the item's title and tag before any
                        // navigation.
                        RalsarioLog.reportWidgetEventWithParams("minepage_itemClick", map);
                        // A "sign" item always needs a logged-in user, whatever its preLogin
                        // value, and goes to goSign instead of opening its URL.
                        if ("sign".equals(item.getTag())) {
                            if (!UserUtils.getInstance().isLoggedIn()) {
                                // After a successful login the flow continues into goSign; a
                                // failed login does nothing.
                                NewLoginPhoneActivity.startLogin(context, new LoginListener() {
                                    @Override
                                    public void loginSuccess() {
                                        goSign();
                                    }
                                    @Override
                                    public void loginFail() {

                                    }
                                });
                            } else {
                                goSign();
                            }
                        } else {
                            // Other items ask for login only when preLogin is 1 and nobody is
                            // logged in; otherwise the URL opens at once.
                            if (1 == item.getPreLogin() && !UserUtils.getInstance().isLoggedIn()) {
                                NewLoginPhoneActivity.startLogin(context, new LoginListener() {
                                    @Override
                                    public void loginSuccess() {
                                        MyHelp.openUrl(context, item.getUrl());
                                    }
                                    @Override
                                    public void loginFail() {
                                    }
                                });
                            } else {
                                MyHelp.openUrl(context, item.getUrl());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing when MyHelp.isClickAllowed returns false. With no connection it shows a failure
     * toast and sends no request; otherwise it calls signIn with the current user id and default
     * headers.
     */
    private void goSign() {
        if (MyHelp.isClickAllowed()) {
            // 0 means no network connection
            if (NetworkUtils.getConnectionType(context) == 0) {
                MyHelp.showToastWithIcon(context, (R.drawable.toastfailblack), "连接失败，请检查您的手机是否联网");
            } else {
                // The request runs on Schedulers.io(), and the result arrives on the main thread,
                // which startActivity and the transition need.
                RetrofitHelper.create2(MyWebService.class).signIn(UserUtils.getInstance().getUserId(), MyHelp.buildDefaultHeaders())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MySignBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }


                    @Override
                    public void onNext(MySignBean value) {
                        // Each emitted response opens SignActivity.
                        startSignActivity(value);
                    }

                    // Fills in the integral URL on the response's SigninBean, passes that bean in
                    // the extras under "SigninBean", starts SignActivity with a
                    // slide-in-from-bottom transition and then marks the user as signed for the
                    // day.
                    private void startSignActivity(MySignBean data) {
                        Intent mIntent = new Intent();
                        mIntent.setClass(context, SignActivity.class);
                        Bundle mBundle = new Bundle();
                        // The URL comes from the dynamic URL map for the user's address city,
                        // under the "scoreMall" key. It is set before putSerializable so
                        // SignActivity receives it.
                        data.getData().setIntegralUrl(
                                RalsaRioApplicationBs.getInstance().getDatabaseUtil().getDynamicUrl(UserUtils.getInstance().getAddressCityId()).get("scoreMall"));
                        mBundle.putSerializable("SigninBean", data.getData());
                        mIntent.putExtras(mBundle);
                        context.startActivity(mIntent);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.activity_hold);

                        UserUtils.getInstance().setDailySign(1);//设置已签到标志
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            }
        }
    }

    /**
     * Padding cells beyond data are blanked and their click cleared, for the same recycling reason
     * as in bindItemHolder.
     */
    private void bindOrderItemHolder(OrderItemHolder holder, final int position) {
        if (position > data.size() - 1) {
            holder.desc.setVisibility(View.GONE);
            holder.corner.setVisibility(View.GONE);
            holder.picture.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);

        } else {
            // The corner badge's visibility is left to setOrderUnReadNum.
            holder.desc.setVisibility(View.VISIBLE);
            holder.desc.setVisibility(View.VISIBLE);
            holder.picture.setVisibility(View.VISIBLE);

            final MyMenuItemBean item = data.get(position);
            holder.desc.setText(item.getTitle());
            CommonImageUtils.loadNetImage(holder.picture, item.getIcon());
            setOrderUnReadNum(holder, position);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        // The event name comes from the cell's position, not from the item,
                        // covering positions 0 to 3. Any later position reports nothing but still
                        // navigates.
                        switch (position){
                            case 0:
                                RalsarioLog.reportWidgetEvent("MyOrderUndone");
                                break;
                            case 1:
                                RalsarioLog.reportWidgetEvent("MyOrderDone");
                                break;
                            case 2:
                                RalsarioLog.reportWidgetEvent("MyOrderWaitComment");
                                break;
                            case 3:
                                RalsarioLog.reportWidgetEvent("MyOrderAll");
                                break;
                        }
                        // Same login rule as general cells: login is asked for only when preLogin
                        // is 1 and no user is logged in.
                        if (1 == item.getPreLogin() && !UserUtils.getInstance().isLoggedIn()) {
                            NewLoginPhoneActivity.startLogin(context, new LoginListener() {
                                @Override
                                public void loginSuccess() {
                                    MyHelp.openUrl(context, item.getUrl());
                                }

                                @Override
                                public void loginFail() {
                                }
                            });
                        } else {
                            MyHelp.openUrl(context, item.getUrl());
                        }
                    }
                }
            });
        }
    }

    /**
     * Only "number" items show a counter, and the value must be a decimal integer string for
     * Integer.valueOf. A value of 0 or below hides the badge, and values above 99 display as
     * "99+". For example, "150" shows "99+" on the three-digit background, and "7" shows "7" on
     * the single-digit one.
     */
    private void setOrderUnReadNum(OrderItemHolder holder, int position) {
        if ("number".equals(data.get(position).getType())) {

            if (Integer.valueOf(data.get(position).getValue()) > 0) {
                holder.corner.setVisibility(View.VISIBLE);
                if(Integer.valueOf(data.get(position).getValue()) > 99){
                    holder.corner.setText("99+");
                }else{
                    holder.corner.setText(data.get(position).getValue());
                }
                // The background width follows the raw value's length, so any value of 100 or more
                // picks the three-digit background that fits "99+".
                if (data.get(position).getValue().length() > 2) {
                    holder.corner.setBackgroundResource(R.drawable.bg_my_threedigit);
                } else if (data.get(position).getValue().length() > 1) {
                    holder.corner.setBackgroundResource(R.drawable.bg_my_doubledigit);
                } else {
                    holder.corner.setBackgroundResource(R.drawable.bg_my_singledigit);
                }

                holder.corner.setVisibility(View.VISIBLE);
            } else {
                holder.corner.setVisibility(View.GONE);
            }

        } else {
            holder.corner.setVisibility(View.GONE);
        }
    }


    /**
     * Picks the badge from the item's type. "url" and "image" load the value as an image, "number"
     * and "text" show the value as text, "reddot" shows the dot, and any other type hides every
     * badge. Each branch sets all four badge views so that recycled state does not leak.
     */
    private void setCorner(ItemHolder holder, int i) {
        // Copied into a final local so the click listeners below can capture it.
        final int position = i;
        if ("url".equals(data.get(position).getType())) {
            CommonImageUtils.loadNetImage(holder.cornerImage, data.get(position).getValue());
            holder.cornerImage.setVisibility(View.VISIBLE);
            holder.corner.setVisibility(View.GONE);
            holder.dot.setVisibility(View.GONE);
            holder.textCorner.setVisibility(View.GONE);
        } else if ("number".equals(data.get(position).getType())) {
            holder.cornerImage.setVisibility(View.GONE);
            holder.corner.setVisibility(View.VISIBLE);
            holder.dot.setVisibility(View.GONE);
            holder.textCorner.setVisibility(View.GONE);

            // Unlike order cells, the value is shown unparsed and uncapped, so "120" appears in
            // full on the three-digit background.
            holder.corner.setText(data.get(position).getValue());
            if (data.get(position).getValue().length() > 2) {
                holder.corner.setBackgroundResource(R.drawable.bg_my_threedigit);
            } else if (data.get(position).getValue().length() > 1) {
                holder.corner.setBackgroundResource(R.drawable.bg_my_doubledigit);
            } else {
                holder.corner.setBackgroundResource(R.drawable.bg_my_singledigit);
            }
        } else if ("reddot".equals(data.get(position).getType())) {
            holder.cornerImage.setVisibility(View.GONE);
            holder.corner.setVisibility(View.GONE);
            holder.dot.setVisibility(View.VISIBLE);
            holder.textCorner.setVisibility(View.GONE);
        } else if ("text".equals(data.get(position).getType())) {
            holder.textCorner.setText(data.get(position).getValue());
            // All three length branches choose the same drawable, so the text badge background
            // never changes with length.
            if (data.get(position).getValue().length() > 2) {
                holder.textCorner.setBackgroundResource(R.drawable.bg_my_textdigit);
            } else if (data.get(position).getValue().length() > 1) {
                holder.textCorner.setBackgroundResource(R.drawable.bg_my_textdigit);
            } else {
                holder.textCorner.setBackgroundResource(R.drawable.bg_my_textdigit);
            }
            holder.cornerImage.setVisibility(View.GONE);
            holder.corner.setVisibility(View.GONE);
            holder.dot.setVisibility(View.GONE);
            holder.textCorner.setVisibility(View.VISIBLE);
        } else if ("image".equals(data.get(position).getType())) {
            CommonImageUtils.loadNetImage(holder.cornerImage, data.get(position).getValue());
            holder.cornerImage.setVisibility(View.VISIBLE);
            holder.corner.setVisibility(View.GONE);
            holder.dot.setVisibility(View.GONE);
            holder.textCorner.setVisibility(View.GONE);
        } else {
            holder.cornerImage.setVisibility(View.GONE);
            holder.corner.setVisibility(View.GONE);
            holder.dot.setVisibility(View.GONE);
            holder.textCorner.setVisibility(View.GONE);
        }

        // These listeners read data.get(position) when the click happens, not when the cell is
        // bound. They are attached even when their view is hidden, and only the image and number
        // badges get one.
        holder.cornerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openUrl(context, data.get(position).getUrl());
            }
        });
        holder.corner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHelp.openUrl(context, data.get(position).getUrl());
            }
        });
    }
}
