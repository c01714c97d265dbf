/*
 * Binds TicketDetailActivity's twenty-two view fields with Butter Knife. The constructor resolves
 * each id under the source view and writes the result into the target's field. unbind writes null
 * back into the same fields and then drops the target, so the binding holds the target only
 * between these two calls. Because of @CallSuper, a subclass that overrides unbind must call this
 * version.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gavin.view.flexible.FlexibleLayout;
import com.lorrato.app.R;
import com.lorrato.app.widget.MyListView;
import com.lorrato.app.widget.MyScrollView;

public class TicketDetailActivity_ViewBinding<T extends TicketDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TicketDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent from source or the view found is
    // not the requested class; any fields after it are then left unassigned.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.flexibleLayout = Utils.findRequiredViewAsType(source, R.id.flexibleLayout, "field 'flexibleLayout'", FlexibleLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", MyScrollView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // content and webview are two separate WebView ids; listView and taocanListView both use the
    // app's MyListView.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", WebView.class);
    target.backIcon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backIcon'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", MyListView.class);
    target.headWrap = Utils.findRequiredViewAsType(source, R.id.head_wrap, "field 'headWrap'", RelativeLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.taocanListView = Utils.findRequiredViewAsType(source, R.id.taocan_listview, "field 'taocanListView'", MyListView.class);
    target.skuNum = Utils.findRequiredViewAsType(source, R.id.sku_num, "field 'skuNum'", TextView.class);
    target.listViewText = Utils.findRequiredViewAsType(source, R.id.list_view_text, "field 'listViewText'", TextView.class);
    target.taoCanText = Utils.findRequiredViewAsType(source, R.id.tao_can_text, "field 'taoCanText'", TextView.class);
    target.serviceText = Utils.findRequiredViewAsType(source, R.id.service_text, "field 'serviceText'", TextView.class);
    // These four fields are bound as TextView despite their layout-style names, so the layout must
    // declare TextViews under these ids.
    target.feeIncludeLayout = Utils.findRequiredViewAsType(source, R.id.fee_include_layout, "field 'feeIncludeLayout'", TextView.class);
    target.feeNoIncludeLayout = Utils.findRequiredViewAsType(source, R.id.fee_no_include_layout, "field 'feeNoIncludeLayout'", TextView.class);
    target.bugInfoLayout = Utils.findRequiredViewAsType(source, R.id.bug_info_layout, "field 'bugInfoLayout'", TextView.class);
    target.backFeeLayout = Utils.findRequiredViewAsType(source, R.id.back_fee_layout, "field 'backFeeLayout'", TextView.class);
    // gaoTieInfoLayout and contentLayout are the LinearLayout containers among the bound views.
    target.gaoTieInfoLayout = Utils.findRequiredViewAsType(source, R.id.gao_tie_info_layout, "field 'gaoTieInfoLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.shareImage = Utils.findRequiredViewAsType(source, R.id.share_image, "field 'shareImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, since the first call sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Every field set in the constructor is set back to null here, so a newly added binding needs
    // a line in both places.
    target.ivHeader = null;
    target.flexibleLayout = null;
    target.scrollView = null;
    target.name = null;
    target.content = null;
    target.backIcon = null;
    target.listView = null;
    target.headWrap = null;
    target.address = null;
    target.webview = null;
    target.taocanListView = null;
    target.skuNum = null;
    target.listViewText = null;
    target.taoCanText = null;
    target.serviceText = null;
    target.feeIncludeLayout = null;
    target.feeNoIncludeLayout = null;
    target.bugInfoLayout = null;
    target.backFeeLayout = null;
    target.gaoTieInfoLayout = null;
    target.contentLayout = null;
    target.shareImage = null;

    this.target = null;
  }
}
