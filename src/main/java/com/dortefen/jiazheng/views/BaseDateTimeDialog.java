/*
 * Builds a picker dialog anchored to the bottom of the screen, and compentCount picks one of three
 * wheel layouts. Mode 1 is a single wheel over the given strings. Mode 2 is a date wheel plus a
 * half-hour slot wheel worked out from the clock and the business-hour settings. Mode 3 is a
 * date/start/end trio parsed from "date;start,end;..." strings. init inflates the matching layout,
 * fills the wheels, and wires listeners that rebuild the later wheels when an earlier one moves.
 * OK joins the chosen values into one string and passes it to the DateTimeChange listener, which
 * must be set before the user confirms.
 */
package com.dortefen.jiazheng.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.wheel.widget.ArrayWheelAdapter;
import com.dortefen.wheel.widget.OnWheelChangedListener;
import com.dortefen.wheel.widget.WuBaNumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BaseDateTimeDialog {

    /**
     * Used for resources and, in init, cast to Activity to read the screen width, so it must be an
     * Activity.
     */
    private Context mContext;
    /**
     * Reference time for the two-wheel lists; init resets it to now before each two-wheel build,
     * and the helpers only change clones of it.
     */
    private Calendar mCalendar;
    // 是否有午休
    private boolean is_lunch_break;
    // 提前时间
    private int add_time;
    // 日期列表数据
    private String[] mFillingTime;
    // 时间分割转折点
    private int[] timeSpilt;
    // 每个分割点对应开始的时间点（末位为默认小时位置）
    private int[] spiltStartTime;
    /**
     * workTime[0] is the first hour of a full day's list; workTime[1] is the last hour listed and
     * gets only its :00 slot.
     */
    private int[] workTime;// 工作时间
    /**
     * Index into timeSpilt and spiltStartTime chosen by updateHourControl; it stays 0 when no
     * threshold lies above the current hour.
     */
    private int spiltNum;
    // 组件数量
    private int compentCount = 2;
    // 小时元素
    private String[] mHourPull;
    // 月份元素
    private ArrayList<String> mDateDisplayValues = new ArrayList<String>();
    /**
     * Parallel to mDateDisplayValues: the wheel shows the label, while OK puts the np_format_year
     * text at the same index into the result.
     */
    private ArrayList<String> mDatePull = new ArrayList<String>();
    // 默认小时位置
    int deafualtItem = 0;
    // 对话框标题
    private String titleDialog = "";
    /**
     * Kept so init can skip rebuilding while a dialog is showing, and so the button listeners can
     * dismiss it.
     */
    protected Dialog dialog;
    // 是否显示中间的“至”滑轮
    protected boolean isshowZhi = true;
    // 第一个滑轮当前选中的位置
    private int firstIndex;

    /**
     * Tip shown above the single wheel in mode 1; the view is hidden when this is empty.
     */
    private String timeChooseTipStr;

    /**
     * 时间列表数据转化
     */
    public BaseDateTimeDialog(Context context, int[] _timeSpilt, int[] _spiltStartTime, int _add_time,
                              boolean _is_lunch_break, int[] _workTime) {
        // Sets only the business-hour inputs and leaves mFillingTime null, so this constructor
        // suits mode 2 alone.
        mContext = context;
        timeSpilt = _timeSpilt;
        spiltStartTime = _spiltStartTime;
        add_time = _add_time;
        is_lunch_break = _is_lunch_break;
        workTime = _workTime;
        mCalendar = Calendar.getInstance();
        compentCount = 2;
    }

    /**
     * @param context
     * @param _filledTime  数据{今天 1月13日},{周三 1月14日}
     * @param _compentCount
     * @param _titleDialog
     */
    public BaseDateTimeDialog(Context context, String[] _filledTime, String _titleDialog, int _compentCount, String _timeChooseTipStr) {
        // Leaves timeSpilt, spiltStartTime and workTime null, so this constructor serves modes 1
        // and 3, which read mFillingTime.
        mContext = context;
        mFillingTime = _filledTime;
        compentCount = _compentCount;
        titleDialog = _titleDialog;
        timeChooseTipStr = _timeChooseTipStr;
    }

    public BaseDateTimeDialog(Context context, String[] _filledTime, String _titleDialog, String _timeChooseTipStr) {

        // Single-wheel mode.
        this(context, _filledTime, _titleDialog, 1, _timeChooseTipStr);
    }

    /**
     * 获取mFillingTime
     */
    public String[] getMFillingTime() {
        return mFillingTime;
    }

    /**
     * 设置mFillingTime
     */
    public void setMFillingTime(String[] data) {
        this.mFillingTime = data;
    }

    /**
     * Fills mHourPull with size consecutive hours from startTime. For example, start 9 with size
     * 10 covers 9 to 18; with a lunch break that gives 9:00, 9:30, 10:00, 13:00 … 17:30, 18:00.
     */
    private void getHourVales(int startTime, int size) {
        ArrayList<String> pull = new ArrayList<String>();
        String minutes;
        for (int i = 0, time = startTime; i < size; i++) {
            int nowTime = time++;
            // The lunch break removes both slots of 11 and 12.
            if ((nowTime == 11 || nowTime == 12) && is_lunch_break)
                continue;
            minutes = "00";
            pull.add(String.format(mContext.getResources().getString(R.string.np_hour_zero_workHour), nowTime, minutes));// 添加整点
            //判断是午休的，就不现实上午10：30的半点，还有关门时间不现实半点
            if ((is_lunch_break && nowTime != 10 || !is_lunch_break) && nowTime != workTime[1]) {
                minutes = "30";
                pull.add(String.format(mContext.getResources().getString(R.string.np_hour_zero_workHour), nowTime, minutes));// 添加半点
            }
        }
        mHourPull = pull.toArray(new String[pull.size()]);
    }

    /**
     * set小时列表
     */
    private void updateHourControl() {
        // 获取当前小时
        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        spiltNum = 0;
        // Each timeSpilt entry packs hour*10 plus a day code, and the first entry whose hour is
        // above the current hour wins. For example, at 17:xx with {160, 241}, 241 is picked and
        // the day code is 1.
        if (timeSpilt.length > 0) {
            for (int i = 0; i < timeSpilt.length; i++) {
                // 拿出最后一位数字之前的数字即为小时
                if (timeSpilt[i] / 10 > hour) {
                    spiltNum = i;
                    break;
                }
            }
            // Day code 0 means the date list starts today.
            int isToDay = timeSpilt[spiltNum] % 10;
            if ((isToDay) == 0) {
                //当天
                setTodayTime();
                if (spiltStartTime[spiltNum] != -1) {
                    // spiltStartTime packs start hour*10 plus the preselected hour item, so 92
                    // starts at 9:00 with item 2 selected; -1 derives the slots from now plus
                    // add_time instead.
                    int startTime = spiltStartTime[spiltNum] / 10;
                    deafualtItem = spiltStartTime[spiltNum] % 10;
                    // Counts hours from startTime to workTime[1] inclusive, so 9 to 18 gives 10.
                    int timeLong = workTime[1] - (startTime - 1);
                    getHourVales(startTime, timeLong);
                } else {
                    // deafualtItem keeps whatever value it had before on this path.
                    setWorkTime(add_time);
                }
            } else {
                //当天后面
                if (isToDay == 2 || isToDay == 1) {
                    setTomorrowTime(isToDay - 1, 7);//一周,arg2就是结束的值
                } else {
                    setTomorrowTime(isToDay - 1, isToDay - 1 + 8);//一周,arg2就是结束的值
                }
                if (spiltStartTime[spiltNum] != -1) {
                    int startTime = spiltStartTime[spiltNum] / 10;
                    deafualtItem = spiltStartTime[spiltNum] % 10;
                    int timeLong = workTime[1] - (startTime - 1);
                    getHourVales(startTime, timeLong);
                } else {
                    setWorkTime(add_time);
                }
            }
        }

    }

    /**
     * 设置正常上班时间
     */

    private void setWorkTime(int passday) {
        // The offset is cut to under a day, so add_time 26 acts as 2 hours.
        passday = passday % 24;
        Calendar calendar = (Calendar) this.mCalendar.clone();
        calendar.add(Calendar.HOUR_OF_DAY, passday);

        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMin = calendar.get(Calendar.MINUTE);
        int addUnit = 0;

        // addUnit counts the slots of startHour already passed. For example, 16:10 drops 16:00,
        // 16:40 drops 16:00 and 16:30, and 16:00 drops none.
        if (startMin >= 1 && startMin <= 30) {
            addUnit = 1;
        } else if (startMin >= 31 && startMin <= 59) {
            addUnit = 2;
        }
        ArrayList<String> pull = new ArrayList<String>();
        // Counts hours from startHour through workTime[1] inclusive.
        int size = workTime[1] - (startHour - 1);
        int upHour;
        String minutes;
        for (int i = 0; i < size; i++) {
            // The hour comes from the advancing calendar, so hours past midnight wrap to 0.
            upHour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.add(Calendar.HOUR_OF_DAY, 1);

            if ((upHour == 11 || upHour == 12) && is_lunch_break)
                continue;
            minutes = "00";
            pull.add(String.format(mContext.getResources().getString(R.string.np_hour_zero_workHour), upHour, minutes));// 添加整点
            //判断是午休的，就不现实上午10：30的半点，还有关门时间不现实半点
            if ((is_lunch_break && upHour != 10 || !is_lunch_break) && upHour != workTime[1]) {
                minutes = "30";
                pull.add(String.format(mContext.getResources().getString(R.string.np_hour_zero_workHour), upHour, minutes));// 添加半点
            }
        }
        // Only slots of startHour itself are dropped. With a lunch break, hours 11 and 12 have no
        // slots and hour 10 has no :30 slot.
        if (is_lunch_break && (startHour == 11 || startHour == 12)) {
            addUnit = 0;
        } else if (is_lunch_break && startHour == 10) {
            addUnit = Math.min(addUnit, 1);
        }
        // The passed slots are removed from the front, because the list starts at startHour.
        if (addUnit > 0) {
            for (int i = 0; i < addUnit; i++) {
                pull.remove(0);
            }
        }
        mHourPull = pull.toArray(new String[pull.size()]);
    }

    /**
     * Appends endDay-startDay dates to both lists, the first one startDay+1 days after mCalendar's
     * date. For example, (0, 7) gives tomorrow through today+7, and the first label uses
     * np_tomorrow.
     */
    private void setTomorrowTime(int startDay, int endDay) {
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.add(Calendar.DAY_OF_YEAR, startDay - 1);
        int day = endDay - startDay;
        for (int i = 0; i < day; i++) {
            if (i == 0) {
                // Together with the startDay-1 shift above, this lands the first entry on
                // today+startDay+1.
                calendar.add(Calendar.DAY_OF_YEAR, 2);
                String dateShow;
                if (startDay == 0) {
                    dateShow = mContext.getResources().getString(R.string.np_tomorrow);//明天
                } else
                    dateShow = DateFormat.format(mContext.getResources().getString(R.string.np_format_date), calendar).toString();
                // The label is passed through DateFormat.format once more with the same date.
                mDateDisplayValues.add(i, DateFormat.format(dateShow, calendar).toString());
            } else {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                mDateDisplayValues.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_format_date), calendar).toString());
            }
            // Value used in the result, kept at the same index as its label.
            mDatePull.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_format_year), calendar).toString());
        }
    }

    /**
     * Appends seven dates, today through today+6, labelled today, tomorrow, then np_format_date.
     */
    private void setTodayTime() {
        Calendar calendar = (Calendar) mCalendar.clone();
        calendar.add(Calendar.DAY_OF_YEAR, -1);//先退一天，循环中逐天加一
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            if (i == 0) {
                String dateShow = mContext.getResources().getString(R.string.np_today);//今天
                // np_today goes through DateFormat.format, so any date pattern letters in it are
                // filled with the date.
                mDateDisplayValues.add(i, DateFormat.format(dateShow, calendar).toString());
            } else if (i == 1) {
                mDateDisplayValues.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_tomorrow), calendar).toString());
            } else {
                mDateDisplayValues.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_format_date), calendar).toString());
            }
            mDatePull.add(i, DateFormat.format(mContext.getResources().getString(R.string.np_format_year), calendar).toString());
        }
    }

    public void init(Calendar calendar) {
        // Calls made while the dialog is showing do nothing.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(mContext, R.style.MyDialog);
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = null;
            if (this.compentCount == 1) {
                view = inflater.inflate(R.layout.pop_menu_for_one, null);
                TextView time_chooseTip = (TextView) view.findViewById(R.id.time_chooseTip);
                if (!TextUtils.isEmpty(timeChooseTipStr)) {
                    time_chooseTip.setVisibility(View.VISIBLE);
                    time_chooseTip.setText(timeChooseTipStr);
                } else {
                    time_chooseTip.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(titleDialog)) {
                    TextView title = (TextView) view.findViewById(R.id.time_dialog_title);
                    title.setText(titleDialog);
                }
                final WuBaNumberPicker wv_month = (WuBaNumberPicker) view.findViewById(R.id.wvMonth);
                // Mode 1 shows the raw strings, and OK returns the selected one unchanged.
                wv_month.setAdapter(new ArrayWheelAdapter<String>(mFillingTime, mFillingTime.length));
                wv_month.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
                wv_month.setCurrentItem(0);

                Button btn_sure = (Button) view.findViewById(R.id.btnOK);
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        String dateTime = mFillingTime[wv_month.getCurrentItem()];
                        dateTimeChange.onDateTimeChange(dateTime);
                        dialog.dismiss();
                    }
                });

            } else if (this.compentCount == 2) {
                // updateHourControl fills these lists by index. They are emptied and the calendar
                // refreshed first, so the slots match the current time.
                mDatePull.clear();
                mDateDisplayValues.clear();
                mCalendar = Calendar.getInstance();
                this.updateHourControl();

                view = inflater.inflate(R.layout.popmenu, null);
                final WuBaNumberPicker wv_month = (WuBaNumberPicker) view.findViewById(R.id.wvMonth);
                final WuBaNumberPicker wv_hour = (WuBaNumberPicker) view.findViewById(R.id.wvHour);
                wv_month.setAdapter(new ArrayWheelAdapter<String>(mDateDisplayValues.toArray(new String[mDateDisplayValues.size()]),
                        mDateDisplayValues.size()));
                wv_month.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
                wv_month.setCurrentItem(0);
                wv_month.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {
                        // Only the first date depends on the current time; later dates get a full
                        // working day.
                        if (newValue == 0) {
                            updateHourControl();
                            wv_hour.setAdapter(new ArrayWheelAdapter<String>(mHourPull, mHourPull.length));
                            wv_hour.setCurrentItem(deafualtItem);
                        } else if (newValue > 0) {
                            // Full day from workTime[0] to workTime[1] inclusive.
                            int timeLong = workTime[1] - (workTime[0] - 1);
                            getHourVales(workTime[0], timeLong);
                            wv_hour.setAdapter(new ArrayWheelAdapter<String>(mHourPull, mHourPull.length));
                            wv_hour.setCurrentItem(deafualtItem);
                        }
                    }
                });
                wv_hour.setAdapter(new ArrayWheelAdapter<String>(mHourPull, mHourPull.length));
                wv_hour.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
                wv_hour.addChangingListener(new OnWheelChangedListener() {
                    @Override
                    public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {


                    }
                });
                wv_hour.setCurrentItem(deafualtItem);

                Button btn_sure = (Button) view.findViewById(R.id.btnOK);
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Result is the date value and the slot text joined by a space.
                        String dateTime = mDatePull.get(wv_month.getCurrentItem()) + " "
                                + mHourPull[wv_hour.getCurrentItem()];
                        dateTimeChange.onDateTimeChange(dateTime);
                        dialog.dismiss();
                    }
                });
            } else if (this.compentCount == 3) {

                // Restarts the week selection and the wheel data on each mode-3 build.
                firstIndex = 0;
                data = new String[3][];

                @SuppressWarnings("unchecked")
                Object[] dealedData = dealThreeTimeComponeData(mFillingTime);
                // With no input data, init returns before setContentView and show, so nothing
                // appears.
                if (dealedData == null) {
                    return;
                }
                view = inflater.inflate(R.layout.pop_menu_for_three, null);
                if (!TextUtils.isEmpty(titleDialog)) {
                    TextView title = (TextView) view.findViewById(R.id.time_three_dialog_title);
                    title.setText(titleDialog);
                }
                final WuBaNumberPicker wvWeek = (WuBaNumberPicker) view.findViewById(R.id.wvWeek);
                final WuBaNumberPicker wvStart = (WuBaNumberPicker) view.findViewById(R.id.wvStart);
                final WuBaNumberPicker wvEnd = (WuBaNumberPicker) view.findViewById(R.id.wvEnd);
                WuBaNumberPicker wvZhi = (WuBaNumberPicker) view.findViewById(R.id.wv_zhi);

                if (isshowZhi) {
                    wvZhi.setVisibility(View.VISIBLE);
                    wvZhi.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
                    wvZhi.setOnTouchListener(null);
                    // Fixed "至" label placed between the start and end wheels.
                    wvZhi.setAdapter(new ArrayWheelAdapter<String>(new String[]{"", "至", ""}, 1));
                    wvZhi.setCurrentItem(1);
                    wvZhi.isScroll = false;
                } else {
                    wvZhi.setVisibility(View.GONE);
                }

                data[0] = ((ArrayList<String>) dealedData[0]).toArray(new String[((ArrayList<String>) dealedData[0]).size()]);
                wvWeek.setAdapter(new ArrayWheelAdapter<String>(data[0], data[0].length));
                wvWeek.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
                wvWeek.setCurrentItem(firstIndex);
                wvWeek.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {
                        // The end list follows the first start time, matching the start wheel
                        // reset to item 0 below.
                        data[1] = BaseDateTimeDialog.this.findstartTimesByWeek(newValue, (List<HashMap<String, String>>) dealedData[1]);
                        data[2] = BaseDateTimeDialog.this.findEndTimesByStartTime(newValue, (List<HashMap<String, String>>) dealedData[1], data[1][0]);

                        // Stored so the start-wheel listener knows which day is selected.
                        firstIndex = newValue;

                        wvStart.setAdapter(new ArrayWheelAdapter<String>(data[1], data[1].length));
                        wvStart.setCurrentItem(0);
                        wvEnd.setAdapter(new ArrayWheelAdapter<String>(data[2], data[2].length));
                        wvEnd.setCurrentItem(0);
                    }
                });

                data[1] = BaseDateTimeDialog.this.findstartTimesByWeek(0, (List<HashMap<String, String>>) dealedData[1]);
                wvStart.setAdapter(new ArrayWheelAdapter<String>(data[1], data[1].length));
                wvStart.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
                wvStart.addChangingListener(new OnWheelChangedListener() {

                    @Override
                    public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {
                        // The start list is rebuilt for the stored day before it is indexed with
                        // newValue.
                        data[1] = BaseDateTimeDialog.this.findstartTimesByWeek(firstIndex, (List<HashMap<String, String>>) dealedData[1]);
                        data[2] = BaseDateTimeDialog.this.findEndTimesByStartTime(firstIndex, (List<HashMap<String, String>>) dealedData[1], data[1][newValue]);
                        wvEnd.setAdapter(new ArrayWheelAdapter<String>(data[2], data[2].length));
                        wvEnd.setCurrentItem(0);
                    }
                });
                wvStart.setCurrentItem(0);

                data[2] = BaseDateTimeDialog.this.findEndTimesByStartTime(0, (List<HashMap<String, String>>) dealedData[1], data[1][0]);
                wvEnd.setAdapter(new ArrayWheelAdapter<String>(data[2], data[2].length));
                wvEnd.TEXT_SIZE = MyHelp.dip2px(mContext, 18);
                wvEnd.setCurrentItem(0);

                Button btn_sure = (Button) view.findViewById(R.id.btnOK);
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        makeResultForThree(wvWeek, wvStart, wvEnd);  //生成结果

                    }
                });

            }

            // Everything below applies to all three modes; each layout must supply btnCancel.
            dialog.setContentView(view);
            Button btn_cancel = (Button) view.findViewById(R.id.btnCancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });

            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.popuStyle); // 添加动画
            WindowManager.LayoutParams wl = window.getAttributes();
            // Makes the dialog span the full display width; it is shown at the bottom and touching
            // outside does not close it.
            wl.width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
            window.setGravity(Gravity.BOTTOM);
            dialog.onWindowAttributesChanged(wl);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * Receives the joined selection string from every OK handler.
     */
    protected DateTimeChange dateTimeChange;

    public interface DateTimeChange {
        public void onDateTimeChange(String time);
    }

    /**
     * Must be called before the user presses OK, since every OK handler calls the listener
     * directly.
     */
    public void setOnDateTimeChanged(DateTimeChange dateTimeChanged) {
        dateTimeChange = dateTimeChanged;
    }


    /*三个滑轮现在的完整数据*/
    public String[][] data;

    /**
     * 按三个推拉的格式来设计传入的数据结构
     *
     * @param from 传入的数据结构，例如：
     *             yyyy-MM-dd;HH:mm,HH:mm;HH:mm,HH:mm;
     *             2013-08-21;9:00,10:00;14:00,18:30;
     *             2013-08-22;10:00,12:00;14:00,18:00;
     * @return 三个滑轮的数据, 例如日期第一个滑轮使用:
     * 2013-08-21
     * 2013-08-22
     * ...
     * 第二个滑轮使用:
     * 9:00    10:00
     * 14:00    18:30
     */
    protected Object[] dealThreeTimeComponeData(String[] from) {
        // weeks and startToEndMapList grow together, so index i of each describes the same input
        // line.
        ArrayList<String> weeks = new ArrayList<String>();
        ArrayList<HashMap> startToEndMapList = new ArrayList<HashMap>();

        if (from != null && from.length > 0) {
            for (int i = 0; i < from.length; i++) {
                // split drops trailing empty parts, so a line ending in ';' adds no empty slot.
                String[] dataOfDay = from[i].split(";");
                // A line made only of ';' gives an empty array and is skipped for both lists.
                if (dataOfDay == null || dataOfDay.length == 0) {
                    continue;
                }
                //把日期放到第一个slider
                weeks.add(dataOfDay[0]);
                HashMap<String, String> startToEndMap = new HashMap<String, String>();
                for (int j = 1; j < dataOfDay.length; j++) {
                    String[] startEndTime = dataOfDay[j].split(",");
                    // A repeated start time gathers its end times comma-joined, so
                    // "9:00,10:00;9:00,11:00" maps 9:00 to "10:00,11:00".
                    if (startToEndMap.containsKey(startEndTime[0])) {
                        String value = startToEndMap.get(startEndTime[0]) + "," + startEndTime[1];
                        startToEndMap.put(startEndTime[0], value);
                    } else {
                        startToEndMap.put(startEndTime[0], startEndTime[1]);
                    }
                }
                startToEndMapList.add(startToEndMap);
            }
        } else {
            // null tells init to abort mode 3.
            return null;
        }

        return new Object[]{weeks, startToEndMapList};
    }

    /**
     * 查找某个日期下面的所有开始时间点
     *
     * @param index
     * @param startEndTimeMapList
     * @return
     */
    protected String[] findstartTimesByWeek(int index, List<HashMap<String, String>> startEndTimeMapList) {
        String[] result = null;
        // Returns null when the index is past the end or the day has no slots.
        if (startEndTimeMapList == null || startEndTimeMapList.size() <= 0 || index >= startEndTimeMapList.size()) {
            return result;
        }

        HashMap<String, String> startEndTimeMap = startEndTimeMapList.get(index);
        if (startEndTimeMap == null || startEndTimeMap.size() <= 0) {
            return result;
        }

        Set<String> keySet = startEndTimeMap.keySet();
        result = keySet.toArray(new String[keySet.size()]);
        // Sorts by numeric hour, then minute, so "9:00" comes before "14:00"; a plain string sort
        // would reverse them. Each key must be "H:mm".
        Arrays.sort(result, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int lIndex = lhs.indexOf(":");
                int lHourNum = Integer.valueOf(lhs.substring(0, lIndex));
                int lMinNum = Integer.valueOf(lhs.substring(lIndex + 1));

                int rIndex = rhs.indexOf(":");
                int rHourNum = Integer.valueOf(rhs.substring(0, rIndex));
                int rMinNum = Integer.valueOf(rhs.substring(rIndex + 1));
                if (lHourNum < rHourNum) {
                    return -1;
                } else if (lHourNum > rHourNum) {
                    return 1;
                }
                if (lMinNum < rMinNum) {
                    return -1;
                }
                return lMinNum > rMinNum ? 1 : 0;
            }
        });
        return result;
    }


    /**
     * 查找某个开始时间下面的所有结束时间点
     *
     * @param week
     * @param startEndTimeMap
     * @param startTime
     * @return
     */
    protected String[] findEndTimesByStartTime(int week, List<HashMap<String, String>> startEndTimeMap, String startTime) {
        String[] result = null;
        if (startEndTimeMap == null || startEndTimeMap.size() <= 0 || week >= startEndTimeMap.size()) {
            return result;
        }
        HashMap<String, String> startEndTimeMap1 = startEndTimeMap.get(week);
        if (startEndTimeMap1 == null || startEndTimeMap1.size() <= 0) {
            return result;
        }
        // Returns the end times in the order they appeared for this start, or null when the start
        // is absent.
        if (startEndTimeMap1.containsKey(startTime)) {
            String sValue = startEndTimeMap1.get(startTime);
            if (!TextUtils.isEmpty(sValue)) {
                result = sValue.split(",");
            }
        }
        return result;
    }

    /**
     * 将三个滑轮的值生成用户选择结果值
     *
     * @param one
     * @param two
     * @param three
     */
    protected void makeResultForThree(WuBaNumberPicker one, WuBaNumberPicker two, WuBaNumberPicker three) {

        // Builds "date start-end", for example "2013-08-21 9:00-10:00", from each wheel's current
        // item.
        String dateTime = data[0][one.getCurrentItem()] + " "
                + data[1][two.getCurrentItem()] + "-" + data[2][three.getCurrentItem()];
        dateTimeChange.onDateTimeChange(dateTime);
        dialog.dismiss();
    }


}
