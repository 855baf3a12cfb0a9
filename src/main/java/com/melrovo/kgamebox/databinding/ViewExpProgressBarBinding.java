/*
 * Finds the track and fill images of the experience bar once, so callers can size or change the
 * fill directly. The layout has no variables, so setVariable accepts none.
 */
package com.melrovo.kgamebox.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;

import com.melrovo.kgamebox.R;

/** Binding of view_exp_progress_bar: the track image and the fill image laid over it. */
public class ViewExpProgressBarBinding extends ViewDataBinding {
    public final ImageView progressTrack;
    public final ImageView progressFill;

    public ViewExpProgressBarBinding(View root) {
        super(root);
        progressTrack = (ImageView) root.findViewById(R.id.progress_track);
        progressFill = (ImageView) root.findViewById(R.id.progress_fill);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }
}
