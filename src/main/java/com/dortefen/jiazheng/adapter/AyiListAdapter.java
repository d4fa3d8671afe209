/*
 * Backs a ListView of WorkerBean rows whose layout is wider than the screen, so the row at
 * mSelectedPosition can be scrolled left by 160dp to show a right-hand area. Callers append data
 * with addjson. If resetClassIndex was called first with a ClassIndex, addjson records the first
 * list position of each class. getView then uses those positions to show a tip banner above the
 * first row of classes 2 and 3 and to hide the divider just before them. The int type given to the
 * constructor chooses which label and tip texts rows show. Avatars load through a Volley
 * ImageLoader built on a request queue that all instances share in a static field.
 */
package com.dortefen.jiazheng.adapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.ImmediateAppointmentActivity;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.toolbox.BitmapLruCache;
import com.dortefen.jiazheng.utils.APPYOUMENG;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZRatingBar;
import com.dortefen.jiazheng.views.RoundCornerImageView;
import com.dortefen.jiazheng.views.RoundImageNetView;

import java.util.ArrayList;

public class AyiListAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;

    /**
     * Chooses the per-row texts: setViewText, getUsernumTextByType and dealClick switch on it, and
     * getView hides the origin line for 26, 28, 29 and 34.
     */
    protected int type;

    private ArrayList<WorkerBean> mList;

    protected ImageLoader mImageLoader; // 图片缓存

    /**
     * The context this adapter was created with.
     */
    protected Context mContext;

    /**
     * Created from the application context by the first constructor call and reused by every later
     * instance, so all adapters share one queue.
     */
    private static RequestQueue sRequestQueue;

    private int cx;

    /**
     * Position of the row drawn scrolled left by 160dp; -1 matches no row. The caller sets it, and
     * it takes effect as each row is next bound in getView.
     */
    public int mSelectedPosition = -1;

    /**
     * Copied into the appointment bundle and used as the prefix of the "_ljyj" event name in
     * dealClick.
     */
    private String youmeng = "";

    /**
     * Indexed by the value ClassIndex.condition returns. Each slot holds the first list position
     * of that class, or -1 until one arrives. It stays null until resetClassIndex runs.
     */
    private int[] classStartIndex = null;

    /**
     * 分类的查询接口,用于确定分类情况
     */
    public ClassIndex classIndex = null;

    /**
     * The returned index goes straight into classStartIndex; addjson ignores values outside 0 to
     * size-1, so such beans mark no class start.
     */
    public interface ClassIndex {
        /**
         * 根据传递的数据,返回所在的分类
         *
         * @param bean
         * @return
         */
        public int condition(WorkerBean bean);
    }

    public AyiListAdapter(Context context, int ty, ListView absListView) {
        mContext = context;
        mList = new ArrayList<WorkerBean>();
        this.type = ty;
        mInflater = LayoutInflater.from(context);
        // 加载图片缓存工具
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        RequestQueue mRequestQueue = sRequestQueue;
        // The cache size is one eighth of the app's memory class in bytes. For example, a memory
        // class of 64 gives 67,108,864 bytes and passes 8,388,608 to BitmapLruCache.
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        int memClass = am.getMemoryClass();
        int memorySize = 1024 * 1024 * memClass;
        int cacheSize = memorySize / 8;
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapLruCache(cacheSize));
    }

    public void setCx(int cx) {
        this.cx = cx;
    }

    public String getYoumeng() {
        return youmeng;
    }

    public void setYoumeng(String youmeng) {
        this.youmeng = youmeng;
    }

    /**
     * 重置各分类的起始位置
     *
     * @param size
     */
    public void resetClassIndex(int size, ClassIndex _interface) {
        // Must run before addjson for class starts to be recorded, because rows already in mList
        // are never rescanned. Every slot starts at -1, meaning no row of that class yet.
        classStartIndex = new int[size];
        for (int i = 0; i < size; i++) {
            classStartIndex[i] = -1;
        }
        classIndex = _interface;
    }

    /**
     * Display class numbers sit 2 above array indices, so classType 2 checks slot 0 and 3 checks
     * slot 1. Suppose condition returned 1 for a bean appended at position 7: then
     * isFirstPositionInClassType(7, 3) is true. The method returns false before resetClassIndex or
     * when the slot is out of range.
     */
    public boolean isFirstPositionInClassType(int position, int classType) {
        classType -= 2;
        if (classStartIndex == null || classType < 0
                || classType >= classStartIndex.length)
            return false;
        return classStartIndex[classType] == position;
    }

    /**
     * Only the first bean of each class fills its slot; later beans leave it alone. mList.size() -
     * 1 is the position just appended. With 5 rows already present, a slot first filled by the
     * third bean of a new batch gets 7.
     */
    public void addjson(ArrayList<WorkerBean> list) {
        for (WorkerBean bean : list) {
            mList.add(bean);
            if (classIndex != null && classStartIndex != null) {
                // This local type is the class index and shadows the adapter's type field.
                int type = classIndex.condition(bean);
                if (type >= 0 && type < classStartIndex.length) {
                    if (classStartIndex[type] == -1) {
                        classStartIndex[type] = mList.size() - 1;
                    }
                }
            }
        }
    }

    /**
     * Clears rows only; classStartIndex keeps its old positions, so call resetClassIndex again
     * before reloading if class tips are wanted.
     */
    public void cleanList() {
        if (mList != null)
            mList.clear();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Ids are just positions, so they change when rows are cleared or reordered.
        return arg0;
    }

    /**
     * Same effect as cleanList; class start positions are kept as well.
     */
    public void clear() {
        if (mList != null)
            mList.clear();
    }

    /**
     * Filled once in getConvertView and stored as the row view's tag. getView then reuses the
     * views without repeating findViewById.
     */
    public static class ViewHolder {
        Button btnAppointment;// 马上预约
        RoundImageNetView mInfoImage;// 头像
        RoundCornerImageView touxiang_unenable;
        public ImageView invalid;
        TextView User_name; // 用户名字
        TextView User_num; // 用户
        TextView User_origin; // 区域
        TextView User_distance;
        TextView service_num; // 服务人数
        JZRatingBar bar; // 评分
        TextView bar_text; // 评分
        int position;

        ImageView img_jin;
        ImageView healthcertificate;
        RelativeLayout item_list_all;
        RelativeLayout ayi_item_info_layout;
        public RelativeLayout ayi_item_detail_layout;
        public RelativeLayout ayi_item_choose_layout;
        private TextView ayi_item_choose;
        LinearLayout ayi_item_noorder_tip_layout;
        View ayi_item_fenge;
        ImageView starIndicator;
        private TextView ayi_item_noorder_tip_txt;
    }

    /**
     * Callers pass three strings. Type 1 takes text[0], types 26, 29 and 34 take text[1], and 28
     * takes text[2]. Any other type leaves the view untouched, so a recycled row keeps whatever
     * text it showed before.
     */
    private void setViewText(TextView view, String... text) {
        if (type == 1) {
            view.setText(text[0]);
        } else if (type == 26 || type == 29 || type == 34) {
            view.setText(text[1]);
        } else if (type == 28) {
            view.setText(text[2]);
        }
    }

    /**
     * 根据分类设置提示文字
     *
     * @param classType
     * @param tipView
     */
    protected void setClassTip(int classType, TextView tipView) {
        // Any classType other than 2 or 3 sets no text.
        if (classType == 2) {
            setViewText(tipView, "以下保洁师该时段已被预约,点击可选择其他空闲时间",
                    "以下美甲师该时段已被预约,点击可选择其他空闲时间",
                    "以下美睫师该时段已被预约,点击可选择其他空闲时间");
        } else if (classType == 3) {
            setViewText(tipView, "以下保洁师不在当前区域服务",
                    "以下美甲师不在当前区域服务",
                    "以下美睫师不在当前区域服务");
        }
    }

    /**
     * Both branches set the background and the visibility of the grey overlay and the invalid
     * badge, so a recycled row never keeps state from its previous item. The choose label is set
     * only for valid beans inside the service area.
     */
    protected void setRightTopImage(WorkerBean bean, View convertView, ViewHolder mViewHolder) {
		/*
		 * 先判断是否不在服务范围：是-变为灰色的图片-------------------否-直接设置默认的头像为彩色的
		 */
        if (bean.getIssupportarea() == 0) {
            convertView
                    .setBackgroundColor(mContext.getResources().getColor(R.color.no_server_bg));
            mViewHolder.touxiang_unenable.setVisibility(View.VISIBLE);

            mViewHolder.invalid.setVisibility(View.INVISIBLE);
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mViewHolder.touxiang_unenable.setVisibility(View.GONE);
            if (bean.getValid() != 1) {
                mViewHolder.invalid.setVisibility(View.VISIBLE);
                mViewHolder.invalid.setImageDrawable(mContext.getResources().getDrawable(R.drawable.invalid));
            } else {
                mViewHolder.invalid.setVisibility(View.INVISIBLE);
                setViewText(mViewHolder.ayi_item_choose, "选择", "选择", "选择");
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WorkerBean bean = mList.get(position);
        // getConvertView creates and tags a holder only for a null view, so the getTag cast relies
        // on every recycled view coming from that method.
        convertView = getConvertView(convertView);
        final ViewHolder mViewHolder = (ViewHolder) convertView.getTag();
        mViewHolder.position = position;
        if (bean.isStartIndicator()) {
            mViewHolder.starIndicator.setVisibility(View.VISIBLE);
            mViewHolder.mInfoImage.changeLineColor(R.color.starindicatorline);
        } else{
            mViewHolder.starIndicator.setVisibility(View.GONE);
        }


        // 如果分类数组中含有当前类型的数据,表名当前列表条目需要添加提示信息
        if (isFirstPositionInClassType(position, 2)) {
            mViewHolder.ayi_item_noorder_tip_layout.setVisibility(View.VISIBLE);
            setClassTip(2, mViewHolder.ayi_item_noorder_tip_txt);

            mViewHolder.invalid.setPadding(0, MyHelp.dip2px(mContext, 40), 0, 0);
        } else if (isFirstPositionInClassType(position, 3)) {
            mViewHolder.ayi_item_noorder_tip_layout.setVisibility(View.VISIBLE);
            setClassTip(3, mViewHolder.ayi_item_noorder_tip_txt);

            mViewHolder.invalid.setPadding(0, MyHelp.dip2px(mContext, 40), 0, 0);
        } else {
            mViewHolder.ayi_item_noorder_tip_layout.setVisibility(View.GONE);
            mViewHolder.invalid.setPadding(0, 0, 0, 0);
        }


        // Hides this row's divider when the next position starts class 2 or 3, since that next row
        // opens with its own tip banner.
        if (isFirstPositionInClassType(position + 1, 2) || isFirstPositionInClassType(position + 1, 3)) {
            mViewHolder.ayi_item_fenge.setVisibility(View.GONE);
        } else {
            mViewHolder.ayi_item_fenge.setVisibility(View.VISIBLE);
        }

        mViewHolder.service_num.setText("最近服务：" + bean.getCommnet_num() + "次");
        mViewHolder.User_name.setText(bean.getName());
        // A cleanerType of 2 shows img_jin; healthcertificate is hidden in both branches.
        if (mList.get(position).getCleanerType() == 2) {
            mViewHolder.img_jin.setVisibility(View.VISIBLE);
            mViewHolder.healthcertificate.setVisibility(View.GONE);
        } else {
            mViewHolder.img_jin.setVisibility(View.GONE);
            mViewHolder.healthcertificate.setVisibility(View.GONE);
        }
        String userNumText = getUsernumTextByType(type, bean);
        mViewHolder.User_num.setText(userNumText);

        // For these types the origin line is hidden and the distance text is aligned to the left
        // edge of service_num. The service count overwrites the text set a few lines above.
        if (type == 26 || type == 28 || type == 29 || type == 34) {
            mViewHolder.User_origin.setVisibility(View.GONE);
            mViewHolder.service_num.setText("服务：" + bean.getCommnet_num() + "次");
            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mViewHolder.User_distance.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_LEFT,R.id.service_num);
            mViewHolder.User_distance.setLayoutParams(lp);
        } else {
            mViewHolder.User_origin.setVisibility(View.VISIBLE);
            mViewHolder.User_origin.setText(bean.getProvince() + "人");
            mViewHolder.service_num.setText("最近服务：" + bean.getCommnet_num() + "次");
        }

        /**
         * 距离
         */
        if (!StringUtils.isEmptyNull(bean.getDistance_with_unit())) {
            mViewHolder.User_distance.setText(bean.getDistance_with_unit());
        } else {
            mViewHolder.User_distance.setText("");
        }

        // A positive star count shows the bar through configure. Otherwise the bar turns
        // INVISIBLE, still taking its space, and the fallback text appears.
        if (bean.getStart_num() > 0) {
            mViewHolder.bar_text.setVisibility(View.GONE);
            mViewHolder.bar.setVisibility(View.VISIBLE);
            mViewHolder.bar.configure(mContext, 6, bean.getStart_num());
        } else {
            mViewHolder.bar.setVisibility(View.INVISIBLE);
            mViewHolder.bar_text.setVisibility(View.VISIBLE);
        }

        setRightTopImage(bean, convertView, mViewHolder);
        // Called with type and sex on every bind before setImageUrl, so the view is reset before
        // the network image for this bean is requested.
        MyHelp.setInitNetImage(type, mViewHolder.mInfoImage, bean.getSex());
        mViewHolder.mInfoImage.setImageUrl(bean.getPic(), mImageLoader);


        /**
         * 选中条目向左滑出右侧区域,其他条目复位
         */
        if (position == mSelectedPosition) {
            // Scroll offset lives on the recycled view, so each bind checks getScrollX. The
            // selected row scrolls by 160dp only if it is not already scrolled, and any other
            // scrolled row scrolls back by the same amount. The 160dp matches the extra width set
            // in getConvertView, so a full scroll shows exactly that hidden area.
            if (convertView.getScrollX() <= 0) {
                convertView.scrollBy(MyHelp.dip2px(mContext, 160), 0);
            }
        } else if (position != mSelectedPosition) {
            if (convertView.getScrollX() > 0) {
                convertView.scrollBy(-MyHelp.dip2px(mContext, 160), 0);
            }
        }

        return convertView;
    }

    /**
     * 获取convertView
     *
     * @param convertView
     * @return
     */
    protected View getConvertView(View convertView) {
        // Inflates only when the list has no view to recycle; otherwise the given view is returned
        // unchanged with its tagged holder.
        if (convertView == null) {
            final ViewHolder viewHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_list, null);
            viewHolder.btnAppointment = (Button) convertView.findViewById(R.id.sure_button);
            viewHolder.mInfoImage = (RoundImageNetView) convertView.findViewById(R.id.touxiang);
            viewHolder.starIndicator = (ImageView) convertView.findViewById(R.id.starIndicator);
            viewHolder.touxiang_unenable = (RoundCornerImageView) convertView.findViewById(R.id.touxiang_unenable);
            // Corner radius for the grey overlay shown when the worker is outside the service
            // area.
            viewHolder.touxiang_unenable.setRadius(MyHelp.dip2px(mContext, 60));
            viewHolder.User_name = (TextView) convertView.findViewById(R.id.work_name);
            viewHolder.User_num = (TextView) convertView.findViewById(R.id.work_message);
            viewHolder.User_origin = (TextView) convertView.findViewById(R.id.work_message1);
            viewHolder.User_distance = (TextView) convertView.findViewById(R.id.work_metter);
            viewHolder.bar = (JZRatingBar) convertView.findViewById(R.id.evaluate_ratingshow);
            viewHolder.service_num = (TextView) convertView.findViewById(R.id.service_num);
            viewHolder.invalid = (ImageView) convertView.findViewById(R.id.invalid);
            viewHolder.bar_text = (TextView) convertView.findViewById(R.id.evaluate_ratingshow_text);

            // 各种角的图片
            viewHolder.img_jin = (ImageView) convertView.findViewById(R.id.img_jin);
            viewHolder.healthcertificate = (ImageView) convertView.findViewById(R.id.healthcertificate);
            viewHolder.item_list_all = (RelativeLayout) convertView.findViewById(R.id.item_list_all);
            viewHolder.ayi_item_info_layout = (RelativeLayout) convertView.findViewById(R.id.ayi_item_info_layout);

            viewHolder.ayi_item_detail_layout = (RelativeLayout) convertView.findViewById(R.id.ayi_item_detail_layout);
            viewHolder.ayi_item_choose_layout = (RelativeLayout) convertView.findViewById(R.id.ayi_item_choose_layout);
            viewHolder.ayi_item_choose = (TextView) convertView.findViewById(R.id.ayi_item_choose);
            viewHolder.ayi_item_noorder_tip_layout = (LinearLayout) convertView.findViewById(R.id.ayi_item_noorder_tip_layout);

            viewHolder.ayi_item_fenge = convertView.findViewById(R.id.ayi_item_fenge);

            viewHolder.ayi_item_noorder_tip_txt = (TextView) convertView.findViewById(R.id.ayi_item_noorder_tip_txt);

            // The context must be an Activity, or this cast throws. The row container is screen
            // width plus 160dp and the info layout is exactly screen width, so the extra strip
            // stays off-screen to the right until the row scrolls. On a 1080px screen where dip2px
            // maps 160dp to 480px, the container is 1560px wide.
            int width = MyHelp.getScreenWidth((Activity) mContext);
            ViewGroup.LayoutParams param = viewHolder.item_list_all.getLayoutParams();
            ViewGroup.LayoutParams param1 = viewHolder.ayi_item_info_layout.getLayoutParams();
            param.width = MyHelp.dip2px(mContext, 160) + width; // 屏幕宽度+160dp
            param1.width = width; // 一屏占满
            viewHolder.item_list_all.setLayoutParams(param);
            viewHolder.ayi_item_info_layout.setLayoutParams(param1);

            convertView.setTag(viewHolder);
        }
        return convertView;

    }

    /**
     * Packs the worker's fields into a bundle, starts ImmediateAppointmentActivity and then logs
     * youmeng + "_ljyj". Types outside the switch put no user_num. A VIN longer than 5 characters
     * keeps its first 5 plus "**", so "ABCDEFG" becomes "ABCDE**".
     */
    private void dealClick(int position, WorkerBean bean) {
        Intent iten = new Intent(mContext, ImmediateAppointmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("uid", bean.getUid());
        bundle.putString("name", bean.getName());
        bundle.putString("user_origin", bean.getProvince() + "人");

        switch (type) {
            case 1:
                bundle.putString("user_num", bean.getAge() + "岁");
                break;
            case 2:
            case 16:
            case 20:
                String vin = mList.get(position).getVin();
                if (vin != null && vin.length() > 5) {
                    vin = vin.substring(0, 5) + "**";
                }
                bundle.putString("user_num", vin);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                bundle.putString("user_num", "工龄：" + bean.getWorkage() + "年");
                break;
        }
        bundle.putInt("type", type);
        bundle.putString("pic", mList.get(position).getPic());
        bundle.putInt("cx", cx);
        bundle.putString("youmeng", youmeng);
        iten.putExtras(bundle);
        mContext.startActivity(iten);
        APPYOUMENG.eventLog(mContext, youmeng + "_ljyj");
    }

    @SuppressWarnings("all")
    private String getUsernumTextByType(int type, WorkerBean bean) {
        String userNumText = "";
        switch (type) {
            case 1:
                userNumText += bean.getAge() + "岁";
                break;
            case 2:
            case 16:
            case 20:
                String vin = bean.getVin();
                if (vin != null && vin.length() > 5) {
                    vin = vin.substring(0, 5) + "**";
                }
                userNumText = vin;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                userNumText += "工龄：" + bean.getWorkage() + "年";
                break;

            case 26:
            case 28:
            case 29:
            case 34:
                int sex = bean.getSex();
                String sexStr = "";
                if (sex == 0) {
                    sexStr = "女";
                } else if (sex == 1) {
                    sexStr = "男";
                }

                userNumText += "性别：" + sexStr;
                break;
        }
        return userNumText;
    }

}
