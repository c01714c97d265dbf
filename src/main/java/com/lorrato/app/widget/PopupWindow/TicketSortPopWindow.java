/*
 * Full-width popup listing ticket categories over the masked popup base, used as a filter menu.
 * contentView is inflated by initContentView and shared by every other method, which look views up
 * in it by id; the constructor's initListener call needs it already set. Each id passed to the
 * constructor gets a click handler that forwards the tapped view to the optional listener and then
 * dismisses the popup. setItemVisible decides which category rows appear from a list of TypeItem
 * names, and setTextColor highlights the label matching a given string.
 */
package com.lorrato.app.widget.PopupWindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.model.TypeItem;

import java.util.List;

public class TicketSortPopWindow extends BasePopupWindowWithMask {


    /**
     * Ids of clickable views inside contentView; every one must exist in the inflated layout,
     * since a missing id gives null from findViewById and the setOnClickListener call would throw.
     */
    private int[] mIds;

    /**
     * Root of the inflated layout, assigned in initContentView and read by every view lookup in
     * this class.
     */
    private View contentView;


    /**
     * Optional receiver of item clicks; it may be set or replaced at any time because the click
     * handler reads it when the tap happens, not when the handler is created.
     */
    private OnItemClickListener listener;

    /**
     * Receives the tapped view itself, so callers tell items apart by its id or contents.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * initListener runs right after the base constructor, while listener is still null; that works
     * because the handlers read listener only on click.
     */
    public TicketSortPopWindow(Context context, int[] mIds) {
        super(context);
        this.mIds = mIds;
        initListener();
    }

