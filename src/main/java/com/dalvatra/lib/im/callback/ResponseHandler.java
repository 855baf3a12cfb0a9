/*
 * Adapts the raw ChatPacket callback into typed results. When the header code is 0, the body is
 * parsed into the subclass's type argument through reflection and passed to onReceiveSuccess. Any
 * other code parses the body as an ErrorPacket, logs it and calls onReceiveError. A null response,
 * a timeout and both failure variants are logged and reduced to the parameterless onFailed.
 */
package com.dalvatra.lib.im.callback;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dalvatra.lib.im.config.IMCode;
import com.melrovo.kgamebox.im.proto.Protocol.ErrorPacket;
import com.melrovo.kgamebox.im.proto.Protocol.ChatPacket;
import com.melrovo.kgamebox.im.proto.Protocol.ConfirmRequest;
import com.dalvatra.lib.log.ILogger;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Locale;

public abstract class ResponseHandler<T extends AbstractMessageLite> implements IMInterface<ChatPacket> {

    private Class<T> tClass;

    /**
     * The cast only succeeds when the concrete class directly extends ResponseHandler with a type
     * argument, for example new ResponseHandler<Foo>() {}. A raw subclass makes
     * getGenericSuperclass return a plain Class, and the cast throws ClassCastException.
     */
    public ResponseHandler() {
        // body type taken from the subclass's type argument
        ParameterizedType pt = (ParameterizedType) this.getClass().getGenericSuperclass();
        tClass = (Class<T>) pt.getActualTypeArguments()[0];
    }

    /**
     * Calls the static parseFrom(ByteString) on the protobuf message class. Any failure is logged
     * and yields null, so onReceiveSuccess can receive a null body.
     */
    private T parseBody(ByteString body) {
        T result = null;
        try {
            Method method = tClass.getMethod("parseFrom", ByteString.class);
            result = (T) method.invoke(null, body);
        } catch (Exception e) {
            ILogger.getLogger(1).error("parse to im body error", e);
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null when the body is not a valid ErrorPacket; the caller then falls back to the
     * header values.
     */
    private ErrorPacket parseError(ByteString body) {
        ErrorPacket errorResp = null;
        try {
            errorResp = ErrorPacket.parseFrom(body);
        } catch (InvalidProtocolBufferException e) {
            ILogger.getLogger(1).warn("parse to error resp " + e);
        }
        return errorResp;
    }

    @Override
    public void onSuccess(ChatPacket response) {
        ErrorPacket errorResp = null;
        ByteString body = null;
        ConfirmRequest header = null;
        if (null != response && null != response.getBody()) {
            header = response.getHeader();
            body = response.getBody();
            if (header.getCode() == 0) {
                //server success
                T t = parseBody(body);
                onReceiveSuccess(header, t);
            } else {
                errorResp = parseError(body);
                // If the error body cannot be parsed, the log shows the header code with an empty
                // message, and onReceiveError receives null.
                int code = null != errorResp ? errorResp.getErrorCode() : header.getCode();
                String msg = null != errorResp ? errorResp.getErrorMessage() : "";
                ILogger.getLogger(1).warn(String.format(Locale.getDefault(), "receive error | sid->%d | cid->%d | error code->%d | error msg->%s", header.getModuleId(), header.getCmdId(), code, msg));
                onReceiveError(header, errorResp);
            }
        } else {
            onFailed();
        }
    }

    @Override
    public void onTimeout() {
        ILogger.getLogger(1).warn("on time out");
        onFailed();
    }

    @Override
    public void onFailed(IMCode errCode) {
        if (errCode != null) {
            ILogger.getLogger(1).warn("error code-->" + errCode.name());
        }
        onFailed();
    }

    @Override
    public void onFailed(Exception e) {
        if (e != null) {
            ILogger.getLogger(1).warn(e.toString());
        }
        onFailed();
    }

    public abstract void onReceiveSuccess(ConfirmRequest header, T body);

    public abstract void onReceiveError(ConfirmRequest header, ErrorPacket errorResp);

    public abstract void onFailed();
}
