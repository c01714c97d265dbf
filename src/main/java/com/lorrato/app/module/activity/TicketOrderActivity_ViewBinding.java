/*
 * Binds the views of the ticket order layout onto fields of a TicketOrderActivity, and clears them
 * again later. The constructor finds each view id inside the given root view and casts it to the
 * field's widget type. unbind sets the same fields to null and drops the reference to the
 * activity, so each binding can be cleared only once. Build it after the activity's layout is set,
 * and call unbind once when the views are no longer needed.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrato.app.R;

/**
 * The type parameter lets a subclass of TicketOrderActivity reuse this binding for the same
 * fields.
 */
public class TicketOrderActivity_ViewBinding<T extends TicketOrderActivity> implements Unbinder {
  /**
   * This reference is kept until unbind runs; a null here marks the binding as cleared, and the
   * guard in unbind tests for exactly that.
   */
  protected T target;

  /**
   * Must run on the main thread. findRequiredView throws if the id is not found under source.
   * findRequiredViewAsType also fails if the view is not of the given class. The quoted string
   * names the field in that error. So removing one of these ids from the layout, or changing its
   * widget type, makes construction fail for the whole screen.
   */
  @UiThread
  public TicketOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Bound as a plain View, so any widget type with this id is accepted.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.abLogout = Utils.findRequiredViewAsType(source, R.id.ab_logout, "field 'abLogout'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.itemInfo = Utils.findRequiredViewAsType(source, R.id.item_info, "field 'itemInfo'", TextView.class);
    target.buyInfoLayout = Utils.findRequiredViewAsType(source, R.id.buy_info_layout, "field 'buyInfoLayout'", LinearLayout.class);
    target.childFee = Utils.findRequiredViewAsType(source, R.id.child_fee, "field 'childFee'", TextView.class);
    target.tvReduce = Utils.findRequiredViewAsType(source, R.id.tv_reduce, "field 'tvReduce'", TextView.class);
    // The view behind tv_child_num must be an EditText, whatever the field name suggests.
    target.tvChildNum = Utils.findRequiredViewAsType(source, R.id.tv_child_num, "field 'tvChildNum'", EditText.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.childLayout = Utils.findRequiredViewAsType(source, R.id.child_layout, "field 'childLayout'", RelativeLayout.class);
    target.addFeeLayout = Utils.findRequiredViewAsType(source, R.id.add_fee_layout, "field 'addFeeLayout'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", TextView.class);
    target.couponLinearLayout = Utils.findRequiredViewAsType(source, R.id.couponLinearLayout, "field 'couponLinearLayout'", LinearLayout.class);
    target.agreeImageView = Utils.findRequiredViewAsType(source, R.id.agreeImageView, "field 'agreeImageView'", ImageView.class);
    target.textView25 = Utils.findRequiredViewAsType(source, R.id.textView25, "field 'textView25'", TextView.class);
    target.agreeInfoTextView = Utils.findRequiredViewAsType(source, R.id.agreeInfoTextView, "field 'agreeInfoTextView'", TextView.class);
    // The view behind this id must be a ScrollView, not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ScrollView.class);
    target.line2 = Utils.findRequiredViewAsType(source, R.id.line2, "field 'line2'", TextView.class);
    // The field name differs from the id here: priceTextView is bound to R.id.price.
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", TextView.class);
    target.linearLayout3 = Utils.findRequiredViewAsType(source, R.id.linearLayout3, "field 'linearLayout3'", LinearLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", LinearLayout.class);
    target.dayOneText = Utils.findRequiredViewAsType(source, R.id.day_one_text, "field 'dayOneText'", TextView.class);
    target.dayOnePrice = Utils.findRequiredViewAsType(source, R.id.day_one_price, "field 'dayOnePrice'", TextView.class);
    target.dayTwoText = Utils.findRequiredViewAsType(source, R.id.day_two_text, "field 'dayTwoText'", TextView.class);
    target.dayTwoPrice = Utils.findRequiredViewAsType(source, R.id.day_two_price, "field 'dayTwoPrice'", TextView.class);
    target.dayThreeText = Utils.findRequiredViewAsType(source, R.id.day_three_text, "field 'dayThreeText'", TextView.class);
    target.dayThreePrice = Utils.findRequiredViewAsType(source, R.id.day_three_price, "field 'dayThreePrice'", TextView.class);
    target.dayOtherText = Utils.findRequiredViewAsType(source, R.id.day_other_text, "field 'dayOtherText'", TextView.class);
    target.dayOtherPrice = Utils.findRequiredViewAsType(source, R.id.day_other_price, "field 'dayOtherPrice'", TextView.class);
    target.dayOneLayout = Utils.findRequiredViewAsType(source, R.id.day_one_layout, "field 'dayOneLayout'", LinearLayout.class);
    target.dayTwoLayout = Utils.findRequiredViewAsType(source, R.id.day_two_layout, "field 'dayTwoLayout'", LinearLayout.class);
    target.dayThreeLayout = Utils.findRequiredViewAsType(source, R.id.day_three_layout, "field 'dayThreeLayout'", LinearLayout.class);
    target.dayOtherLayout = Utils.findRequiredViewAsType(source, R.id.day_other_layout, "field 'dayOtherLayout'", LinearLayout.class);
    target.chuXingInfo = Utils.findRequiredViewAsType(source, R.id.chu_xing_info, "field 'chuXingInfo'", TextView.class);
    target.chuXingLayout = Utils.findRequiredViewAsType(source, R.id.chu_xing_layout, "field 'chuXingLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first call sets this.target to null at its end, so any second call on the same binding
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releasing every view reference means the activity no longer holds its view tree after
    // unbinding. This list must mirror the constructor: a field bound there but not cleared here
    // stays set.
    target.bottomLine = null;
    target.tvTitle = null;
    target.imgBack = null;
    target.abLogout = null;
    target.rightImage = null;
    target.title = null;
    target.itemInfo = null;
    target.buyInfoLayout = null;
    target.childFee = null;
    target.tvReduce = null;
    target.tvChildNum = null;
    target.tvAdd = null;
    target.childLayout = null;
    target.addFeeLayout = null;
    target.name = null;
    target.phone = null;
    target.email = null;
    target.coupon = null;
    target.couponLinearLayout = null;
    target.agreeImageView = null;
    target.textView25 = null;
    target.agreeInfoTextView = null;
    target.listView = null;
    target.line2 = null;
    target.priceTextView = null;
    target.price2 = null;
    target.confirm = null;
    target.linearLayout3 = null;
    target.content = null;
    target.dayOneText = null;
    target.dayOnePrice = null;
    target.dayTwoText = null;
    target.dayTwoPrice = null;
    target.dayThreeText = null;
    target.dayThreePrice = null;
    target.dayOtherText = null;
    target.dayOtherPrice = null;
    target.dayOneLayout = null;
    target.dayTwoLayout = null;
    target.dayThreeLayout = null;
    target.dayOtherLayout = null;
    target.chuXingInfo = null;
    target.chuXingLayout = null;

    // This is cleared last, after all fields, so the guard above trips on the next call.
    this.target = null;
  }
}
