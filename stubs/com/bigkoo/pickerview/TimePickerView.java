/*
 * Stand-in for the Android-PickerView library's com.bigkoo.pickerview.TimePickerView, which no
 * registry serves. Only what TransferQuaryActivity uses: a picker with year, month, day, hour, minute
 * and second wheels (setType says which are shown), kept inside the range given by setRangDate; each
 * wheel offers only what stays in range for the choices before it. Submit hands the picked time to
 * the listener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.adapter.NumericWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private boolean[] mType = new boolean[]{true, true, true, false, false, false};
        private Calendar mStartDate;
        private Calendar mEndDate;
        private String[] mLabels = new String[]{"年", "月", "日", "时", "分", "秒"};
        private String mSubmitText = "确定";
        private String mCancelText = "取消";
        private String mTitleText = "";

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /**
         * @param type which of year, month, day, hour, minute and second are shown
         */
        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            mStartDate = startDate;
            mEndDate = endDate;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            mLabels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder setSubmitText(String submitText) {
            mSubmitText = submitText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            mCancelText = cancelText;
            return this;
        }

        public Builder setTitleText(String titleText) {
            mTitleText = titleText;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;
    // lowest and highest value of each wheel; the day's highest depends on the month
    private static final int[] MIN = {FIRST_YEAR, 1, 1, 0, 0, 0};
    private static final int[] MAX = {LAST_YEAR, 12, 31, 23, 59, 59};

    private final OnTimeSelectListener mListener;
    private final WheelView[] mWheels = new WheelView[6];
    private final int[] mStart;
    private final int[] mEnd;
    // the picked year, month (1-12), day, hour, minute and second
    private final int[] mValues = new int[6];
    private final int[] mMins = new int[6];

    private TimePickerView(Builder builder) {
        super(builder.mContext, builder.mCancelText, builder.mTitleText, builder.mSubmitText);
        mListener = builder.mListener;
        mStart = builder.mStartDate == null ? null : toValues(builder.mStartDate);
        mEnd = builder.mEndDate == null ? null : toValues(builder.mEndDate);
        for (int i = 0; i < mWheels.length; i++) {
            final int column = i;
            mWheels[i] = new WheelView(builder.mContext);
            mWheels[i].setCyclic(false);
            mWheels[i].setLabel(builder.mLabels[i]);
            mWheels[i].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    mValues[column] = mMins[column] + index;
                    refresh();
                }
            });
            if (builder.mType[i]) {
                addWheel(mWheels[i]);
            }
        }
        setDate(Calendar.getInstance());
    }

    private static int[] toValues(Calendar calendar) {
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)};
    }

    /**
     * Shows this time (or the nearest one in range) on the wheels.
     */
    public void setDate(Calendar date) {
        System.arraycopy(toValues(date), 0, mValues, 0, mValues.length);
        refresh();
    }

    /**
     * Gives each wheel the values in range: a wheel is bounded by the range's start (end) only while
     * all wheels before it show the start's (end's) values.
     */
    private void refresh() {
        boolean atStart = mStart != null;
        boolean atEnd = mEnd != null;
        for (int i = 0; i < mWheels.length; i++) {
            int min = atStart ? mStart[i] : MIN[i];
            int max = atEnd ? mEnd[i] : MAX[i];
            if (i == 2) {
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(mValues[0], mValues[1] - 1, 1);
                max = Math.min(max, month.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            mValues[i] = Math.max(min, Math.min(mValues[i], max));
            mMins[i] = min;
            mWheels[i].setAdapter(new NumericWheelAdapter(min, max));
            mWheels[i].setCurrentItem(mValues[i] - min);
            atStart = atStart && mValues[i] == mStart[i];
            atEnd = atEnd && mValues[i] == mEnd[i];
        }
    }

    @Override
    protected void onSubmit(View submit) {
        if (mListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(mValues[0], mValues[1] - 1, mValues[2], mValues[3], mValues[4], mValues[5]);
            mListener.onTimeSelect(calendar.getTime(), submit);
        }
    }
}
