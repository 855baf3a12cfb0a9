/*
 * Base for per-request callbacks that follow the TimedCallback contract CallbackQueue stores. It
 * keeps the request that produced it, reuses the request's key and records its creation time and a
 * 20-second timeout. A successful packet goes through handleResponse. If the packet or body is
 * missing, onFailure runs. A header code of 0 decodes the body with the request's parseResponse
 * into onDataResult. Any other code parses the body with parseHeader into onResult. Timeouts,
 * error codes and exceptions are logged and then all end in onFailure.
 */
package com.melrovo.kgamebox.im.listener;

import com.melrovo.kgamebox.im.codec.BaseImRequest;
import com.melrovo.kgamebox.im.constant.ErrorCode;
import com.melrovo.kgamebox.im.helper.LogUtil;
import com.melrovo.kgamebox.im.proto.Protocol;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

public abstract class AbstractResponseHandler<T extends BaseImRequest<? extends MessageLite, TRes>, TRes>
        implements TimedCallback<Protocol.ChatPacket> {

    /**
     * Static, so each constructor overwrites it with its own class name, and all handlers share
     * the last one written.
     */
    protected static String TAG = "ResponseHandler";

    protected T target;

    protected String key;

    protected long startTime;
    protected long timeout;

    public AbstractResponseHandler(T target) {
        TAG = getClass().getName();
        this.target = target;
        // Same key the request was sent under, returned by getKey.
        this.key = target.getRequestKey();
        this.startTime = System.currentTimeMillis();
        // In milliseconds, compared by CallbackQueue against now minus startTime. With its
        // 10-second sweep, a handler made at 0 ms is caught at the first check at or after 20000
        // ms, so between 20 and 30 s.
        this.timeout = 20 * 1000;
    }

    @Override
    public void onSuccess(Protocol.ChatPacket response) {
        handleResponse(response);
    }

    public String getKey() { return key; }

    public abstract void onResult(Protocol.ConfirmRequest header, Protocol.ErrorPacket error);

    public abstract void onDataResult(Protocol.ConfirmRequest header, TRes result);

    public abstract void onFailure();


    protected TRes decode(ByteString result) {
        return target.parseResponse(result);
    }

    protected Protocol.ConfirmRequest getHeader(Protocol.ChatPacket packet) {
        return packet.getHeader();
    }

    /**
     * 请求执行回调，正常回调执行
     */
    public void handleResponse(Protocol.ChatPacket response) {
        if (response == null || response.getBody() == null) {
            onFailure();
            return;
        }

        Protocol.ConfirmRequest confirmRequest = getHeader(response);
        ByteString result = response.getBody();

        // Code 0 means success; the body is then the typed response, otherwise it holds error
        // details.
        if (confirmRequest.getCode() == 0) {
            onDataResult(confirmRequest, decode(result));
        } else {
            LogUtil.warn(TAG, "receiver error-->" + confirmRequest.getCode());
            onResult(confirmRequest, target.parseHeader(result));
        }
    }

    @Override
    public void onTimeout() {
        onFailure();
    }

    @Override
    public void onErrorCode(ErrorCode errorCode) {
        if (errorCode != null) {
            LogUtil.warn(TAG, "error code-->" + errorCode.name());
        }

        onFailure();
    }

    @Override
    public void onException(Exception e) {
        if (e != null) {
            LogUtil.warn(TAG, "exception");
            e.printStackTrace();
        }

        onFailure();
    }

    @Override
    public long getTimestamp() {
        return this.startTime;
    }

    @Override
    public long getTimeout() {
        return this.timeout;
    }

}
