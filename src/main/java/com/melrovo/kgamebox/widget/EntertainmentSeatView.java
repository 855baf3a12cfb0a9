/*
 * Builds one seat avatar by inflating a layout of header image, frame, border, index badges,
 * need-speak icon and speaking animation. It exposes each of these through getters so callers can
 * drive them. The only constructor takes XML attributes, and when those are null nothing is
 * inflated and every getter returns null. A head-size attribute scales the inner frame relative to
 * the default header dimension.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.util.DensityUtils;

public class EntertainmentSeatView extends FrameLayout {
    private ImageView needSpeakIcon;
    private MyFrameAnimationView speakingAnimation;
    private CheckableImageView headImage;
    private ImageView indexLeft;
    private ImageView indexRight;
    private HeadFrameView headFrame;
    private ImageView borderImage;
    /**
     * Header size from resources; it is the scale baseline, so an absent size attribute gives a
     * scale of 1.
     */
    private float defaultHeadSize;
    private float headSize;
    private View contentView;

    public EntertainmentSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.view_header_entert_head, this, true);
        headImage = ((CheckableImageView) contentView.findViewById(R.id.img_room_member_header));
        needSpeakIcon = ((ImageView) contentView.findViewById(R.id.iv_need_speak));
        speakingAnimation = ((MyFrameAnimationView) contentView.findViewById(R.id.img_room_member_is_speaking));
        indexLeft = ((ImageView) contentView.findViewById(R.id.tv_room_member_index));
        indexRight = ((ImageView) contentView.findViewById(R.id.tv_room_member_index_right));
        headFrame = ((HeadFrameView) contentView.findViewById(R.id.img_room_member_header_frame));
        borderImage = ((ImageView) contentView.findViewById(R.id.iv_border));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EntertainmentSeatView);
        defaultHeadSize = getResources().getDimension(R.dimen.entertMemberHeaderSize);
        // Reads the first attribute of the styleable, falling back to the default size.
        headSize = array.getDimension(0, defaultHeadSize);
        setNewSize(headSize);
        array.recycle();
    }

    private void setNewSize(float size) {
        //计算缩放
        View layout = contentView.findViewById(R.id.frame_layout);
        // For example, a head size of 60dp against a 40dp default gives 1.5, and the whole inner
        // frame is scaled by that factor.
        float scale = size / defaultHeadSize;
        //缩放
        DensityUtils.scaleView(layout, scale);
    }

    public ImageView getImgNeedSpeak() {
        return needSpeakIcon;
    }

    public MyFrameAnimationView getImgSpeak() {
        return speakingAnimation;
    }

    public CheckableImageView getImgHeader() {
        return headImage;
    }

    public ImageView getImgIndex() {
        return indexLeft;
    }

    public ImageView getIvBorder() {
        return borderImage;
    }

    public ImageView getImgIndexRight() {
        return indexRight;
    }

    public HeadFrameView getImgHeadFrame() {
        return headFrame;
    }
}
