/*
 * A recording overlay that updates a volume icon, a hint line and a countdown number from the
 * callbacks of StatefulFrameLayout. While mState is 1, volume changes choose one of five level
 * icons. Each onFinish adds one tick to mSavedLevel; once the ticks left before the "voice.max"
 * limit fall below "voice.countdown", a number replaces the icon. A stop with no ticks counted in
 * state 2 shows a short warning. States 2 and 3 from onStateChanged show failure text.
 * hideRunnable closes the overlay after a delay, and resetRecordingState cancels it.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.util.ConfigManager;

public class ChatAudioRecord extends StatefulFrameLayout {

    private ImageView volumeIcon;
    private TextView hintText;
    private TextView tickText;
    private int countdownThreshold;
    private boolean countdownShown;
    private Resources resources;

    public ChatAudioRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The config value must parse as an integer, or Integer.parseInt throws
        // NumberFormatException and construction fails.
        countdownThreshold = Integer.parseInt(ConfigManager.getInstance().getValue("voice.countdown"));
        resources = context.getResources();
    }

    @Override
    public int getViewRes() {
        return R.layout.audio_record_volume;
    }

    @Override
    public void initData() {
        // Starts hidden, with no ticks counted and the tick limit read from "voice.max".
        setVisibility(GONE);
        mSavedLevel = 0;
        mState = 0;
        mCounter = Integer.parseInt(ConfigManager.getInstance().getValue("voice.max"));
        countdownShown = false;
    }

    @Override
    public void initViews() {
        volumeIcon = (ImageView) mContentView.findViewById(R.id.audio_record_voice);
        hintText = (TextView) mContentView.findViewById(R.id.audio_record_hint);
        tickText = (TextView) mContentView.findViewById(R.id.audio_record_tick);

        hintText.setVisibility(VISIBLE);
    }

    private void resetRecordingState() {
        // Cancels a pending delayed hide, so a hide left over from an earlier warning cannot close
        // the overlay for a new recording.
        removeCallbacks(hideRunnable);
        countdownShown = false;
        mSavedLevel = 0;
        mState = 0;
        volumeIcon.setImageResource(R.mipmap.room_me_effect1);
        hintText.setText(resources.getString(R.string.imFunVoiceCancel));

        setCountdownVisible(false);
    }

    private void setCountdownVisible(boolean show) {
        if (show) {
            volumeIcon.setVisibility(GONE);
            tickText.setVisibility(VISIBLE);
        } else {
            volumeIcon.setVisibility(VISIBLE);
            tickText.setVisibility(GONE);
        }
    }

    @Override
    public void onRecordStart() {
        // Reset runs before the superclass call, so a state the superclass sets is not overwritten
        // afterward.
        resetRecordingState();

        super.onRecordStart();

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPlayStart(String hashKey, long duration) {
        super.onPlayStart(hashKey, duration);

        // Starting playback closes the overlay through the same path as stopping a recording.
        onRecordStop();
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();

        // No ticks counted while mState is 2 shows the warning for 1000 ms. Every other stop hides
        // the overlay at once.
        if (mSavedLevel < 1 && mState == 2) {
            setVisibility(VISIBLE);
            volumeIcon.setImageResource(R.mipmap.ic_im_warning);
            hintText.setText(resources.getString(R.string.imFunVoiceShort));

            postDelayed(hideRunnable, 1000L);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();

        if (mState == 1) {
            hintText.setText(resources.getString(R.string.imFunVoiceCancel));
            // Restores whichever of the icon or the countdown number was showing before.
            setCountdownVisible(countdownShown);
        }
    }

    @Override
    public void onPlayStop() {
        super.onPlayStop();

        // State 5 is left alone, so the failure icon stays in place.
        if (mState != 5) {
            setCountdownVisible(false);
            volumeIcon.setImageResource(R.mipmap.ic_im_cancel);
            hintText.setText(resources.getString(R.string.imFunVoiceReadyToCancel));
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();

        mSavedLevel++;

        // Example: with voice.max 60 and voice.countdown 10, tick 51 leaves 9 < 10 and shows "9".
        // The count goes down to "0" at tick 60; tick 61 fails mSavedLevel <= mCounter and the
        // text stays at "0".
        if (mState == 1 && ((mCounter - mSavedLevel) < countdownThreshold) && mSavedLevel <= mCounter) {
            countdownShown = true;
            setCountdownVisible(true);
            tickText.setText(String.valueOf(mCounter - mSavedLevel));
        }
    }

    @Override
    public void onVolumeChanged(int value) {
        super.onVolumeChanged(value);

        // The icon follows the volume only until the countdown appears. For example, a value of 35
        // falls in the band below 40 and shows effect3.
        if (!countdownShown && mState == 1) {
            if (value < 20) {
                volumeIcon.setImageResource(R.mipmap.room_me_effect1);
            } else if (value < 30) {
                volumeIcon.setImageResource(R.mipmap.room_me_effect2);
            } else if (value < 40) {
                volumeIcon.setImageResource(R.mipmap.room_me_effect3);
            } else if (value < 55) {
                volumeIcon.setImageResource(R.mipmap.room_me_effect4);
            } else {
                volumeIcon.setImageResource(R.mipmap.room_me_effect5);
            }
        }
    }

    @Override
    public void onStateChanged(int permission) {
        super.onStateChanged(permission);

        // Code 1 resets and hides the overlay. Codes 2 and 3 show a failure with their own text.
        // Codes 4 and 5 change nothing. Any other code sets mState to 5 with no visible change.
        switch (permission) {
            case 1:
                mState = 0;
                setVisibility(GONE);
                break;
            case 2:
                showFailure();
                hintText.setText(resources.getString(R.string.imFunVoiceInGame));
                break;
            case 3:
                showFailure();
                hintText.setText(resources.getString(R.string.imFunVoicePermission));
                break;
            case 4:
            case 5:
                break;
            default:
                mState = 5;
                break;
        }
    }

    private void showFailure() {
        // A delayed hide is scheduled only when the overlay was not already showing; an overlay
        // that was already visible stays until another callback hides it.
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
            postDelayed(hideRunnable, 1100L);
        }

        mState = 5;
        setCountdownVisible(false);
        volumeIcon.setImageResource(R.mipmap.ic_im_warning);
    }

    /**
     * Kept as one instance so that removeCallbacks in resetRecordingState can cancel a pending
     * hide.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };
}
