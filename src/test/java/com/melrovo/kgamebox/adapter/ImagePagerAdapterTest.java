/*
 * Tests ImagePagerAdapter on a plain Application: it sets MApplication.mContext, initialises the
 * image loader by hand, writes a 40x30 PNG to the cache, and instantiates page 0 for its file URI.
 * Image loading runs off the main thread, so the test polls until the listener records the URI or
 * 10 seconds pass, sleeping and idling the main looper each time. It then checks the PhotoView's
 * drawable and the hidden progress wheel, and that a synthetic two-finger pinch scales the photo
 * above 1.
 */
package com.melrovo.kgamebox.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bm.library.PhotoView;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePagerAdapterTest {

    /** A page loads its picture into a PhotoView that a pinch zooms, and hides the progress wheel. */
    @Test
    public void pageShowsTheImageInAZoomablePhotoView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // @Config runs a plain Application, so the static context is set here by hand before the
        // image loader is initialised.
        MApplication.mContext = app;
        ImageLoaderUtil.initImageLoader();
        File png = new File(app.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 does not change the file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final ArrayList<String> loaded = new ArrayList<>();
        ImagePagerAdapter adapter = new ImagePagerAdapter(app, new ArrayList<>(Collections.singletonList("file://" + png.getPath())),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap image) {
                        loaded.add(uri);
                    }
                });
        // The page is built into a throwaway FrameLayout container and cast to View.
        View page = (View) adapter.instantiateItem(new FrameLayout(app), 0);
        long end = System.currentTimeMillis() + 10000;
        // Each pass sleeps 20 ms and then runs queued main-looper tasks, where the completion
        // callback is delivered; after 10 seconds the loop gives up and the asserts report the
        // failure.
        while (loaded.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        PhotoView photo = (PhotoView) page.findViewById(R.id.show_big_image);
        // Exactly one completion shows the single page loaded once.
        assertEquals(1, loaded.size());
        assertNotNull(photo.getDrawable());
        assertEquals(View.GONE, page.findViewById(R.id.show_image_progress).getVisibility());

        // Spreading the fingers from 100 to 400 pixels apart is a zoom-in gesture.
        pinch(photo, 100, 400);
        assertTrue("scale " + photo.getScale(), photo.getScale() > 1f);
    }

    private static void pinch(View view, float fromSpan, float toSpan) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, 300, fromSpan));
        // The pointer index 1 is packed into the action bits, so the view sees a second finger
        // joining the first.
        view.onTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300, fromSpan));
        for (int i = 1; i <= 5; i++) {
            // Five moves widen the span linearly: 100 + 300 * i / 5 gives 160, 220, 280, 340 and
            // 400, at 10 ms intervals.
            view.onTouchEvent(event(t + i * 10, MotionEvent.ACTION_MOVE, 2, 300, fromSpan + (toSpan - fromSpan) * i / 5));
        }
    }

    /** Two fingers on a horizontal line centred at x, span apart (one finger for a single-pointer event). */
    private static MotionEvent event(long time, int action, int pointers, float x, float span) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 sits at x - span/2 and pointer 1 at x + span/2, e.g. x 300 with span 100
            // gives 250 and 350; a one-pointer event uses only the left position.
            coords[i].x = x + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 300;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Each event passes its own time as the down time, with zero meta state, button state,
        // device id, edge flags, source and flags, and precisions of 1.
        return MotionEvent.obtain(time, time, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
