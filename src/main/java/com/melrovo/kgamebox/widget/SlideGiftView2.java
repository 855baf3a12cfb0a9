/*
 * Banner that shows one gift broadcast: the gift's image, name and count, plus the sender's
 * nickname and avatar. set fills the gift part at once and takes the sender from the local
 * UserBasicInfoRes cache, fetching it over HTTP only when the cached record is absent or
 * incomplete. The sender id is stored on the avatar as a tag, and tapping the avatar opens that
 * user's PersonHomeActivity.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.activity.PersonHomeActivity;
import com.melrovo.kgamebox.callback.ResponseCallback;
import com.melrovo.kgamebox.model.PresentModel;
import com.melrovo.kgamebox.model.UserBasicInfoRes;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 广播滑动礼物显示View
 */
public class SlideGiftView2 extends RelativeLayout implements View.OnClickListener, GiftAnimatorView.GiftBanner {
    private View rootView;
    private ImageView giftImageView;
    private ImageView avatarView;
    private TextView nameView, giftNameView, countView;

    public SlideGiftView2(Context context) {
        this(context, null);
    }

    public SlideGiftView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideGiftView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the layout to this view, so the lookups below search
        // inside it, and rootView is this view itself.
        rootView = View.inflate(getContext(), R.layout.layout_slide_broadcast, this);
        avatarView = (ImageView) findViewById(R.id.iv_user_head);
        nameView = (TextView) findViewById(R.id.tv_gift_content_user_name);
        giftNameView = (TextView) findViewById(R.id.tv_gift_content_send_gift_name);
        giftImageView = (ImageView) findViewById(R.id.iv_gift_img);
        countView = (TextView) findViewById(R.id.tv_gift_count);
    }

    public void set(PresentModel model) {
        ImageLoader.getInstance().displayImage(model.getPresentThumb(), giftImageView,
                ImageLoaderUtil.getWaitOptions());
        // Both texts come from resource format templates, filled with the gift name and the count.
        giftNameView.setText(String.format(getContext().getString(R.string.slideGiftFormat),
                model.getPresentName()));
        countView.setText(String.format(getContext().getString(R.string.slideGiftNumFormat),
                model.getCount()));
        final long userId = model.getFromUserId();
        // Stored as a String because onClick casts the tag back to String.
        avatarView.setTag(R.id.tag_user_id, String.valueOf(userId));
        avatarView.setOnClickListener(SlideGiftView2.this);
        UserBasicInfoRes userBasicInfo = UserBasicInfoRes.get(userId);
        // A cached but incomplete record is treated like a missing one.
        if (userBasicInfo == null || !userBasicInfo.isComplete()) {
            UserBasicInfoRes.getByHttp(userId, new ResponseCallback<UserBasicInfoRes>() {
                @Override
                public void onSuccess(UserBasicInfoRes userBasicInfoRes) {
                    // Runs when the request returns, filling this view's name and avatar; the
                    // sender's gender selects the default avatar options for the image load.
                    nameView.setText(userBasicInfoRes.getNickName());
                    ImageLoader.getInstance().displayImage(userBasicInfoRes.getHeaderThumb(),
                            avatarView, ImageLoaderUtil.getDefaultAvatarOptions(
                            userBasicInfoRes.getGender()));

                }

                // Failures are ignored, so the name and avatar keep whatever they showed before.
                @Override
                public void onError(ErrorResponse errorResponse, Throwable throwable) {

                }
            });
        } else {
            // The cached path fills the same two views straight away.
            nameView.setText(userBasicInfo.getNickName());
            ImageLoader.getInstance().displayImage(userBasicInfo.getHeaderThumb(),
                    avatarView, ImageLoaderUtil.getDefaultAvatarOptions(
                    userBasicInfo.getGender()));
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_head:
                // Reads back the id string stored in set and opens that user's home page with it.
                String userId = (String) v.getTag(R.id.tag_user_id);
                Intent intent = PersonHomeActivity.intentForUserIdString(getContext(), userId);
                getContext().startActivity(intent);
                break;
            default:
                //do nothing
        }

    }
}
