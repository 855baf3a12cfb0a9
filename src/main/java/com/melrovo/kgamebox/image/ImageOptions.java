package com.melrovo.kgamebox.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * How an image is shown: the placeholder (also shown on error; 0 for none) and whether it is
 * cropped to a circle.
 */
public class ImageOptions {

    private final int placeholder;
    private final boolean circle;

    private ImageOptions(int placeholder, boolean circle) {
        this.placeholder = placeholder;
        this.circle = circle;
    }

    public static ImageOptions create(int placeholder) {
        return new ImageOptions(placeholder, false);
    }

    public static ImageOptions create(int placeholder, boolean circle) {
        return new ImageOptions(placeholder, circle);
    }

    public RequestOptions build() {
        RequestOptions options = new RequestOptions();
        // A placeholder of 0 sets neither a placeholder nor an error image.
        if (placeholder != 0) {
            // RequestOptions methods return the options to keep, so the result is reassigned.
            options = options.placeholder(placeholder).error(placeholder);
        }
        // Glide crops only the loaded image; placeholders are not made round.
        return circle ? options.circleCrop() : options;
    }
}
