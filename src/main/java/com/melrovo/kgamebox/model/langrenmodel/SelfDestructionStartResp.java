/*
 * Signal payload carrying only an int destructionType, which reads 0 until setDestructionType is
 * called.
 */
package com.melrovo.kgamebox.model.langrenmodel;

public class SelfDestructionStartResp extends BaseLangRenSignal {

    private int destructionType;


    public int getDestructionType() {
        return destructionType;
    }

    public void setDestructionType(int destructionType) {
        this.destructionType = destructionType;
    }
}
