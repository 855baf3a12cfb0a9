/*
 * Signal payload naming one player model as sergeant. getSergeant returns null until it is set,
 * and the reference is kept as given.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.WereWolfPlayerModel;

public class PromotionToSergeant extends BaseLangRenSignal{
    private WereWolfPlayerModel sergeant;

    public WereWolfPlayerModel getSergeant() {
        return sergeant;
    }

    public void setSergeant(WereWolfPlayerModel sergeant) {
        this.sergeant = sergeant;
    }
}
