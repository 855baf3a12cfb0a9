/*
 * Signal payload with a single field, the killed player model, which is null until setKilled is
 * called.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfPlayerModel;

/**
 * 狼人击杀确认
 */

public class KillConfirmModel extends BaseLangRenSignal {

    private WereWolfPlayerModel killed;

    public WereWolfPlayerModel getKilled() {
        return killed;
    }

    public void setKilled(WereWolfPlayerModel killed) {
        this.killed = killed;
    }
}
