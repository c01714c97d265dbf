/*
 * Shows a bottom-anchored, full-screen popup with three wheels for picking a day, an hour and a
 * minute, and reports the choice through OnDateClickConfirmButtom. The constructor builds the
 * whole view once: it fills the day list (one given day, or today plus the next 365), fills
 * zero-padded hour and minute lists, and backs each wheel with an adapter over its list.
 * setAnchorView must be called before showPopWindow, which also preselects the wheels from any
 * date given to setData. On confirm, the listener gets the day label, the hour and minute strings
 * and the day's Date, all read from the same lists at the wheels' current indices.
 */
package com.lorrato.app.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.lorrato.app.R;
import com.lorrato.app.util.DataUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChooseDatePopWindow extends PopupWindow {

    Context mContext;
    /**
     * Day entries backing the date wheel; wheel index i maps to mDates.get(i), which both the
     * confirm handler and the preselection loop rely on.
     */
    List<MyDate> mDates = new ArrayList<>();
    /**
     * Hour labels "00" to "23", so a wheel index equals the hour it shows; minutes follow the same
     * rule for 0 to 59.
     */
    List<String> mHour = new ArrayList<>();
    List<String> mMinute = new ArrayList<>();
    WheelView mDateWV;
    WheelView mHourWV;
    WheelView mMinuteWV;
    TextView mCancel, mConfirm;
    private View mDialogView;
    OnDateClickConfirmButtom mListener;
    private View mDropDownAnchorView;
    /**
     * When non-null at content creation, limits the date wheel to this single day; only the
     * two-argument constructor sets it.
     */
    Date mCurrentDay;
    /**
     * Date to preselect on the next showPopWindow; when it is null, hour and minute return to
     * index 0.
     */
    Date mDate;

    public void setData(Date date) {
        this.mDate = date;
    }

    public ChooseDatePopWindow(Context context) {
        super();
        mContext = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(createContentView());
        // Semi-transparent black fills the full-screen popup around the bottom-aligned panel.
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B3000000")));
        setOutsideTouchable(false);
        setFocusable(true);
    }

    public ChooseDatePopWindow(Context context, Date currentDay) {
        super();
        // Assigned before createContentView, which reads it to choose between the single-day list
        // and the year-long list.
        this.mCurrentDay = currentDay;
        mContext = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(createContentView());
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B3000000")));
        setOutsideTouchable(false);
        setFocusable(true);
    }

    /**
     * Runs once per instance from a constructor; the lists are appended to, not cleared.
     */
    private View createContentView() {

        FrameLayout contentView = new FrameLayout(mContext);
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_choose_date, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the panel to the bottom of the FrameLayout, which showPopWindow stretches to the
        // whole screen.
        lp.gravity = Gravity.BOTTOM;
        contentView.addView(mDialogView, lp);
        Calendar ca = Calendar.getInstance();

        if (mCurrentDay != null) {
            // Only the given day can be picked
            ca.setTime(mCurrentDay);
            MyDate myDate = new MyDate();
            // The entry's Date keeps the time of day of the given Date; the picked hour and minute
            // are reported separately.
            myDate.date = ca.getTime();
            // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3 and the 5th of March becomes
            // "3-5 " followed by the weekday label.
            int month = ca.get(Calendar.MONTH) + 1;
            int day = ca.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK);
            String week;
            switch (dayOfWeek) {
                case Calendar.SUNDAY:
                    week = "周日";
                    break;
                case Calendar.MONDAY:
                    week = "周一";
                    break;
                case Calendar.TUESDAY:
                    week = "周二";
                    break;
                case Calendar.WEDNESDAY:
                    week = "周三";
                    break;
                case Calendar.THURSDAY:
                    week = "周四";
                    break;
                case Calendar.FRIDAY:
                    week = "周五";
                    break;
                case Calendar.SATURDAY:
                    week = "周六";
                    break;
                default:
                    week = "周日";
                    break;
            }
            myDate.dateStr = month + "-" + day + " " + week;
            mDates.add(myDate);
        } else {
            // Today followed by the next 365 days
            ca.setTime(new Date());
            MyDate myDate = new MyDate();
            myDate.date = ca.getTime();
            // The first entry carries a fixed label in place of a weekday name.
            myDate.dateStr = (ca.get(Calendar.MONTH) + 1) + "-" + ca.get(Calendar.DAY_OF_MONTH) + " 今天";
            mDates.add(myDate);

            for (int i = 0; i < 365; i++) {
                // Calendar rolls over month and year, so after December 31 the next entry reads
                // "1-1"; the loop adds 365 entries, 366 in total.
                ca.add(Calendar.DAY_OF_MONTH, 1);
                int month = ca.get(Calendar.MONTH) + 1;
                int day = ca.get(Calendar.DAY_OF_MONTH);
                int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK);
                String week;
                switch (dayOfWeek) {
                    case Calendar.SUNDAY:
                        week = "周日";
                        break;
                    case Calendar.MONDAY:
                        week = "周一";
                        break;
                    case Calendar.TUESDAY:
                        week = "周二";
                        break;
                    case Calendar.WEDNESDAY:
                        week = "周三";
                        break;
                    case Calendar.THURSDAY:
                        week = "周四";
                        break;
                    case Calendar.FRIDAY:
                        week = "周五";
                        break;
                    case Calendar.SATURDAY:
                        week = "周六";
                        break;
                    default:
                        week = "周日";
                        break;
                }
                MyDate myDat = new MyDate();
                // Each Date keeps the time of day at which the list was built.
                myDat.date = ca.getTime();
                myDat.dateStr = month + "-" + day + " " + week;
                mDates.add(myDat);
            }
        }

        for (int i = 0; i < 24; i ++) {
            // Zero-pads single digits: 7 becomes "07", and 10 stays "10".
            if (i > 9) {
                mHour.add(i + "");
            } else {
                mHour.add("0" + i);
            }
        }

        for (int i = 0; i < 60; i ++) {
            if (i > 9) {
                mMinute.add(i + "");
            } else {
                mMinute.add("0" + i);
            }
        }

        mDateWV = (WheelView) mDialogView.findViewById(R.id.date);
        mHourWV = (WheelView) mDialogView.findViewById(R.id.hour);
        mMinuteWV = (WheelView) mDialogView.findViewById(R.id.minute);

        DateWheelAdapter mDateAdapter = new DateWheelAdapter(mDates);
        WheelAdapter mHourAdapter = new WheelAdapter(mHour);
        WheelAdapter mMinuteAdapter = new WheelAdapter(mMinute);


        mDateWV.setAdapter(mDateAdapter);
        mHourWV.setAdapter(mHourAdapter);
        mMinuteWV.setAdapter(mMinuteAdapter);

        mDateWV.setCyclic(false);
        mHourWV.setCyclic(false);
        mMinuteWV.setCyclic(false);

        // Wheels start at the first entry; showPopWindow may move them later.
        mDateWV.setCurrentItem(0);
        mHourWV.setCurrentItem(0);
        mMinuteWV.setCurrentItem(0);

        mDateWV.setTextSize(18);
        mHourWV.setTextSize(18);
        mMinuteWV.setTextSize(18);

        mDateWV.setLineSpacingMultiplier(3.5f);
        mHourWV.setLineSpacingMultiplier(3.5f);
        mMinuteWV.setLineSpacingMultiplier(3.5f);

        mCancel = (TextView) mDialogView.findViewById(R.id.cancel);
        mConfirm = (TextView) mDialogView.findViewById(R.id.confirm);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Reads the label, hour, minute and Date at each wheel's current index from
                    // the lists the adapters wrap.
                    mListener.onConfirmed(mDates.get(mDateWV.getCurrentItem()).dateStr, mHour.get(mHourWV.getCurrentItem()), mMinute.get(mMinuteWV.getCurrentItem()), mDates.get(mDateWV.getCurrentItem()).date);
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        });

        return contentView;
    }

    public void showPopWindow() {
        // Shows nothing unless an anchor was set and is attached to a window, since showAtLocation
        // needs its window token.
        if (mDropDownAnchorView == null || mDropDownAnchorView.getWindowToken() == null) {
            return;
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        fullScreenImmersive(getContentView());
        // Reset first, so the date wheel falls back to the first entry when no entry matches
        // mDate.
        mDateWV.setCurrentItem(0);
        if (mDate != null) {
            // Preselect the wheel entries matching the given date
            for (int i = 0; i < mDates.size(); i++) {
                try {
                    // Compares only the text before the first space of each DataUtil string; the
                    // loop does not stop on a match, so the last matching entry wins.
                    String entryDay = DataUtil.getStringByDate(mDates.get(i).date).split(" ")[0];
                    String chosenDay = DataUtil.getStringByDate(mDate).split(" ")[0];
                    if (TextUtils.equals(entryDay, chosenDay)) {
                        mDateWV.setCurrentItem(i);
                    }
                } catch (ParseException e) {
                    // A parse failure skips just that entry, and the loop goes on.
                    e.printStackTrace();
                }
            }
            // Hours 0 to 23 and minutes 0 to 59 equal their wheel indices, so 14:05 selects "14"
            // and "05".
            int hourPosition = mDate.getHours();
            int minPosition = mDate.getMinutes();
            mHourWV.setCurrentItem(hourPosition);
            mMinuteWV.setCurrentItem(minPosition);
        } else {
            mHourWV.setCurrentItem(0);
            mMinuteWV.setCurrentItem(0);
        }

        showAtLocation(mDropDownAnchorView, Gravity.BOTTOM, 0, 0);
    }


    public void setAnchorView(View anchor) {
        this.mDropDownAnchorView = anchor;
    }

    /**
     * Requests hidden navigation with sticky immersive mode; the flags are applied only on API 19
     * and above, where the sticky flag exists.
     */
    public static void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(uiOptions);
        }
    }

    public void setOnDateClickConfirmButtonListener(OnDateClickConfirmButtom listener) {
        this.mListener = listener;
    }

    public interface OnDateClickConfirmButtom {
        void onConfirmed(String dateStr, String hour, String minute, Date date);
    }

    /**
     * Gives the date wheel the shared mDates list without copying it; indexOf relies on MyDate's
     * inherited equals, so it finds only the same instance.
     */
    class DateWheelAdapter implements com.bigkoo.pickerview.adapter.WheelAdapter<MyDate> {

        List<MyDate> numbers;

        protected DateWheelAdapter(List<MyDate> data) {
            numbers = data;
        }

        @Override
        public int getItemsCount() {
            return numbers.size();
        }

        @Override
        public MyDate getItem(int index) {
            return numbers.get(index);
        }

        @Override
        public int indexOf(MyDate o) {
            return numbers.indexOf(o);
        }
    }

    /**
     * Same wrapper for the hour and minute lists; indexOf matches by string equality.
     */
    class WheelAdapter implements com.bigkoo.pickerview.adapter.WheelAdapter<String> {

        List<String> numbers;

        protected WheelAdapter(List<String> data) {
            numbers = data;
        }

        @Override
        public int getItemsCount() {
            return numbers.size();
        }

        @Override
        public String getItem(int index) {
            return numbers.get(index);
        }

        @Override
        public int indexOf(String o) {
            return numbers.indexOf(o);
        }
    }

    /**
     * One date wheel entry: the label it shows and the Date reported on confirm.
     */
    public class MyDate implements IPickerViewData {
        String dateStr;
        Date date;

        @Override
        public String getPickerViewText() {
            // Returns an empty label rather than null when dateStr is unset.
            return dateStr == null ? "" : dateStr;
        }
    }
}
