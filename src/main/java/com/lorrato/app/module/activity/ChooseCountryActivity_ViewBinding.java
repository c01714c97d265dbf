/*
 * Binds and releases two views of ChooseCountryActivity. The constructor finds the expandable list
 * and the letter index bar in the source view by id and writes them into the target's fields.
 * unbind nulls those fields and drops the target reference, so the binding can be used once per
 * target.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrato.app.R;
import com.lorrato.app.widget.MyLetterListView;

public class ChooseCountryActivity_ViewBinding<T extends ChooseCountryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChooseCountryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", ExpandableListView.class);
    target.countryLetterListView = Utils.findRequiredViewAsType(source, R.id.countryLetterListView, "field 'countryLetterListView'", MyLetterListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so each binding object can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mList = null;
    target.countryLetterListView = null;

    this.target = null;
  }
}
