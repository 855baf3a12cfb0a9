package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.chat.voice.VoiceListener;
import com.melrovo.kgamebox.voice.listener.VolumeListener;

/**
 * The own speaking level in a game room: five steps following the volume the voice channel
 * reports (0..255), back to the quiet step when the player stops holding to talk.
 */
public class GameRoomChatVolume extends ImageView implements VoiceListener, VolumeListener {
    private static final int[] LEVELS = {R.mipmap.room_me_effect1, R.mipmap.room_me_effect2,
            R.mipmap.room_me_effect3, R.mipmap.room_me_effect4, R.mipmap.room_me_effect5};

    public GameRoomChatVolume(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at the quiet step until the first volume report arrives.
        setImageResource(LEVELS[0]);
    }

    /** Step for a volume: 0..51 quiet, then one step per further 51. */
    static int levelOf(int volume) {
        // Integer division by 52: 51 gives step 0, 52 gives 1, and 208 to 255 give 4. The clamp
        // holds negatives at 0 and values from 260 up at 4.
        return Math.max(0, Math.min(LEVELS.length - 1, volume / 52));
    }

    /** Called from the voice engine's thread, so the image changes on the UI thread. */
    @Override
    public void onVolumeChanged(final int volume) {
        post(new Runnable() {
            @Override
            public void run() {
                setImageResource(LEVELS[levelOf(volume)]);
            }
        });
    }

    @Override
    public void onStart() {
        // Start, finish and cancel all show the quiet step, so a level from the last report does
        // not stay after a talk ends.
        setImageResource(LEVELS[0]);
    }

    /** The talk goes on wherever the finger moves; only the release ends it. */
    @Override
    public void onMoveOut() {
    }

    @Override
    public void onMoveIn() {
    }

    @Override
    public void onFinish() {
        setImageResource(LEVELS[0]);
    }

    @Override
    public void onCancel() {
        setImageResource(LEVELS[0]);
    }
}
