/*
 * Pages through a list of image URLs in a ViewPager and closes on a tap. The single-image builder
 * wraps one URL in a list, so both entry points share the same extras and the same onCreate path.
 * A tap closes the screen only once an image has loaded, because the click listener is attached in
 * the loader's completion callback.
 */
package com.melrovo.kgamebox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melrovo.kgamebox.adapter.ImagePagerAdapter;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Shows images full screen, one per page, starting at the given one; a tap closes it.
 */
public class ShowBigImageActivity extends BaseActivity {
    private static final String EXTRA_IMAGES = "images";
    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_MULTIPLE = "multiple";

    public static Intent createSingleImageIntent(Context context, String url, int index, boolean multiple) {
        ArrayList<String> images = new ArrayList<>();
        images.add(url);
        // With one URL the only page is 0, and the index is passed on as given.
        return createImageListIntent(context, images, index, multiple);
    }

    /** multiple: the images belong to a list (a chat's pictures) rather than standing alone. */
    public static Intent createImageListIntent(Context context, ArrayList<String> images, int index, boolean multiple) {
        return new Intent(context, ShowBigImageActivity.class)
                .putStringArrayListExtra(EXTRA_IMAGES, images)
                .putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_MULTIPLE, multiple);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        ViewPager pager = new ViewPager(this);
        // A missing list becomes an empty one, so the pager shows no pages instead of failing.
        pager.setAdapter(new ImagePagerAdapter(this, images == null ? new ArrayList<String>() : images,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The listener goes on the view the image loaded into; until loading
                        // completes, a tap on that page does nothing.
                        view.setOnClickListener(ShowBigImageActivity.this);
                    }
                }));
        // Set after the adapter so the pager has pages to move to; ViewPager clamps an index
        // outside the list to the nearest page.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
        setContentView(pager);
        initToolbar();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void setupActionBar() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected String getPageName() {
        return "ShowBigImageActivity";
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
