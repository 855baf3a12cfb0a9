/*
 * Controls a room's option bar. Before a game it shows a ready or start button; during a game it
 * shows the play and speaking areas with the mute, finish and abandon buttons. bindOptions wires
 * every button to the room activity and sets the pre-game layout from the member's seat record.
 * setOptionsVisible and setAbandonVisible switch the areas for the game phases, and hideAll clears
 * the bar. microphoneMuted only records the value last passed to setMicrophoneMuted and chooses
 * the mute button's image; it does not mute anything itself.
 */
package com.melrovo.kgamebox.widget.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.BaseRoomActivity;
import com.melrovo.kgamebox.model.RoomSeatRes;

public class PlayOptionViewHolder extends BaseViewHolder {
    /**
     * In every method here, this view is made VISIBLE or GONE at the same time as playOptArea.
     */
    private View optAreaHolder;
    private ViewGroup optionArea;
    private ImageButton startButton;
    private ImageButton readyButton;
    private ImageButton muteOthersButton;
    private ImageButton finishButton;
    private ImageButton abandonButton;
    private boolean microphoneMuted;
    private ViewGroup playOptArea;
    private ViewGroup speakOptArea;

    public PlayOptionViewHolder(View view) {
        super(view);
        optionArea = (ViewGroup) view.findViewById(R.id.frame_ly_option_area);
        playOptArea = (ViewGroup) view.findViewById(R.id.play_opt_area);
        speakOptArea = (ViewGroup) view.findViewById(R.id.play_speak_opt_area);
        optAreaHolder = view.findViewById(R.id.play_opt_area_holder);
        startButton = (ImageButton) view.findViewById(R.id.start);
        readyButton = (ImageButton) view.findViewById(R.id.ready);
        muteOthersButton = (ImageButton) view.findViewById(R.id.mute_others);
        finishButton = (ImageButton) view.findViewById(R.id.finish_opt);
        abandonButton = (ImageButton) view.findViewById(R.id.abandon_elect);
    }

    /**
     * Each listener is set only if its button was found, but the status and type checks below use
     * readyButton and startButton without null checks, so both must exist in the layout.
     */
    public void bindOptions(BaseRoomActivity activity, RoomSeatRes roomSeatRes) {
        if (readyButton != null) {
            readyButton.setOnClickListener(activity);
        }

        if (startButton != null) {
            startButton.setOnClickListener(activity);
        }

        if (finishButton != null) {
            finishButton.setOnClickListener(activity);
        }

        if (muteOthersButton != null) {
            muteOthersButton.setOnClickListener(activity);
        }

        if (abandonButton != null) {
            abandonButton.setOnClickListener(activity);
        }
        // Resets the bar to its pre-game look: only optionArea shows, and the play area, the
        // speaking area and the holder are hidden.
        optionArea.setVisibility(View.VISIBLE);
        playOptArea.setVisibility(View.GONE);
        optAreaHolder.setVisibility(View.GONE);
        speakOptArea.setVisibility(View.GONE);
        if (roomSeatRes != null && roomSeatRes.getRoomMember() != null) {
            // Member status 1 shows the cancel image with the button selected; any other status,
            // such as 0, shows the ready image unselected.
            if (roomSeatRes.getRoomMember().getStatus() == 1) {
                readyButton.setImageResource(R.mipmap.button_cancel);
                readyButton.setSelected(true);
            } else {
                readyButton.setImageResource(R.mipmap.button_ready);
                readyButton.setSelected(false);
            }
            // memberType 0 sees the start button in place of ready, and every other type sees
            // ready. With no seat record or no member, the else branch shows an unselected ready
            // button and no start button.
            if (roomSeatRes.getRoomMember().getMemberType() == 0) {
                startButton.setVisibility(View.VISIBLE);
                readyButton.setVisibility(View.GONE);
            } else {
                readyButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            }
        } else {
            readyButton.setImageResource(R.mipmap.button_ready);
            readyButton.setSelected(false);
            readyButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        }
    }

    /**
     * Tracing onlySpeak = true: showing reveals the speaking area, and setAbandonVisible(true)
     * then reveals optionArea, the play area, the holder and the abandon button. Hiding with
     * onlySpeak = true sets the speaking area to GONE, and setAbandonVisible(true) then makes
     * those same four VISIBLE. With onlySpeak = false, all four areas switch together and the
     * abandon button is hidden.
     */
    public void setOptionsVisible(boolean visible, boolean onlySpeak) {
        if (visible) {
            if (onlySpeak) {
                speakOptArea.setVisibility(View.VISIBLE);
            } else {
                optionArea.setVisibility(View.VISIBLE);
                playOptArea.setVisibility(View.VISIBLE);
                speakOptArea.setVisibility(View.VISIBLE);
                optAreaHolder.setVisibility(View.VISIBLE);
            }
            // Every show resets the mute image to unmuted, clears microphoneMuted, and removes the
            // ready and start buttons, which belong to the pre-game state.
            setMicrophoneMuted(false);
            readyButton.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            setAbandonVisible(onlySpeak);
        } else {
            if (onlySpeak) {
                speakOptArea.setVisibility(View.GONE);
            } else {
                optionArea.setVisibility(View.GONE);
                playOptArea.setVisibility(View.GONE);
                speakOptArea.setVisibility(View.GONE);
                optAreaHolder.setVisibility(View.GONE);
            }
            setAbandonVisible(onlySpeak);
        }
    }

    /**
     * Showing the abandon button also turns on optionArea, playOptArea and the holder; hiding it
     * changes only the button itself.
     */
    public void setAbandonVisible(boolean visible) {
        if (visible) {
            optionArea.setVisibility(View.VISIBLE);
            playOptArea.setVisibility(View.VISIBLE);
            optAreaHolder.setVisibility(View.VISIBLE);
            abandonButton.setVisibility(View.VISIBLE);
        } else {
            abandonButton.setVisibility(View.GONE);
        }
    }

    public ViewGroup getOptionArea() {
        return optionArea;
    }

    public ImageButton getStartButton() {
        return startButton;
    }

    public ImageButton getReadyButton() {
        return readyButton;
    }

    public ImageButton getMuteOthersButton() {
        return muteOthersButton;
    }

    public ImageButton getFinishButton() {
        return finishButton;
    }

    public ImageButton getAbandonButton() {
        return abandonButton;
    }

    /**
     * Only the outer area and the pre-game buttons are hidden; the inner areas keep their own
     * visibility, so making optionArea visible again restores them as they were.
     */
    public void hideAll() {
        optionArea.setVisibility(View.GONE);
        readyButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
    }

    /**
     * Only the flag and the image change; true shows the forbid-microphone-cancel image.
     */
    public void setMicrophoneMuted(boolean muted) {
        this.microphoneMuted = muted;
        if (muted) {
            muteOthersButton.setImageResource(R.mipmap.button_forbid_microphone_cancel);
        } else {
            muteOthersButton.setImageResource(R.mipmap.button_forbid_microphone);
        }
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }
}
