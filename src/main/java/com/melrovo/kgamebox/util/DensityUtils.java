/*
 * Groups unrelated static helpers. Pixel sizes are computed from the display density, either of a
 * given context or of the one ContextManager holds. scaleView walks a view tree. throttleClick
 * turns a view's clicks into an Rx stream. Account fields go to ToastUtil.encrypt. Cached Lottie
 * files are found by a name derived from their URL, and the file is parsed before it plays.
 */
package com.melrovo.kgamebox.util;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.melrovo.kgamebox.core.ContextManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Sizes from the display metrics, and small view, flag and account-field helpers.
 */
public class DensityUtils {

    /** Passwords: 6 to 16 letters, digits or underscores. */
    private static final String PASSWORD_REGEX = "^\\w{6,16}$";

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28. The cast truncates toward zero, so -10dp gives -27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dpToPx(float dp) {
        // This overload needs ContextManager to already hold a context.
        return dpToPx(ContextManager.getInstance().getContext(), dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** True when value has any of the given bit flags set. */
    public static boolean containsFlag(int value, int... flags) {
        // This returns on the first flag that shares a bit with value. With no flags, or only 0
        // flags, the result is false.
        for (int flag : flags) {
            if ((value & flag) != 0) {
                return true;
            }
        }
        return false;
    }

    /** Scales the view's fixed layout sizes and margins, and those of its children, by scale. */
    public static void scaleView(View view, float scale) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only positive sizes are scaled. MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 keep
            // their meaning.
            if (params.width > 0) {
                params.width = (int) (params.width * scale);
            }
            if (params.height > 0) {
                params.height = (int) (params.height * scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                // Each margin is truncated after scaling, so a margin of 3 at scale 0.5 becomes 1.
                margins.setMargins((int) (margins.leftMargin * scale), (int) (margins.topMargin * scale),
                        (int) (margins.rightMargin * scale), (int) (margins.bottomMargin * scale));
            }
            // Setting the params back makes the view take the new sizes.
            view.setLayoutParams(params);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each child is scaled depth-first. Calling this twice on the same tree multiplies
                // its sizes by scale twice.
                scaleView(group.getChildAt(i), scale);
            }
        }
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isValidPassword(String password) {
        // In Java regex, \w matches only ASCII letters, digits and the underscore. So any other
        // character, or a length outside 6 to 16, fails.
        return password != null && password.matches(PASSWORD_REGEX);
    }

    /** Encrypts an account field (phone number, password) before it is sent. */
    public static String encode(String text) {
        return ToastUtil.encrypt(text);
    }

    /** Clicks on view reach the observer at most once per windowMillis. */
    public static void throttleClick(final View view, long windowMillis, Observer<Void> observer) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(final Subscriber<? super Void> subscriber) {
                // This listener is installed when the observer subscribes, and it replaces any
                // click listener the view had before.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                        }
                    }
                });
            }
        }).throttleFirst(windowMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /** Cancels the notification posted under the given tag. */
    public static void cancelNotification(String tag) {
        Context context = ContextManager.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // This only matches a notification that was posted with this tag and id 0.
            manager.cancel(tag, 0);
        }
    }

    /**
     * Plays the Lottie animation cached for url in dir (file named url.hashCode()); returns false
     * when it is not cached yet.
     */
    public static boolean loadLottieAnimation(final LottieAnimationView view, String dir, String url, final boolean loop) {
        // The cache name is the decimal hashCode of url, which can be negative, for example
        // "-1234".
        File file = new File(dir, String.valueOf(url.hashCode()));
        if (!file.exists()) {
            return false;
        }
        try {
            LottieComposition.Factory.fromInputStream(new FileInputStream(file), new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    if (composition != null) {
                        view.setComposition(composition);
                        view.loop(loop);
                        view.playAnimation();
                    }
                }
            });
            // True means parsing has started. The animation starts later in the callback, and
            // nothing plays if the composition comes back null.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean setCachedLottieAnimation(LottieAnimationView view, String dir, String url) {
        // Cached animations shown this way always loop.
        return loadLottieAnimation(view, dir, url, true);
    }
}
