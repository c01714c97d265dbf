/*
 * Shows a bottom payment sheet over an activity, lets the user pick Alipay or WeChat Pay, and runs
 * the payment for one order. showPayView inflates the sheet once per activity and wires its
 * buttons. Its pay button calls getMoney, which fetches the fee from the server and then creates
 * an Alipay or WeChat order, chosen by the shared type field. Alipay results return through
 * mHandler and WeChat results through wepayComplete, and both reach the single static listener.
 * The sheet, its activity, the listener and type are all static, so one payment flow exists at a
 * time; dismissPayView resets them for the next flow.
 */
package com.lorrato.app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.net.HttpRequests;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付的工具类
 */
public class PayUtils {

    /**
     * The sheet currently attached, or null once dismissPayView has started removing it;
     * showPayView treats null as the cue to inflate a fresh one.
     */
    public static View sPayView;
    /**
     * Activity the current sheet was added to; showing from a different activity forces a new
     * sheet to be built.
     */
    private static Context sContext;
    /**
     * Read by getMoney when the fee response arrives, so the selection at that moment picks the
     * channel; reset to 0 for each new sheet and on dismiss.
     */
    static int type = 0;//0:支付宝 1:微信支付

    /**
     * The what code for messages that carry the raw Alipay result string from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Receives the outcome of the current payment; replaced on every showPayView call and set to
     * null by dismissPayView.
     */
    private static OnPayListener sOnPayListener;

