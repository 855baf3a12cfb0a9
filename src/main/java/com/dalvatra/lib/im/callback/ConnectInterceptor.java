/*
 * Declares a single hook that maps a host string to an Observable emitting a string.
 */
package com.dalvatra.lib.im.callback;

import rx.Observable;

public interface ConnectInterceptor {

    Observable<String> intercept(String host);
}
