/*
 * Shows a bottom-anchored, full-screen popup with two wheels and reports both choices on confirm:
 * a count from 1 to 20, and a second value from 0 to 10 or only 0. The constructor builds the
 * lists, wires the wheels and clamps the starting indices. setAnchorView must come before
 * showPopWindow. The confirm handler passes the chosen strings and then their wheel indices, which
 * fit the four-argument constructor for reopening at the same choice.
 */
package com.lorrato.app.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.lorrato.app.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseUserNumberPopWindow extends PopupWindow {

    Context mContext;
    WheelView mRenshu;
    WheelView mZuoyi;
    TextView mCancel, mConfirm;
    private View mDialogView;
    OnUserClickConfirmButtom mListener;
    private View mDropDownAnchorView;
    /**
     * Decides whether the second wheel offers 0 to 10 or only 0; createContentView reads it, so it
     * is set before that call.
     */
    boolean MhaveZUOYI;
    /**
     * Starting indices; they stay 0 with the two-argument constructor.
     */
    int renshuPosition;
    int zuoyiPosition;

    public ChooseUserNumberPopWindow(Context context, boolean haveZUOYI) {
        super();
        this.mContext = context;
        this.MhaveZUOYI = haveZUOYI;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(createContentView());
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B3000000")));
        setOutsideTouchable(false);
        setFocusable(true);

        initViews();
    }

    /**
     * The positions are wheel indices, not values. For example, renshuPosition 4 selects "5" on
     * the first wheel.
     */
    public ChooseUserNumberPopWindow(Context context, boolean haveZUOYI, int renshuPosition, int zuoyiPosition) {
        super();
        this.mContext = context;
        this.MhaveZUOYI = haveZUOYI;
        // Both positions are stored before createContentView, which reads them to preselect the
        // wheels.
        this.renshuPosition = renshuPosition;
        this.zuoyiPosition = zuoyiPosition;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(createContentView());
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#B3000000")));
        setOutsideTouchable(false);
        setFocusable(true);

        initViews();
    }

    private View createContentView() {

        FrameLayout contentView = new FrameLayout(mContext);
        mDialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_choose_user_number, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;

        contentView.addView(mDialogView, lp);

        mRenshu = (WheelView) mDialogView.findViewById(R.id.renshu);
        mZuoyi = (WheelView) mDialogView.findViewById(R.id.zuoyi);

        // Final, so the confirm handler can map a wheel index back to its label; index i holds i +
        // 1.
        final List<String> renshuData = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            renshuData.add(i + "");
        }
        WheelAdapter mRenshuAdapter = new WheelAdapter(renshuData);
        mRenshu.setAdapter(mRenshuAdapter);
        mRenshu.setCyclic(false);

        final List<String> zuoyiData = new ArrayList<>();
        // Index i holds the value i; with only "0" present, any stored position ends up at 0.
        if (MhaveZUOYI) {
            for (int i = 0; i <=10; i++) {
                zuoyiData.add(i + "");
            }
        } else {
            zuoyiData.add(0 + "");
        }
        WheelAdapter mZuoAdapter = new WheelAdapter(zuoyiData);
        // Out-of-range positions fall back to the first entry: zuoyiPosition 5 with MhaveZUOYI
        // false gives a one-entry list, so index 0 is selected.
        if (zuoyiPosition < zuoyiData.size()) {
            mZuoyi.setCurrentItem(zuoyiPosition);
        } else {
            mZuoyi.setCurrentItem(0);
        }
        if (renshuPosition < renshuData.size()) {
            mRenshu.setCurrentItem(renshuPosition);
        } else {
            mRenshu.setCurrentItem(0);
        }

        mZuoyi.setTextSize(18);
        mRenshu.setTextSize(18);

        mRenshu.setLineSpacingMultiplier(3.5f);
        mZuoyi.setLineSpacingMultiplier(3.5f);


        mZuoyi.setAdapter(mZuoAdapter);
        mZuoyi.setCyclic(false);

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
                    mListener.onConfirmed(renshuData.get(mRenshu.getCurrentItem()), zuoyiData.get(mZuoyi.getCurrentItem()));
                    // Called after onConfirmed, with the same indices used to read the labels.
                    mListener.onPositionConfirm(mRenshu.getCurrentItem(), mZuoyi.getCurrentItem());
                }
                dismiss();
            }
        });

        return contentView;
    }

    private void initViews() {

    }

    /**
     * Replaces any earlier listener; without one, confirm only dismisses.
     */
    public void setOnUserClickConfirmButtonListener(OnUserClickConfirmButtom listener) {
        this.mListener = listener;
    }

    public void showPopWindow() {
        // Does nothing without an anchor that is attached to a window.
        if (mDropDownAnchorView == null || mDropDownAnchorView.getWindowToken() == null) {
            return;
        }
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        fullScreenImmersive(getContentView());
        showAtLocation(mDropDownAnchorView, Gravity.BOTTOM, 0, 0);
    }

    public void setAnchorView(View anchor) {
        this.mDropDownAnchorView = anchor;
    }

    /**
     * Same immersive flags as the date popup, applied only on API 19 and above.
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

    /**
     * Receives the chosen labels first, then their wheel indices.
     */
    public interface OnUserClickConfirmButtom {
        void onConfirmed(String renshu, String zuoyi);

        void onPositionConfirm(final int renshuPosition, final int zuoyiPosition);
    }

    /**
     * Wraps the given list without copying it; indexOf matches by string equality.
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

}