    /**
     * Turns the Alipay result string posted by the pay thread into listener calls, so the listener
     * runs on the thread whose looper this handler was created with rather than on the worker
     * thread.
     */
    private static Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        sOnPayListener.onSuccess();
                    } else {
                        // Both 8000 and any other non-9000 status are reported through onCancel;
                        // they differ only in the reason text, which is 8000 prefixed to the
                        // result info in one case and the status, info and whole PayResult string
                        // in the other.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            sOnPayListener.onCancel("8000" + resultInfo);
                        } else {
                            sOnPayListener.onCancel(resultStatus + "resultInfo" + resultInfo + "ss" +payResult.toString());
                        }
                    }
                    break;
                }
            }
        }

        ;
    };



    /**
     * 微信支付回调
     * @param isSuccess
     */
    public static void wepayComplete(boolean isSuccess){
        // The null check matters because dismissPayView clears the listener, so a WeChat result
        // that arrives after the sheet is gone is dropped.
        if(sOnPayListener != null){
            if(isSuccess){
                sOnPayListener.onSuccess();
            }
            else {
                sOnPayListener.onCancel("支付失败");
            }
        }
    }

    /**
     * Callback for one payment; onCancel is used both for the user closing the sheet, with an
     * empty reason, and for payment failures.
     */
    public interface OnPayListener {
        void onSuccess();

        void onCancel(String failReason);
    }

    /**
     * Same sheet as the other overload, with notShowSure choosing how closing works: true cancels
     * and dismisses at once, false first shows the keep-paying confirmation dialog.
     */
    public static void showPayView(final Activity context, final int orderId, double price, final boolean isShowSurplusVerify, final long surplusVerify, final boolean notShowSure, OnPayListener onPayListener) {
        // Set before the reuse check, so a repeat call for the sheet already on this activity only
        // swaps the listener; the order id, price and timer bound earlier stay in place.
        sOnPayListener = onPayListener;
        // A new sheet is built only when none exists or the caller is a different activity from
        // the one holding it.
        if (sPayView == null || context != sContext) {
            sContext = context;
            // Inflated without a parent so it can be added later as an overlay on the activity's
            // content.
            sPayView = LayoutInflater.from(context).inflate(R.layout.layout_pay, null);
            type = 0;
            sPayView.findViewById(R.id.img_close_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(notShowSure){
                        sOnPayListener.onCancel("");
                        dismissPayView(context);
                    }else{
                        String msg = "您的订单已经生成，在订单列表中，是否继续支付？";
                        // Only a negative result cancels and removes the sheet; a positive one
                        // leaves it showing.
                        new EaseAlertDialog(context, null, msg, "取消支付", "继续支付",null,new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if(!confirmed){
                                    sOnPayListener.onCancel("");
                                    dismissPayView(context);
                                }
                            }
                        }, true).show();
                    }
                }
            });
            // Tapping the full-screen backdrop acts like the close button, except that in the
            // dialog branch declining dismisses the sheet without calling onCancel.
            sPayView.findViewById(R.id.layout_full).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(notShowSure){
                        sOnPayListener.onCancel("");
                        dismissPayView(context);
                    }else{
                        String msg = "您的订单已经生成，在订单列表中，是否继续支付？";
                        new EaseAlertDialog(context, null, msg, "取消支付", "继续支付",null,new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if(!confirmed){
                                    dismissPayView(context);
                                }
                            }
                        }, true).show();
                    }
                }
            });

            final ImageView imgAliRight = (ImageView) sPayView.findViewById(R.id.pay_tag_alipay);
            final ImageView imgWePayRight = (ImageView) sPayView.findViewById(R.id.pay_tag_wepay);
            final TextView tvSurplusVerify = (TextView) sPayView.findViewById(R.id.tv_pay_time);
            if (isShowSurplusVerify) {
                // surplusVerify is in seconds and the timer ticks once a second; for example 900
                // gives a 900000 ms timer whose text counts down, and at zero the sheet is
                // dismissed with no listener callback.
                new CountDownTimer(surplusVerify * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        String time = DataUtil.getTimeSpan(millisUntilFinished);
                        tvSurplusVerify.setText("请在" + time + "内完成支付");
                    }

                    @Override
                    public void onFinish() {
                        dismissPayView(context);
                    }
                }.start();
            } else {
                tvSurplusVerify.setText("");
            }
            TextView tvPrice = (TextView) sPayView.findViewById(R.id.tv_pay_price);
            // Rounded half-up to two decimals for display only; 9.999 becomes 10.00, which prints
            // as ￥10.0 because a double drops trailing zeros. getMoney sends the fee fetched from
            // the server, not this value.
            double newPrice = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            tvPrice.setText("￥" + newPrice);
            sPayView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Payment starts from the order id captured when this sheet was built.
                    getMoney(context, orderId);
                }
            });

            // The two rows set type and swap the check marks together, so the visible tick follows
            // the channel getMoney will use.
            sPayView.findViewById(R.id.layout_alipay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 0;
                    imgAliRight.setVisibility(View.VISIBLE);
                    imgWePayRight.setVisibility(View.INVISIBLE);
                }
            });

            sPayView.findViewById(R.id.layout_wepay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 1;
                    imgWePayRight.setVisibility(View.VISIBLE);
                    imgAliRight.setVisibility(View.INVISIBLE);
                }
            });
            // Added as an overlay on the activity's content, full width and pinned to the bottom,
            // then slid in.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom_pay);
            context.addContentView(sPayView, lp);
            sPayView.startAnimation(animation);

        }
    }
    /**
     * 显示支付view
     *
     * @param context
     * @param id                订单id
     * @param price             金额
     * @param isShowSurplusVerify 是否显示剩余时间
     * @param surplusVerify     剩余时间
     */
    public static void showPayView(final Activity context, final int id, double price, final boolean isShowSurplusVerify, final long surplusVerify, OnPayListener onPayListener) {
        // Behaves like the overload above with notShowSure false: every close path goes through
        // the confirmation dialog.
        sOnPayListener = onPayListener;
        // Same reuse rule as the other overload: a sheet already on this activity is left as it
        // is, apart from the new listener.
        if (sPayView == null || context != sContext) {
            sContext = context;
            sPayView = LayoutInflater.from(context).inflate(R.layout.layout_pay, null);
            type = 0;
            sPayView.findViewById(R.id.img_close_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String msg = "您的订单已经生成，在订单列表中，是否继续支付？";
                    new EaseAlertDialog(context, null, msg, "取消支付", "继续支付",null, new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if(!confirmed){
                                sOnPayListener.onCancel("");
                                dismissPayView(context);
                            }
                        }
                    }, true).show();
                }
            });
            sPayView.findViewById(R.id.layout_full).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String msg = "您的订单已经生成，在订单列表中，是否继续支付？";
                    new EaseAlertDialog(context, null, msg, "取消支付", "继续支付",null, new EaseAlertDialog.AlertDialogUser() {
                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if(!confirmed){
                                dismissPayView(context);
                            }
                        }
                    }, true).show();
                }
            });
            final ImageView imgAliRight = (ImageView) sPayView.findViewById(R.id.pay_tag_alipay);
            final ImageView imgWePayRight = (ImageView) sPayView.findViewById(R.id.pay_tag_wepay);
            final TextView tvSurplusVerify = (TextView) sPayView.findViewById(R.id.tv_pay_time);
            if (isShowSurplusVerify) {
                new CountDownTimer(surplusVerify * 1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        String time = DataUtil.getTimeSpan(millisUntilFinished);
                        tvSurplusVerify.setText("请在" + time + "内完成支付");
                    }

                    @Override
                    public void onFinish() {
                        dismissPayView(context);
                    }
                }.start();
            } else {
                tvSurplusVerify.setText("");
            }
            TextView tvPrice = (TextView) sPayView.findViewById(R.id.tv_pay_price);
            double newPrice = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            tvPrice.setText("￥" + newPrice);
            sPayView.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getMoney(context, id);
                }
            });

            sPayView.findViewById(R.id.layout_alipay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 0;
                    imgAliRight.setVisibility(View.VISIBLE);
                    imgWePayRight.setVisibility(View.INVISIBLE);
                }
            });

            sPayView.findViewById(R.id.layout_wepay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    type = 1;
                    imgWePayRight.setVisibility(View.VISIBLE);
                    imgAliRight.setVisibility(View.INVISIBLE);
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom_pay);
            context.addContentView(sPayView, lp);
            sPayView.startAnimation(animation);

        }
    }

    /**
     * Clears the listener and resets type before the animation, so wepayComplete drops any result
     * that arrives afterwards.
     */
    public static void dismissPayView(Context context) {
        // Calling it when no sheet is showing does nothing.
        if (sPayView != null) {
            sOnPayListener = null;
            type = 0;
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_bottom_pay);
            sPayView.startAnimation(animation);
            // The listener is attached after startAnimation; this works because the start callback
            // fires while the next frame is drawn, not inside startAnimation itself.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The sheet is detached as soon as the slide-out starts rather than when it
                    // ends, and sPayView is cleared here too, which lets the next showPayView
                    // inflate a new sheet.
                    if (sPayView != null && sPayView.getParent() != null) {
                        ((ViewGroup) sPayView.getParent()).removeView(sPayView);
                    }
                    sPayView = null;
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    /**
     * A two-step server flow: fetch the order's fee, then create a payment on the channel chosen
     * by type and hand it to that SDK. The progress dialog shown here stays up until the second
     * request completes or the first one fails.
     */
    private static void getMoney(final Context context, final int id) {
        Utils.showProgressDialog((Activity) context);
        Map<String, String> params = new HashMap<>();
        params.put("username", MiuApp.sUserInfo.userName);
        params.put("token", MiuApp.sUserInfo.token);
        params.put("id", id + "");
        params.put("nonce", MiuApp.sUserInfo.nonce);
        try {
            // The signature covers username, token, id and nonce, and nonce is then dropped from
            // what is sent. If signing throws IOException the request still goes out, without a
            // signature.
            String signature = MD5.getSignatureByValue(params, "");
            params.put("signature", signature);
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.remove("nonce");
        HttpRequests.getInstance().getPayPrice(context, params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The fee is passed on unchanged as the pay_fee string; a response without fee
                    // throws JSONException, and no payment is created.
                    final String price = jsonObject.getString("fee");
                    JSONObject payInfo = new JSONObject();
                    payInfo.put("id", id);
                    payInfo.put("iP", "127.0.0.1");
                    payInfo.put("pay_fee", price);
                    // type is read here, when the fee response arrives, not when the pay button
                    // was tapped.
                    if (type == 0) {//支付宝支付
                        HttpRequests.getInstance().alipayCreate(context, payInfo, new HttpRequests.RequestCallBack() {
                            @Override
                            public void onSuccess(String json) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    final String payInfo = jsonObject.optString("payInfo");

                                    // PayTask.pay blocks until the Alipay flow finishes, so it
                                    // runs on its own thread and the result string is handed back
                                    // through mHandler.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask((Activity) context);
                                            String result = alipay.pay(payInfo);
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                Utils.showToast(context, msg);
                            }

                            @Override
                            public void onComplete() {
                                Utils.dismissProgressDialog();
                            }
                        });
                    } else if (type == 1) {//微信支付
                        HttpRequests.getInstance().weixinPayUnifyCreate(context, payInfo, new HttpRequests.RequestCallBack() {

                            @Override
                            public void onSuccess(String json) {
                                try {
                                    // Every PayReq field comes from the server's model object, and
                                    // if model is absent nothing is sent. The app id from the
                                    // response is registered before sendReq. The payment outcome
                                    // is not returned here; wepayComplete is where it reaches the
                                    // listener.
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
                                    JSONObject req = new JSONObject(json);
                                    JSONObject jsonObject = req.optJSONObject("model");
                                    if (jsonObject != null) {
                                        PayReq request = new PayReq();
                                        request.appId = jsonObject.optString("appid");
                                        request.prepayId = jsonObject.optString("prepay_id");
                                        request.nonceStr = jsonObject.optString("noncestr");
                                        request.partnerId = jsonObject.optString("partnerid");
                                        request.timeStamp = jsonObject.optString("timestamp");
                                        request.packageValue = jsonObject.optString("package");
                                        request.sign = jsonObject.optString("sign");
                                        msgApi.registerApp(request.appId);
                                        msgApi.sendReq(request);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                Utils.showToast(context, msg);
                            }

                            @Override
                            public void onComplete() {
                                Utils.dismissProgressDialog();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.dismissProgressDialog();
                Utils.showToast(context, msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
