package com.melrovo.kgamebox.widget.refresh;

import android.os.Bundle;

/**
 * Receives an action code together with optional extras.
 */
public interface ActionListener {

    /**
     * Dispatches on an integer action code; extras may carry additional values for that action.
     */
    public void onAction(int action, Bundle extras);

}
