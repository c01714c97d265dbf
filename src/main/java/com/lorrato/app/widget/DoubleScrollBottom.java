/*
 * Draws two white 5-pixel lines that run from the left and right edges at mid-height to a tip at
 * the horizontal center whose height follows a scroll amount. reDraw stores the scroll and maximum
 * and invalidates; onDraw maps them to the tip. As scroll goes from 0 to twice the maximum, the
 * tip moves from the bottom, through a flat line at the maximum, to the top.
 */
package com.lorrato.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DoubleScrollBottom extends View {

    Paint mPaint;
    private int mWidth;
    private int mHeight;
    /**
     * Starts at 1 so onDraw does not divide by zero before reDraw is first called.
     */
    private int mMaxHeight = 1;
    private int mScrollHeight;

    public DoubleScrollBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(5);


        // Integer math, for example height 100, max 200 and scroll 100 give 100 - 50 * 100 / 200 =
        // 75; the tip is then kept 5 pixels inside the top and bottom edges.
        int center = mHeight - ((mHeight / 2) * mScrollHeight / mMaxHeight);
        if(center < 5)
            center = 5;
        if(center > mHeight - 5)
            center = mHeight - 5;


        canvas.drawLine(0, mHeight/2, mWidth/2, center, mPaint);
        canvas.drawLine(mWidth/2, center, mWidth, mHeight/2, mPaint);
    }

    public void reDraw(int scrollHeight, int maxHeight){
        mScrollHeight = scrollHeight;
        this.mMaxHeight = maxHeight;
        // A scroll above twice the maximum is capped at twice the maximum, which puts the tip at
        // the top.
        if(mScrollHeight <= mMaxHeight * 2){
            invalidate();
        } else if(mScrollHeight != mMaxHeight * 2){
            mScrollHeight = mMaxHeight * 2;
            invalidate();
        }



    }

}
