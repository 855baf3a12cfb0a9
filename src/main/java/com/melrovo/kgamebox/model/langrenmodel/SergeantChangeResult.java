/*
 * Signal payload holding two player models, the previous sergeant and the current one. They are
 * set independently, and each stays null until its own setter runs.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfPlayerModel;

public class SergeantChangeResult extends BaseLangRenSignal {
    private WereWolfPlayerModel oldSergeant;
    private WereWolfPlayerModel sergeant;

    public WereWolfPlayerModel getOldSergeant() {
        return oldSergeant;
    }

    public void setOldSergeant(WereWolfPlayerModel oldSergeant) {
        this.oldSergeant = oldSergeant;
    }

    public WereWolfPlayerModel getSergeant() {
        return sergeant;
    }

    public void setSergeant(WereWolfPlayerModel sergeant) {
        this.sergeant = sergeant;
    }
}
