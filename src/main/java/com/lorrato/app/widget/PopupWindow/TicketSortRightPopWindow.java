/*
 * Full-width, content-height popup of sort options over the masked popup base. It follows the same
 * pattern as the category popup: initContentView inflates ticket_sort_right_pop_window into
 * contentView, the constructor wires a click handler onto each given id that forwards the view to
 * the optional listener and then dismisses, and setItemColor highlights the chosen option.
 */
package com.lorrato.app.widget.PopupWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrato.app.R;

public class TicketSortRightPopWindow extends BasePopupWindowWithMask {

    /**
     * Each id must exist in the layout, or findViewById returns null and the click-handler setup
     * throws.
     */
    private int[] mIds;

    private View contentView;


    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void OnItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public TicketSortRightPopWindow(Context context, int[] mIds) {
        super(context);
        this.mIds = mIds;
        initListener();
    }

    private void initListener() {

        for (int i = 0; i < mIds.length; i++) {
            View view = contentView.findViewById(mIds[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnItemClick(v);
                    }
                    // Dismisses after notifying, whether or not a listener is set.
                    dismiss();
                }
            });
        }
    }

    @Override
    public View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ticket_sort_right_pop_window, null, false);
        return contentView;
    }

    @Override
    protected int initWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int initHeight() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Colors exactly one of the four option labels with main_color and the other three with
     * normal_color, chosen by sortId: 0 highlights type_zonghe, 2 type_sell_highlow, 4
     * type_price_highlow and 3 type_price_lowhigh. Any other value, including 1, leaves every
     * color as it was. For example, setItemColor(3) after setItemColor(2) moves the highlight from
     * type_sell_highlow to type_price_lowhigh.
     */
    public void setItemColor(int sortId) {
        TextView typeZonghe = (TextView) contentView.findViewById(R.id.type_zonghe);
        TextView typePriceHighLow = (TextView) contentView.findViewById(R.id.type_price_highlow);
        TextView typePriceLowHight = (TextView) contentView.findViewById(R.id.type_price_lowhigh);
        TextView typeSellHighLow = (TextView) contentView.findViewById(R.id.type_sell_highlow);
        // The cases are not in numeric order; only the value-to-view mapping decides which label
        // is highlighted.
        switch (sortId) {
            case 0:
                typeZonghe.setTextColor(context.getResources().getColor(R.color.main_color));
                typeSellHighLow.setTextColor(context.getResources().getColor(R.color.normal_color));
                typePriceHighLow.setTextColor(context.getResources().getColor(R.color.normal_color));
                typePriceLowHight.setTextColor(context.getResources().getColor(R.color.normal_color));
                break;
            case 2:
                typeZonghe.setTextColor(context.getResources().getColor(R.color.normal_color));
                typeSellHighLow.setTextColor(context.getResources().getColor(R.color.main_color));
                typePriceHighLow.setTextColor(context.getResources().getColor(R.color.normal_color));
                typePriceLowHight.setTextColor(context.getResources().getColor(R.color.normal_color));
                break;

            case 4:
                typeZonghe.setTextColor(context.getResources().getColor(R.color.normal_color));
                typeSellHighLow.setTextColor(context.getResources().getColor(R.color.normal_color));
                typePriceHighLow.setTextColor(context.getResources().getColor(R.color.main_color));
                typePriceLowHight.setTextColor(context.getResources().getColor(R.color.normal_color));
                break;
            case 3:
                typeZonghe.setTextColor(context.getResources().getColor(R.color.normal_color));
                typeSellHighLow.setTextColor(context.getResources().getColor(R.color.normal_color));
                typePriceHighLow.setTextColor(context.getResources().getColor(R.color.normal_color));
                typePriceLowHight.setTextColor(context.getResources().getColor(R.color.main_color));
                break;
            default:
                break;
        }
    }

}
