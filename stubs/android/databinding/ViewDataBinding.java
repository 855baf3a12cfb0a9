/*
 * Stand-in for the data-binding runtime's ViewDataBinding (com.android.databinding:library, which no
 * registry serves): the base of the binding classes, holding the inflated root view.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Sets the layout variable with the given generated id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** The bindings here apply their values at once, so nothing is left pending. */
    public void executePendingBindings() {
    }
}
