package com.melrovo.kgamebox.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.melrovo.kgamebox.animation.AbstractGiftAnimator;
import com.melrovo.kgamebox.animation.AnimationStarter;
import com.melrovo.kgamebox.animation.AnimatorFactory;
import com.melrovo.kgamebox.model.PresentModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

/**
 * Plays received gifts one after another: each gift flies its icon across the view with the
 * animation of its dynamic effect, one copy per gift given (up to MAX_COPIES), and shows the
 * gift in the slide banner when one is set.
 */
public class GiftAnimatorView extends AnimatorView {

    /**
     * A gift of 99 plays 10 copies; the count itself stays on GiftItem.
     */
    private static final int MAX_COPIES = 10;
    // Copies of one gift start this far apart.
    private static final long COPY_DELAY = 200;
    /**
     * At density 3.0 this is 240 pixels per copy.
     */
    private static final int GIFT_SIZE_DP = 80;

    /**
     * Told when a gift starts and when its last copy has finished.
     */
    public interface AnimationQueueCallback {
        void onAnimationStart(GiftItem gift);

        void onAnimationEnd(GiftItem gift);
    }

    /**
     * Banner that names each gift as it starts playing.
     */
    public interface GiftBanner {
        void set(PresentModel present);
    }

    public static class GiftItem extends FrameConfig {
        public int effectType;
        // 1 centres a single copy; 0 lets it start anywhere.
        public int position;
        public int level;
        public int tier;
        private final PresentModel present;
        private final DisplayMetrics metrics;

        public GiftItem(PresentModel present, DisplayMetrics metrics, int size) {
            this.present = present;
            this.metrics = metrics;
            this.size = size;
            // A count of 0 or less still plays one copy.
            this.count = Math.max(1, present.getCount());
            this.effectType = present.getPresentDynamicEffect();
            this.position = count == 1 ? 1 : 0;
            this.level = count;
            this.tier = count;
        }

        public PresentModel getPresent() {
            return present;
        }

        public DisplayMetrics getMetrics() {
            return metrics;
        }
    }

    /**
     * Touched only on the UI thread. playNext adds views, so playGift has to be called there too.
     */
    private final LinkedList<GiftItem> queue = new LinkedList<>();
    private GiftItem current;
    private int running;
    private GiftBanner slideGiftView;
    private AnimationQueueCallback queueCallback;

    public GiftAnimatorView(Context context) {
        super(context);
    }

    public GiftAnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideGiftView(GiftBanner slideGiftView) {
        this.slideGiftView = slideGiftView;
    }

    public void setAnimationQueueCallback(AnimationQueueCallback queueCallback) {
        this.queueCallback = queueCallback;
    }

    /**
     * Queues the gift; it plays at once when nothing else is playing.
     */
    public void playGift(PresentModel present) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        queue.add(new GiftItem(present, metrics, (int) (GIFT_SIZE_DP * metrics.density)));
        if (current == null) {
            playNext();
        }
    }

    private void playNext() {
        // An empty queue leaves current null, so the next playGift starts at once.
        final GiftItem gift = queue.poll();
        current = gift;
        if (gift == null) {
            return;
        }
        if (slideGiftView != null) {
            slideGiftView.set(gift.getPresent());
        }
        if (queueCallback != null) {
            queueCallback.onAnimationStart(gift);
        }
        // One guard count keeps a copy that ends at once from finishing the gift early.
        running = 1;
        int copies = Math.min(gift.count, MAX_COPIES);
        // Mode 1 when several copies share the view, 0 for a lone copy.
        int mode = copies > 1 ? 1 : 0;
        for (int i = 0; i < copies; i++) {
            AbstractGiftAnimator animator = AnimatorFactory.create(gift, mode);
            if (animator == null) {
                // A null animator stops further copies; those already started still finish and
                // count down.
                break;
            }
            final ImageView view = new ImageView(getContext());
            addView(view, new LayoutParams(gift.size, gift.size));
            ImageLoader.getInstance().displayImage(gift.getPresent().getPresentThumb(), view);
            // One count per started copy; each end takes one away.
            running++;
            // With 10 copies, the last starts 1.8 s after the first.
            AnimationStarter.builder(animator)
                    .setDelay(i * COPY_DELAY)
                    .setArgs(buildArgs(gift))
                    .addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The copy's view is removed before the count drops, so a gift ends
                            // with its views gone.
                            removeView(view);
                            copyEnded(gift);
                        }
                    })
                    .into(view);
        }
        // Drops the guard count; if no copy started, this ends the gift here.
        copyEnded(gift);
    }

    private void copyEnded(GiftItem gift) {
        // A late end from a gift that is no longer current is ignored, so it cannot take from the
        // next gift's count.
        if (gift != current || --running > 0) {
            return;
        }
        current = null;
        if (queueCallback != null) {
            queueCallback.onAnimationEnd(gift);
        }
        // Posting keeps the next gift from starting inside this end callback, and keeps a run of
        // gifts whose copies never start from recursing.
        post(new Runnable() {
            @Override
            public void run() {
                // playGift may already have started a gift before this runs.
                if (current == null) {
                    playNext();
                }
            }
        });
    }

    /**
     * The numbers each animation reads, by effect type: most take the view's height, width and
     * the gift size at 0, 1 and 4 and a centre point at 8 and 9.
     */
    private Number[] buildArgs(GiftItem gift) {
        // Before layout the view has no size, so the screen size stands in. For example, width
        // 1080 and size 240 give centreX 420.
        int w = getWidth() > 0 ? getWidth() : gift.getMetrics().widthPixels;
        int h = getHeight() > 0 ? getHeight() : gift.getMetrics().heightPixels;
        int size = gift.size;
        int centreX = (w - size) / 2;
        int centreY = (h - size) / 2;
        switch (gift.effectType) {
            // Fly from the bottom centre to the centre.
            case 17:
            case 18:
                return new Number[]{centreX, h - size, 0, 0, size, 0, 0, 0, centreX, centreY};
            // Fall across the width.
            case 19:
                // At least 1, even when the view is narrower than a gift.
                return new Number[]{Math.max(1, w - size)};
            // Bounce down from the top corner to the bottom centre.
            case 20:
                return new Number[]{centreX, h - size};
            // Swing a quarter width out of the centre and back.
            case 11:
            case 21:
            case 22:
                return new Number[]{0, centreX, w / 4, size, centreY};
            default:
                return new Number[]{h, w, 0, 0, size, 0, 0, 0, centreX, centreY};
        }
    }
}
