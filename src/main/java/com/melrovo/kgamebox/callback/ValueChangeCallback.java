/*
 * Reports changes of index, range, progress and selected page as integers.
 */
package com.melrovo.kgamebox.callback;

public interface ValueChangeCallback {

    void onIndexChanged(int index);

    void onRangeChanged(int start,int end);

    void onProgressChanged(int progress);

    void onPageSelected(int index);

}
