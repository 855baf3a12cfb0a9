/*
 * Entry point for the SMS captcha component. It packs the phone number, content text, maximum code
 * length and confirm-enabling length into a SmsDialog's arguments, attaches the listener and shows
 * the dialog. When called off the main thread, it posts the show to the main looper.
 */
package com.dalvatra.lib.smscaptcha;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

/**
 * Description: 短信验证码组件入口类
 */
public class SmsCaptcha {
    /**
     * 生成验证码对话框
     *
     * @param activity      activity
     * @param phoneNumber   手机号码
     * @param smsContent    短信内容
     * @param smsLength     短信长度
     * @param enableLength  确定按钮可点击时输入短信长度
     * @param smsListener   监听器
     */
    public static void buildCaptcha(final FragmentActivity activity, String phoneNumber, String smsContent, int smsLength, int enableLength, SmsListener smsListener){
        final SmsDialog dialog = new SmsDialog();
        Bundle args = new Bundle();
        // These keys match the constants that SmsDialog reads back in onCreate.
        args.putString("phone_number",phoneNumber);
        args.putString("sms_content",smsContent);
        args.putInt("sms_length",smsLength);
        args.putInt("enable_length",enableLength);
        dialog.setArguments(args);
        dialog.setListener(smsListener);

        // showNow must run on the main thread. From a background thread the show is posted, so
        // this method returns before the dialog is on screen.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    build(activity, dialog);
                }
            });
        }else {
            build(activity, dialog);
        }
    }

    private static void build(FragmentActivity activity, SmsDialog dialog) {
        // showNow commits the fragment at once, under the tag "sms_captcha".
        dialog.showNow(activity.getSupportFragmentManager(),"sms_captcha");
    }

}
