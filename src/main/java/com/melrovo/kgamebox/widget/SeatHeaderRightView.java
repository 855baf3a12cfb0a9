/*
 * Right-side counterpart of the left seat header: the same setters drive a binding over a mirrored
 * layout with right-pointing number badges. Construction inflates the layout, exposes the head and
 * frame views through inherited fields, sets the badge and default frame sources and clears the
 * flags. When attributes are null no binding is created, and each call afterwards returns without
 * effect.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.databinding.SeatHeaderRightBinding;
import com.melrovo.kgamebox.model.RoomSeatRes;

public class SeatHeaderRightView extends BaseSeatHeaderView {

    /**
     * Null for views built without attributes; each method guards against that before use.
     */
    private SeatHeaderRightBinding binding;

    public SeatHeaderRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if(attrs == null){
            return;
        }
        // The layout is attached to this view, and headView and frameView must be read from the
        // binding only after inflation.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_header_game_seat_right, this, true);
        headView = binding.imgHead;
        frameView = binding.imgFrame;
        binding.setNumberSrc(R.mipmap.icon_number_right);
        binding.setNumberMeSrc(R.mipmap.icon_number_me_right);
        binding.setFrameSrc(R.mipmap.room_window_head);
        // Must follow inflation, otherwise its null check skips every flag.
        resetState();
    }

    @Override
    public void setBasicUI(RoomSeatRes seat) {
        if(binding != null) {
            binding.setSeat(seat);
            // Forces the seat values into the views now rather than on the next frame.
            binding.executePendingBindings();
        }
    }

    @Override
    public void resetState() {
        if(binding == null){
            return ;
        }
        // Clears only these eight flags; frozen state, ready source, frame source and head frame
        // id stay as last set.
        binding.setIsCover(false);
        binding.setIsDead(false);
        binding.setIsElect(false);
        binding.setIsLove(false);
        binding.setIsReady(false);
        binding.setIsSergeant(false);
        binding.setIsSpeak(false);
        binding.setIsNeedSpeak(false);
    }

    @Override
    public void setIsCover(boolean isCover) {
        if(binding == null){
            return ;
        }
        binding.setIsCover(isCover);
    }

    @Override
    public void setIsDead(boolean isDead) {
        if(binding == null){
            return ;
        }
        binding.setIsDead(isDead);
    }

    @Override
    public void setIsElect(boolean isElect) {
        if(binding == null){
            return ;
        }
        binding.setIsElect(isElect);
    }

    @Override
    public void setIsLove(boolean isLove) {
        if(binding == null){
            return ;
        }
        binding.setIsLove(isLove);
    }

    @Override
    public void setIsReady(boolean isReady) {
        if(binding == null){
            return ;
        }
        binding.setIsReady(isReady);
    }

    @Override
    public void setIsSergeant(boolean isSergeant) {
        if(binding == null){
            return ;
        }
        binding.setIsSergeant(isSergeant);
    }

    @Override
    public void setIsSpeak(boolean isSpeak) {
        if(binding == null){
            return ;
        }
        binding.setIsSpeak(isSpeak);
    }

    @Override
    public void setIsFrozen(boolean isFrozen) {
        if(binding == null){
            return ;
        }
        binding.setIsFrozen(isFrozen);
    }

    @Override
    public void setIsNeedSpeak(boolean isNeedSpeak) {
        if(binding == null){
            return ;
        }
        binding.setIsNeedSpeak(isNeedSpeak);
    }

    @Override
    public void setReadySrc(int resId) {
        if(binding == null){
            return ;
        }
        binding.setReadySrc(resId);
    }

    @Override
    public void setFrameSrc(int resId) {
        if(binding == null){
            return ;
        }
        binding.setFrameSrc(resId);
    }

    @Override
    public void setHeadFrameId(int frameId) {
        if(binding == null){
            return ;
        }
        // The id is kept in the inherited field only when the binding is present, so the field and
        // the layout stay in step.
        headFrameId = frameId;
        binding.setHeadFrameId(frameId);
    }

}
