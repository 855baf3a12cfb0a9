/*
 * Receives a Bundle of arguments delivered to a listener.
 */
package com.melrovo.kgamebox.callback;

import android.os.Bundle;

public interface BundleListener {

    void onBundleReceived(Bundle args);


}
