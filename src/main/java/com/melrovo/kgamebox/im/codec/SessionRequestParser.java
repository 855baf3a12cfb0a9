/*
 * Builds the SessionRequest that opens an IM session from the user id, the token and this device's
 * id; responses are not decoded, since parseResponse always returns null.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.proto.Protocol;
import com.melrovo.kgamebox.util.AppUtils;
import com.google.protobuf.ByteString;

public class SessionRequestParser extends BaseImRequest<Protocol.SessionRequest, Object> {


    public SessionRequestParser(int module, int cmd) {
        super(module, cmd);
    }

    @Override
    public Object parseResponse(ByteString data) {
        return null;
    }

    public static Protocol.SessionRequest buildSessionRequest(long uid, String token) {
        Protocol.SessionRequest.Builder sessionRequest = Protocol.SessionRequest.newBuilder();
        // The token is sent in the session id field, and the device id is the same
        // AppUtils.getDeviceId value that HeaderDispatcher compares in its off-site login check.
        sessionRequest.setSessionId(token);

        String deviceId = AppUtils.getDeviceId();
        sessionRequest.setDeviceId(deviceId);
        sessionRequest.setUserId(uid);
        return sessionRequest.build();
    }

}
