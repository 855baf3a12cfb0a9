/*
 * Stand-in for the NetEase Yidun captcha SDK's entry point (com.dalvatra.lib.captcha.yidun),
 * which no registry serves: holds the options CaptchaUtil sets. There is no captcha service
 * here, and nothing in the app starts a check.
 */
package com.dalvatra.lib.captcha.yidun;

import android.content.Context;

import com.dalvatra.lib.captcha.ResultListener;

import java.util.ArrayList;
import java.util.List;

public class Captcha {
    private final Context context;
    private boolean debug;
    private boolean backgroundDimEnabled;
    private boolean canceledOnTouchOutside;
    private int timeout;
    private String phoneNumber;
    private int smsLength;
    private int btnEnableLength;
    private String smsContent;
    private String deviceId;
    private ResultListener listener;
    private final List<String> captchaIds = new ArrayList<>();
    private String frequencyLimiterKey;

    public Captcha(Context context) {
        this.context = context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setBackgroundDimEnabled(boolean enabled) {
        backgroundDimEnabled = enabled;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmsLength(int smsLength) {
        this.smsLength = smsLength;
    }

    public void setBtnEnableLength(int length) {
        btnEnableLength = length;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void addCaptchaId(String captchaId) {
        captchaIds.add(captchaId);
    }

    public void setCaptchaIds(List<String> ids) {
        captchaIds.clear();
        captchaIds.addAll(ids);
    }

    public List<String> getCaptchaIds() {
        return captchaIds;
    }

    public void setFrequencyLimiterKey(String key) {
        frequencyLimiterKey = key;
    }
}
