package com.melrovo.kgamebox.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Image files for upload and capture: file names, camera and crop intents, size reading and
 * in-place JPEG compression.
 */
public class ImageUtil {

    // Size limits in bytes: avatars and covers, and chat images.
    public static final int DEFAULT_MAX_SIZE = 200 * 1024;
    public static final int MAX_SIZE = 500 * 1024;
    // Longest edge kept by compress.
    private static final int MAX_EDGE = 1280;
    /**
     * compressToSize starts at QUALITY and steps down by 10 to MIN_QUALITY: 90, 80, ..., 30, so
     * there are at most seven saves.
     */
    private static final int QUALITY = 90;
    private static final int MIN_QUALITY = 30;

    /**
     * Locale.US keeps the digits ASCII on every device. Two calls in the same millisecond return
     * the same name.
     */
    public static String generateFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    public static String createFileName() {
        return generateFileName();
    }

    /**
     * Camera intent that writes the photo into file.
     */
    public static Intent getCameraIntent(File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    public static Intent getCaptureIntent(File file) {
        return getCameraIntent(file);
    }

    /**
     * Starts a square crop of source into output; the result comes back as Crop.REQUEST_CROP.
     */
    public static void startCrop(Uri source, Uri output, Activity activity) {
        Crop.of(source, output).asSquare().start(activity);
    }

    /**
     * Width and height of the image, or null when it cannot be read.
     */
    public static int[] getImageSize(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read: the width and height land in options and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        // An unreadable image leaves the bounds at zero or less, which is reported as null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Scales the image at path down to MAX_EDGE on its longest edge and saves it back as JPEG.
     */
    public static void compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int edge = Math.max(options.outWidth, options.outHeight);
        // Zero or less means the file is missing or cannot be decoded, so it is left untouched.
        if (edge <= 0) {
            return;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while the decoded longest edge would stay at MAX_EDGE or more.
        // For 4000 px: 4000 / 2 = 2000 keeps going and 4000 / 4 = 1000 stops, so the image decodes
        // at 2000 px and the scale below finishes the job.
        while (edge / (options.inSampleSize * 2) >= MAX_EDGE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return;
        }
        // This is the exact factor after sampling, for example 1280 / 2000 = 0.64. It is 1 when
        // the decoded image already fits.
        float scale = Math.min(1f, (float) MAX_EDGE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // The larger bitmap is freed before the save.
            bitmap.recycle();
            bitmap = scaled;
        }
        // Always overwrites path, so even an image already within MAX_EDGE is re-encoded at
        // QUALITY.
        save(bitmap, path, QUALITY);
        bitmap.recycle();
    }

    /**
     * Lowers the JPEG quality of the image at path until the file fits in maxSize bytes, down to
     * MIN_QUALITY.
     */
    public static void compressToSize(String path, int maxSize) {
        File file = new File(path);
        // A file already within maxSize is not re-encoded.
        if (file.length() <= maxSize) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // file.length() is read again after each save, so the loop stops at the first quality that
        // fits. If 30 is still too large, the file stays at quality 30.
        for (int quality = QUALITY; quality >= MIN_QUALITY && file.length() > maxSize; quality -= 10) {
            save(bitmap, path, quality);
        }
        bitmap.recycle();
    }

    private static void save(Bitmap bitmap, String path, int quality) {
        // An IOException is printed and not rethrown, so callers cannot tell whether the save
        // happened.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
