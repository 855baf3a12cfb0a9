/*
 * Looks up the shared seat header views once in the constructor; each setter then updates one
 * view. The seat number's background depends on three inputs, the seat and the two background
 * resources, so each of their setters recomputes it and the result is the same whatever order they
 * arrive in. Badge flags toggle visibility only, while the *Src setters change images only, so a
 * badge needs both its image and its flag. setVariable accepts no variable, so callers must use
 * the typed setters.
 */
package com.melrovo.kgamebox.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.RoomSeatRes;
import com.melrovo.kgamebox.widget.HeadFrameView;

/**
 * Binding of the seat header layouts (view_header_game_seat and its right-hand twin): each state
 * flag shows or hides its badge, and the seat number sits on the "me" background when the seat is
 * the current user's.
 */
public abstract class SeatHeaderBinding extends ViewDataBinding {
    public final ImageView imgHead;
    public final HeadFrameView imgFrame;
    private final ImageView imgWindow;
    private final ImageView imgCover;
    private final ImageView imgDead;
    private final ImageView imgFrozen;
    private final ImageView imgReady;
    private final ImageView imgSpeak;
    private final ImageView imgNeedSpeak;
    private final ImageView imgElect;
    private final ImageView imgSergeant;
    private final ImageView imgLove;
    private final TextView seatNumber;

    /**
     * Kept only to decide, when a background resource changes later, whether the seat belongs to
     * the current user.
     */
    private RoomSeatRes seat;
    private int numberSrc;
    private int numberMeSrc;

    protected SeatHeaderBinding(View root) {
        super(root);
        imgHead = (ImageView) root.findViewById(R.id.img_head);
        imgFrame = (HeadFrameView) root.findViewById(R.id.img_frame);
        imgWindow = (ImageView) root.findViewById(R.id.img_window);
        imgCover = (ImageView) root.findViewById(R.id.img_cover);
        imgDead = (ImageView) root.findViewById(R.id.img_dead);
        imgFrozen = (ImageView) root.findViewById(R.id.img_frozen);
        imgReady = (ImageView) root.findViewById(R.id.img_ready);
        imgSpeak = (ImageView) root.findViewById(R.id.img_speak);
        imgNeedSpeak = (ImageView) root.findViewById(R.id.img_need_speak);
        imgElect = (ImageView) root.findViewById(R.id.img_elect);
        imgSergeant = (ImageView) root.findViewById(R.id.img_sergeant);
        imgLove = (ImageView) root.findViewById(R.id.img_love);
        seatNumber = (TextView) root.findViewById(R.id.tv_seat_number);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    public void setSeat(RoomSeatRes seat) {
        this.seat = seat;
        // A null seat leaves the number blank but still recomputes the background, using the
        // not-mine resource.
        seatNumber.setText(seat == null ? "" : String.valueOf(seat.getSeatNum()));
        bindNumberBackground();
    }

    public void setNumberSrc(int resId) {
        numberSrc = resId;
        bindNumberBackground();
    }

    public void setNumberMeSrc(int resId) {
        numberMeSrc = resId;
        bindNumberBackground();
    }

    /**
     * For example, with numberSrc set and numberMeSrc set, a seat whose member has the same user
     * id as MApplication.getUid() gets numberMeSrc; an empty seat or another user's seat gets
     * numberSrc.
     */
    private void bindNumberBackground() {
        boolean isMe = seat != null && seat.getRoomMember() != null
                && seat.getRoomMember().getUserId() == MApplication.getUid();
        int resId = isMe ? numberMeSrc : numberSrc;
        // A resource of 0 (not yet set) leaves the current background as it is instead of clearing
        // it.
        if (resId != 0) {
            seatNumber.setBackgroundResource(resId);
        }
    }

    /**
     * The frame image goes on imgWindow; the HeadFrameView is set separately through
     * setHeadFrameId.
     */
    public void setFrameSrc(int resId) {
        imgWindow.setImageResource(resId);
    }

    /**
     * Only the image changes here; setIsReady decides whether it shows.
     */
    public void setReadySrc(int resId) {
        imgReady.setImageResource(resId);
    }

    public void setHeadFrameId(int frameId) {
        imgFrame.setHeadFrameId(frameId);
    }

    public void setIsCover(boolean isCover) {
        show(imgCover, isCover);
    }

    public void setIsDead(boolean isDead) {
        show(imgDead, isDead);
    }

    public void setIsFrozen(boolean isFrozen) {
        show(imgFrozen, isFrozen);
    }

    public void setIsReady(boolean isReady) {
        show(imgReady, isReady);
    }

    public void setIsSpeak(boolean isSpeak) {
        show(imgSpeak, isSpeak);
    }

    public void setIsNeedSpeak(boolean isNeedSpeak) {
        show(imgNeedSpeak, isNeedSpeak);
    }

    public void setIsElect(boolean isElect) {
        show(imgElect, isElect);
    }

    public void setIsSergeant(boolean isSergeant) {
        show(imgSergeant, isSergeant);
    }

    public void setIsLove(boolean isLove) {
        show(imgLove, isLove);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no room in the layout.
     */
    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