    private void initListener() {

        for (int i = 0; i < mIds.length; i++) {
            // An empty id array attaches nothing; a duplicate id just replaces the earlier handler
            // on the same view.
            View view = contentView.findViewById(mIds[i]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnItemClick(v);
                    }
                    // Dismissal happens on every click, even with no listener set, and after the
                    // callback, so the listener gets the view while the popup is still showing.
                    dismiss();
                }
            });
        }
    }

    /**
     * Shows only the category rows whose label appears in typeList. The seven specific rows are
     * hidden first so rows from an earlier call disappear, then each item turns on at most one row
     * through the exact string chain below. The all-categories row is never hidden here, only
     * shown, so it keeps whatever visibility it already had. An empty list leaves the seven rows
     * hidden; names that match no label are ignored, and a duplicate name just sets the same row
     * visible again.
     */
    public void setItemVisible(List<TypeItem> typeList) {
        // Labels in the same order as the layouts below: index 0 is the all-categories row, and
        // indexes 1 to 7 map one-to-one to the seven specific rows.
        String[] typeStrings = {"全部分类", "定制小团", "高铁票",
                "精品线路", "畅游包车", "结伴拼车",
                "景点门票", "配套服务"};

        LinearLayout typeAllLayout = (LinearLayout) contentView.findViewById(R.id.all_type_layout);
        LinearLayout typeXiaotuanLayout = (LinearLayout) contentView.findViewById(R.id.type_xiao_tuan_layout);
        LinearLayout typeGaodieLayout = (LinearLayout) contentView.findViewById(R.id.type_gaodie_layout);
        LinearLayout typeJingpinLayout = (LinearLayout) contentView.findViewById(R.id.type_jingpin_layout);
        LinearLayout typeBaocheLayout = (LinearLayout) contentView.findViewById(R.id.type_baoche_layout);
        LinearLayout typePincheLayout = (LinearLayout) contentView.findViewById(R.id.type_pinche_layout);
        LinearLayout typeMenpiaoLayout = (LinearLayout) contentView.findViewById(R.id.type_menpiao_layout);
        LinearLayout typeFuwuLayout = (LinearLayout) contentView.findViewById(R.id.type_fuwu_layout);

        // Reset before matching so the result depends only on this typeList and not on earlier
        // calls.
        typeXiaotuanLayout.setVisibility(View.GONE);
        typeGaodieLayout.setVisibility(View.GONE);
        typeJingpinLayout.setVisibility(View.GONE);
        typeBaocheLayout.setVisibility(View.GONE);
        typePincheLayout.setVisibility(View.GONE);
        typeMenpiaoLayout.setVisibility(View.GONE);
        typeFuwuLayout.setVisibility(View.GONE);

        // TextUtils.equals treats two nulls as equal and a single null as unequal, so an item with
        // a null name matches none of the labels; a null typeList itself throws a
        // NullPointerException at the loop.
        for (TypeItem item : typeList) {
            if (TextUtils.equals(item.getName(), typeStrings[0 ])) {
                typeAllLayout.setVisibility(View.VISIBLE);
            }
            else if (TextUtils.equals(item.getName(), typeStrings[1 ])) {
                typeXiaotuanLayout.setVisibility(View.VISIBLE);
            }
            else if (TextUtils.equals(item.getName(), typeStrings[2])) {
                typeGaodieLayout.setVisibility(View.VISIBLE);
            }
            else if (TextUtils.equals(item.getName(), typeStrings[3])) {
                typeJingpinLayout.setVisibility(View.VISIBLE);
            }
            else if (TextUtils.equals(item.getName(), typeStrings[4])) {
                typeBaocheLayout.setVisibility(View.VISIBLE);
            }
            else if (TextUtils.equals(item.getName(), typeStrings[5])) {
                typePincheLayout.setVisibility(View.VISIBLE);
            }
            else if (TextUtils.equals(item.getName(), typeStrings[6])) {
                typeMenpiaoLayout.setVisibility(View.VISIBLE);
            }
            else if (TextUtils.equals(item.getName(), typeStrings[7])) {
                typeFuwuLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Highlights one category label: the TextView whose label equals text gets main_color and the
     * other seven get normal_color, so exactly one is highlighted after a matching call. For
     * example, text equal to the third label, 高铁票, colors type_gaodie and resets the rest. Text
     * matching none of the eight labels, including null, changes nothing and leaves the previous
     * highlight in place. The eight TextViews are looked up again on each call.
     */
    public void setTextColor(String text) {
        TextView typeAll = (TextView) contentView.findViewById(R.id.type_all);
        TextView typeXiaotuan = (TextView) contentView.findViewById(R.id.type_xiaotuan);
        TextView typeGaodie = (TextView) contentView.findViewById(R.id.type_gaodie);
        TextView typeJingpin = (TextView) contentView.findViewById(R.id.type_jingpin);
        TextView typeBaoche = (TextView) contentView.findViewById(R.id.type_baoche);
        TextView typePinche = (TextView) contentView.findViewById(R.id.type_pinche);
        TextView typeMenpiao = (TextView) contentView.findViewById(R.id.type_menpiao);
        TextView typeFuwu = (TextView) contentView.findViewById(R.id.type_fuwu);
        // Each branch writes all eight colors rather than only the new one, so no earlier
        // highlight has to be tracked or cleared first.
        if (TextUtils.equals(text, "全部分类")) {
            typeAll.setTextColor
                    (context.getResources().getColor(R.color.main_color));
            typeXiaotuan.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeGaodie.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeJingpin.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeBaoche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typePinche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeMenpiao.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeFuwu.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
        }
        else if (TextUtils.equals(text, "定制小团")) {
            typeAll.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeXiaotuan.setTextColor
                    (context.getResources().getColor(R.color.main_color));
            typeGaodie.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeJingpin.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeBaoche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typePinche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeMenpiao.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeFuwu.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
        }
        else if (TextUtils.equals(text, "高铁票")) {
            typeAll.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeXiaotuan.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeGaodie.setTextColor
                    (context.getResources().getColor(R.color.main_color));
            typeJingpin.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeBaoche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typePinche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeMenpiao.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeFuwu.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
        }
        else if (TextUtils.equals(text, "精品线路")) {
            typeAll.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeXiaotuan.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeGaodie.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeJingpin.setTextColor
                    (context.getResources().getColor(R.color.main_color));
            typeBaoche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typePinche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeMenpiao.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeFuwu.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
        }
        else if (TextUtils.equals(text, "畅游包车")) {
            typeAll.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeXiaotuan.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeGaodie.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeJingpin.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeBaoche.setTextColor
                    (context.getResources().getColor(R.color.main_color));
            typePinche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeMenpiao.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeFuwu.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
        }
        else if (TextUtils.equals(text, "结伴拼车")) {
            typeAll.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeXiaotuan.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeGaodie.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeJingpin.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeBaoche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typePinche.setTextColor
                    (context.getResources().getColor(R.color.main_color));
            typeMenpiao.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeFuwu.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
        }
        else if (TextUtils.equals(text, "景点门票")) {
            typeAll.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeXiaotuan.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeGaodie.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeJingpin.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeBaoche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typePinche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeMenpiao.setTextColor
                    (context.getResources().getColor(R.color.main_color));
            typeFuwu.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
        }
        else if (TextUtils.equals(text, "配套服务")) {
            typeAll.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeXiaotuan.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeGaodie.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeJingpin.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeBaoche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typePinche.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeMenpiao.setTextColor
                    (context.getResources().getColor(R.color.normal_color));
            typeFuwu.setTextColor
                    (context.getResources().getColor(R.color.main_color));
        }
    }

    /**
     * Inflated with a null parent and without attaching, so the XML root's own layout width and
     * height are not resolved against any parent here.
     */
    @Override
    public View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.ticket_sort_pop_window, null, false);
        return contentView;
    }

    @Override
    protected int initWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int initHeight() {
        // Height follows the content, so rows that setItemVisible sets to GONE take no height.
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

}
