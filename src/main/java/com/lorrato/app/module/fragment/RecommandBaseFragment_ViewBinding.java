/*
 * Binds RecommandBaseFragment's hotList field to the required hot_list view in the given root.
 * unbind nulls that field and drops the target, so a second unbind throws IllegalStateException.
 */
package com.lorrato.app.module.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrato.app.R;
import com.lorrato.app.module.CustomListView;

public class RecommandBaseFragment_ViewBinding<T extends RecommandBaseFragment> implements Unbinder {
  protected T target;

  @UiThread
  public RecommandBaseFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at once if hot_list is absent or is not a CustomListView.
    target.hotList = Utils.findRequiredViewAsType(source, R.id.hot_list, "field 'hotList'", CustomListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.hotList = null;

    this.target = null;
  }
}
