/*
 * Sets up the shared Universal Image Loader once and hands out DisplayImageOptions for image
 * views. initImageLoader must run before any image is loaded; it builds a disk cache under an
 * external images/caches/ directory, a weak-reference memory cache and default options. All other
 * options come from createOptionsBuilder, which sets memory and disk caching, exact scaling and
 * RGB_565, so they differ only in the placeholder drawable and, for rounded avatars, the
 * displayer. Plain placeholder and avatar options are built lazily into static fields and reused,
 * while rounded and per-resource options are built anew on each call.
 */
package com.melrovo.kgamebox.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.melrovo.kgamebox.ActivityStack;
import com.melrovo.kgamebox.MApplication;
import com.melrovo.kgamebox.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;

public class ImageLoaderUtil {

	private static String TAG = ImageLoaderUtil.class.getSimpleName();

	/**
	 * Returns false only when setUpImageLoader throws IOException. An already initialized loader
	 * is logged as a warning but still counts as success, so callers may call this repeatedly.
	 */
	public static boolean initImageLoader() {
		boolean needInited = !ImageLoader.getInstance().isInited();
		if (needInited) {
			ActivityStack.log('d', TAG, "init ImageLoader");
			try {
				setUpImageLoader();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			ActivityStack.log('w', TAG, "ImageLoader already initialized");
		}
		return true;
	}

	private static void setUpImageLoader() throws IOException {
		// Relies on MApplication.mContext already being set, since both the cache directory and
		// the configuration builder use it.
		Context context = MApplication.mContext;
		File file = StorageUtil.getInstance(context).createExternalDir("images/caches/");
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap
		// memory but drops alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// 50 * 1024 * 1024 is 52,428,800 bytes. The weak memory cache lets the garbage collector
		// reclaim bitmaps, and the pool of three threads loads up to three images at once.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options)
				.diskCache(new UnlimitedDiskCache(file))
				.diskCacheSize(50 * 1024 * 1024)
				.memoryCache(new WeakMemoryCache()).threadPoolSize(3).build();
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * A resourceId of 0 or below adds no placeholders. A positive one is shown while loading, for
	 * an empty URI and on failure. The builder is returned unbuilt so that rounded variants can
	 * add a displayer first.
	 */
	private static DisplayImageOptions.Builder createOptionsBuilder(int resourceId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		if (resourceId > 0) {
			builder.showImageOnLoading(resourceId);
			builder.showImageForEmptyUri(resourceId);
			builder.showImageOnFail(resourceId);
		}
		builder.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565);
		return builder;
	}

	public static DisplayImageOptions getOptionsForResource(int resourceId) {
		return createOptionsBuilder(resourceId).build();
	}

	/**
	 * Filled on the first getVacancyOptions call and reused after that. waitOptions and the three
	 * gender fields follow the same pattern.
	 */
	private static DisplayImageOptions vacancyOptions;

	public static DisplayImageOptions getVacancyOptions() {
		if (vacancyOptions == null) {
			vacancyOptions = createOptionsBuilder(R.mipmap.icon_vacancy).build();
		}
		return vacancyOptions;
	}

	private static DisplayImageOptions waitOptions;

	public static DisplayImageOptions getWaitOptions() {
		if (waitOptions == null) {
			waitOptions = createOptionsBuilder(R.drawable.universal_wait).build();
		}
		return waitOptions;
	}

	public static DisplayImageOptions getAvatarOptionsByGender(int gender) {
		return getAvatarOptionsRounded(gender, 0);
	}

	// gender: 1 male, 2 female, anything else unknown
	public static DisplayImageOptions getAvatarOptionsRounded(int gender, int roundedPixels) {
		// A positive radius picks freshly built rounded options, and zero or a negative radius
		// returns the cached plain ones. For example, gender 2 with 8 pixels yields the female
		// placeholder with RoundedBitmapDisplayer(8), while gender 0 with 0 returns the cached
		// unknownSexOptions.
		switch (gender) {
			case 1:
				return roundedPixels > 0 ? getRoundedMaleOptions(roundedPixels): getMaleOptions();
			case 2:
				return roundedPixels > 0 ? getRoundedFemaleOptions(roundedPixels) : getFemaleOptions();
			default:
				return roundedPixels > 0 ? getRoundedUnknownSexOptions(roundedPixels) : getUnknownSexOptions();
		}
	}

	/**
	 * Gives the same cached objects as getAvatarOptionsByGender, since that path passes a radius
	 * of 0.
	 */
	public static DisplayImageOptions getDefaultAvatarOptions(int gender) {
		switch (gender) {
			case 1:
				return getMaleOptions();
			case 2:
				return getFemaleOptions();
			default:
				return getUnknownSexOptions();
		}
	}

	private static DisplayImageOptions maleOptions;

	public static DisplayImageOptions getMaleOptions() {
		if (maleOptions == null) {
			maleOptions = createOptionsBuilder(R.mipmap.default_male).build();
		}
		return maleOptions;
	}

	/**
	 * Built anew on each call because the radius varies; the other two rounded variants do the
	 * same.
	 */
	public static DisplayImageOptions getRoundedMaleOptions(int roundedPixels) {
		return createOptionsBuilder(R.mipmap.default_male).displayer(new RoundedBitmapDisplayer(roundedPixels)).build();
	}

	private static DisplayImageOptions unknownSexOptions;

	public static DisplayImageOptions getUnknownSexOptions() {
		if (unknownSexOptions == null) {
			unknownSexOptions = createOptionsBuilder(R.mipmap.default_nosex).build();
		}
		return unknownSexOptions;
	}

	public static DisplayImageOptions getRoundedUnknownSexOptions(int roundedPixels) {
		return createOptionsBuilder(R.mipmap.default_nosex).displayer(new RoundedBitmapDisplayer(roundedPixels)).build();
	}

	private static DisplayImageOptions femaleOptions;

	public static DisplayImageOptions getFemaleOptions() {
		if (femaleOptions == null) {
			femaleOptions = createOptionsBuilder(R.mipmap.default_female).build();
		}
		return femaleOptions;
	}

	public static DisplayImageOptions getRoundedFemaleOptions(int roundedPixels) {
		return createOptionsBuilder(R.mipmap.default_female).displayer(new RoundedBitmapDisplayer(roundedPixels)).build();
	}
}
