/*
 * Provides a begin/end date range picker. Construction reads a lower bound, an upper bound and a
 * default begin date from styled attributes, builds the year, month and day wheels through setDate
 * and initWheels, and fills both labels. Tapping a label records which side is active and rebuilds
 * the wheels from that side's saved date. Wheel changes resize the month and day ranges and write
 * the chosen date into beginDate or endDate along with its label. Confirm passes the two
 * yyyy-MM-dd strings to the listener only when begin is not after end; cancel passes two nulls.
 */
package com.calmevel.android.swellpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.adapter.NumericWheelAdapter;
import com.calmevel.android.swellpro.util.DateUtil;
import com.cyrenex.android.common.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 对开始时间和结束时间进行筛选和控制
 */

public class DoubleTimeSelectView extends RelativeLayout implements View.OnClickListener {
    /**
     * Root of the inflated layout; every child view, including the wheels, is looked up through
     * it.
     */
    private View view;
    private WheelView year;
    private WheelView month;
    private WheelView day;
    private WheelView hour;
    private WheelView minute;
    private LinearLayout llTimeToTime;
    private TextView tvBeginTime;
    private TextView tvEndTime;

    /**
     * Upper limit for the wheels. initWheels sets currentYear to the real year but replaces
     * currentMonth (zero-based) and currentDay with maxDate's month and day when maxDate has three
     * parts.
     */
    private int currentYear;
    private int currentMonth;// 月
    private int currentDay;// 日

    /**
     * Filled by setDate from the parsed time or the current time; used directly as wheel indexes
     * because those adapters start at 0.
     */
    private int hourValue;
    private int minuteValue;

    /**
     * Date being edited, filled by setDate; dateMonth is zero-based, so March is 2.
     */
    private int dateYear;
    private int dateMonth;
    private int dateDay;

    /**
     * These are static, so any instance's initWheels overwrites them for every instance: minYear
     * from minDate, maxYear from maxDate.
     */
    private static int minYear = 1990;// 默认最小时间
    private static int maxYear = 2100;// 默认最大时间
    /**
     * Expected as yyyy-MM-dd and only parsed when splitting on '-' gives more than two parts;
     * initWheels replaces an empty maxDate with today.
     */
    private String minDate; // 开始时间下限
    private String maxDate; // 结束时间上限
    public String defaultDate;
    private boolean yearFixed = false;// 是否固定年份
    private boolean minuteEnabled = false;// 为 false 时隐藏分钟选择
    private boolean monthFixed = false;// 是否固定月份
    /**
     * yyyy-MM-dd strings written by updateDateText for the active side and parsed when confirming.
     */
    private String beginDate;// 开始时间
    private String endDate;// 结束时间

    private enum TIME_TYPE{
        TYPE_START,
        TYPE_END
    };
    /**
     * Chooses which of beginDate or endDate updateDateText writes, and how initWheels caps days in
     * the latest month.
     */
    private TIME_TYPE timeType = TIME_TYPE.TYPE_START;

    public DoubleTimeSelectView(Context context) {
        this(context,null);
    }

    public DoubleTimeSelectView(Context context, AttributeSet attrs) {
        super(context,attrs);
        initAttributes(context, attrs);
    }

