/*
 * Signal payload holding a single integer identity type, which reads 0 until setIdentityType is
 * called.
 */
package com.melrovo.kgamebox.model.langrenmodel;

public class AllotIdentity extends BaseLangRenSignal{
    private int identityType;

    public int getIdentityType() {
        return identityType;
    }

    public void setIdentityType(int identityType) {
        this.identityType = identityType;
    }
}
