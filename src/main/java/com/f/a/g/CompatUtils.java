/*
 * Static helpers for loading drawables, colors and color state lists, attaching drawables to
 * TextView sides, setting view backgrounds and building SpannableStrings that carry one span.
 * Resource lookups use the theme-aware Resources overloads on newer API levels and the older
 * overloads below them. Context overloads fetch the Resources and fall through to the Resources
 * versions, which pass a null theme when none is given. Every drawable placed on a TextView or in
 * an ImageSpan first gets its bounds from setBoundsToIntrinsic.
 */
package com.f.a.g;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

/**
 *  Helps when using new api with old versions.
 */
public class CompatUtils {

    public static Drawable getDrawable(Context c, int resId) {
        return getDrawable(c.getResources(), resId);
    }

    public static Drawable getDrawable(Context c, int resId, Resources.Theme theme) {
        return getDrawable(c.getResources(), resId, theme);
    }

    public static Drawable getDrawable(Resources r, int resId) {
        return getDrawable(r, resId, null);
    }

    @TargetApi(21)
    public static Drawable getDrawable(Resources r, int resId, Resources.Theme theme) {
        // On API 21 and later the theme resolves theme attributes inside the drawable; below that
        // the theme argument is not used at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return r.getDrawable(resId, theme);
        } else
            return r.getDrawable(resId);
    }

    public static void setLeftDrawable(TextView view, Drawable drawable) {

        // setCompoundDrawables draws with whatever bounds the drawable already has, so they must
        // be set before the call.
        setBoundsToIntrinsic(drawable);
        // The other three sides are passed as null, so any drawables already on top, right or
        // bottom are removed.
        view.setCompoundDrawables(
                drawable,
                null,
                null,
                null);
    }

    public static void setLeftDrawable(TextView view, int id) {

        // The id is resolved through the view's own context by the two-argument overload, which
        // passes no theme.
        setLeftDrawable(view, getDrawable(view.getContext(), id));

    }

    public static void setTopDrawable(TextView view, Drawable drawable) {
        setBoundsToIntrinsic(drawable);
        view.setCompoundDrawables(
                null,
                drawable,
                null,
                null);
    }

    public static void setTopDrawable(TextView view, int id) {
        setTopDrawable(view, getDrawable(view.getContext(), id));
    }

    public static void setRightDrawable(TextView view, Drawable drawable) {
        setBoundsToIntrinsic(drawable);
        view.setCompoundDrawables(
                null,
                null,
                drawable,
                null);
    }

    public static void setRightDrawable(TextView view, int id) {

        setRightDrawable(view, getDrawable(view.getContext(), id));
    }

    public static void setEndDrawable(TextView view, Drawable drawable) {
        setBoundsToIntrinsic(drawable);
        // This uses the right slot, the same call as setRightDrawable, and clears the other three
        // sides.
        view.setCompoundDrawables(
                null,
                null,
                drawable,
                null);
    }

    public static void setEndDrawable(TextView view, int id) {

        setEndDrawable(view, getDrawable(view.getContext(), id));
    }
    
    public static void setCompoundDrawables(TextView view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Any side may be null: setBoundsToIntrinsic skips null, and a null passed on clears that
        // side.
        setBoundsToIntrinsic(left);
        setBoundsToIntrinsic(top);
        setBoundsToIntrinsic(right);
        setBoundsToIntrinsic(bottom);
        view.setCompoundDrawables(left, top, right, bottom);
    }
    
    public static void setCompoundDrawablesRes(TextView view, int left, int top, int right, int bottom) {
        Context c = view.getContext();
        // All four ids are resolved unconditionally, so each must name an existing drawable; this
        // method has no way to leave a side empty.
        setCompoundDrawables(view, getDrawable(c, left), getDrawable(c, top), getDrawable(c, right), getDrawable(c, bottom));
    }
    
    
    public static void setBoundsToIntrinsic(Drawable drawable) {

        if (drawable != null) {
            // Bounds run from the origin to the drawable's minimum size; for example, a 24 by 16
            // minimum gives bounds (0, 0, 24, 16).
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
        }

    }

    public static int getColor(Context c, int id) {
        return getColor(c.getResources(), id);
    }

    public static int getColor(Context c, int id, Resources.Theme theme) {
        return getColor(c.getResources(), id, theme);
    }

    public static int getColor(Resources r, int id) {
        return getColor(r, id, null);
    }

    @TargetApi(23)
    public static int getColor(Resources r, int id, Resources.Theme theme) {
        // Below API 23 the theme argument is not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return r.getColor(id, theme);
        } else
            return r.getColor(id);
    }

    public static ColorStateList getColorStateList(Context c, int id) {
        return getColorStateList(c.getResources(), id);
    }

    public static ColorStateList getColorStateList(Context c, int id, Resources.Theme theme) {
        return getColorStateList(c.getResources(), id, theme);
    }

    public static ColorStateList getColorStateList(Resources r, int id) {
        return getColorStateList(r, id, null);
    }

    @TargetApi(23)
    public static ColorStateList getColorStateList(Resources r, int id, Resources.Theme theme) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return r.getColorStateList(id, theme);
        } else
            return r.getColorStateList(id);
    }

    @TargetApi(16)
    public static void setBackgroundCompat(View v, Drawable d) {

        // setBackground exists from API 16; older levels use setBackgroundDrawable, which is the
        // earlier name for the same call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    public static SpannableString absoluteSizeText(String text, int start, int end, int sizeDp) {
        SpannableString spannable = new SpannableString(text);
        // 设置绝对大小 参数是像素而不是dp
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(sizeDp);
        // start and end are character offsets, with end exclusive. For example, with the text
        // "Price 99", start 6 and end 8 size only "99". Offsets outside the text make setSpan
        // throw.
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableString colorText(String text, int start, int end, int color) {
        SpannableString spannable = new SpannableString(text);
        // color is a packed ARGB int, not a resource id; pass the result of getColor when starting
        // from a resource.
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableString strikethrough(String text) {
        // The span covers the whole string from 0 to its length; for example, "abc" is struck over
        // offsets 0 to 3.
        return strikethroughRange(text, 0, text.length());
    }

    public static SpannableString strikethroughRange(String text, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        final StrikethroughSpan span = new StrikethroughSpan();
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableString imageSpanText(String text, Drawable drawable, int start, int end) {
        SpannableString spannable = new SpannableString(text);
        // ImageSpan draws with the drawable's existing bounds, so they are set first.
        // ALIGN_BASELINE places the image's bottom on the text baseline, and the characters from
        // start to end are shown as the image instead of their text.
        setBoundsToIntrinsic(drawable);
        final ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
