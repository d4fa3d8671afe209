/*
 * Drives an Android time-picker panel that lives inside a layout included in the host Activity: a
 * seven-day date strip (TimeHorizontalScrollView with a DateTitleAdpter), a grid of time slots
 * (TimeTitleAdapter), and a RequestLoadingWeb status overlay. The constructor finds all views and
 * creates the slot lists; the caller must then call setTimeGridAdapter before setCanChooseTimeLong
 * or updateAvailableTime, and initDateChooseLayout before any path that touches the day list or
 * strip adapter. Two network requests fill the shared DataStruct: one loads a flat list of slots,
 * the other loads a date-to-hours map and rebuilds the date strip from it. Results reach the
 * caller through NetCallBack's preRun, succRun and erroRun.
 */
package com.dortefen.jiazheng.views.utils;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.DateTitleAdpter;
import com.dortefen.jiazheng.adapter.TimeTitleAdapter;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.order.Bean.AppointmentTimeBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.views.RequestLoadingWeb;
import com.dortefen.jiazheng.views.TimeHorizontalScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Also acts as the date strip's touch listener, so the left and right arrow icons are refreshed
 * after each touch on the strip.
 */
public class ChooseAvailableTimeViewUtils implements TimeHorizontalScrollView.OnItemTouchListener {

    /**
     * Id of the included panel root; the constructor looks it up in the Activity and fails if it
     * is absent.
     */
    private static int VIEW_ID = R.id.public_choose_available_time; // 插件布局id
    public RelativeLayout mRootView; // 插件布局View

    private Activity mActivity;

    /**
     * One instance per panel, created with the object and exposed through getDataStruct, so
     * outside code and this class read and write the same lists.
     */
    private DataStruct mDataStruct = new DataStruct(); // 数据结构体

    private String LOGTAG = ChooseAvailableTimeViewUtils.class.getSimpleName();


    /**
     * Inner (non-static) class, so its methods can reach the owning panel's mDataStruct, which is
     * the same object as this one.
     */
    public class DataStruct {

        public ArrayList<String> timeTitles; // 可选时间段
        /**
         * Date key to its non-empty list of hour strings, refilled by requestOneAvailableTime;
         * dates whose hour array is empty get no entry here.
         */
        public HashMap<String,ArrayList<String>> hourPull = new HashMap<String,ArrayList<String>>();
        /**
         * Entries from the response's "jinpairesult" array in requestSystemAvailableTime, cleared
         * before each request.
         */
        public ArrayList<String> haveTimeInJinPai;
        /**
         * Created by initDateChooseLayout. Each entry is {date label, week label, value}; entries
         * built by updateAvailableTime carry the raw yyyy-MM-dd key as a fourth element.
         */
        private ArrayList<String[]> dateTitles;
        /**
         * Built in initDateChooseLayout and reused by updateAvailableTime, which only swaps its
         * list.
         */
        protected DateTitleAdpter adpter;
        /**
         * Set by setCanChooseTimeLong; decides whether the duration chooser row is shown.
         */
        private boolean canChooseTimeLong = true;

        /**
         * description：重置服务时间段list
         * @param timeList
         */
         public void resetTimeTitles(ArrayList timeList){
             // Replaces the contents rather than the list, so any holder of the list keeps seeing
             // current data; a null argument leaves it empty. timeTitles must already exist, which
             // the constructor ensures.
             mDataStruct.timeTitles.clear();
             if(timeList != null){
                 mDataStruct.timeTitles.addAll(timeList);
             }
        }
    }

    /**
     * description：获取插件中的数据结构体，外部调用
     * @return
     */
    public DataStruct getDataStruct(){
        // Returns the live instance, not a copy, so changes made by the caller are seen by this
        // panel.
        return mDataStruct;
    }

    
    /**
     * description：获取左右滚动控件的选中项，外部调用
     * @return
     */
    /**
     * The date strip's days ({date, week, value, ...} each) as the strip's adapter shows them:
     * the date, the week label, and the day's value as its time.
     */
    private static List<AppointmentTimeBean> dayBeans(List<String[]> titles) {
        // Only the first three elements of each entry are read; a fourth raw-date element is
        // ignored.
        List<AppointmentTimeBean> days = new ArrayList<AppointmentTimeBean>();
        for (String[] title : titles) {
            AppointmentTimeBean day = new AppointmentTimeBean();
            day.setDate(title[0]);
            day.setWeek(title[1]);
            day.setData(new String[]{title[2]});
            days.add(day);
        }
        return days;
    }

