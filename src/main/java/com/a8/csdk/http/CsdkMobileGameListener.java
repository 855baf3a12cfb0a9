/*
 * Implementers receive a response message as a plain string. The interface also defines two int
 * constants, 1 and 0, for success and failure.
 */
package com.a8.csdk.http;

public interface CsdkMobileGameListener {

    /**
     * 请求成功返回
     */
    public int SUCCESS_CODE = 1;
    /**
     * 请求失败返回
     */
    public int FAIL_CODE = 0;

    /**
     * 请求返回
     *
     * @param message
     */
    public void onResponse(String message);


}
