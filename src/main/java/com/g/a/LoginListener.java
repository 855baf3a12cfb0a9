/*
 * Callbacks for login and logout; LoginResultReceiver supplies onLogin's arguments.
 */
package com.g.a;

public abstract class LoginListener {
    public abstract void onLogout();

    public abstract void onLogin(long uid, String token, String uName);
}
