/*
 * Binds and releases the nine views of one GlobalActivity ListAdapter row holder. The constructor
 * finds the avatar, name, address, rating, order and recommendation counts, content, title and sex
 * icon in the row view and stores them on the holder. unbind nulls all nine fields and the target,
 * and refuses a second call.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrato.app.R;

/**
 * Binds the row holder of GlobalActivity's ListAdapter (one driver-guide per row).
 */
public class GlobalActivity$ListAdapter$ViewHolder_ViewBinding<T extends GlobalActivity.ListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GlobalActivity$ListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the field
    // text only shapes that error message.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.xingxing = Utils.findRequiredViewAsType(source, R.id.xingxing, "field 'xingxing'", TextView.class);
    target.orderNum = Utils.findRequiredViewAsType(source, R.id.order_num, "field 'orderNum'", TextView.class);
    target.recommendNum = Utils.findRequiredViewAsType(source, R.id.recommend_num, "field 'recommendNum'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.sexImg = Utils.findRequiredViewAsType(source, R.id.sex_img, "field 'sexImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Thrown when unbind runs a second time, since the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headImg = null;
    target.name = null;
    target.address = null;
    target.xingxing = null;
    target.orderNum = null;
    target.recommendNum = null;
    target.content = null;
    target.tvTitle = null;
    target.sexImg = null;

    // Dropping the target last lets the check above catch a repeated call.
    this.target = null;
  }
}
