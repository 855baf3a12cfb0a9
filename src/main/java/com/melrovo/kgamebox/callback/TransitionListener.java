/*
 * Reports moving between two FriendListTab values with a Bundle of parameters, and optionally a
 * flag for resetting the tab.
 */
package com.melrovo.kgamebox.callback;

import android.os.Bundle;

import com.melrovo.kgamebox.enums.FriendListTab;

public interface TransitionListener {

    void onTransition(FriendListTab fromTab, FriendListTab toTab, Bundle params);

    void onTransition(FriendListTab fromTab,FriendListTab toTab,Bundle params,boolean resetTab);

}
