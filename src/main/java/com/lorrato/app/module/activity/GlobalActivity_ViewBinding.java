/*
 * Binds the views of a GlobalActivity layout to fields on the activity, and clears them again
 * later. The constructor looks up each required view by resource ID inside the given root view,
 * casts it where a widget type is needed, and stores it on the target. unbind later sets the same
 * seventeen fields to null and forgets the target. Build one binding per inflated layout on the UI
 * thread, and call unbind at most once, since a second call throws.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.R;

public class GlobalActivity_ViewBinding<T extends GlobalActivity> implements Unbinder {
  /**
   * Held from construction until unbind and null afterwards, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public GlobalActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is missing from source. A layout
    // change that drops or retypes a view therefore fails here rather than later. bottomLine and
    // headBottomLine are plain View lookups with no cast.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.abLogout = Utils.findRequiredViewAsType(source, R.id.ab_logout, "field 'abLogout'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.destination = Utils.findRequiredViewAsType(source, R.id.destination, "field 'destination'", TextView.class);
    target.destinationLayout = Utils.findRequiredViewAsType(source, R.id.destination_layout, "field 'destinationLayout'", RelativeLayout.class);
    target.sort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'sort'", TextView.class);
    target.sortLayout = Utils.findRequiredViewAsType(source, R.id.sort_layout, "field 'sortLayout'", RelativeLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", PullToRefreshListView.class);
    target.flexibleLayout = Utils.findRequiredViewAsType(source, R.id.flexibleLayout, "field 'flexibleLayout'", LinearLayout.class);
    target.headBottomLine = Utils.findRequiredView(source, R.id.head_bottom_line, "field 'headBottomLine'");
    target.zhouList = Utils.findRequiredViewAsType(source, R.id.zhou, "field 'zhouList'", ListView.class);
    target.countryList = Utils.findRequiredViewAsType(source, R.id.country, "field 'countryList'", ListView.class);
    target.cityList = Utils.findRequiredViewAsType(source, R.id.city, "field 'cityList'", ListView.class);
    target.hotList = Utils.findRequiredViewAsType(source, R.id.hot_list, "field 'hotList'", GridView.class);
    target.destionLayout = Utils.findRequiredViewAsType(source, R.id.destion_layout, "field 'destionLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call signals misuse instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field lets the views be released even while the activity object lives
    // on. Any field added to the constructor needs a matching line here.
    target.bottomLine = null;
    target.tvTitle = null;
    target.imgBack = null;
    target.abLogout = null;
    target.rightImage = null;
    target.destination = null;
    target.destinationLayout = null;
    target.sort = null;
    target.sortLayout = null;
    target.list = null;
    target.flexibleLayout = null;
    target.headBottomLine = null;
    target.zhouList = null;
    target.countryList = null;
    target.cityList = null;
    target.hotList = null;
    target.destionLayout = null;

    this.target = null;
  }
}
