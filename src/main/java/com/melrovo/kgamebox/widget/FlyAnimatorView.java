/*
 * Runs a falling-image decoration effect. A decoration id is fetched over HTTP and turned into
 * FlyAnimatorProperties, and prepare() then preloads every image URL through ImageLoader with this
 * view as the Glide listener. When the number of successful loads equals the URL count, start()
 * adds a first batch of image views, each driven by a FlyAnimation. After that, the handler
 * removes finished animations and adds one more view every duration milliseconds. The playing flag
 * is shared by the load callbacks, the handler loop and addFlyView, so cancelAnimation or any load
 * failure stops new views from appearing. clearAll nulls the animation list, and after that
 * addFlyView does nothing.
 */
package com.melrovo.kgamebox.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.b.a.b.FlyAnimation;
import com.melrovo.kgamebox.callback.DataCallback;
import com.melrovo.kgamebox.image.ImageLoader;
import com.melrovo.kgamebox.model.DecorationDynamicRes;
import com.melrovo.kgamebox.model.netresponse.DecorationDynamicNetRes;
import com.melrovo.kgamebox.util.DensityUtils;
import com.dalvatra.lib.log.ILogger;
import com.dalvatra.lib.net.model.ErrorModel;
import com.dalvatra.lib.util.DeviceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Registered as the Glide RequestListener for its own preloads, so onResourceReady and
 * onLoadFailed decide whether and when the effect starts.
 */
public class FlyAnimatorView extends BaseAnimationView implements RequestListener<Bitmap> {

    private static final String TAG = "FlyAnimatorView";

    private static final int MSG_UPDATE = 1;
    /**
     * Gate for every stage: preload results, handler ticks and addFlyView all do nothing while
     * this is false.
     */
    private boolean playing = false;
    /**
     * Id of the decoration now shown; loadAnimation skips a request for the same id, and
     * cancelAnimation resets it to 0.
     */
    private long playingId;
    /**
     * Every FlyAnimation started so far; removeFinishedViews prunes it on each tick, and clearAll
     * sets it to null for good.
     */
    private List<FlyAnimation> flyViews = new ArrayList<>();
    private Random random = new Random();

    /**
     * 飘落动画的参数
     */
    public static class FlyAnimatorProperties extends BaseAnimationProperties {

        /**
         * Reset to 0 by prepare and raised once per successful image load; reaching
         * imageUrls.size() triggers start().
         */
        public int loadedCount;

        /**
         * Only values 3 and 4 change anything here, by scaling duration in applyStyle; 1 and 2
         * leave it unchanged.
         */
        public interface DirectionType {
            int VALUE_1 = 1;
            int VALUE_2 = 2;
            int VALUE_3 = 3;
            int VALUE_4 = 4;
        }

        public interface RotateType {
            int VALUE_1 = 1;
            int VALUE_2 = 2;
            int VALUE_3 = 3;
            int VALUE_4 = 4;
        }

        public interface SpeedLevel {
            int VALUE_1 = 1;
            int VALUE_2 = 2;
            int VALUE_3 = 3;
        }

        public interface FallSpeedLevel {
            int VALUE_1 = 1;
            int VALUE_2 = 2;
            int VALUE_3 = 3;
        }

        List<String> imageUrls;

        private Context context;

        public int generateSpeed; //生成速度档位
        public int fallSpeed; //飘落速度档位
        public int fallDirection; //飘落方向类型
        public int rotate; //旋转类型
        /**
         * Delay in milliseconds between handler ticks, each of which adds one view; set by
         * applyStyle from the speed and direction levels.
         */
        public long duration;
        private static final long DURATION_SLOW = 250;
        private static final long DURATION_MEDIUM = 500;
        private static final long DURATION_FAST = 1000;
        private static final int COUNT_SMALL = 12;
        private static final int COUNT_MEDIUM = 15;
        private static final int COUNT_LARGE = 18;
        private DisplayMetrics displayMetrics;

        public FlyAnimatorProperties(List<String> imageUrls, Context context, DecorationDynamicRes res) {
            this(imageUrls, context, res.getGenerateSpeed(),
                    res.getFallSpeed(), res.getFallDirection(), res.getRotate());
        }

        /**
         * displayMetrics must be assigned before applyStyle runs, because directions 3 and 4
         * divide by its width and height.
         */
        public FlyAnimatorProperties(List<String> imageUrls, Context context, int generateSpeed, int fallSpeed, int fallDirection, int rotate) {
            this.imageUrls = imageUrls;
            this.generateSpeed = generateSpeed;
            this.fallSpeed = fallSpeed;
            this.fallDirection = fallDirection;
            this.rotate = rotate;
            this.context = context;
            this.displayMetrics = context.getResources().getDisplayMetrics();
            applyStyle();
        }

