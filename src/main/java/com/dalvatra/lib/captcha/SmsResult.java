package com.dalvatra.lib.captcha;

/**
 * 发送短信验证码接口（SmsCode）的返回结果；调用方只关心请求是否成功，不读取其中的字段。
 */
public class SmsResult {
}
