/*
 * Binds the title bar, the list and the empty-state layout of a TicketHistoryActivity screen into
 * the activity's fields. unbind nulls all seven fields so the activity no longer holds the views.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrato.app.R;

public class TicketHistoryActivity_ViewBinding<T extends TicketHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TicketHistoryActivity_ViewBinding(T target, View source) {
    // target is kept so that unbind can later clear the fields of the same object.
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.abLogout = Utils.findRequiredViewAsType(source, R.id.ab_logout, "field 'abLogout'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    // bottomLine takes any View, so no type is checked for it.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    // emptyLayout must be a RelativeLayout in the layout, because the lookup checks the type and
    // throws otherwise.
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here, since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgBack = null;
    target.tvTitle = null;
    target.abLogout = null;
    target.rightImage = null;
    target.bottomLine = null;
    target.listView = null;
    target.emptyLayout = null;

    this.target = null;
  }
}
