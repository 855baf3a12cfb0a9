/*
 * Shows banners as full-size ViewPager pages, one ImageView per BannerRes, and opens the banner's
 * link in WebExternalLinkActivity when a page is tapped. Each page view is built in
 * instantiateItem, added to the container and returned as its own key object. That is why
 * isViewFromObject compares by identity and why destroyItem removes that same view.
 */
package com.melrovo.kgamebox.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.activity.WebExternalLinkActivity;
import com.melrovo.kgamebox.model.BannerRes;
import com.melrovo.kgamebox.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Loading options shared by every banner image, fetched once when the adapter is built.
     */
    private DisplayImageOptions imageOptions;
    private List<BannerRes> banners;
    private BaseActivity activity;

    public BannerPagerAdapter(BaseActivity activity, List<BannerRes> banners) {
        this.banners = banners;
        imageOptions = ImageLoaderUtil.getWaitOptions();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is made for each instantiated page, and the pager removes it again in
        // destroyItem, so no page view is reused.
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        final BannerRes banner = banners.get(position);
        ImageLoader.getInstance().displayImage(banner.getBannerImgUrl(), image, imageOptions);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This parameter is joined with "&" when the banner URL already has a query
                // string, otherwise with "?".
                String bannerUrl = banner.getBannerUrl();
                String separator = (bannerUrl != null && bannerUrl.contains("?")) ? "&" : "?";
                // A banner URL of "page?id=5" becomes "page?id=5&phoneType=ANDROID", and "page"
                // becomes "page?phoneType=ANDROID".
                String url = bannerUrl + separator + "phoneType=ANDROID";
                Intent intent = WebExternalLinkActivity.createIntent(activity, url, WebExternalLinkActivity.class, 1);
                // The whole banner object is passed along as an extra under the key
                // "mSerializable", next to the built URL.
                intent.putExtra("mSerializable", banner);
                activity.startActivity(intent);
            }
        });
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
