/*
 * Groups three strings, captcha, smsContent and extVerificationType, which are stored and returned
 * unchanged by their accessors.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;

public class ErrorParams extends BaseModel {

    private String captcha;
    private String smsContent;
    /**
     * Like the other two fields, this has no default value and stays null when no value is
     * supplied.
     */
    private String extVerificationType;

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }

    public String getExtVerificationType() {
        return extVerificationType;
    }

    public void setExtVerificationType(String extVerificationType) {
        this.extVerificationType = extVerificationType;
    }
}
