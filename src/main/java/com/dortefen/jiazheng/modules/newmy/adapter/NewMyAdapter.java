/*
 * Builds the "my" page as a RecyclerView of up to three fixed rows chosen by position: the user
 * header at 0, order shortcuts at 1 and feature entries at 2. The caller fills a map keyed 0, 1
 * and 2 through setData or getData. getItemCount is the map's size, and getItemViewType maps
 * position straight to type, so the keys present must line up with positions. onBindViewHolder
 * reads the entry for its position and updates the matching holder. Click handlers, set in the
 * holder constructors and in the header show methods, check login first and then open screens or
 * URLs; feature clicks also reset red-dot counters in shared preferences.
 */
package com.dortefen.jiazheng.modules.newmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.ralsario.lib.common.util.CommonSharePreferenceUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.modules.address.addresslist.activity.NewAddressActivity;
import com.dortefen.jiazheng.modules.affiliate.AffiliateActivity;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.modules.my.MyGradleAdapter;
import com.dortefen.jiazheng.modules.mycoupon.MyCouponActivity;
import com.dortefen.jiazheng.modules.newmy.data.FeatureModel;
import com.dortefen.jiazheng.modules.newmy.data.MyOrderModel;
import com.dortefen.jiazheng.modules.newmy.data.MyUserProfile;
import com.dortefen.jiazheng.modules.qa.activitys.QaMenuActivity;
import com.dortefen.jiazheng.modules.userinfo.UserInfoActivity;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMyAdapter extends RecyclerView.Adapter{

    private static final String TAG = "NewMyAdapter";
    /**
     * Used for the nested order adapter and for opening the order list URL; bindings that start
     * activities use the item view's own context instead.
     */
    private Context context;
    /**
     * Passed to the login screen when the logged-out header is tapped; if it is null, that tap
     * does nothing.
     */
    private LoginListener listener;

    /**
     * Shared-preference file that holds the red-dot counters; feature clicks write 0 into it under
     * the keys below.
     */
    public static final String FEATURE_SP_NAME = "feature_red_dot_sp";
    /**
     * These three keys are used twice: to look up entries in the feature map bound at position 2,
     * and as preference keys when a click clears a counter.
     */
    public static final String KEY_CARD_FEATURE = "card";
    public static final String KEY_AFFILIATE_FEATURE = "jiameng_qiye";
    public static final String KEY_COLLECTION_FEATURE = "Collecting";

    /**
     * 0 my fragment's headerview
     */
    public static final int TYPE_USER_INFO = 0;

    /**
     * 1 my order recyclerview
     */
    public static final int TYPE_MY_ORDER = 1;

    /**
     * 2 my fragment's features recyclerview
     */
    public static final int TYPE_FEATURES = 2;

    /**
     * the data of this adapter is stored by order
     * data[0] 用户信息，数据为MyUserProfile
     * data[1] 我的订单快捷方式，数据为MyOrderModel
     * data[2] 线上功能，数据为FeatureModel的map
     */
    private Map<Integer,Object> data = new HashMap<Integer, Object>();

    /**
     * Returns the adapter's own map instance, so changes made through it show on the next bind,
     * but the RecyclerView is not notified.
     */
    public Map<Integer, Object> getData() {
        return data;
    }

    /**
     * Replaces the map outright; a null map gives zero items, and the caller must notify the
     * adapter for the new rows to appear.
     */
    public void setData(Map<Integer, Object> data) {
        this.data = data;
    }

    public NewMyAdapter(Context context,LoginListener listener){
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each of the three types inflates its own layout with attachToRoot false, as RecyclerView
     * requires; for any other type the holder stays null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType){
            case TYPE_USER_INFO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_userinfo_model,viewGroup,false);
                holder = new UserInfoViewHolder(view);
                break;
            case TYPE_MY_ORDER:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_my_order_model,viewGroup,false);
                holder = new MyOrderViewHolder(view);
                break;
            case TYPE_FEATURES:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_feature_model,viewGroup,false);
                holder = new FeatureViewHolder(view);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Anything that is not TYPE_USER_INFO or TYPE_MY_ORDER is treated as the feature row.
        if (getItemViewType(i) == TYPE_USER_INFO){
            // A missing entry at key 0 is taken to mean the user is not logged in, and the header
            // switches to the login prompt.
            MyUserProfile userInfo = (MyUserProfile) data.get(0);
            if (userInfo == null){
                // not login
                showNoLoginView((UserInfoViewHolder) viewHolder);
            }else {
                showLoginView((UserInfoViewHolder) viewHolder,userInfo);
            }
        }else if ( TYPE_MY_ORDER == getItemViewType(i)){
            // If key 1 is absent, the holder keeps whatever it showed at its last bind.
            MyOrderModel model = (MyOrderModel) data.get(1);
            if(model == null){
                return;
            }
            MyOrderViewHolder holder = (MyOrderViewHolder) viewHolder;
            // On the first bind, or when the existing nested adapter holds no items, a new
            // MyGradleAdapter tagged "myorder" is created. Later binds reuse it, push the new list
            // and refresh it in place.
            if (holder.orderList.getAdapter() == null || holder.orderList.getAdapter().getItemCount() == 0){
                holder.orderList.setAdapter(new MyGradleAdapter(context, model.getData()
                        , "myorder"));
            }else {
                ((MyGradleAdapter)holder.orderList.getAdapter()).setData(model.getData());
                holder.orderList.getAdapter().notifyDataSetChanged();
            }
        }else {
            // The cast needs the stored value to be a HashMap, not just any Map, or binding throws
            // ClassCastException.
            HashMap<String,FeatureModel> tempMap = (HashMap<String, FeatureModel>) data.get(2);
            if (tempMap == null)
                return;
            FeatureViewHolder holder = (FeatureViewHolder) viewHolder;
            FeatureModel cardModel = tempMap.get(KEY_CARD_FEATURE);
            FeatureModel affliateModel = tempMap.get(KEY_AFFILIATE_FEATURE);
            FeatureModel collectionModel = tempMap.get(KEY_COLLECTION_FEATURE);

            // A feature missing from the map leaves its views as the layout or last bind left
            // them; INVISIBLE, not GONE, keeps the row's space when there is no dot or
            // description.
            if (cardModel != null){
                if (cardModel.isHasRedDot())
                    holder.cardRedDot.setVisibility(View.VISIBLE);
                else
                    holder.cardRedDot.setVisibility(View.INVISIBLE);
                if(!TextUtils.isEmpty(cardModel.getDesc())){
                    holder.cardDesc.setText(cardModel.getDesc());
                    holder.cardDesc.setVisibility(View.VISIBLE);
                }else {
                    holder.cardDesc.setVisibility(View.INVISIBLE);
                }
            }
            if ( affliateModel != null){
                if (affliateModel.isHasRedDot())
                    holder.affiliateRedDot.setVisibility(View.VISIBLE);
                else
                    holder.affiliateRedDot.setVisibility(View.INVISIBLE);
                if(!TextUtils.isEmpty(affliateModel.getDesc())){
                    holder.affiliateDesc.setText(affliateModel.getDesc());
                    holder.affiliateDesc.setVisibility(View.VISIBLE);
                }else {
                    holder.affiliateDesc.setVisibility(View.INVISIBLE);
                }
            }
            // Collection is handled last, so the early return below skips only its own update.
            if ( collectionModel != null){
                // When the city config has hidden the collection row (see the holder constructor),
                // its dot and description are not touched.
                if (holder.collectionContent.getVisibility() == View.GONE){
                    return;
                }
                if (collectionModel.isHasRedDot())
                    holder.collectionRedDot.setVisibility(View.VISIBLE);
                else
                    holder.collectionRedDot.setVisibility(View.INVISIBLE);
                if(!TextUtils.isEmpty(collectionModel.getDesc())){
                    holder.collectionDesc.setText(collectionModel.getDesc());
                    holder.collectionDesc.setVisibility(View.VISIBLE);
                }else {
                    holder.collectionDesc.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Logs every lookup, and RecyclerView calls this on every bind and layout pass.
        Log.d(TAG,"getItemViewType:"+position);
        // Position is the type: for example, a map with keys 0 and 2 has size 2, so positions 0
        // and 1 show the header and an empty order row, and the feature row never appears.
        switch (position){
            case 0:
                return TYPE_USER_INFO;
            case 1:
                return TYPE_MY_ORDER;
            case 2:
                return TYPE_FEATURES;
            default:
                // Positions above 2 get the base class's type, 0, which equals TYPE_USER_INFO.
                return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Does nothing when the nested profile is null, so the header keeps its previous state.
     */
    private void showLoginView(final UserInfoViewHolder holder, MyUserProfile userinfo){
        if (userinfo == null || userinfo.getUserProfile() == null)
            return;
        if (!TextUtils.isEmpty(userinfo.getUserProfile().getNickName())){
            holder.nickname.setText(userinfo.getUserProfile().getNickName());
            holder.nickname.setVisibility(View.VISIBLE);
        }else {
            holder.nickname.setText("未设置昵称");
            holder.nickname.setVisibility(View.VISIBLE);
        }
        // Level and points are shown only when non-empty; otherwise they keep their earlier
        // visibility, so after the logged-out view an empty level stays INVISIBLE.
        if(!TextUtils.isEmpty(userinfo.getUserLevelDesc())){
            holder.level.setText(userinfo.getUserLevelDesc());
            holder.level.setVisibility(View.VISIBLE);
        }
        if(!TextUtils.isEmpty(userinfo.getUserProfile().getIntegral())){
            // Points are shown as the raw integral string followed by a fixed suffix.
            holder.integral.setText(userinfo.getUserProfile().getIntegral() +"分");
            holder.integral.setVisibility(View.VISIBLE);
        }
        holder.levelContent.setVisibility(View.VISIBLE);
        // The servant flag is compared as the exact string "1"; any other value, null included,
        // hides the tag.
        if ("1".equals(userinfo.getUserProfile().getIsServant())){
            holder.servantTag.setVisibility(View.VISIBLE);
        }else {
            holder.servantTag.setVisibility(View.INVISIBLE);
        }
        // A remote avatar is loaded when a URL exists; otherwise the default avatar is set as the
        // background, while the logged-out view sets it as the image.
        if (!TextUtils.isEmpty(userinfo.getUserProfile().getHeadImage())){
            CommonImageUtils.loadNetImage(holder.photo,userinfo.getUserProfile().getHeadImage());
        }else {
            holder.photo.setBackgroundResource(R.drawable.profile_def_avatar_3x);
        }
        // A level image id of 0 means no resource, and the badge keeps its previous drawable while
        // still being made visible.
        if (userinfo.getUserLevelImg() != 0 ){
            holder.badge.setImageResource(userinfo.getUserLevelImg());
        }
        holder.badge.setVisibility(View.VISIBLE);

        // A view holds only one click listener, so this replaces the login listener set by
        // showNoLoginView when the same holder is rebound after login.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RalsarioLog.reportWidgetEvent("DJPersionInfomationVC");
                Intent intent = new Intent(holder.itemView.getContext(), UserInfoActivity.class);
                holder.itemView.getContext().startActivity(intent);
            }
        });

        holder.servantTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The servant info URL is looked up under "mine_servant" in the dynamic URLs for
                // the user's current city id at tap time.
                String infoUrl = RalsaRioApplicationBs.getInstance().
                        getDatabaseUtil().getDynamicUrl(
                                UserUtils.getInstance().
                                        getAddressCityId()).get("mine_servant");
                MyHelp.openUrl(holder.itemView.getContext(), infoUrl);
            }
        });
    }

    /**
     * GONE on the level container, badge and servant tag collapses them; showLoginView later makes
     * the container and badge visible again, and the tag visible or INVISIBLE.
     */
    private void showNoLoginView(final UserInfoViewHolder holder){
        holder.level.setVisibility(View.INVISIBLE);
        holder.integral.setVisibility(View.INVISIBLE);
        holder.servantTag.setVisibility(View.GONE);
        holder.badge.setVisibility(View.GONE);
        holder.levelContent.setVisibility(View.GONE);
        holder.photo.setImageResource(R.drawable.profile_def_avatar_3x);
        // Nickname slot shows a fixed login prompt, and the whole header becomes the login entry
        // point.
        holder.nickname.setText("立即登录");
        holder.nickname.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the listener given to the constructor is notified of the login result.
                if (listener != null){
                    NewLoginPhoneActivity.startLogin(holder.itemView.getContext(),listener);
                }
            }
        });
    }

    /**
     * 用户信息的viewholder
     */
    class UserInfoViewHolder extends RecyclerView.ViewHolder{
        /**
         * Views are looked up once per holder and reused on every rebind by the show methods.
         */
        public SimpleDraweeView photo;
        public ImageView badge;
        public JZTextView nickname;
        public RelativeLayout levelContent;
        public JZTextView level;
        public JZTextView integral;
        public JZTextView servantTag;
        public UserInfoViewHolder(View view){
            super(view);
            photo = (SimpleDraweeView) view.findViewById(R.id.img_my_photo);
            badge = (ImageView) view.findViewById(R.id.img_my_badge);
            nickname = (JZTextView) view.findViewById(R.id.tv_my_nickname);
            levelContent = (RelativeLayout) view.findViewById(R.id.ll_my_level);
            level = (JZTextView) view.findViewById(R.id.tv_my_level);
            integral = (JZTextView) view.findViewById(R.id.tv_my_integral);
            servantTag = (JZTextView) view.findViewById(R.id.tv_is_servant);
        }
    }


    /**
     * 我的订单的viewholder
     */
    class MyOrderViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout orderContent;
        public RecyclerView orderList;
        /**
         * Order-row clicks and the grid setup happen here, once per holder, not on each bind.
         */
        public MyOrderViewHolder(final View view){
            super(view);
            orderContent = (RelativeLayout) view.findViewById(R.id.rl_my_order);
            orderList = (RecyclerView) view.findViewById(R.id.rv_my_order);
            orderContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When logged out, the order list opens only from the loginSuccess callback; a
                    // failed or cancelled login opens nothing.
                    if (!UserUtils.getInstance().isLoggedIn()) {
                        NewLoginPhoneActivity.startLogin(view.getContext(), new LoginListener() {
                            @Override
                            public void loginSuccess() {
                                MyHelp.openUrl(context,
                                        "ralsario://DJOrderList/jumpPage?type=-1");
                            }
                            @Override
                            public void loginFail() {
                            }
                        });
                    } else {
                        MyHelp.openUrl(context,
                                "ralsario://DJOrderList/jumpPage?type=-1");
                    }
                }
            });
            // The nested grid has four columns and uses the full screen width as its parent width
            // for MyGridLayoutManager's row math.
            orderList.setLayoutManager(new MyGridLayoutManager(view.getContext(), 4, DisplayUtil
                    .getScreenWidth(view.getContext())));
        }
    }


    /**
     * 我的功能的viewholder
     */
    class FeatureViewHolder extends RecyclerView.ViewHolder{
        //上面四个一般都是一样的。下面的就不同了。
        public RelativeLayout cardContent;
        public JZTextView cardName;
        public JZTextView cardRedDot;
        public JZTextView cardDesc;
        public RelativeLayout addressContent;
        public JZTextView addressName;
        public JZTextView addressRedDot;
        public JZTextView addressDesc;
        public RelativeLayout affiliateContent;
        public JZTextView affiliateName;
        public JZTextView affiliateRedDot;
        public JZTextView affiliateDesc;
        public RelativeLayout serviceContent;
        public JZTextView serviceName;
        public JZTextView serviceRedDot;
        public JZTextView serviceDesc;

        public RelativeLayout collectionContent;
        public JZTextView collectionName;
        public JZTextView collectionRedDot;
        public JZTextView collectionDesc;
        /**
         * Wires every feature entry's click once at creation; which entries check login differs
         * per entry.
         */
        public FeatureViewHolder(final View view){
            super(view);
            cardContent = (RelativeLayout) view.findViewById(R.id.rl_card_content);
            cardName = (JZTextView) view.findViewById(R.id.tv_card_name);
            cardRedDot = (JZTextView) view.findViewById(R.id.tv_card_red_dot);
            cardDesc = (JZTextView) view.findViewById(R.id.tv_card_desc);

            addressContent = (RelativeLayout) view.findViewById(R.id.rl_address_content);
            addressName = (JZTextView) view.findViewById(R.id.tv_address_name);
            addressRedDot = (JZTextView) view.findViewById(R.id.tv_address_red_dot);
            addressDesc = (JZTextView) view.findViewById(R.id.tv_address_desc);

            affiliateContent = (RelativeLayout) view.findViewById(R.id.rl_affiliate_content);
            affiliateName = (JZTextView) view.findViewById(R.id.tv_affiliate_name);
            affiliateRedDot = (JZTextView) view.findViewById(R.id.tv_affiliate_red_dot);
            affiliateDesc = (JZTextView) view.findViewById(R.id.tv_affiliate_desc);

            serviceContent = (RelativeLayout) view.findViewById(R.id.rl_service_content);
            serviceName = (JZTextView) view.findViewById(R.id.tv_service_name);
            serviceRedDot = (JZTextView) view.findViewById(R.id.tv_service_red_dot);
            serviceDesc = (JZTextView) view.findViewById(R.id.tv_service_desc);

            collectionContent = (RelativeLayout) view.findViewById(R.id.rl_collection_content);
            collectionName = (JZTextView) view.findViewById(R.id.tv_collection_name);
            collectionRedDot = (JZTextView) view.findViewById(R.id.tv_collection_red_dot);
            collectionDesc = (JZTextView) view.findViewById(R.id.tv_collection_desc);

            // Whether the collection row appears is decided once per holder from the
            // "switch_config" column for the current city id; a later city change is not picked up
            // by this holder.
            try {
                JSONObject jsonObject = new JSONObject(RalsaRioApplicationBs.getInstance().
                        getDatabaseUtil().getCityColumn(UserUtils.getInstance().getAddressCityId(),
                        "switch_config"));
                if (jsonObject == null){
                    collectionContent.setVisibility(View.GONE);
                } else if ("1".equals(jsonObject.optString("open_my_collection"))) {
                    collectionContent.setVisibility(View.VISIBLE);
                    collectionContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The red-dot counter is cleared before the login check, so it resets
                            // even if the user then cancels login.
                            CommonSharePreferenceUtils.putInt(view.getContext(), FEATURE_SP_NAME,
                                    KEY_COLLECTION_FEATURE, 0);
                            if (!UserUtils.getInstance().isLoggedIn()) {
                                NewLoginPhoneActivity.startLogin(view.getContext(), new LoginListener
                                        () {
                                    @Override
                                    public void loginSuccess() {

                                        // The collection URL is read at click time under
                                        // "collectionURL" for the current city, and opened with
                                        // openUrlQuietly.
                                        String infoUrl = RalsaRioApplicationBs.getInstance().
                                                getDatabaseUtil().getDynamicUrl(
                                                        UserUtils.getInstance().
                                                                getAddressCityId()).get("collectionURL");
                                        MyHelp.openUrlQuietly(view.getContext(), infoUrl);
                                        RalsarioLog.reportWidgetEvent("collection_management");
                                    }

                                    @Override
                                    public void loginFail() {

                                    }
                                });
                            } else {
                                String infoUrl = RalsaRioApplicationBs.getInstance().
                                        getDatabaseUtil().getDynamicUrl(
                                                UserUtils.getInstance().
                                                        getAddressCityId()).get("collectionURL");
                                MyHelp.openUrlQuietly(view.getContext(), infoUrl);
                                RalsarioLog.reportWidgetEvent("collection_management");
                            }
                        }
                    });
                }else {
                    collectionContent.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Coupons: reports the event, clears the card counter, then opens MyCouponActivity,
            // going through login first when needed.
            cardContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RalsarioLog.reportWidgetEvent("DJMineCouponsVC");
                    CommonSharePreferenceUtils.putInt(view.getContext(), FEATURE_SP_NAME,
                            KEY_CARD_FEATURE, 0);
                    if (!UserUtils.getInstance().isLoggedIn()) {
                        NewLoginPhoneActivity.startLogin(view.getContext(), new LoginListener() {
                            @Override
                            public void loginSuccess() {
                                view.getContext().startActivity(new Intent(view.getContext(),
                                        MyCouponActivity.class));
                            }

                            @Override
                            public void loginFail() {

                            }
                        });
                    } else {
                        view.getContext().startActivity(new Intent(view.getContext(),
                                MyCouponActivity.class));
                    }
                }
            });
            // Addresses: no event and no counter reset; NewAddressActivity opens directly or after
            // a successful login.
            addressContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserUtils.getInstance().isLoggedIn()) {
                        NewLoginPhoneActivity.startLogin(view.getContext(), new LoginListener() {
                            @Override
                            public void loginSuccess() {
                                view.getContext().startActivity(new Intent(view.getContext(),
                                        NewAddressActivity.class));
                            }

                            @Override
                            public void loginFail() {

                            }
                        });
                    } else {
                        view.getContext().startActivity(new Intent(view.getContext(),
                                NewAddressActivity.class));
                    }
                }
            });
            // Affiliate is the one entry here with no login check: it reports, clears its counter
            // and opens AffiliateActivity straight away.
            affiliateContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RalsarioLog.reportWidgetEvent("DJLeagueViewController");
                    CommonSharePreferenceUtils.putInt(view.getContext(), FEATURE_SP_NAME,
                            KEY_AFFILIATE_FEATURE, 0);
                    view.getContext().startActivity(new Intent(view.getContext(), AffiliateActivity
                            .class));
                }
            });
            // Help center: the page-view event is reported only after QaMenuActivity has been
            // started, on either path.
            serviceContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!UserUtils.getInstance().isLoggedIn()) {
                        NewLoginPhoneActivity.startLogin(view.getContext(), new LoginListener() {
                            @Override
                            public void loginSuccess() {
                                view.getContext().startActivity(new Intent(view.getContext(),
                                        QaMenuActivity.class));
                                RalsarioLog.reportWidgetEvent("DJHelperPV");
                            }

                            @Override
                            public void loginFail() {

                            }
                        });
                    } else {
                        view.getContext().startActivity(new Intent(view.getContext(),
                                QaMenuActivity.class));
                        RalsarioLog.reportWidgetEvent("DJHelperPV");
                    }
                }
            });
        }
    }

    /**
     * Grid that sizes its height from the item count and a fixed row height, so the nested order
     * list takes its full height inside the outer list.
     */
    public class MyGridLayoutManager extends GridLayoutManager {
        /**
         * Width and height persist between measure passes; height keeps its last value when there
         * are no items.
         */
        private int width = 0;
        private int height = 0;
        private int parentWidth,spanCount;
        private Context context;


        /**
         * Only the three-argument constructor sets parentWidth, spanCount and context, which
         * onMeasure depends on; that is the one the adapter uses.
         */
        public MyGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public MyGridLayoutManager(Context context, int spanCount, int parentWidth) {
            super(context, spanCount);
            this.parentWidth = parentWidth;
            this.spanCount = spanCount;
            this.context = context;
        }

        public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

            // The base measurement runs first, and its result is then replaced by
            // setMeasuredDimension below.
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            int mWidthSpec = View.MeasureSpec.getSize(widthSpec);
            int count = getItemCount();
            // height is the number of rows times an 84dp row height
            for (int i = 0; i < count; i++) {
                width = parentWidth/spanCount;
                // Row count rounds up: with 6 items and 4 columns, 6 % 4 is 2, so height is 84dp
                // times (1 + 1), two rows; with 8 items it is exactly two rows.
                if (count % spanCount == 0) {
                    height = DisplayUtil.dip2px(context, 84.0F) * (count / spanCount);
                } else {
                    height = DisplayUtil.dip2px(context, 84.0F) * (count / spanCount + 1);
                }
            }
            // The reported width is the size from the incoming width spec, not parentWidth divided
            // by spanCount.
            width = mWidthSpec;
            setMeasuredDimension(width, height);
        }


    }


}
