/*
 * Notify listener that also receives database model changes as DBModelChange objects.
 */
package com.melrovo.kgamebox.callback;

import com.melrovo.kgamebox.model.notify.DBModelChange;

public interface DbChangeListener extends NotifyListener {

    void onDbModelChanged(DBModelChange change);

}
