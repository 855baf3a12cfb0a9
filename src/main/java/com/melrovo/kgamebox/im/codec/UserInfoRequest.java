/*
 * A user-info request whose header carries zero userId and session. Its body holds the id from
 * AppUtils.getUserId, and it defines no response model.
 */
package com.melrovo.kgamebox.im.codec;

import com.melrovo.kgamebox.im.proto.Protocol.UserInfoReq;
import com.melrovo.kgamebox.util.AppUtils;
import com.google.protobuf.ByteString;

public class UserInfoRequest extends BaseImRequest<UserInfoReq, Object> {
    public UserInfoRequest(int moduleId, int cmdId) {
        super(moduleId, cmdId, 0L, 0L);
    }

    @Override
    public Object parseResponse(ByteString body) {
        return null;
    }

    public static UserInfoReq buildRequestBody() {
        return UserInfoReq.newBuilder().setUserId(AppUtils.getUserId()).build();
    }
}
