package com.melrovo.kgamebox.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.melrovo.kgamebox.R;
import com.melrovo.kgamebox.model.AudienceModel;

/**
 * Binding of dialog_entert_audience_list: the two jump buttons (to the waiting list and to the
 * idle audience) show only while their list head is scrolled away.
 */
public class DialogEntertAudienceListBinding extends ViewDataBinding {
    public final Button topButton;
    public final Button idleButton;
    private AudienceModel audienceModel;

    public DialogEntertAudienceListBinding(View root) {
        super(root);
        topButton = (Button) root.findViewById(R.id.top_button);
        idleButton = (Button) root.findViewById(R.id.idle_button);
    }

    public void setAudienceModel(AudienceModel audienceModel) {
        this.audienceModel = audienceModel;
    }

    public void setTopButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        topButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIdleButtonVisible(boolean visible) {
        idleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // No layout variable is handled. The model and the buttons change only through the
        // setters.
        return false;
    }
}