        /**
         * applyStyle recomputes count and duration from the copied levels, then duration is
         * overwritten with the source's value, so a duration changed after construction carries
         * over while count does not.
         */
        public FlyAnimatorProperties(FlyAnimatorProperties properties) {
            this(properties.imageUrls, properties.context, properties.generateSpeed, properties.fallSpeed, properties.fallDirection, properties.rotate);
            this.duration = properties.duration;
        }

        /**
         * Maps generateSpeed to a batch size and tick interval: level 1 or any unknown value gives
         * 12 views at 1000 ms, level 2 gives 15 at 500 ms, and level 3 gives 18 at 250 ms.
         */
        private void applyStyle() {
            switch (generateSpeed) {
                case SpeedLevel.VALUE_1:
                default:
                    this.count = COUNT_SMALL;
                    this.duration = DURATION_FAST;
                    break;
                case SpeedLevel.VALUE_2:
                    this.count = COUNT_MEDIUM;
                    this.duration = DURATION_MEDIUM;
                    break;
                case SpeedLevel.VALUE_3:
                    this.count = COUNT_LARGE;
                    this.duration = DURATION_SLOW;
                    break;
            }

            switch (fallDirection) {
                case DirectionType.VALUE_1:
                case DirectionType.VALUE_2:
                    break;
                // 方向3、4按屏幕宽高比调整生成间隔
                case DirectionType.VALUE_3:
                case DirectionType.VALUE_4:
                    // Multiplication happens before the long division, so precision is kept until
                    // the end; for example, 1000 * 1080 / 1920 gives 562 (562.5 truncated), and
                    // 500 * 1080 / 2160 gives 250.
                    duration = duration * displayMetrics.widthPixels / displayMetrics.heightPixels;
                    break;
            }
        }

