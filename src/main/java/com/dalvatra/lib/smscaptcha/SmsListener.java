package com.dalvatra.lib.smscaptcha;

/**
 * Description: 监听器
 */

public interface SmsListener {
    /**
     * 提交输入的短信验证码时的回调
     *
     * @param content 验证码内容
     */
    void onSuccess(String content);

    /**
     * 关闭验证码页面的回调
     */
    void onCancel();
}
