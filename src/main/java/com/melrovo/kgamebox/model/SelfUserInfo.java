/*
 * Pairs a detailed user profile with an imToken string; both are plain fields, read and written
 * without any checks.
 */
package com.melrovo.kgamebox.model;

public class SelfUserInfo extends BaseModel {
    private String imToken;
    private UserDetailInfoRes user;

    public UserDetailInfoRes getUser() {
        return user;
    }

    public void setUser(UserDetailInfoRes user) {
        this.user = user;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }
}