    /**
     * Maps the strip's selected position to its day entry; an index of -1 or one past the list,
     * such as after the list is cleared, gives null.
     */
    public String[] getSelectedItem() {
        int selected = time_scrollView.getSelected();
        return selected >= 0 && selected < mDataStruct.dateTitles.size() ? mDataStruct.dateTitles.get(selected) : null;
    }
    
    /**
     * description：构造函数，外部调用
     * @param activity 布局所在的Activity
     * @throws Exception 布局中并未include公共视图就掉用，则抛出异常
     */
    public ChooseAvailableTimeViewUtils(Activity activity) throws Exception {
        // Views are searched only under the included root, so ids outside it are never picked up.
        mActivity = activity;
        mRootView = (RelativeLayout) activity.findViewById(VIEW_ID);
        if (mRootView == null) {
            throw new Exception("Activity:" + activity.toString() + "的布局文件中并未include公共视图!");
        }

        initView();
    }

    /**
     * description：初始化布局控件
     */
    private void initView() {

        choos_time_duan_layout = (LinearLayout) mRootView.findViewById(R.id.choos_time_duan_layout);
        time_choose_layout = (RelativeLayout) mRootView.findViewById(R.id.time_choose_layout);

        time_tip = (TextView) mRootView.findViewById(R.id.time_tip);
        time_text_tip = mRootView.findViewById(R.id.time_text_tip);
        time_choose_button = (TextView) mRootView.findViewById(R.id.time_choose_button);
        server_time_choose_layout = (RelativeLayout) mRootView.findViewById(R.id.server_time_choose_layout);
        time_no_booking = (TextView) mRootView.findViewById(R.id.time_no_booking);
        jinpai_no_time_layout = (LinearLayout) mRootView.findViewById(R.id.jinpai_no_time_layout);
        time_title = (LinearLayout) mRootView.findViewById(R.id.time_title);
        time_title_layout = (RelativeLayout) mRootView.findViewById(R.id.time_title_layout);
        time_scrollView = (TimeHorizontalScrollView) mRootView.findViewById(R.id.time_scrollView);

        choose_putong_button = (Button) mRootView.findViewById(R.id.choose_putong_button);

        time_grid = (GridView) mRootView.findViewById(R.id.time_grid);

        time_title_left = (ImageView) mRootView.findViewById(R.id.time_title_left);
        time_title_right = (ImageView) mRootView.findViewById(R.id.time_title_right);
        
        // The loading overlay wraps the same root and gets the panel's background color.
        requestLoading = new RequestLoadingWeb(mRootView);
        requestLoading.setLoadBg(mActivity.getResources().getColor(R.color.banjia_bg));

        // Runs last so the slot lists exist before any request can clear or fill them.
        initTimeChooseLayout();
    }

