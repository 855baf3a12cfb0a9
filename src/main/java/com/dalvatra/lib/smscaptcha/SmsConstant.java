/*
 * Holds the module name used as the logger key in this package.
 */
package com.dalvatra.lib.smscaptcha;

/**
 * Description: 常量
 */

 class SmsConstant {
    public static final String MODULE = "SMS_CAPTCHA";
}
