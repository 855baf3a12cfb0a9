/*
 * Holds both a list of MicrophoneRes entries and a single MicrophoneRes. The two fields are
 * independent, so a response may fill either, both or neither, and an unset field stays null.
 */
package com.melrovo.kgamebox.model.netresponse;

import com.melrovo.kgamebox.model.BaseModel;
import com.melrovo.kgamebox.model.MicrophoneRes;

import java.util.List;

public class MicrophoneNetRes extends BaseModel {
    private List<MicrophoneRes> microphones;

    private MicrophoneRes microphone;

    public List<MicrophoneRes> getMicrophones() {
        return microphones;
    }

    public void setMicrophones(List<MicrophoneRes> microphones) {
        this.microphones = microphones;
    }

    public MicrophoneRes getMicrophone() {
        return microphone;
    }

    public void setMicrophone(MicrophoneRes microphone) {
        this.microphone = microphone;
    }
}