    /**
     * description：插件中的控件添加监听
     * @param viewId 控件IDview
     * @param listener 监听
     */
    public void setListener(int viewId, View.OnClickListener listener) {
        // Ids not found inside the panel root are skipped without error.
        View view = mRootView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * description：左右滚动控件中选中的值改变时的监听
     * @param listener
     */
    public void setOnItemChangeListener(TimeHorizontalScrollView.OnItemChangeListener listener) {
        // Forwards to the strip; this class does not keep the listener.
        time_scrollView.setOnItemChangeListener(listener);
    }


    /**
     * View fields are assigned once in initView and read by the request and layout methods.
     */
    private RelativeLayout server_time_choose_layout;
    private Button choose_putong_button;
    protected GridView time_grid;
    private LinearLayout choos_time_duan_layout;
    protected RelativeLayout time_choose_layout;
    protected ImageView time_title_left, time_title_right;
    private RelativeLayout time_title_layout;
    protected RequestLoadingWeb requestLoading;
    protected View time_text_tip;
    private TextView time_choose_button, time_tip;
    protected TextView time_no_booking;
    protected TimeHorizontalScrollView time_scrollView;
    private LinearLayout time_title, jinpai_no_time_layout;


    /**
     * description：设置改清是否可选择服务时长
     * @param isCan 是否可选服务时长
     * @param hour 所选服务时长
     */
    public void setCanChooseTimeLong(boolean isCan, float hour) {
        // The adapter cast below requires setTimeGridAdapter to have been called with a
        // TimeTitleAdapter first; the hour is stored in the adapter so updateAvailableTime can
        // read it back.
        mDataStruct.canChooseTimeLong = isCan;

        ((TimeTitleAdapter) time_grid.getAdapter()).setHour(hour);
        // When hour is 0 or less, the tip keeps the resource text and the button text is left
        // unchanged.
        if (mDataStruct.canChooseTimeLong) {
            setTimeChooserShow(View.VISIBLE);
            time_tip.setText(mActivity.getResources().getString(R.string.server_time_no_choose_tip));
            if (hour > 0) {
                // Whole values print without a decimal: 2.0 shows as 2小时, while 2.5 shows as
                // 2.5小时.
                if (hour - (int) hour == 0) {
                    time_choose_button.setText("服务时长:" + (int) hour + "小时");
                    time_tip.setText("我们将按您选择的服务时长（" + (int) hour
                            + "小时）安排保洁师时间，为保障您之后顾客的利益，服务超出" + (int) hour + "小时将无法继续，敬请理解");
                } else {
                    time_choose_button.setText("服务时长:" + hour + "小时");
                    time_tip.setText("我们将按您选择的服务时长（" + hour
                            + "小时）安排保洁师时间，为保障您之后顾客的利益，服务超出" + hour + "小时将无法继续，敬请理解");
                }
            }

        } else {
            setTimeChooserShow(View.GONE);
        }
    }


    /**
     * Callbacks for the two requests: preRun before the task starts, succRun with a
     * request-specific string, erroRun on failure.
     */
    public interface NetCallBack {
        public void preRun();
        public void succRun(String selectedPos);
        public void erroRun();
    }

    /**
     * description：初始化可选日期点击层视图
     * @param isShowTom 是否从明天开始显示日期
     * @param hour 选择的服务时长
     */
    public void initDateChooseLayout(boolean isShowTom, float hour) {

        // A non-positive duration hides the whole chooser; a positive one leaves visibility as it
        // is, and the request methods show it.
        if(hour <= 0){
        server_time_choose_layout.setVisibility(View.GONE);
    }
        // Syncs the arrow icons with the strip's current scroll flags before new data arrives.
        itemChange();
        // A fresh list each call, so earlier days are dropped rather than appended to.
        mDataStruct.dateTitles = new ArrayList<String[]>();
        initDate(isShowTom);
        mDataStruct.adpter = new DateTitleAdpter(dayBeans(mDataStruct.dateTitles), mActivity);
        time_scrollView.setAdapter(mDataStruct.adpter);
        // Registers this object so each touch on the strip re-runs itemChange.
        time_scrollView.setOnItemTouchListener(this);
    }

    /**
     * description：初始化日期
     * @param isTomorrow 是否从明天开始显示日期
     */
    protected void initDate(boolean isTomorrow) {
        // One Calendar is advanced a day per loop, so the seven entries are consecutive days
        // starting today or tomorrow.
        Calendar cal = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            // 周期
            String week;
            // Skips today once, before the first entry, so the start becomes tomorrow.
            if (isTomorrow && i == 0) {
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }
            String date = DateFormat.format(mActivity.getResources().getString(R.string.np_format_date), cal).toString();
            if(!isTomorrow){
                if(i==0){
                    week = "今天";
                }else if(i ==1){
                    week = "明天";
                }else{
                    // The week label is the last three characters of the formatted date; they are
                    // then cut from the date label, so np_format_date must end with a
                    // three-character weekday part.
                    week = date.substring(date.length() - 3);
                }
            }else{
                if(i==0){
                    week = "明天";
                }else{
                    week = date.substring(date.length() - 3);
                }
            }

            // 日期
            date = date.substring(0, date.length() - 3);

            // The value uses the np_format_year pattern plus a fixed midnight time, and is what
            // getSelectedItem()[2] returns.
            String value = DateFormat.format(mActivity.getResources().getString(R.string.np_format_year), cal).toString()
                    + " 00:00:00";
            String[] values = new String[] { date, week, value };
            mDataStruct.dateTitles.add(values);

            // Moves to the next day for the following loop pass.
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    /**
     * 可见箭头状态修改
     */
    private void itemChange() {
        // Only the three combinations with at least one side showing change the arrows; when
        // neither flag is set the icons keep their last state.
        if (!time_scrollView.isLeftShow && time_scrollView.isRightShow) {
            time_title_left.setVisibility(View.INVISIBLE);
            time_title_right.setVisibility(View.VISIBLE);
        } else if (time_scrollView.isLeftShow && !time_scrollView.isRightShow) {
            time_title_right.setVisibility(View.INVISIBLE);
            time_title_left.setVisibility(View.VISIBLE);
        } else if (time_scrollView.isLeftShow && time_scrollView.isRightShow) {
            time_title_right.setVisibility(View.VISIBLE);
            time_title_left.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Called once from initView so later clear() and addAll() calls always have a list to work on.
     */
    private void initTimeChooseLayout() {
        mDataStruct.timeTitles = new ArrayList<String>();
        mDataStruct.haveTimeInJinPai = new ArrayList<String>();
    }

    /**
     * 设置所选时间的adapter
     *
     * @param timeTitleAdapter
     */
    public void setTimeGridAdapter(TimeTitleAdapter timeTitleAdapter) {
        // Must run before setCanChooseTimeLong and updateAvailableTime, which cast the grid
        // adapter to TimeTitleAdapter.
        time_grid.setAdapter(timeTitleAdapter);
    }

    /**
     * 是否显示时间段选择
     * 
     * @param gone
     */
    private void setTimeChooserShow(int gone) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        choos_time_duan_layout.setVisibility(gone);
    }

    /**
     * gridview 自适应
     * 
     * @param gridView
     */
    public void setListViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        // The height is estimated from the first item's measured height for every row, with four
        // columns assumed.
        int totalHeight = 0;
         int colum = 4;
        // Rows are the item count divided by four, rounded up: 9 items give 3 rows and 8 give 2.
        int len = listAdapter.getCount();
        if (len % colum == 0) {
            len = len / colum;
        } else {
            len = len / colum + 1;
        }
        // Always measures position 0, so every row counts as the first item's height.
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(0, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Adds 5dp per gap between rows plus 100dp. With 9 items and a row height h this is 3h +
        // 10dp + 100dp; with no items the row count is 0, giving -5dp + 100dp.
        params.height = totalHeight + MyHelp.dip2px(mActivity, 5) * (len - 1)
                + MyHelp.dip2px(mActivity, 100);
        gridView.setLayoutParams(params);
    }

    /**
     * Keeps the arrow icons in step after each touch on the strip.
     */
    @Override
    public void OnItemTouch() {
        itemChange();
    }

    /**
     * description：请求系统可选日期时间段
     * @param url api接口
     * @param map 发送上去的参数
     * @param callBack 请求回来成功，失败，准备的回调
     */
    public void requestSystemAvailableTime(final String url, final Map map, final NetCallBack callBack) {

        // Shows the chooser area even if initDateChooseLayout hid it for a zero duration.
        server_time_choose_layout.setVisibility(View.VISIBLE);

        // The lists are emptied and the grid resized before the request, so stale slots are not
        // kept while loading.
        mDataStruct.timeTitles.clear();
        mDataStruct.haveTimeInJinPai.clear();
        setListViewHeightBasedOnChildren(time_grid);
        requestLoading.statuesToInLoading();
        // Retry repeats the same request with the same arguments, but only when the overlay is in
        // its error state.
        requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 为加载失败状态
                if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    requestSystemAvailableTime(url, map, callBack);
                }
            }
        });

