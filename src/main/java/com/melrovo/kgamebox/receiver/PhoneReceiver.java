/*
 * Mutes in-app voice while the phone is in use and turns it back on when the line goes idle. An
 * outgoing-call broadcast disables voice at once. Any other broadcast reads the current call state
 * from TelephonyManager: ringing or off-hook disables voice, and idle re-enables it. Each change
 * is logged with a short tag message.
 */
package com.melrovo.kgamebox.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 监听电话状态广播
 */

public class PhoneReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            com.melrovo.kgamebox.voice.VoiceManager.getInstance().setVoiceEnabled(false);
            com.melrovo.kgamebox.ActivityStack.log('d', "PhoneReceiver", "拨打电话");
        } else {
            // Every non-outgoing action lands here, so the state comes from TelephonyManager
            // rather than from intent extras.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    com.melrovo.kgamebox.voice.VoiceManager.getInstance().setVoiceEnabled(false);
                    com.melrovo.kgamebox.ActivityStack.log('d', "PhoneReceiver", "电话响铃");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    com.melrovo.kgamebox.voice.VoiceManager.getInstance().setVoiceEnabled(false);
                    com.melrovo.kgamebox.ActivityStack.log('d', "PhoneReceiver", "电话摘机");
                    break;
                // Only idle re-enables voice, so a call going from ringing to off-hook stays muted
                // throughout.
                case TelephonyManager.CALL_STATE_IDLE:
                    com.melrovo.kgamebox.voice.VoiceManager.getInstance().setVoiceEnabled(true);
                    com.melrovo.kgamebox.ActivityStack.log('d', "PhoneReceiver", "电话空闲");
                    break;
            }
        }
    }
}
