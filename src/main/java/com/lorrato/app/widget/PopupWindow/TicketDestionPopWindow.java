/*
 * Shows a full-width popup, half the screen tall, built from the ticket_destion_pop_window layout
 * on top of the masked popup base class. The constructor stores the view ids and then looks each
 * one up in contentView, so contentView must already have been inflated by initContentView when
 * the constructor body runs, or the lookup throws a NullPointerException.
 */
package com.lorrato.app.widget.PopupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrato.app.R;
import com.lorrato.app.util.Utils;

public class TicketDestionPopWindow extends BasePopupWindowWithMask {

    private int[] mIds;

    private View contentView;


    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void OnItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TicketDestionPopWindow(Context context, int[] mIds) {
        super(context);
        this.mIds = mIds;
        initListener();
    }

    private void initListener() {

        for (int i = 0; i < mIds.length; i++) {
            contentView.findViewById(mIds[i]);
        }
    }

    @Override
    public View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ticket_destion_pop_window, null, false);
        return contentView;
    }

    @Override
    protected int initWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int initHeight() {
        // Half the screen height by integer division, e.g. a 1920-pixel screen gives 960 and a
        // 1921-pixel one also gives 960.
        return Utils.getScreenHeight(context) / 2;
    }

}
