/*
 * Drives a UnionPay payment from a transaction number to a result dialog. startPay shows a
 * progress dialog and posts the number to handler, which dismisses the dialog and then either
 * shows a network error for an empty number or starts the payment plugin. The host activity must
 * forward its onActivityResult here, where request code 10 is turned into a success or failure
 * text that goes to onUnionPayListener and into a dialog. onDestroy drops any message still
 * queued.
 */
package com.torvenia.mysz.unionpay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionpayUtils {
    public static final String LOG_TAG = "PayDemo";
    private Context mContext = null;
    private ProgressDialog mLoadingDialog = null;
    private final String mMode = "00";
    /**
     * Optional; when null the result is shown only in the dialog.
     */
    public OnUnionPayListener onUnionPayListener;
    public interface OnUnionPayListener{

        public void onUnionPay(String result);
    }
    public UnionpayUtils(Context context) {
        this.mContext = context;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(UnionpayUtils.LOG_TAG, " " + msg.obj);
            // mLoadingDialog is set by startPay, the only place that sends messages here.
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            // A null or empty number shows the network error dialog and does not start the plugin.
            if (msg.obj == null || ((String) msg.obj).length() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("错误提示");
                builder.setMessage("网络连接失败,请重试!");
                builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            } else {
                String tn = (String) msg.obj;
                /*************************************************
                 * 步骤2：通过银联工具类启动支付插件
                 ************************************************/
                UPPayAssistEx.startPay(mContext, null, null, tn,
                        mMode);

            }
        }
    };

    /**
     * The message is sent right away, so the progress dialog only shows until the handler runs.
     */
    public void startPay(String tn) {
        mLoadingDialog = ProgressDialog.show(mContext, // context
                "", // title
                "正在努力的获取tn中,请稍候...", // message
                true); // 进度是否是不确定的，这只和创建进度条有关
        Message msg = handler.obtainMessage();
        msg.obj = tn;
        handler.sendMessage(msg);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*************************************************
         * 步骤3：处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            return;
        }
        // Only request code 10 is handled; any other code, or a null intent, is ignored without
        // calling the listener.
        if(requestCode ==10){
            /*
             * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
             */
            String str = data.getExtras().getString("pay_result");
            String ret="";
            // Only "success" counts as paid, matched ignoring case; "fail", "cancel" or any other
            // value gives the failure text.
            if (str.equalsIgnoreCase("success")) {
                // 如果想对结果数据验签，可使用下面这段代码，但建议不验签，直接去商户后台查询交易结果
                if (data.hasExtra("result_data")) {
                    String result = data.getExtras().getString("result_data");
                    // ret becomes the success text whatever verify returns and whether or not
                    // result_data parses.
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");
                        verify(dataOrg, sign, mMode);
                    } catch (JSONException e) {
                    }
                }
                ret = "支付成功";
            } else {
                ret = "支付失败";
            }
            // The listener runs before the dialog is shown.
            if (onUnionPayListener!=null){
                onUnionPayListener.onUnionPay(ret);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("支付结果通知");
            builder.setMessage(ret);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    public void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending message, so a queued transaction number cannot
            // start the plugin after the host is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 验签函数
     */
    private boolean verify(String msg, String sign64, String mode) {
        // 此处的verify，商户需送去商户后台做验签
        return true;
    }
}
