/*
 * Stand-in for the Android-PickerView library's com.bigkoo.pickerview.lib.WheelView, which no registry
 * serves. A small wheel drawn in code: it shows five rows of its adapter's items around the current
 * one, which is dragged up and down (or tapped) to change; it can wrap around (cyclic). Members: the
 * ones the app's pop-up windows call, plus a label and a selection listener for the picker views.
 */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.model.IPickerViewData;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter mAdapter;
    private boolean mCyclic = true;
    private int mCurrentItem;
    private float mLineSpacingMultiplier = 1.6f;
    private String mLabel;
    private OnItemSelectedListener mListener;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mTouchSlop;

    // how far the rows are dragged from their resting place, less than half a row
    private float mScrollOffset;
    private float mDownY;
    private float mLastY;
    private boolean mDragged;
    private int mDownItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterPaint.setColor(Color.parseColor("#333333"));
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setColor(Color.parseColor("#AAAAAA"));
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setTextSize(18);
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mScrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * May be set before the adapter; an index past the items reads as the nearest one.
     */
    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
        mScrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        return Math.max(0, Math.min(mCurrentItem, count - 1));
    }

    /**
     * @param size text size in dp
     */
    public void setTextSize(float size) {
        if (size > 0) {
            float px = size * getResources().getDisplayMetrics().density;
            mCenterPaint.setTextSize(px);
            mOuterPaint.setTextSize(px);
            requestLayout();
            invalidate();
        }
    }

    /**
     * @param lineSpacingMultiplier the height of a row as a multiple of the text size
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier > 0) {
            mLineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Text shown after the current item, e.g. a unit.
     */
    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    /**
     * Told the new index when the user has moved the wheel (not when setCurrentItem is called).
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float getItemHeight() {
        return mCenterPaint.getTextSize() * mLineSpacingMultiplier;
    }

    private String getItemText(int index) {
        Object item = mAdapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        if (item instanceof Integer) {
            return String.format("%02d", (Integer) item);
        }
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            textWidth = Math.max(textWidth, mCenterPaint.measureText(getItemText(i)));
        }
        if (mLabel != null) {
            textWidth += mCenterPaint.measureText(mLabel) * 2;
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + (int) mCenterPaint.getTextSize();
        int height = (int) (getItemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mLinePaint);
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int current = getCurrentItem();
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = current + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Paint paint = i == 0 ? mCenterPaint : mOuterPaint;
            float rowCenter = centerY + i * itemHeight + mScrollOffset;
            float baseline = rowCenter - (paint.ascent() + paint.descent()) / 2;
            String text = getItemText(index);
            canvas.drawText(text, centerX, baseline, paint);
            if (i == 0 && mLabel != null) {
                canvas.drawText(mLabel, centerX + paint.measureText(text) / 2 + paint.measureText(mLabel), baseline, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mCurrentItem = getCurrentItem();
                mDownItem = mCurrentItem;
                mDownY = event.getY();
                mLastY = mDownY;
                mDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragged && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragged = true;
                }
                if (mDragged) {
                    scrollRows(event.getY() - mLastY);
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragged) {
                    // a tap on a row above or below the middle one brings that row to the middle
                    int rows = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    scrollRows(-rows * getItemHeight());
                }
                settle();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the rows by dy pixels (down shows earlier items), stepping the current item each time a
     * row passes the middle.
     */
    private void scrollRows(float dy) {
        int count = getItemsCount();
        float itemHeight = getItemHeight();
        mScrollOffset += dy;
        while (mScrollOffset > itemHeight / 2 && (mCyclic || mCurrentItem > 0)) {
            mCurrentItem = ((mCurrentItem - 1) % count + count) % count;
            mScrollOffset -= itemHeight;
        }
        while (mScrollOffset < -itemHeight / 2 && (mCyclic || mCurrentItem < count - 1)) {
            mCurrentItem = (mCurrentItem + 1) % count;
            mScrollOffset += itemHeight;
        }
        if (!mCyclic && ((mCurrentItem == 0 && mScrollOffset > 0) || (mCurrentItem == count - 1 && mScrollOffset < 0))) {
            mScrollOffset = 0;
        }
        invalidate();
    }

    private void settle() {
        mScrollOffset = 0;
        invalidate();
        if (mCurrentItem != mDownItem && mListener != null) {
            mListener.onItemSelected(mCurrentItem);
        }
        mDownItem = mCurrentItem;
    }
}
