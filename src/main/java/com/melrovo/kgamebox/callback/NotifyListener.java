/*
 * Receives BaseNotify notifications; DbChangeListener builds on it.
 */
package com.melrovo.kgamebox.callback;

import com.melrovo.kgamebox.model.notify.BaseNotify;

public interface NotifyListener {

    void onNotify(BaseNotify notify);

}
