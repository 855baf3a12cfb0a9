package com.melrovo.kgamebox.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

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

    public void load(String url, ImageView view, RequestOptions options) {
        load(view, url, options);
    }

    public static void load(ImageView view, String url, RequestOptions options) {
        Context context = view.getContext();
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        Glide.with(view).load(url).apply(options).into(view);
    }
}
