/*
 * Wraps Glide. The instance methods all lead into the static view loader, which applies the
 * request options and skips views whose Activity is finishing or destroyed. The list loader
 * fetches several urls as drawables on a new thread and reports the result on the main thread.
 */
package com.melrovo.kgamebox.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrovo.kgamebox.callback.LoadCallback;
import com.melrovo.kgamebox.core.ContextManager;
import com.melrovo.kgamebox.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads network images into views with Glide; a view whose activity is already gone is skipped.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(String url, ImageView view) {
        load(view, url, new RequestOptions());
    }

    public void display(String url, ImageView view, ImageOptions options) {
        load(view, url, options.build());
    }

    /**
     * Small icons keep their whole shape inside the view.
     */
    public void displayIcon(String url, ImageView view) {
        load(view, url, new RequestOptions().fitCenter());
    }

    public void load(String url, ImageView view, int placeholderRes) {
        load(view, url, ImageOptions.create(placeholderRes).build());
    }

    /**
     * Forwards to the static load(ImageView, String, RequestOptions); the reversed argument order
     * selects that overload instead of this method.
     */
    public void load(String url, ImageView view, RequestOptions options) {
        load(view, url, options);
    }

    public static void load(ImageView view, String url, RequestOptions options) {
        Context context = view.getContext();
        // Glide.with rejects a destroyed Activity, so this check returns early instead.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(view).load(url).apply(options).into(view);
    }

    /**
     * Loads every url, each sized sizeDp square, off the main thread; the callback gets, on the main
     * thread, the list of Drawables in url order, or the first failure.
     */
    public static void load(final List<String> urls, final int sizeDp, final LoadCallback callback) {
        final Context context = ContextManager.getInstance().getContext();
        // A Handler on the main looper carries both outcomes back to the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Converted once, so every image is requested at the same square size in pixels.
                int size = DensityUtils.dpToPx(context, sizeDp);
                final List<Drawable> frames = new ArrayList<>();
                try {
                    for (String url : urls) {
                        // get() blocks this worker until each image is ready, so urls load one
                        // after another and the list keeps their order.
                        frames.add(Glide.with(context).load(url).submit(size, size).get());
                    }
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(frames);
                    }
                });
            }
        }).start();
    }
}