        // preRun comes before the task is created and executed, so the caller can prepare before
        // any result arrives.
        callBack.preRun();
        // Posts to a fixed base address followed by the caller's relative url.
        CommonPostTask commonTask = new CommonPostTask(mActivity, "http://api.example/" + url, map,
                new CommanTask.ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean result) {
                        String jinpaiFlag = "";
                        // A null result or a non-zero code counts as failure.
                        if (result != null && result.getCode() == 0) {
                            try {
                                JSONTokener jsonParser = result.getData();
                                Object data = jsonParser.nextValue();
                                JSONObject object = null;
                                JSONArray array = null;
                                if (data instanceof JSONObject) {
                                    object = (JSONObject) data;
                                    // A missing "random" key throws here and lands in the catch,
                                    // which reports erroRun.
                                    String random = object.getString("random");
                                    if (object.has("flag") && !object.isNull("flag")) {
                                        jinpaiFlag = object.getString("flag");
                                    }
                                    // 只处理与最近一次请求标识一致的返回
                                    if (!random.equals(PreferenceUtil.getString(mActivity,
                                            "order_servicetime"))) {
                                        return;
                                    }
                                    // When the random token does not match the stored
                                    // "order_servicetime" value, the method returns before
                                    // reaching this line, with no callback and no change to the
                                    // overlay.
                                    array = object.getJSONArray("result");

                                    // The no-time notice is hidden before "jinpairesult" entries
                                    // are read.
                                    jinpai_no_time_layout
                                            .setVisibility(View.GONE);
                                    if (object.has("jinpairesult")) {
                                        JSONArray jinpairesult = object
                                                .getJSONArray("jinpairesult");
                                        for (int i = 0; i < jinpairesult
                                                .length(); i++) {
                                            mDataStruct.haveTimeInJinPai.add(jinpairesult
                                                    .getString(i));
                                        }
                                    }

                                } else if (data instanceof JSONArray) {
                                    array = (JSONArray) data;
                                }
                                // A bare JSON array fills the slots directly, without the random
                                // check or jinpai entries; any other value leaves array null, so
                                // this loop throws and the catch reports failure.
                                for (int i = 0; i < array.length(); i++) {
                                    mDataStruct.timeTitles.add(array.getString(i));
                                }

                                setListViewHeightBasedOnChildren(time_grid);
                                // The flag is the response's "flag" string, or an empty string
                                // when it is absent or null.
                                callBack.succRun(jinpaiFlag);
                                requestLoading.statuesToNormal();
                            } catch (Exception e) {
                                // In the catch, erroRun runs before the overlay switches to error;
                                // the failure branch below does the reverse.
                                callBack.erroRun();
                                requestLoading.statuesToError();
                                e.printStackTrace();
                            }

                        } else { // 请求失败
                            requestLoading.statuesToError();
                            callBack.erroRun();
                        }
                    }
                });
        commonTask.execute();
    }


    /**
     * description：请求系统可选日期、时间段
     * @param map 发送上去的参数
     * @param callBack 请求回来成功，失败，准备的回调
     */
    public void requestOneAvailableTime(final Map map, final NetCallBack callBack) {

        // Shows the chooser area; timeTitles is not cleared here, unlike in
        // requestSystemAvailableTime, and is replaced later by updateAvailableTime.
        server_time_choose_layout.setVisibility(View.VISIBLE);

        mDataStruct.haveTimeInJinPai.clear();

        // Resizes the grid from the adapter's current count before the request runs.
        setListViewHeightBasedOnChildren(time_grid);
        callBack.preRun();

        requestLoading.statuesToInLoading();
        requestLoading.setAgainListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2 为加载失败状态
                if (requestLoading.getStatus() == RequestLoadingWeb.STATUS_ERROR) {
                    requestOneAvailableTime(map,callBack);
                }
            }
        });

        // Any message from an earlier no-booking result is hidden while loading.
        time_no_booking.setVisibility(View.GONE);
        // Uses a fixed relative endpoint and passes the map before the path, unlike the post task
        // above.
        CommanNewTask commonTask = new CommanNewTask(mActivity, map, "api/guest/tomorrowbegin/availabletime",
                new CommanTask.ResultCallBack() {

                    @Override
                    public void ComTaskResult(CommonBean result) {
                        // Unlike requestSystemAvailableTime, a failed response here only puts the
                        // loading view into the error state; exceptions also report through erroRun.
                        ArrayList<String> timePicker = new ArrayList<String>();

                        if (result != null && result.getCode() == 0) {

                            try {
                                // The hour map is cleared only after a successful code, so a
                                // failed request keeps the previous map.
                                mDataStruct.hourPull.clear();
                                time_title_layout.setVisibility(View.VISIBLE);
                                time_title.setVisibility(View.VISIBLE);
                                JSONTokener jsonParser = result.getData();
                                JSONObject object = (JSONObject) jsonParser.nextValue();
                                JSONObject resultObject = object.getJSONObject("result");
                                // A "msg" array in the result means no times are available; its
                                // first string is shown instead of the grid.
                                if (resultObject.has("msg")) {
                                    String msgStr = resultObject.getJSONArray("msg")
                                            .getString(0);
                                    dealErrorReusltForOneWorkTime(msgStr, callBack);
                                } else {

                                    // Every key in the result is a date; each goes into timePicker
                                    // even when its hour array is empty.
                                    JSONArray datearray = resultObject.names();

                                    for (int i = 0; i < datearray.length(); i++) {
                                        timePicker.add(datearray.getString(i));
                                        if (resultObject.has(datearray.getString(i))) {
                                            JSONArray hourArray = resultObject.getJSONArray(datearray.getString(i));
                                            // Only dates with at least one hour get a map entry,
                                            // so updateAvailableTime can skip empty days when
                                            // choosing the first selection.
                                            if (hourArray != null && hourArray.length() > 0) {
                                                ArrayList<String> hours = new ArrayList<String>();
                                                for (int j = 0; j < hourArray.length(); j++) {

                                                    String hour = hourArray.getString(j);
                                                    hours.add(hour);

                                                }
                                                mDataStruct.hourPull.put(datearray.getString(i), hours);
                                            }

                                        }

                                    }
                                    // Rebuilds the date strip and grid from the collected dates
                                    // and hour map.
                                    preUpdateAvailableTime(timePicker,callBack);
                                }

                            } catch (Exception e) {
                                // Parse errors report erroRun and put the overlay into the error
                                // state, which enables the retry listener.
                                callBack.erroRun();
                                requestLoading.statuesToError();
                                e.printStackTrace();
                            }


                        } else { // 请求失败
                            requestLoading.statuesToError();
                        }
                    }
                });
        commonTask.execute();

    }
          /**
             * description：选择时间失败时,处理错误信息
             * @param msgStr 错误信息
             * @param callBack 错误回调
             */
    private void dealErrorReusltForOneWorkTime(String msgStr, NetCallBack callBack) {
        // The days are forgotten and the date strip hidden; updateAvailableTime sets them again.
        mDataStruct.dateTitles.clear();
        time_grid.setVisibility(View.GONE);
        time_no_booking.setVisibility(View.VISIBLE);
        time_no_booking.setText(msgStr);
        time_title_layout.setVisibility(View.GONE);
        time_title.setVisibility(View.GONE);
        // The overlay returns to normal, not error, so the message stays visible and retry is not
        // offered.
        callBack.erroRun();
        requestLoading.statuesToNormal();
           }

            /**
             * Clears the day list first because updateAvailableTime only appends; calling it
             * directly adds to any days already present.
             */
            protected void preUpdateAvailableTime(ArrayList<String> timePicker,NetCallBack callBack){
        mDataStruct.dateTitles.clear();
        time_no_booking.setVisibility(View.GONE);
        time_grid.setVisibility(View.VISIBLE);
        updateAvailableTime(timePicker,callBack);

    }
         /**
            * description：设置日期点击层的选项
            * @param date 可选的日期列表
            * @param callBack 设置成功回调
            */
    public void updateAvailableTime(ArrayList<String> date,NetCallBack callBack) {
        // firstDay becomes the position of the earliest date that has hours in hourPull.
        int firstDay = -1;
        // The keys are yyyy-MM-dd strings, so sorting them as text orders them by date.
        java.util.Collections.sort(date);
        Calendar cal = Calendar.getInstance();
        int i = 0;
        ArrayList<String> timeList = null;
        for (String item : date) {
            // If a key fails to parse, the error is logged and cal keeps its previous day, so that
            // entry repeats the earlier date's labels.
            try {
                cal.setTime( new SimpleDateFormat("yyyy-MM-dd").parse(item));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String dateStr = DateFormat.format(mActivity.getResources().getString(R.string.np_format_date), cal).toString();


            String week;
            // The first sorted date is always labeled 明天 ("tomorrow"), whatever its real date.
            if (i == 0) {
                week = "明天";
            } else {
                week = dateStr.substring(dateStr.length() - 3);
            }


            dateStr = dateStr.substring(0, dateStr.length() - 3);

            String value = DateFormat.format(mActivity.getResources().getString(R.string.np_format_year), cal).toString()
                    + " 00:00:00";
            // The raw key is kept as a fourth element so the entry can be matched back to
            // hourPull.
            String[] values = new String[] { dateStr, week, value, item };
            mDataStruct.dateTitles.add(values);
            // Example: if the earliest date's array was empty and the next one had hours, firstDay
            // is 1 and that day's hours fill the grid.
            if(firstDay == -1 && mDataStruct.hourPull.containsKey(item)){
                firstDay = i;
                timeList = mDataStruct.hourPull.get(item);
            }

            i++;
        }
        // With no date that has hours, the strip selects position 0 and timeList stays null, so
        // the slot list is left empty.
        if(firstDay<0){

            firstDay = 0;
        }
        // The strip adapter from initDateChooseLayout is reused, so that method must have run
        // first.
        mDataStruct.adpter.setList(dayBeans(mDataStruct.dateTitles));
        time_scrollView.setSelected(firstDay);

        TimeTitleAdapter timeAdapter  = ((TimeTitleAdapter)time_grid.getAdapter());
        float hour =  timeAdapter.getHour();
        // The grid is given the selected day's midnight value, its hours and the duration already
        // stored in the adapter.
        timeAdapter.setTimeTitles((getSelectedItem()[2]),timeList,hour);
        // Keeps DataStruct.timeTitles in step with the hours shown in the grid.
        mDataStruct.resetTimeTitles(timeList);
        setListViewHeightBasedOnChildren(time_grid);

        // The string passed to succRun depends on firstDay after it has been adjusted above.
        if(firstDay<0){

            callBack.succRun("0");
        }
        else{

            callBack.succRun("1");
        }
        // The overlay returns to normal after the caller's success callback has run.
        requestLoading.statuesToNormal();
    }
    /**
     * These setters skip the change if the view was not found when the panel was created.
     */
    public void setTimeChooseButtonText(String s){
        if(time_choose_button!=null){
            time_choose_button.setText(s);
        }
    }
    public void setTimeTip(String s){
        if(time_tip!=null){
            time_tip.setText(s);
        }
    }
    public void setTimeNoBooking(String s){
        if(time_no_booking!=null){
            time_no_booking.setText(s);
        }
    }
    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setTimeNoBookingVisible(int i){
        if(time_no_booking!=null){
            time_no_booking.setVisibility(i);
        }
    }
    public void setTimeGridVisible(int i){
        if(time_grid!=null){
            time_grid.setVisibility(i);
        }
    }
    public void setJinpaiNoTime_layoutVisible(int i){
        if(jinpai_no_time_layout!=null){
            jinpai_no_time_layout.setVisibility(i);
        }
    }

}