        /**
         * Returns the metrics captured once in the constructor.
         */
        public DisplayMetrics getDisplayMetrics2() {
            return displayMetrics;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view, so ticks and the view changes
     * they cause run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    // Each tick prunes finished animations, adds one view and reschedules itself;
                    // once playing is false the chain ends because nothing is resent.
                    if (playing) {
                        removeFinishedViews();
                        startFlying(false);
                        // Reads duration on every tick, so properties replaced between ticks take
                        // effect from the next delay.
                        sendEmptyMessageDelayed(MSG_UPDATE, ((FlyAnimatorProperties) properties).duration);
                    }
                    break;
            }
        }
    };

    public FlyAnimatorView(Context context) {
        this(context, null);
    }

    public FlyAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of the FlyAnimatorView styleable is read as a boolean, and only when it is true
        // is DeviceUtil.checkCompatWebViewAnim applied to this view.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlyAnimatorView);
        if (typedArray.getBoolean(0, false)) {
            DeviceUtil.checkCompatWebViewAnim(this);
        }
        typedArray.recycle();

    }

    /**
     * Returns false on every path. The actual start comes later, from onResourceReady once all
     * images have loaded, not from this return value.
     */
    @Override
    protected boolean prepare() {
        ILogger.getLogger("kgamebox").debug("prepare");
        if (playing) {
            return false;
        }

        if (properties == null) {
            return false;
        }

        // Set before the loads are issued so that onResourceReady accepts their results; an empty
        // imageUrls list issues no loads and so never reaches start().
        playing = true;
        ((FlyAnimatorProperties) properties).loadedCount = 0;
        for (String imgUrl : ((FlyAnimatorProperties) properties).imageUrls) {
            // Loads are keyed by this view's hashCode and report back to this listener.
            ImageLoader.getInstance().load(hashCode(), imgUrl, this);
        }

        return false;
    }

    /**
     * Cancels only animations still active; each cancel runs the listener added in addFlyView,
     * which posts removal of its image view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (flyViews != null) {
            for (FlyAnimation flyItem : flyViews) {
                if (flyItem.isActive()) {
                    flyItem.cancel();
                }
            }
        }
    }

    /**
     * Adds a single non-initial view at the index given by the caller.
     */
    @Override
    protected void showFly(int index) {
        addFlyView(index, false, (FlyAnimatorProperties) properties);
    }

    /**
     * The first call adds properties.count views with indices 0 to count - 1 (for example 0 to 14
     * at level 2); later ticks add one view with index 0.
     */
    private void startFlying(boolean atFirst) {
        if (atFirst) {
            for (int index = 0; index < properties.count; index++) {
                addFlyView(index, true, (FlyAnimatorProperties) properties);
            }
        } else {
            addFlyView(0, false, (FlyAnimatorProperties) properties);
        }
    }

    private void addFlyView(final int index, boolean atFirst, FlyAnimatorProperties properties) {
        // Returns early once playing is off or clearAll has nulled the list, so late ticks or
        // callbacks add nothing.
        if (!playing || flyViews == null) {
            return;
        }
        final ImageView view = createImageView(getContext());
        int count = properties.imageUrls.size();
        // The count check also keeps random.nextInt from receiving 0, which would throw
        // IllegalArgumentException.
        if (count == 0 || view == null) {
            return;
        }
        String imgUrl = properties.imageUrls.get(random.nextInt(count));
        ImageLoader.getInstance().display(imgUrl, view);
        addView(view);

        final FlyAnimation anim = FlyAnimation.create(properties, index, atFirst, getContext());
        anim.setTarget(view);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Removal is posted to the view's message queue rather than done inside the
                // animator callback; both cancel and natural end take this path.
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(view);
                    }
                });
            }
        });
        anim.start();
        // Added after start() so that removeFinishedViews can drop it once it is no longer
        // running.
        flyViews.add(anim);
    }

    @Override
    public void start() {
        ILogger.getLogger("kgamebox").debug("begin");

        playing = true;
        startFlying(true);
        // The first tick comes one duration after the initial batch, for example 500 ms at
        // generate speed level 2.
        handler.sendEmptyMessageDelayed(MSG_UPDATE, ((FlyAnimatorProperties) properties).duration);
    }

    private void removeFinishedViews() {
        if (flyViews == null || flyViews.size() <= 0) {
            return;
        }
        Iterator<FlyAnimation> iterator = flyViews.iterator();
        while (iterator.hasNext()) {
            FlyAnimation flyItem = iterator.next();
            // Keeps only entries that are both active and started; everything else, including
            // cancelled ones, is dropped through the iterator so the list is not modified while it
            // is being looped over.
            if (flyItem.isActive() && flyItem.getAnimator().isStarted()) {//仍在运行中
                continue;
            }

            iterator.remove();
        }

    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // A single failed image sets playing to false, so the other loads are ignored in
        // onResourceReady and start() is never reached.
        ILogger.getLogger("kgamebox").warn("onLoadFailed:" + Log.getStackTraceString(e));
        playing = false;
        // Returning false lets Glide go on with its normal failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                   DataSource dataSource, boolean isFirstResource) {

        if (!playing) {
            return false;
        }
        ((FlyAnimatorProperties) properties).loadedCount++;

        // Spacing is derived from the bitmap height: a 180 px image gives 180 / 1.2 / 3 = 50,
        // which is then converted with dpToPx. Each load overwrites spacing, so the last image to
        // finish decides it.
        int ptHeight = (int) (resource.getHeight() / 1.2f / 3f);
        properties.spacing = DensityUtils.dpToPx(getContext(), ptHeight);
        // With three URLs, start() runs on the third successful load.
        if (((FlyAnimatorProperties) properties).loadedCount == ((FlyAnimatorProperties) properties).imageUrls.size()) {
            ILogger.getLogger("kgamebox").debug("download complete, start animation");
            start();
        }

        return false;
    }

    public void loadAnimation(int dynamicId) {
        // Because cancelAnimation resets playingId to 0, a request for id 0 while stopped is also
        // skipped.
        if (dynamicId == playingId) {
            ILogger.getLogger("kgamebox").debug("decorationId equals currentPlayingId");
            return;
        }

        ILogger.getLogger("kgamebox").debug("load animation, id:" + dynamicId);

        // The current effect is stopped before the request, so a failed or empty response leaves
        // the view idle; onFailed adds nothing to that.
        cancelAnimation();
        DecorationDynamicRes.getByHttp(dynamicId, new DataCallback<DecorationDynamicNetRes>() {
            @Override
            public void onSuccess(DecorationDynamicNetRes dynamicNetRes) {
                if (dynamicNetRes == null || dynamicNetRes.getDynamic() == null) {
                    return;
                }
                setDynamic(dynamicNetRes.getDynamic());
            }

            @Override
            public void onFailed(ErrorModel errorModel, Throwable e) {

            }
        });
    }

    /**
     * Properties are replaced before resetAnimation is called, and the playing id is recorded
     * last.
     */
    public void setDynamic(DecorationDynamicRes dynamic) {
        setProperties(new FlyAnimatorProperties(dynamic.getImgUrls(), getContext(), dynamic));
        resetAnimation();
        setCurrentPlayingId(dynamic.getDynamicId());
    }

    public void setProperties(FlyAnimatorProperties properties) {
        this.properties = properties;
    }

    /**
     * After this, addFlyView, removeFinishedViews and cancelAnimation all skip the null list, and
     * nothing in this class creates a new one.
     */
    public void clearAll() {
        cancelAnimation();
        flyViews = null;
    }

    @Override
    public void release() {
        super.release();
        clearAll();
    }

    /**
     * Cancelled animations stay in flyViews until the next prune; clearing playing also makes any
     * pending preload results be ignored.
     */
    public void cancelAnimation() {
        ILogger.getLogger("kgamebox").debug("cancel anim");

        setCurrentPlayingId(0);
        playing = false;
        if (flyViews != null) {
            for (FlyAnimation flyItem : flyViews) {
                flyItem.cancel();
            }
        }
        // Drops the pending tick so the add loop does not restart.
        handler.removeMessages(MSG_UPDATE);
    }

    public void setCurrentPlayingId(long playingId) {
        this.playingId = playingId;
    }

}
