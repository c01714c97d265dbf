/*
 * Binds and releases the single name text view of a GlobalActivity ListViewAdapter row holder: the
 * constructor finds it by id and stores it, and unbind nulls it and drops the target.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrato.app.R;

/**
 * Binds the row holder of GlobalActivity's ListViewAdapter (the continent, country and city
 * lists).
 */
public class GlobalActivity$ListViewAdapter$ViewHolder_ViewBinding<T extends GlobalActivity.ListViewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GlobalActivity$ListViewAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time if the row layout has no matching view of this type.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind after the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.name = null;

    this.target = null;
  }
}
