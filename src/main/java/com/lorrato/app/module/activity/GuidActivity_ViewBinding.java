/*
 * Binds twenty-six views from a GuidActivity layout onto the activity's fields, and releases them
 * again. The constructor resolves each ID inside the supplied root view and casts it to the
 * declared widget type, including FlexibleLayout, MyScrollView and MiuWebView. unbind nulls the
 * same fields and drops the target. Construction belongs on the UI thread, and unbind may run only
 * once per binding.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gavin.view.flexible.FlexibleLayout;
import com.lorrato.app.R;
import com.lorrato.app.widget.MiuWebView;
import com.lorrato.app.widget.MyScrollView;

public class GuidActivity_ViewBinding<T extends GuidActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this.
   */
  protected T target;

  @UiThread
  public GuidActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing ID, or a view of another class, throws at bind time with the field's name. Layout
    // and field types must therefore agree, and the activity may then use every field without null
    // checks.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    target.flexibleLayout = Utils.findRequiredViewAsType(source, R.id.flexibleLayout, "field 'flexibleLayout'", FlexibleLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", MyScrollView.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    // Field name and ID differ here: stretchyTv is bound from R.id.content, and mMudidi below from
    // R.id.mudi. Renaming either side needs the other updated too.
    target.stretchyTv = Utils.findRequiredViewAsType(source, R.id.content, "field 'stretchyTv'", TextView.class);
    target.mMudidi = Utils.findRequiredViewAsType(source, R.id.mudi, "field 'mMudidi'", LinearLayout.class);
    target.backIcon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backIcon'", ImageView.class);
    target.picNum = Utils.findRequiredViewAsType(source, R.id.pic_num, "field 'picNum'", TextView.class);
    // R.id.city is bound as a ListView in GlobalActivity's binding; in this layout it must resolve
    // to a TextView.
    target.city = Utils.findRequiredViewAsType(source, R.id.city, "field 'city'", TextView.class);
    target.sexImg = Utils.findRequiredViewAsType(source, R.id.sex_img, "field 'sexImg'", ImageView.class);
    target.starFourth = Utils.findRequiredViewAsType(source, R.id.star_fourth, "field 'starFourth'", ImageView.class);
    target.starFive = Utils.findRequiredViewAsType(source, R.id.star_five, "field 'starFive'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
    target.starThird = Utils.findRequiredViewAsType(source, R.id.star_third, "field 'starThird'", ImageView.class);
    target.starNum = Utils.findRequiredViewAsType(source, R.id.star_num, "field 'starNum'", TextView.class);
    target.orderNum = Utils.findRequiredViewAsType(source, R.id.order_num, "field 'orderNum'", TextView.class);
    target.recommendNum = Utils.findRequiredViewAsType(source, R.id.recommend_num, "field 'recommendNum'", TextView.class);
    target.headWrap = Utils.findRequiredViewAsType(source, R.id.head_wrap, "field 'headWrap'", RelativeLayout.class);
    // unbind only drops the reference to the web view; it calls no method on it.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", MiuWebView.class);
    target.chatBtn = Utils.findRequiredViewAsType(source, R.id.chat_btn, "field 'chatBtn'", Button.class);
    target.serviceText = Utils.findRequiredViewAsType(source, R.id.service_text, "field 'serviceText'", TextView.class);
    target.serviceLayout = Utils.findRequiredViewAsType(source, R.id.service_layout, "field 'serviceLayout'", LinearLayout.class);
    target.shareImage = Utils.findRequiredViewAsType(source, R.id.share_image, "field 'shareImage'", ImageView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.emptyBackIcon = Utils.findRequiredViewAsType(source, R.id.empty_back_icon, "field 'emptyBackIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise run on a null target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is cleared, so the activity holds no views of a layout it
    // no longer shows. Keep this list in step with the constructor's list.
    target.ivHeader = null;
    target.flexibleLayout = null;
    target.scrollView = null;
    target.headImg = null;
    target.name = null;
    target.stretchyTv = null;
    target.mMudidi = null;
    target.backIcon = null;
    target.picNum = null;
    target.city = null;
    target.sexImg = null;
    target.starFourth = null;
    target.starFive = null;
    target.listView = null;
    target.starThird = null;
    target.starNum = null;
    target.orderNum = null;
    target.recommendNum = null;
    target.headWrap = null;
    target.webview = null;
    target.chatBtn = null;
    target.serviceText = null;
    target.serviceLayout = null;
    target.shareImage = null;
    target.emptyLayout = null;
    target.emptyBackIcon = null;

    // Dropping the target arms the guard above for any later call.
    this.target = null;
  }
}
