/*
 * Base for the contact-list tabs: createFragment maps a FriendListTab to its fragment, subclasses
 * reach the host through callback, and isBackHandled lets a tab consume the back press before the
 * host does.
 */
package com.melrovo.kgamebox.fragment;

import com.melrovo.kgamebox.callback.TransitionListener;
import com.melrovo.kgamebox.enums.FriendListTab;

public abstract class BaseContactFragment extends BaseToolbarFragment {

    protected TransitionListener callback;
    protected FriendListTab type;

    public void setCallback(TransitionListener callback) {
        this.callback = callback;
    }

    protected void goBack() {
        if (activity != null) activity.onBackPressed();
    }

    /**
     * Returns null for a null tab and for any tab value without a case here.
     */
    public static BaseContactFragment createFragment(FriendListTab type) {
        BaseContactFragment result = null;
        if (type != null) {
            switch (type) {
                case BLACKLIST:
                    result = new BlacklistFragment();
                    break;
                case FRIENDS_LIST:
                    result = new FriendListFragment();
                    break;
            }
        }
        return result;
    }

    public boolean isBackHandled() {
        //hook backpress
        return false;
    }
}
