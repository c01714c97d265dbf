/*
 * Binds one PeopleListEditorAdapter row: the constructor finds the traveller index label and the
 * input container in the row view and stores them on the holder, and unbind clears both fields
 * again. A lookup fails if its id is absent or has another view type, and a second unbind throws.
 */
package com.lorrato.app.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrato.app.R;

/**
 * Fills the ViewHolder fields by id and clears them again in unbind.
 */
public class PeopleListEditorAdapter$ViewHolder_ViewBinding<T extends PeopleListEditorAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public PeopleListEditorAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.chuXingIndex = Utils.findRequiredViewAsType(source, R.id.chu_xing_index, "field 'chuXingIndex'", TextView.class);
    target.listInputLayout = Utils.findRequiredViewAsType(source, R.id.list_input_layout, "field 'listInputLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chuXingIndex = null;
    target.listInputLayout = null;

    // Clearing the held holder is what makes the null check above reject a repeated unbind.
    this.target = null;
  }
}
