/*
 * Adds one list of PaymentChannelRes entries, named channels, to BaseModel. The setter keeps the
 * caller's list reference, so changes made to that list later show up through getChannels.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.PaymentChannelRes;

import java.util.List;

public class PaymentChannelResNet extends BaseModel {
    private List<PaymentChannelRes> channels;

    public List<PaymentChannelRes> getChannels() {
        return channels;
    }

    public void setChannels(List<PaymentChannelRes> channels) {
        this.channels = channels;
    }
}
