/*
 * Stand-in for the data-binding runtime's DataBindingUtil (com.android.databinding:library, which no
 * registry serves): inflates a layout and hands its root to the binding class the app's
 * DataBinderMapper names for that layout; the binding finds its views by id.
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrovo.kgamebox.databinding.DataBinderMapper;

public class DataBindingUtil {

    /** Returns null when the layout has no binding class, as the real one does. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent && parent != null) {
            // inflate returned the parent: the layout's root is the child just added
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return (T) DataBinderMapper.getDataBinder(view, layoutId);
    }
}
