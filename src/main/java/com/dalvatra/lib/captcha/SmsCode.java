/*
 * Describes a GET request for the path securities/yidun/code; isFullUrl returns false, which marks
 * that path as relative rather than a complete URL.
 */
package com.dalvatra.lib.captcha;

import com.dalvatra.lib.net.enums.NetRequestEnum;
import com.dalvatra.lib.net.model.HttpInterface;

public class SmsCode implements HttpInterface {

    @Override
    public NetRequestEnum getRequestMethod() {
        return NetRequestEnum.GET;
    }

    @Override
    public String getUrl() {
        return "securities/yidun/code";
    }


    @Override
    public boolean isFullUrl() {
        return false;
    }
}
