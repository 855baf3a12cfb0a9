/*
 * Used as an input filter to trim each edit so the whole text stays within the weighted cap,
 * keeping the longest prefix of the new text that fits.
 */
package com.melrovo.kgamebox.library;

import android.text.InputFilter;
import android.text.Spanned;

import com.melrovo.kgamebox.util.ToastUtil;

/**
 * Caps text at maxCount, counting a non-ASCII (e.g. Chinese) character as two: 20 allows 20
 * letters or 10 Chinese characters.
 */
public class InputLengthFilter implements InputFilter {

    private final int maxCount;

    public InputLengthFilter(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The weight of the text outside the replaced range, as ToastUtil.getCharCount counts it.
        int kept = ToastUtil.getCharCount(dest.subSequence(0, dstart).toString())
                + ToastUtil.getCharCount(dest.subSequence(dend, dest.length()).toString());
        int room = maxCount - kept;
        int i = start;
        while (i < end) {
            // A char below 128 weighs 1 and any other weighs 2. With room 3, "a" followed by one
            // Chinese character fits, but a second does not.
            int size = source.charAt(i) < 128 ? 1 : 2;
            if (size > room) {
                break;
            }
            room -= size;
            i++;
        }
        // Null accepts the input unchanged. Otherwise only the part that fit is inserted, which
        // may be empty.
        return i == end ? null : source.subSequence(start, i);
    }
}
