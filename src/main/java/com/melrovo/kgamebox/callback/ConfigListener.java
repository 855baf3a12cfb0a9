/*
 * Receives a PresentConfig once it has been loaded.
 */
package com.melrovo.kgamebox.callback;

import com.melrovo.kgamebox.model.PresentConfig;

public interface ConfigListener {

    void onConfigLoaded(PresentConfig config);

}
