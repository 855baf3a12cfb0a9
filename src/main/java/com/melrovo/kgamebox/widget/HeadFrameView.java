/*
 * Shows a user's avatar frame as either a static image or a looping Lottie animation, chosen by
 * the frame's type. showHeadFrame skips an id that is already shown and draws the default drawable
 * for id 0. Otherwise it uses a locally known HeadFrameConfig after an optional delay, or asks the
 * server for the config. Type 1 frames go through ImageLoader, and type 2 animations load from the
 * animation cache directory. When a type 2 frame comes from the server, Glide downloads the file
 * first and copies it there.
 */
package com.melrovo.kgamebox.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.airbnb.lottie.LottieAnimationView;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.image.ImageLoader;
import com.melrovo.kgamebox.image.ImageOptions;
import com.melrovo.kgamebox.model.HeadFrameConfig;
import com.melrovo.kgamebox.model.netresponse.ResultRes;
import com.melrovo.kgamebox.net.ApiUrls;
import com.melrovo.kgamebox.util.CacheDirProvider;
import com.melrovo.kgamebox.util.DensityUtils;
import com.melrovo.kgamebox.util.FileSaver;
import com.dalvatra.lib.net.NetClient;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.net.response.BaseResponse;

import java.io.File;

/**
 * 头像框显示
 */
public class HeadFrameView extends LottieAnimationView {

    /**
     * 默认图片
     */
    private int defaultImgRes = R.drawable.transparent;
    /**
     * -1 means nothing has been shown yet, so the first call with any other id, including 0, goes
     * ahead.
     */
    private int headFrameId = -1;

    public HeadFrameView(Context context) {
        super(context);
        init();
    }

    public HeadFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // -1 repeats the animation without end. MATRIX draws the drawable unscaled unless an image
        // matrix is set.
        setRepeatCount(-1);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * 设置id并立马显示
     */
    public void setHeadFrameId(int id) {
        showHeadFrame(id, 0L);
    }

    /**
     * 显示头像框
     *
     * @param delayMillis 延迟显示
     */
    public void showHeadFrame(int id, long delayMillis) {
        // The id is recorded before any load starts, so a later call with the same id returns
        // early however the earlier load ended.
        if (headFrameId == id) {
            return;
        }
        headFrameId = id;
        if (id == 0) {
            //显示默认图片
            showDefaultImg(delayMillis);
            return;
        }

        HeadFrameConfig config = HeadFrameConfig.getById(id);
        if (config == null) {
            // The server path ignores delayMillis, so the frame appears when the response arrives.
            setNetHeadFrameId(id);
        } else {
            //可以获取到数据
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadFrame(config);
                }
            }, delayMillis);
        }
    }

    public void setDefaultImg(int resId) {
        defaultImgRes = resId;
    }

    private void showDefaultImg(long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setImageResource(defaultImgRes);
            }
        }, delayMillis);
    }

    /**
     * 设置头像框
     */
    private void loadFrame(HeadFrameConfig config) {
        // Type 1 is a static image with a transparent placeholder. Type 2 is a Lottie animation
        // read from the animation cache directory and started right away. Any other type leaves
        // the view unchanged.
        if (config.getType() == 1) {
            ImageLoader.load(this, config.getImgUrl(), ImageOptions.create(R.drawable.transparent, false).build());
        } else if (config.getType() == 2) {
            DensityUtils.loadLottieAnimation(this, CacheDirProvider.getInstance().getAnimationDir(), config.getImgUrl(), true);
            playAnimation();
        }
    }

    /**
     * 通过id去网络获取
     */
    public void setNetHeadFrameId(long id) {
        // Sends no parameter map and passes the id as the trailing argument. Failures are dropped,
        // so the view keeps what it showed before. A type 2 result is downloaded first, while a
        // type 1 result reuses loadFrame.
        NetClient.request(ApiUrls.HEAD_FRAME_GET_BY_ID, null, new BaseResponse<ResultRes<HeadFrameConfig>>() {
            @Override
            protected void onSuccess(ResultRes<HeadFrameConfig> response) {
                if (response.getResult() != null) {
                    if (response.getResult().getType() == 2) {
                        loadFrameImage(response.getResult().getImgUrl());
                    } else if (response.getResult().getType() == 1) {
                        //静态图片
                        loadFrame(response.getResult());
                    }
                }
            }

            @Override
            protected void onFailed(ErrorModel error, Throwable e) {

            }
        }, id);
    }


    private void loadFrameImage(final String url) {
        // Downloads the raw file into Glide's data cache, then copies it into the animation
        // directory with the url's hashCode as the file name before loading it into this view.
        // Returning false from both callbacks leaves Glide's normal handling in place, and copy or
        // load errors are only printed.
        Glide.with(MApplication.mContext).downloadOnly().apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object target, Target<File> resource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object target, Target<File> tar, DataSource dataSource, boolean isFirstResource) {
                try {
                    FileSaver.copyFile(resource.getAbsolutePath(), CacheDirProvider.getInstance().getAnimationDir(), String.valueOf(url.hashCode()));
                    // 从缓存目录加载动画
                    DensityUtils.setCachedLottieAnimation(HeadFrameView.this, CacheDirProvider.getInstance().getAnimationDir(), url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).load(url).submit();
    }

    public int getCurrentHeadFrameId() {
        return headFrameId;
    }

}
