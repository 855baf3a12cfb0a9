/*
 * A seat avatar made of a header image, an index label, a frame image and several status icons,
 * inflated from one layout and scaled together. setNewSize multiplies every child's layout size by
 * the ratio of the new size to the size last applied, and sets the header image to the new size
 * directly. A size can come from a styled attribute at construction, from onFloatChanged, or from
 * the measured width through resizeOnPreDraw. The getters expose the child views for callers to
 * set images and visibility.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.callback.FloatListener;
import com.melrovo.kgamebox.util.ToastUtil;

/**
 * 房间内玩家的头像
 */
public class BoardHeaderView extends FrameLayout implements FloatListener {

    /**
     * Kept for the px-to-sp conversion of the index text size in setNewSize.
     */
    private Context context;
    private CheckableImageView headerImage;
    private TextView indexText;
    private ImageView boundImage;
    private ImageView readyIcon;
    private ImageView masterIcon;
    private ImageView speakIcon;
    private ImageView sergeantIcon;
    private ImageView electIcon;
    private ImageView loverIcon;
    private ImageView werewolfIcon;
    /**
     * size is the edge length the children were last scaled to; each rescale divides by it, then
     * stores the new value.
     */
    private float defaultSize;
    private float size;
    private View rootView;

    /**
     * Each value is treated as an absolute size, not a factor, so repeated calls with the same
     * value leave the layout unchanged.
     */
    @Override
    public void onFloatChanged(float v) {
        setNewSize(v);
    }

    public BoardHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Only the attribute constructor exists. When attrs is null nothing is inflated and
        // rootView stays null.
        if (attrs != null) {
            this.context = context;
            rootView = LayoutInflater.from(context).inflate(R.layout.view_rect_header_with_index,
                    this, true);
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frame_layout);
            // The frame is centred only when its params are margin-based; they are then cast to
            // this FrameLayout's LayoutParams.
            if (frameLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                FrameLayout.LayoutParams params = (LayoutParams) frameLayout.getLayoutParams();
                params.gravity = Gravity.CENTER;
                frameLayout.setLayoutParams(params);
            }
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                    .BoardHeaderView);
            defaultSize = getResources().getDimension(R.dimen.roomMemberSkillHeaderSize);
            // size starts at the default, so the first ratio is attribute/default. For example, a
            // 60 px default and a 90 px attribute give 1.5. With no attribute the ratio is 1.
            size = defaultSize;
            setNewSize(typedArray.getDimension(0,
                    defaultSize));
            typedArray.recycle();
        }
    }

    /**
     * 根据传入的尺寸调整内部控件的大小
     *
     * @param size 外间尺寸
     */
    private void setNewSize(float size) {
        // Scales children relative to the size they were last set for (the default size at first),
        // e.g. 120 px on a 80 px default gives ratio 1.5.
        float ratio = size / this.size;
        // Child views are looked up again on every call, which also fills the fields the getters
        // return.
        FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frame_layout);
        headerImage = (CheckableImageView) rootView.findViewById(R.id.img_room_member_header);
        indexText = (TextView) rootView.findViewById(R.id.tv_room_member_index);
        boundImage = (ImageView) rootView.findViewById(R.id.img_room_seat_bound);
        readyIcon = (ImageView) rootView.findViewById(R.id.img_room_member_ready);
        masterIcon = (ImageView) rootView.findViewById(R.id.img_room_member_master);
        werewolfIcon = (ImageView) rootView.findViewById(R.id.img_room_member_is_werewolf);
        sergeantIcon = (ImageView) rootView.findViewById(R.id.img_room_member_is_sergeant);
        electIcon = (ImageView) rootView.findViewById(R.id.img_room_member_is_elect);
        loverIcon = (ImageView) rootView.findViewById(R.id.img_room_member_is_lover);
        speakIcon = (ImageView) rootView.findViewById(R.id.img_room_member_is_speaking);

        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        // Sizes are multiplied in place; the next call scales from this size, so calls don't
        // compound.
        this.size = size;
        params.width *= ratio;
        params.height *= ratio;

        params = headerImage.getLayoutParams();
        // The header image is set to the absolute size, not scaled, so it always matches the
        // requested edge length.
        params.width = (int) size;
        params.height = (int) size;

        params = indexText.getLayoutParams();
        params.width *= ratio;
        params.height *= ratio;
        // getTextSize returns pixels. The scaled value is converted to sp because
        // setTextSize(float) takes sp.
        indexText.setTextSize(ToastUtil.pxToSp(context, indexText.getTextSize() * ratio));

        params = boundImage.getLayoutParams();
        // The int fields are truncated after each multiplication, for example 45 * 1.5 = 67.5
        // becomes 67, so small errors can build up over many resizes.
        params.width *= ratio;
        params.height *= ratio;

        params = readyIcon.getLayoutParams();
        params.width *= ratio;
        params.height *= ratio;

        params = werewolfIcon.getLayoutParams();
        params.width *= ratio;
        params.height *= ratio;

        params = masterIcon.getLayoutParams();
        params.width *= ratio;
        params.height *= ratio;

        params = speakIcon.getLayoutParams();
        params.width *= ratio;
        params.height *= ratio;

        params = sergeantIcon.getLayoutParams();
        params.width *= ratio;
        params.height *= ratio;

        params = electIcon.getLayoutParams();
        params.width *= ratio;
        params.height *= ratio;

        params = loverIcon.getLayoutParams();
        params.width *= ratio;
        params.height *= ratio;

        // Needed because the params were changed in place rather than set again.
        requestLayout();
    }

    /**
     * 根据本人或其他人显示不同的边框
     *
     * @param isMe true为本人，false为其他人
     */
    public void setBoundIsMe(boolean isMe) {
        // Chooses the frame image that marks this player's own seat.
        if (isMe) {
            getImgBound().setImageResource(R.mipmap.room_window_head_me);
        } else {
            getImgBound().setImageResource(R.mipmap.room_window_head);
        }
    }

    public ImageView getImgBound() {
        return boundImage;
    }

    public ImageView getImgSergeant() {
        return sergeantIcon;
    }

    public ImageView getImgElect() {
        return electIcon;
    }

    public ImageView getImgLover() {
        return loverIcon;
    }

    public ImageView getImgSpeak() {
        return speakIcon;
    }

    public ImageView getImgMaster() {
        return masterIcon;
    }

    public ImageView getImgWerewolf() {
        return werewolfIcon;
    }

    /**
     * Returns the size last applied, or the default if no scaling has run.
     */
    public float getSize() {
        return size;
    }

    public CheckableImageView getImgHeader() {
        return headerImage;
    }

    public TextView getTvIndex() {
        return indexText;
    }

    public ImageView getImgReady() {
        return readyIcon;
    }

    /**
     * 监听onPreDraw事件，在测量之后调整尺寸
     */
    public void resizeOnPreDraw() {
        // Runs once after measurement: it scales to the measured width and then removes itself.
        // Returning false cancels this draw pass, so the next frame is drawn with the new layout.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                setNewSize(getWidth());
                getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

}
