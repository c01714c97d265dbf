/*
 * Fills seven view fields of a TicketDetailActivity list row holder from the row's view and clears
 * them on unbind. Each lookup is by id and by type. The string passed with each lookup names the
 * field in the error raised when the view is missing or of another type.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrato.app.R;

/**
 * Binds the row holder of TicketDetailActivity's ListAdapter (one package per row).
 */
public class TicketDetailActivity$ListAdapter$ViewHolder_ViewBinding<T extends TicketDetailActivity.ListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TicketDetailActivity$ListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.taoCanGouIcon = Utils.findRequiredViewAsType(source, R.id.tao_can_gou_icon, "field 'taoCanGouIcon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.itemInfo = Utils.findRequiredViewAsType(source, R.id.item_info, "field 'itemInfo'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.itemDate = Utils.findRequiredViewAsType(source, R.id.item_date, "field 'itemDate'", TextView.class);
    // buyBtn is bound as a TextView, so the row layout must declare buy_btn as a TextView or a
    // subclass of it.
    target.buyBtn = Utils.findRequiredViewAsType(source, R.id.buy_btn, "field 'buyBtn'", TextView.class);
    target.taoCanInfoLayout = Utils.findRequiredViewAsType(source, R.id.tao_can_info_layout, "field 'taoCanInfoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null check turns a repeated unbind into an IllegalStateException. The holder reference
    // is cleared last so that this check works on the next call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.taoCanGouIcon = null;
    target.title = null;
    target.itemInfo = null;
    target.price = null;
    target.itemDate = null;
    target.buyBtn = null;
    target.taoCanInfoLayout = null;

    this.target = null;
  }
}
