/*
 * Stand-in for the data-binding adapters library (android.databinding.adapters.ListenerUtil),
 * which no registry serves: keeps one listener per view under a tag id.
 */
package android.databinding.adapters;

import android.view.View;

public class ListenerUtil {
    /** Stores {@code listener} on {@code view} under {@code listenerResourceId}; returns the one stored before. */
    @SuppressWarnings("unchecked")
    public static <T> T trackListener(View view, T listener, int listenerResourceId) {
        T previous = (T) view.getTag(listenerResourceId);
        view.setTag(listenerResourceId, listener);
        return previous;
    }
}
