/*
 * Shows a list of image URIs as full-screen zoomable ViewPager pages. Each page inflates its own
 * layout and loads its image through Universal Image Loader. A progress wheel tracks the load, and
 * every loading event goes on to the caller's listener. notifyDataSetChanged and getItemPosition
 * work as a pair: after a data change, the next getItemPosition calls answer POSITION_NONE, so the
 * pager rebuilds those pages.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.melrovo.kgamebox.widget.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> images;

    /**
     * Caller's listener; each of the four loading callbacks is passed on to it.
     */
    private ImageLoadingListener loadingListener;

    private LayoutInflater inflater;

    /**
     * Number of POSITION_NONE answers still owed since the last notifyDataSetChanged.
     */
    private int pendingRefreshCount = 0;

    private DisplayImageOptions displayOptions;

    /**
     * Static log tag, assigned again by every constructor call.
     */
    private static String className;

    public ImagePagerAdapter(Context context, ArrayList<String> images, ImageLoadingListener listener) {
        this.images = images;
        loadingListener = listener;
        className = getClass().getSimpleName();
        displayOptions = ImageLoaderUtil.getOptionsForResource(-1);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // A fresh layout is inflated for each page with no recycling; destroyItem removes it from
        // the container.
        View imageLayout = inflater.inflate(R.layout.view_show_big_image, null);
        PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.show_big_image);
        setupPhotoView(imageView);
        // Final so the anonymous listeners below can hide it and update it.
        final ProgressWheel progressWheel = (ProgressWheel) imageLayout.findViewById(R.id.show_image_progress);
        ImageLoader.getInstance().displayImage(images.get(position), imageView, displayOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        ActivityStack.log('d', className, "onLoadingStarted");
                        progressWheel.setVisibility(View.VISIBLE);
                        loadingListener.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        ActivityStack.log('w', className, "onLoadingFailed");
                        progressWheel.setVisibility(View.GONE);
                        loadingListener.onLoadingFailed(imageUri, view, failReason);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ActivityStack.log('d', className, "onLoadingComplete");
                        progressWheel.setVisibility(View.GONE);
                        loadingListener.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        ActivityStack.log('w', className, "onLoadingCancelled");
                        progressWheel.setVisibility(View.GONE);
                        loadingListener.onLoadingCancelled(imageUri, view);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Scales the byte progress to 0 to 360. For example, 250 of 1000 gives
                        // 0.25 × 360 = 90.
                        progressWheel.setProgress((int)(((float)current / total) * 360));
                    }
                });
        // The returned layout is the page key, so isViewFromObject can compare by identity.
        view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageLayout;
    }

    private void setupPhotoView(PhotoView imageView) {
        imageView.a();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sets up one POSITION_NONE answer per image before the pager asks for positions.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }


    @Override
    public int getItemPosition(Object object) {
        // After a data change, report every page as gone so it gets recreated
        if (pendingRefreshCount > 0) {
            // For example, with three images and three live pages, the count falls 3, 2, 1, 0, and
            // each page is recreated.
            pendingRefreshCount --;
            return POSITION_NONE;
        }

        return super.getItemPosition(object);
    }
}
