/*
 * Signal payload holding a list of VyingIdentityModel entries. The list reference is stored as
 * given and is null until setIdentities is called.
 */
package com.melrovo.kgamebox.model.langrenmodel;

import com.melrovo.kgamebox.model.VyingIdentityModel;

import java.util.List;

public class VyingIdentity extends BaseLangRenSignal{
    private List<VyingIdentityModel> identities;

    public List<VyingIdentityModel> getIdentities() {
        return identities;
    }

    public void setIdentities(List<VyingIdentityModel> identities) {
        this.identities = identities;
    }
}
