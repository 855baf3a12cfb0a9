/*
 * Describes the request that sends the SMS code: a GET to a path flagged as not a full URL.
 */
package com.dalvatra.lib.smscaptcha;

import com.dalvatra.lib.net.enums.NetRequestEnum;
import com.dalvatra.lib.net.model.HttpInterface;

class SmsCode implements HttpInterface {

    @Override
    public NetRequestEnum getRequestMethod() {
        return NetRequestEnum.GET;
    }

    @Override
    public boolean isFullUrl() {
        return false;
    }

    @Override
    public String getUrl() {
        return "securities/yidun/code";
    }

}
