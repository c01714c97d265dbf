/*
 * Binds TicketActivity's view fields through Butter Knife. The constructor looks up each id in the
 * given root view and assigns the matching field on the target, and unbind clears them all.
 * Construction must run on the UI thread, after the layout holding every listed id is in place.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.R;

public class TicketActivity_ViewBinding<T extends TicketActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TicketActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from source or
    // the view found is not of the given class.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.destination = Utils.findRequiredViewAsType(source, R.id.destination, "field 'destination'", TextView.class);
    target.destinationLayout = Utils.findRequiredViewAsType(source, R.id.destination_layout, "field 'destinationLayout'", RelativeLayout.class);
    target.sort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'sort'", TextView.class);
    target.ticket_layout = Utils.findRequiredViewAsType(source, R.id.ticket_layout, "field 'ticket_layout'", RelativeLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", PullToRefreshListView.class);
    // headLine is bound as a plain View, so no type check is made for it.
    target.headLine = Utils.findRequiredView(source, R.id.head_line, "field 'headLine'");
    target.popLayout = Utils.findRequiredViewAsType(source, R.id.pop_layout, "field 'popLayout'", LinearLayout.class);
    target.ticket = Utils.findRequiredViewAsType(source, R.id.ticket, "field 'ticket'", TextView.class);
    target.mSearchCity = Utils.findRequiredViewAsType(source, R.id.search_city, "field 'mSearchCity'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imgBack = null;
    target.rightImage = null;
    target.destination = null;
    target.destinationLayout = null;
    target.sort = null;
    target.ticket_layout = null;
    target.list = null;
    target.headLine = null;
    target.popLayout = null;
    target.ticket = null;
    target.mSearchCity = null;

    this.target = null;
  }
}
