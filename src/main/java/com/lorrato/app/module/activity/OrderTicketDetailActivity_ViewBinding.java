/*
 * Copies references to the views of an order ticket detail layout into fields of the target
 * activity, and later clears them. The constructor looks up each view under a source view and
 * assigns it to the matching field. unbind sets the same fields back to null and drops the target.
 * The expected order is one construction after the layout is in place, then a single unbind,
 * because a second unbind throws. Every lookup is required, so a missing id or a view of the wrong
 * class stops binding with an exception that names the field.
 */
package com.lorrato.app.module.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrato.app.R;

/**
 * The type parameter lets this binding serve OrderTicketDetailActivity or any subclass of it;
 * every field written below must be visible to this class.
 */
public class OrderTicketDetailActivity_ViewBinding<T extends OrderTicketDetailActivity> implements Unbinder {
  /**
   * Held from construction until unbind and null afterwards, which is how unbind detects a
   * repeated call.
   */
  protected T target;

  /**
   * Must run on the UI thread because it touches views. source is the root searched for every id,
   * so the layout must already be inflated under it or the first lookup throws.
   */
  @UiThread
  public OrderTicketDetailActivity_ViewBinding(T target, View source) {
    // Stored before any lookup. If a lookup below throws, the fields bound before it stay set and
    // the fields after it stay untouched.
    this.target = target;

    // findRequiredView returns a plain View with no cast, so bottomLine only needs to be declared
    // as View. It throws IllegalStateException, with the quoted field text in the message, when
    // the id is not found under source.
    target.bottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'bottomLine'");
    // findRequiredViewAsType does the same lookup and then casts to the given class. A view of
    // another class under tv_title makes it throw instead of assigning.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.abLogout = Utils.findRequiredViewAsType(source, R.id.ab_logout, "field 'abLogout'", TextView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'rightImage'", ImageView.class);
    // Lookups run top to bottom and the first failing id aborts the rest, so the error message
    // names the earliest missing field in this list.
    target.tvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'tvOrderStatus'", TextView.class);
    // Containers here are bound as LinearLayout, so the layout must use LinearLayout or a subclass
    // of it for each of these ids.
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", LinearLayout.class);
    target.tvOrderDynamic = Utils.findRequiredViewAsType(source, R.id.tv_order_dynamic, "field 'tvOrderDynamic'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.headPrice = Utils.findRequiredViewAsType(source, R.id.head_price, "field 'headPrice'", TextView.class);
    target.headPayInfo = Utils.findRequiredViewAsType(source, R.id.head_pay_info, "field 'headPayInfo'", LinearLayout.class);
    target.tvTripTitle = Utils.findRequiredViewAsType(source, R.id.tv_trip_title, "field 'tvTripTitle'", TextView.class);
    target.tvTripDate = Utils.findRequiredViewAsType(source, R.id.tv_trip_date, "field 'tvTripDate'", TextView.class);
    target.tvTripNum = Utils.findRequiredViewAsType(source, R.id.tv_trip_num, "field 'tvTripNum'", TextView.class);
    target.tvOrderId = Utils.findRequiredViewAsType(source, R.id.tv_order_id, "field 'tvOrderId'", TextView.class);
    target.tvCopy = Utils.findRequiredViewAsType(source, R.id.tv_copy, "field 'tvCopy'", TextView.class);
    target.layoutChuxingInfo = Utils.findRequiredViewAsType(source, R.id.layout_chuxing_info, "field 'layoutChuxingInfo'", LinearLayout.class);
    target.lianxiName = Utils.findRequiredViewAsType(source, R.id.lianxi_name, "field 'lianxiName'", TextView.class);
    target.lianxiPhone = Utils.findRequiredViewAsType(source, R.id.lianxi_phone, "field 'lianxiPhone'", TextView.class);
    target.tvOrderPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_price, "field 'tvOrderPrice'", TextView.class);
    target.tvOrderYouhui = Utils.findRequiredViewAsType(source, R.id.tv_order_youhui, "field 'tvOrderYouhui'", TextView.class);
    target.tvOrderTruePrice = Utils.findRequiredViewAsType(source, R.id.tv_order_true_price, "field 'tvOrderTruePrice'", TextView.class);
    target.tvOrderTime = Utils.findRequiredViewAsType(source, R.id.tv_order_time, "field 'tvOrderTime'", TextView.class);
    target.tvBaoxiao = Utils.findRequiredViewAsType(source, R.id.tv_baoxiao, "field 'tvBaoxiao'", TextView.class);
    target.tuijianLayout = Utils.findRequiredViewAsType(source, R.id.tuijian_layout, "field 'tuijianLayout'", LinearLayout.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", TextView.class);
    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", TextView.class);
    target.layoutAction = Utils.findRequiredViewAsType(source, R.id.layout_action, "field 'layoutAction'", LinearLayout.class);
    // This is the only RelativeLayout lookup. Changing this container's class in the layout means
    // changing both the class passed here and the field's declared type.
    target.layoutDetailTop = Utils.findRequiredViewAsType(source, R.id.layout_detail_top, "field 'layoutDetailTop'", RelativeLayout.class);
    target.orderStatusIcon = Utils.findRequiredViewAsType(source, R.id.order_status_icon, "field 'orderStatusIcon'", ImageView.class);
    target.starNum = Utils.findRequiredViewAsType(source, R.id.star_num, "field 'starNum'", TextView.class);
    target.danZiNum = Utils.findRequiredViewAsType(source, R.id.dan_zi_num, "field 'danZiNum'", TextView.class);
    target.pingJiaNum = Utils.findRequiredViewAsType(source, R.id.ping_jia_num, "field 'pingJiaNum'", TextView.class);
    target.sidaoChatLayout = Utils.findRequiredViewAsType(source, R.id.sidao_chat_layout, "field 'sidaoChatLayout'", LinearLayout.class);
    target.sidaoPingLayout = Utils.findRequiredViewAsType(source, R.id.sidao_ping_layout, "field 'sidaoPingLayout'", LinearLayout.class);
    target.siDaoLayout = Utils.findRequiredViewAsType(source, R.id.si_dao_layout, "field 'siDaoLayout'", LinearLayout.class);
    // Like bottomLine, this is bound as a plain View, so its class in the layout can change
    // without touching this line.
    target.siDaoBgView = Utils.findRequiredView(source, R.id.si_dao_bg_view, "field 'siDaoBgView'");
    target.ticketDetailLayout = Utils.findRequiredViewAsType(source, R.id.ticket_detail_layout, "field 'ticketDetailLayout'", LinearLayout.class);
    target.tripDetailTimeTv = Utils.findRequiredViewAsType(source, R.id.trip_detail_time_tv, "field 'tripDetailTimeTv'", TextView.class);
    target.tripDetailCarType = Utils.findRequiredViewAsType(source, R.id.trip_detail_car_type, "field 'tripDetailCarType'", TextView.class);
    target.flyEndAddress = Utils.findRequiredViewAsType(source, R.id.fly_end_address, "field 'flyEndAddress'", TextView.class);
    // This id is camel-case, unlike its neighbours. The R.id name must match the layout id
    // exactly, so renaming it in the XML breaks compilation here.
    target.hotelNameTextView = Utils.findRequiredViewAsType(source, R.id.hotelNameTextView, "field 'hotelNameTextView'", TextView.class);
    target.tripDetailPeopleInfo = Utils.findRequiredViewAsType(source, R.id.trip_detail_people_info, "field 'tripDetailPeopleInfo'", TextView.class);
    target.tripDetailLuggerInfo = Utils.findRequiredViewAsType(source, R.id.trip_detail_lugger_info, "field 'tripDetailLuggerInfo'", TextView.class);
    target.otherDetailLayout = Utils.findRequiredViewAsType(source, R.id.other_detail_layout, "field 'otherDetailLayout'", LinearLayout.class);
    target.chuXingLayout = Utils.findRequiredViewAsType(source, R.id.chu_xing_layout, "field 'chuXingLayout'", LinearLayout.class);
    target.payStyle = Utils.findRequiredViewAsType(source, R.id.pay_style, "field 'payStyle'", TextView.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tv_pay_time, "field 'tvPayTime'", TextView.class);
    target.xingLiTv = Utils.findRequiredViewAsType(source, R.id.xing_li_tv, "field 'xingLiTv'", TextView.class);
    target.applyFaPiao = Utils.findRequiredViewAsType(source, R.id.apply_fa_piao, "field 'applyFaPiao'", TextView.class);
    // ImageView lookups, like those for imgBack and rightImage, need an ImageView or a subclass of
    // it in the layout.
    target.siDaoAvar = Utils.findRequiredViewAsType(source, R.id.si_dao_avar, "field 'siDaoAvar'", ImageView.class);
    target.siDaoSex = Utils.findRequiredViewAsType(source, R.id.si_dao_sex, "field 'siDaoSex'", ImageView.class);
    target.siDaoName = Utils.findRequiredViewAsType(source, R.id.si_dao_name, "field 'siDaoName'", TextView.class);
    target.siDaoAddress = Utils.findRequiredViewAsType(source, R.id.si_dao_address, "field 'siDaoAddress'", TextView.class);
    target.siDaoDetail = Utils.findRequiredViewAsType(source, R.id.si_dao_detail, "field 'siDaoDetail'", LinearLayout.class);
    target.jieSongLayout = Utils.findRequiredViewAsType(source, R.id.jie_song_layout, "field 'jieSongLayout'", LinearLayout.class);
    target.tripDetailLocationInfo = Utils.findRequiredViewAsType(source, R.id.trip_detail_location_info, "field 'tripDetailLocationInfo'", TextView.class);
    target.locationLayout = Utils.findRequiredViewAsType(source, R.id.location_layout, "field 'locationLayout'", LinearLayout.class);
    target.xingChengTv = Utils.findRequiredViewAsType(source, R.id.xing_cheng_tv, "field 'xingChengTv'", TextView.class);
    target.xingChengLayout = Utils.findRequiredViewAsType(source, R.id.xing_cheng_layout, "field 'xingChengLayout'", LinearLayout.class);
    target.personInfoTv = Utils.findRequiredViewAsType(source, R.id.person_info_tv, "field 'personInfoTv'", TextView.class);
    target.btnTouSu = Utils.findRequiredViewAsType(source, R.id.btn_tou_su, "field 'btnTouSu'", TextView.class);
    target.orderSureBtn = Utils.findRequiredViewAsType(source, R.id.order_sure_btn, "field 'orderSureBtn'", TextView.class);
    target.tvPaySource = Utils.findRequiredViewAsType(source, R.id.tv_pay_source, "field 'tvPaySource'", TextView.class);
    target.priceMark = Utils.findRequiredViewAsType(source, R.id.price_mark, "field 'priceMark'", TextView.class);
    target.caiNiLayout = Utils.findRequiredViewAsType(source, R.id.cai_ni_layout, "field 'caiNiLayout'", LinearLayout.class);
    target.backFeeTime = Utils.findRequiredViewAsType(source, R.id.back_fee_time, "field 'backFeeTime'", TextView.class);
    target.backFeeInfo = Utils.findRequiredViewAsType(source, R.id.back_fee_info, "field 'backFeeInfo'", TextView.class);
    target.backFeeLayout = Utils.findRequiredViewAsType(source, R.id.back_fee_layout, "field 'backFeeLayout'", LinearLayout.class);
    target.anPaiInfo = Utils.findRequiredViewAsType(source, R.id.an_pai_info, "field 'anPaiInfo'", LinearLayout.class);
    // This is the last lookup. Binding completes only once every id above resolves, and nothing is
    // bound later.
    target.siDaoInfoLayout = Utils.findRequiredViewAsType(source, R.id.si_dao_info_layout, "field 'siDaoInfoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local once, so the nulling below works through one reference even though
    // this.target is cleared at the end.
    T target = this.target;
    // A second call finds target already null and throws, rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the same fields the constructor assigned, in the same order, so the activity stops
    // holding the views once unbinding is done. Any field added to the constructor needs a
    // matching line here.
    target.bottomLine = null;
    target.tvTitle = null;
    target.imgBack = null;
    target.abLogout = null;
    target.rightImage = null;
    target.tvOrderStatus = null;
    target.layoutTitle = null;
    target.tvOrderDynamic = null;
    target.tvDate = null;
    target.headPrice = null;
    target.headPayInfo = null;
    target.tvTripTitle = null;
    target.tvTripDate = null;
    target.tvTripNum = null;
    target.tvOrderId = null;
    target.tvCopy = null;
    target.layoutChuxingInfo = null;
    target.lianxiName = null;
    target.lianxiPhone = null;
    target.tvOrderPrice = null;
    target.tvOrderYouhui = null;
    target.tvOrderTruePrice = null;
    target.tvOrderTime = null;
    target.tvBaoxiao = null;
    target.tuijianLayout = null;
    target.btnRight = null;
    target.btnLeft = null;
    target.layoutAction = null;
    target.layoutDetailTop = null;
    target.orderStatusIcon = null;
    target.starNum = null;
    target.danZiNum = null;
    target.pingJiaNum = null;
    target.sidaoChatLayout = null;
    target.sidaoPingLayout = null;
    target.siDaoLayout = null;
    target.siDaoBgView = null;
    target.ticketDetailLayout = null;
    target.tripDetailTimeTv = null;
    target.tripDetailCarType = null;
    target.flyEndAddress = null;
    target.hotelNameTextView = null;
    target.tripDetailPeopleInfo = null;
    target.tripDetailLuggerInfo = null;
    target.otherDetailLayout = null;
    target.chuXingLayout = null;
    target.payStyle = null;
    target.tvPayTime = null;
    target.xingLiTv = null;
    target.applyFaPiao = null;
    target.siDaoAvar = null;
    target.siDaoSex = null;
    target.siDaoName = null;
    target.siDaoAddress = null;
    target.siDaoDetail = null;
    target.jieSongLayout = null;
    target.tripDetailLocationInfo = null;
    target.locationLayout = null;
    target.xingChengTv = null;
    target.xingChengLayout = null;
    target.personInfoTv = null;
    target.btnTouSu = null;
    target.orderSureBtn = null;
    target.tvPaySource = null;
    target.priceMark = null;
    target.caiNiLayout = null;
    target.backFeeTime = null;
    target.backFeeInfo = null;
    target.backFeeLayout = null;
    target.anPaiInfo = null;
    target.siDaoInfoLayout = null;

    // Dropping the activity reference marks the binding as spent, and it is what makes any later
    // unbind throw.
    this.target = null;
  }
}