    public DoubleTimeSelectView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initAttributes(context, attrs);
    }

    /**
     * Returns str followed by subStr, with only the subStr part colored and scaled to 1.33 times.
     * The span runs from str.length() to the end, so "Begin " + "2023.03.07" styles just the date.
     */
    private SpannableString strToSpan(String str, String subStr) {
        SpannableString ss = new SpannableString(str + subStr);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.black33));
        ss.setSpan(colorSpan, str.length(), ss.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        RelativeSizeSpan sizeSpan =new RelativeSizeSpan(1.33f);
        ss.setSpan(sizeSpan, str.length(), ss.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * 初始化TimeToTime样式
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        view = mInflater.inflate(R.layout.popwindow_bottom_layout, null);
        addView(view);
        bindViews();

        // Attributes are read by index: 0 is the lower bound, 1 the upper bound and 2 the default
        // begin date. Each can be a resource reference, used when its id is positive, or a literal
        // string.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DoubleTimeSelectView);
        int beginTimeResType = a.getResourceId(0, 0);
        int endTimeResType = a.getResourceId(1, 0);
        int defaultTimeResType = a.getResourceId(2, 0);
        if (endTimeResType > 0) {
            maxDate = a.getResources().getText(endTimeResType).toString();
        } else {
            maxDate = a.getString(1);
        }
        if (beginTimeResType > 0) {
            minDate = a.getResources().getText(beginTimeResType).toString();
        } else {
            minDate = a.getString(0);
        }
        String showDefaultTime = null;
        if (defaultTimeResType > 0) {
            showDefaultTime = a.getResources().getText(defaultTimeResType).toString();
        } else {
            showDefaultTime = a.getString(2);
        }
        // defaultDate is still null during construction, so setDate falls back to the current date
        // and builds the wheels. This runs before the default-time branch.
        setDate(defaultDate, false);
        // dateMonth here comes from setDate's null path, which keeps Calendar's zero-based month,
        // so one is added.
        String month = String.format("%02d", dateMonth + 1);
        String day = String.format("%02d", dateDay);
        String year = String.format("%02d", dateYear);
        // With a default, begin becomes that date and end becomes maxDate, both shown with '-'
        // turned into '.'. Without one, both sides start as today, for example "2023-03-07", shown
        // as "2023.03.07".
        if (!TextUtils.isEmpty(showDefaultTime)) {
            beginDate = showDefaultTime;
            tvBeginTime.setText(strToSpan(getResources().getString(R.string.begin_at), showDefaultTime.replaceAll("-", ".")));
            endDate = maxDate;
            tvEndTime.setText(strToSpan(getResources().getString(R.string.end_at), maxDate.replaceAll("-", ".")));
        } else {
            beginDate = year + "-" + month + "-" + day;
            tvBeginTime.setText(strToSpan(getResources().getString(R.string.begin_at),
                    year + "." + month + "." + day));
            endDate = year + "-" + month + "-" + day;
            tvEndTime.setText(strToSpan(getResources().getString(R.string.end_at), year + "." + month + "." + day));
        }
        // Recycled only after all three indexes have been read.
        a.recycle();
    }

    /**
     * Rebuilds every wheel's adapter, range and selection from the date fields, the bounds and
     * timeType. It also fills the month lists the change listeners rely on.
     */
    private void initWheels() {
        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DATE);
        // An empty minDate gives an empty array, so minYear keeps whatever value it already holds.
        String[] minDateStr = TextUtils.isEmpty(minDate) ? new String[0] : minDate.split("-");
        if (TextUtils.isEmpty(maxDate)) {
            maxDate = DateUtil.getToday();
        }
        String[] maxDateStr = maxDate.split("-");
        if (minDateStr.length > 2) {
            minYear = Integer.parseInt(minDateStr[0]);
        }
        // For example, maxDate "2024-06-15" gives maxYear 2024, currentMonth 5 and currentDay 15,
        // so the "current" fields now hold the upper limit.
        if (maxDateStr.length > 2) {
            maxYear = Integer.parseInt(maxDateStr[0]);
            currentMonth = Integer.parseInt(maxDateStr[1]) - 1;
            currentDay = Integer.parseInt(maxDateStr[2]);
        }
        // Months are compared as strings with String.valueOf of the one-based month; any month in
        // neither list is February and goes to the leap-year check.
        String months_big[] = {"1", "3", "5", "7", "8", "10", "12"};
        String months_little[] = {"4", "6", "9", "11"};
        longMonths = Arrays.asList(months_big);
        shortMonths = Arrays.asList(months_little);
        year.setAdapter(new NumericWheelAdapter(minYear, maxYear));
        year.setLabel("");
        // Example: minYear 1990 and dateYear 2020 select item 30; a zero dateYear or a fixed year
        // selects maxYear.
        int defaultYear = yearFixed || dateYear == 0 ? maxYear : dateYear;
        year.setCurrentItem(defaultYear - minYear);
        chosenYear = defaultYear;
        year.setCyclic(false);// 不循环滚动

        // When the year equals currentYear, months run only up to the limit month. Unless the
        // month is fixed, the adapter starts at 1, so zero-based dateMonth is already the item
        // index.
        int monthMinNum = monthFixed ? (dateMonth + 1) : 1;
        month.setAdapter(new NumericWheelAdapter(monthMinNum, dateYear == currentYear ? currentMonth + 1 : 12));
        month.setLabel("");
        month.setCurrentItem(monthFixed ? 0 : dateMonth);
        month.setCyclic(false);

        // dateMonth is zero-based on both paths, so the month-list lookups add one.
        if (dateYear != currentYear || dateMonth < currentMonth) {
            // Months before the limit month get their full length. The February check uses the
            // year wheel: 2024 gives 29, 1900 gives 28 and 2000 gives 29.
            if (longMonths.contains(String.valueOf(dateMonth + 1))) {
                day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (shortMonths.contains(String.valueOf(dateMonth + 1))) {
                day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // 闰年
                if (((year.getCurrentItem() + minYear) % 4 == 0 && (year.getCurrentItem() + minYear) % 100 != 0)
                        || (year.getCurrentItem() + minYear) % 400 == 0) {
                    day.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
        } else {
            // In the latest month the day range is capped: the end side by maxDate's day, the
            // begin side from minDate's day, when minDate falls in that month, up to currentDay.
            // The end side needs a three-part maxDate or it throws.
            if (timeType == TIME_TYPE.TYPE_END) {
                day.setAdapter(new NumericWheelAdapter(1, Integer.parseInt(maxDateStr[2])));
            } else if (timeType == TIME_TYPE.TYPE_START) {
                boolean minInMonth = minDateStr.length > 2 && Integer.parseInt(minDateStr[0]) == dateYear
                        && Integer.parseInt(minDateStr[1]) - 1 == dateMonth;
                day.setAdapter(new NumericWheelAdapter(minInMonth ? Integer.parseInt(minDateStr[2]) : 1, currentDay));
            } else {
                day.setAdapter(new NumericWheelAdapter(1, currentDay));
            }
        }
        day.setLabel("");
        // Wheel items count from the adapter's first day, so day 5 is item 4 when it starts at 1.
        int firstDay = Integer.parseInt(day.getAdapter().getItem(0));
        day.setCurrentItem((dateDay == 0 ? currentDay : dateDay) - firstDay);
        day.setCyclic(true);

        // Hour and minute adapters start at 0, so each value is its own index, for example 14:05
        // is items 14 and 5.
        hour.setAdapter(new NumericWheelAdapter(0, 23));
        hour.setLabel("");
        hour.setCurrentItem(hourValue);
        hour.setCyclic(true);
        minute.setAdapter(new NumericWheelAdapter(0, 59));
        minute.setLabel("");
        minute.setCurrentItem(minuteValue);
        minute.setCyclic(true);

        // All five wheels share one pixel size from resources.
        int textSize = getResources().getDimensionPixelSize(R.dimen.ymd_text_size);
        day.textSize = textSize;
        month.textSize = textSize;
        year.textSize = textSize;
        hour.textSize = textSize;
        minute.textSize = textSize;
    }

    /**
     * Cancel, confirm and both labels all route to onClick.
     */
    private void bindViews() {
        llTimeToTime = view.findViewById(R.id.ll_tclTimeToTime);
        tvBeginTime = view.findViewById(R.id.tv_tclBeginTime);
        tvEndTime = view.findViewById(R.id.tv_tclEndTime);
        view.findViewById(R.id.tv_tclCancel).setOnClickListener(this);
        view.findViewById(R.id.tv_tclOk).setOnClickListener(this);
        tvBeginTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
    }

    /**
     * Filled in initWheels and read by the year and month listeners. setDate registers those
     * listeners only after initWheels has run.
     */
    private List<String> longMonths;
    private List<String> shortMonths;

    /**
     * Rebuilds the month and day ranges when the year changes, then rewrites the active side's
     * date.
     */
    private OnWheelChangedListener yearChangeListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // newValue is a wheel index, so with minYear 1990 index 33 means 2023.
            int currentYearSelected = newValue + minYear;
            chosenYear = currentYearSelected;
            // Earlier years offer all twelve months. currentYear and later offer months only up to
            // the limit month, currentMonth + 1.
            if (currentYearSelected < currentYear) {
                month.setAdapter(new NumericWheelAdapter(1, 12));
            } else if (currentYearSelected >= currentYear) {
                month.setAdapter(new NumericWheelAdapter(1, currentMonth + 1));
            }
            // The month wheel is reset to its first item before the day range is chosen from it,
            // so the day length follows that first month.
            month.setCurrentItem(0);
            if (longMonths.contains(String.valueOf(month.getCurrentItem() + 1))) {
                day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (shortMonths.contains(String.valueOf(month.getCurrentItem() + 1))) {
                day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if (((currentYearSelected % 4 == 0) && (currentYearSelected % 100 != 0))
                        || (currentYearSelected % 400 == 0)) {
                    day.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            // The label is updated from the new ranges, and then both wheels are given their
            // current items again.
            updateDateText();
            month.setCurrentItem(month.getCurrentItem());
            day.setCurrentItem(day.getCurrentItem());
        }
    };
    
    /**
     * Set when the wheels are built and by the year listener, so the month cap below follows the
     * year wheel.
     */
    private int chosenYear;
    
    /**
     * Resizes the day range for the new month and rewrites the active side's date.
     */
    private OnWheelChangedListener monthChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Converts the index to a one-based month number; this holds while the month adapter
            // starts at 1.
            newValue += 1;
            // The limit month of the limit year caps days at currentDay. For example, with limit
            // 2024-06-15, choosing June 2024 offers days 1 to 15.
            if (newValue == currentMonth + 1 && chosenYear == currentYear) {
                day.setAdapter(new NumericWheelAdapter(1, currentDay));
            } else if (longMonths.contains(String.valueOf(newValue))) {
                day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (shortMonths.contains(String.valueOf(newValue))) {
                day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                if ((((year.getCurrentItem() + minYear) % 4 == 0)
                        && ((year.getCurrentItem() + minYear) % 100 != 0))
                        || ((year.getCurrentItem() + minYear) % 400 == 0)) {
                    day.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    day.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }
            updateDateText();
            day.setCurrentItem(day.getCurrentItem());
        }
    };

    /**
     * Keeps the day wheel on the new index and refreshes the active side's date text.
     */
    private OnWheelChangedListener dayChangeListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            day.setCurrentItem(newValue);
            updateDateText();
        }
    };

    /**
     * Builds the selected date from the wheels and writes it, with its label, to the side chosen
     * by timeType.
     */
    private void updateDateText() {
        int selectYear = yearFixed ? Integer.parseInt(year.getAdapter().getItem(0))
                : (year.getCurrentItem() + minYear);
        int selectMonth = monthFixed ? Integer.parseInt(month.getAdapter().getItem(0))
                : month.getCurrentItem() + 1;
        // The day comes from the adapter item rather than the index, so a day range that starts
        // above 1 still gives the right day.
        int selectDay = Integer.parseInt(day.getAdapter().getItem(day.getCurrentItem()));

        // Example: 2023, 3 and 7 give "2023-03-07" for storage and "2023.03.07" for display; the
        // four-digit year is unchanged by %02d.
        String month = String.format("%02d", selectMonth);
        String day = String.format("%02d", selectDay);
        String year = String.format("%02d", selectYear);
        if (timeType == TIME_TYPE.TYPE_START){
            beginDate = year + "-" + month + "-" + day;
            tvBeginTime.setText(strToSpan(getResources().getString(R.string.begin_at),
                    year + "." + month + "." + day));
        }else {
            endDate = year + "-" + month + "-" + day;
            tvEndTime.setText(strToSpan(getResources().getString(R.string.end_at),
                    year + "." + month + "." + day));
        }
    }

    /**
     * Loads a date, or the current date when date is null, into the date fields. It then rebuilds
     * the wheels and re-registers their listeners; isShowTime decides whether the hour and minute
     * wheels show.
     */
    public void setDate(final String date, boolean isShowTime) {
        Calendar c = Calendar.getInstance();
        dateYear = c.get(Calendar.YEAR);
        dateMonth = c.get(Calendar.MONTH);
        dateDay = c.get(Calendar.DATE);
        hourValue = c.get(Calendar.HOUR_OF_DAY);
        minuteValue = c.get(Calendar.MINUTE);

        c.clear();

        // Accepts "yyyy-MM-dd" with an optional " HH:mm". "2023-03-07 14:05" gives 2023, month 2,
        // day 7, hour 14 and minute 5. Fewer than three parts keep today's values, and a
        // non-numeric part throws NumberFormatException.
        if (date != null) {
            String[] dateStr = date.split("-");
            if (dateStr.length > 2) {
                dateYear = Integer.parseInt(dateStr[0]);
                dateMonth = Integer.parseInt(dateStr[1]) - 1;
                String[] day = dateStr[2].split(" ");
                dateDay = Integer.parseInt(day[0]);
                if (day.length > 1) {
                    String[] hour = day[1].split(":");
                    if (hour.length > 1) {
                        hourValue = Integer.parseInt(hour[0]);
                        minuteValue = Integer.parseInt(hour[1]);
                    }
                }
            }
        }

        // The wheels are looked up again on every call, before initWheels uses them.
        year = view.findViewById(R.id.year);
        month =  view.findViewById(R.id.month);
        day =  view.findViewById(R.id.day);
        hour =  view.findViewById(R.id.hour);
        minute = view.findViewById(R.id.minute);

        // Without time, both time wheels hide. The minute wheel is also hidden whenever
        // minuteEnabled is false.
        if (!isShowTime) {
            hour.setVisibility(View.GONE);
            minute.setVisibility(View.GONE);
        }
        if (!minuteEnabled) {
            minute.setVisibility(View.GONE);
        }

        // Each unit label takes the visibility of its wheel, so it disappears with that wheel.
        findViewById(R.id.tv_yearUnit).setVisibility(year.getVisibility());
        findViewById(R.id.tv_monthUnit).setVisibility(month.getVisibility());
        findViewById(R.id.tv_dayUnit).setVisibility(day.getVisibility());

        findViewById(R.id.v_dayAndMinute).setVisibility(isShowTime ? VISIBLE : View.GONE);
        findViewById(R.id.tv_hourUnit).setVisibility(hour.getVisibility());
        findViewById(R.id.tv_minuteUnit).setVisibility(minute.getVisibility());

        // initWheels must come first, because it fills the month lists the listeners read.
        initWheels();
        // 先移除再添加，避免重复注册监听
        year.removeChangingListener(yearChangeListener);
        month.removeChangingListener(monthChangeListener);
        day.removeChangingListener(dayChangeListener);
        year.addChangingListener(yearChangeListener);
        month.addChangingListener(monthChangeListener);
        day.addChangingListener(dayChangeListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel reports two nulls so the caller can tell it apart from a real selection.
            case R.id.tv_tclCancel:
                {
                    if (dateSelectListener != null) {
                        dateSelectListener.onDateSelected(null, null);
                    }
                }
                break;
            case R.id.tv_tclOk:
                {
                    // Equal dates pass the check; only a begin date after the end date is refused
                    // with a toast, and then no callback is made.
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    try {
                        long beginTime = f.parse(beginDate).getTime();
                        long endTime = f.parse(endDate).getTime();
                        if (beginTime > endTime){
                            ToastUtils.showToast(getContext(), getResources().getString(R.string.time_start_larger_end_not_allowed));
                            return;
                        }
                        if (dateSelectListener != null) {
                            dateSelectListener.onDateSelected(beginDate, endDate);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_tclBeginTime:
                {
                    // timeType is set before setDate because initWheels reads it to cap the day
                    // range; the wheels then start from the saved begin date.
                    timeType = TIME_TYPE.TYPE_START;
                    setDate(beginDate, false);
                    llTimeToTime.setBackgroundResource(R.drawable.begin_time_bg);
                }
                break;
            case R.id.tv_tclEndTime:
                {
                    // Switches to the end side and rebuilds the wheels from the saved end date.
                    timeType = TIME_TYPE.TYPE_END;
                    setDate(endDate, false);
                    llTimeToTime.setBackgroundResource(R.drawable.end_time_bg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Passing null turns the confirm and cancel callbacks off, since both check for null.
     */
    public void setOnDateSelectFinished(OnDateSelectFinishedListener listener){
        this.dateSelectListener = listener;
    }

    private OnDateSelectFinishedListener dateSelectListener;

    /**
     * Receives yyyy-MM-dd strings on confirm, or two nulls on cancel.
     */
    public interface OnDateSelectFinishedListener{
        void onDateSelected(String beginDate,String endDate);
    }
}
