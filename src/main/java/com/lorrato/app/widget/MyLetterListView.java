package com.lorrato.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lorrato.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Side index bar drawn in code: the letters given to setData stand one above the other in equal
 * slots. Touching or sliding over a letter reports its index in that list, which callers use as
 * the group position of their list.
 */
public class MyLetterListView extends View {

    private List<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the letter under the finger, -1 while the bar is not touched.
     */
    private int choose = -1;
    private Paint paint = new Paint();

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
    }

    /**
     * The list is kept as given, so its order is the order of the reported indexes.
     */
    public void setData(List<String> letters) {
        this.letters = letters;
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A light shade shows that the bar is being touched.
        if (choose != -1) {
            canvas.drawColor(Color.parseColor("#22000000"));
        }
        if (letters == null || letters.size() == 0) {
            return;
        }
        int width = getWidth();
        float singleHeight = (float) getHeight() / letters.size();
        // 12sp, made smaller when the slots are too short for it.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        paint.setTextSize(Math.min(textSize, singleHeight * 0.8f));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.main_color));
                paint.setFakeBoldText(true);
            } else {
                paint.setColor(getResources().getColor(R.color.normal_color));
                paint.setFakeBoldText(false);
            }
            // Centred in its slot: horizontally by its width, vertically by the font's ascent and
            // descent.
            float xPos = width / 2f - paint.measureText(letter) / 2f;
            float yPos = singleHeight * i + singleHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(letter, xPos, yPos, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = letters == null ? 0 : letters.size();
        // The slot under the finger: y over the height, times the number of letters.
        int c = (int) (event.getY() / getHeight() * size);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reported once per letter entered; positions above or below the bar are ignored.
                if (c != choose && c >= 0 && c < size) {
                    choose = c;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(c);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
        }
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        /**
         * position is the index of the touched letter in the list given to setData.
         */
        void onTouchingLetterChanged(int position);
    }
}
