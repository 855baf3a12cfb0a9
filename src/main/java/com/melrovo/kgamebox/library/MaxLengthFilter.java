package com.melrovo.kgamebox.library;

import android.text.InputFilter;

/**
 * Caps text at maxLength characters.
 */
public class MaxLengthFilter extends InputFilter.LengthFilter {

    /**
     * Counts UTF-16 chars, unlike InputLengthFilter, where a non-ASCII char counts two.
     */
    public MaxLengthFilter(int maxLength) {
        super(maxLength);
    }
}
