package com.lorrato.app.widget.PopupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A drop-down pop-up that dims the screen behind it. Subclasses give the content view and the
 * size; they are asked for them while this constructor runs, before their own field initialisers
 * and constructor bodies. A tap outside the pop-up or the back key closes it, and the dimming
 * mask goes with it.
 */
public abstract class BasePopupWindowWithMask extends PopupWindow {

    protected Context context;
    private WindowManager windowManager;
    /**
     * The dimming layer, a window of its own under the pop-up; null while not shown.
     */
    private View maskView;

    public BasePopupWindowWithMask(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setContentView(initContentView());
        setWidth(initWidth());
        setHeight(initHeight());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
    }

    protected abstract View initContentView();

    protected abstract int initWidth();

    protected abstract int initHeight();

    @Override
    public void showAsDropDown(View anchor) {
        addMask(anchor);
        super.showAsDropDown(anchor);
    }

    /**
     * Every way of closing (outside tap, back key, a caller or a subclass) ends here.
     */
    @Override
    public void dismiss() {
        removeMask();
        super.dismiss();
    }

    private void addMask(View anchor) {
        removeMask();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        // A panel on the anchor's window, so it sits above the screen and below the pop-up.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        params.token = anchor.getWindowToken();
        maskView = new View(context);
        maskView.setBackgroundColor(Color.parseColor("#66000000"));
        windowManager.addView(maskView, params);
    }

    private void removeMask() {
        if (maskView != null) {
            windowManager.removeViewImmediate(maskView);
            maskView = null;
        }
    }
}
