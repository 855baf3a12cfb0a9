package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovo.kgamebox.model.RoomSeatRes;

/**
 * Seat header of a game room: the avatar, its frame and the state marks of the seated player.
 * Subclasses inflate their layout and apply each state.
 */
public abstract class BaseSeatHeaderView extends FrameLayout {

    protected View headView;
    protected View frameView;
    protected int headFrameId;

    public BaseSeatHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies the avatar and frame for the given seat; the state setters below each take one mark.
     */
    public abstract void setBasicUI(RoomSeatRes seat);

    public abstract void resetState();

    public abstract void setIsCover(boolean isCover);

    public abstract void setIsDead(boolean isDead);

    public abstract void setIsElect(boolean isElect);

    public abstract void setIsLove(boolean isLove);

    public abstract void setIsReady(boolean isReady);

    public abstract void setIsSergeant(boolean isSergeant);

    public abstract void setIsSpeak(boolean isSpeak);

    public abstract void setIsFrozen(boolean isFrozen);

    public abstract void setIsNeedSpeak(boolean isNeedSpeak);

    /**
     * Takes the resource id of the image for the ready mark, as setFrameSrc does for the frame.
     */
    public abstract void setReadySrc(int resId);

    public abstract void setFrameSrc(int resId);

    public abstract void setHeadFrameId(int frameId);
}
