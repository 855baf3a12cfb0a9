/*
 * Holds an identity-verification reply: a verification type code and the ID card number string.
 */
package com.melrovo.kgamebox.model;

/**
 * 身份证信息返回
 * verifyType 为 0 表示未验证
 */
public class IDVerifyInfoWebRes extends BaseModel {
    private int verifyType;

    private String idCardNumber;


    public int getVerifyType() {
        return verifyType;
    }

    public void setVerifyType(int verifyType) {
        this.verifyType = verifyType;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    /**
     * Treats every nonzero type as verified. So 1, 2 or even -1 all return true, and only 0
     * returns false.
     */
    public boolean isVerified(){
        return getVerifyType() != 0;
    }
}
