/*
 * Builds and sets up a Captcha through a fluent builder. create takes an Activity and the
 * constructor applies the defaults. Each setter then passes one option to the same Captcha and
 * returns this, so calls can be chained. Callers finish by taking the configured Captcha from
 * captcha().
 */
package com.dalvatra.lib.captcha;

import android.app.Activity;
import android.content.Context;

import com.dalvatra.lib.captcha.yidun.Captcha;

import java.util.List;

public class CaptchaUtil {

    public static final String TAG = "CaptchaUtil";

    public static final String SMS_ID="sms";

    private Captcha captcha;

    /**
     * Rejects any context that is not an Activity with an IllegalArgumentException before a
     * Captcha is built; create already requires an Activity, so this check guards the constructor
     * itself.
     */
    private CaptchaUtil(Context context) {
        if (!(context instanceof Activity)){
            throw new IllegalArgumentException("context error!must be activity context");
        }
        // Defaults are debug off, background dimmed, no dismissal on an outside touch and a
        // timeout of 10000, in whatever unit setTimeout uses; any of them can be overridden by the
        // setters below.
        captcha = new Captcha(context);
        captcha.setDebug(false);
        captcha.setBackgroundDimEnabled(true);
        captcha.setCanceledOnTouchOutside(false);
        captcha.setTimeout(10000);
    }

    public static CaptchaUtil create(Activity activity) {
        return new CaptchaUtil(activity);
    }

    public CaptchaUtil debug(boolean debug) {
        captcha.setDebug(debug);
        return this;
    }

    public CaptchaUtil backgroundDimEnabled(boolean backgroundDimEnabled) {
        captcha.setBackgroundDimEnabled(backgroundDimEnabled);
        return this;
    }

    public CaptchaUtil timeout(int timeout) {
        captcha.setTimeout(timeout);
        return this;
    }

    public CaptchaUtil phoneNumber(String phoneNumber) {
        captcha.setPhoneNumber(phoneNumber);
        return this;
    }

    public CaptchaUtil smsLength(int smsLength) {
        captcha.setSmsLength(smsLength);
        return this;
    }

    public CaptchaUtil btnEnableLength(int btnEnableLength) {
        captcha.setBtnEnableLength(btnEnableLength);
        return this;
    }

    public CaptchaUtil smsContent(String smsContent) {
        captcha.setSmsContent(smsContent);
        return this;
    }

    public CaptchaUtil deviceId (String deviceId) {
        captcha.setDeviceId(deviceId);
        return this;
    }

    public CaptchaUtil captchaListender(ResultListener listender) {
        captcha.setListener(listender);
        return this;
    }

    /**
     * Passes one id per call, while setCaptchaIds passes a whole list; how the two combine is left
     * to Captcha.
     */
    public CaptchaUtil addCaptchaId(String captchaIds) {
        captcha.addCaptchaId(captchaIds);
        return this;
    }

    public CaptchaUtil setCaptchaIds(List<String> captchaIds) {
        captcha.setCaptchaIds(captchaIds);
        return this;
    }

    /**
     * 设置频率限制
     */
    public CaptchaUtil setFrequencyLimiterKey(String frequencyLimiterKey) {
        captcha.setFrequencyLimiterKey(frequencyLimiterKey);
        return this;
    }


    public Captcha captcha() {
        return captcha;
    }
}
