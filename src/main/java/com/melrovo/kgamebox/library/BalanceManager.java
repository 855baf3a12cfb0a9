/*
 * Keeps the logged-in user's balance in one lazily created instance. getBalance falls back to the
 * database copy when nothing is held in memory. requestBalance asks the account-balance endpoint,
 * stores a non-null answer through updateBalance, and only then tells the caller.
 * addBalanceListener does the same for a DataListener.
 */
package com.melrovo.kgamebox.library;

import com.melrovo.kgamebox.activity.BaseActivity;
import com.melrovo.kgamebox.callback.DataListener;
import com.melrovo.kgamebox.callback.ResponseCallback;
import com.melrovo.kgamebox.model.Balance;
import com.melrovo.kgamebox.model.netresponse.ErrorResponse;
import com.melrovo.kgamebox.net.ApiClient;
import com.melrovo.kgamebox.net.ApiEndpoint;

/**
 * The account balance of the logged-in user: asked from the server, replaced by balance pushes
 * (IM), kept in the user's database between starts.
 */
public class BalanceManager {
    private static BalanceManager instance;
    private Balance balance;

    /**
     * Synchronized so that two threads asking at the same moment still create only one instance.
     */
    public static synchronized BalanceManager getInstance() {
        if (instance == null) {
            instance = new BalanceManager();
        }
        return instance;
    }

    /** The last known balance; the stored one (0 when never asked) until the server answers. */
    public Balance getBalance() {
        // The database is read only while nothing is in memory. After that the held value is
        // returned until updateBalance replaces it.
        if (balance == null) {
            Balance stored = new Balance();
            stored.getValuesFromDB();
            balance = stored;
        }
        return balance;
    }

    public void updateBalance(Balance balance) {
        // Memory is updated before the database write, so getBalance returns the new value
        // straight away.
        this.balance = balance;
        balance.insertOrReplaceUserConfigs();
    }

    public boolean hasEnoughBalance(double amount) {
        Balance current = getBalance();
        // A balance equal to the amount counts as enough: 10.0 against 10.0 gives true.
        return current != null && current.getBalance() >= amount;
    }

    /** Asks the server; the callback runs after the balance was updated. */
    public void requestBalance(BaseActivity activity, final ResponseCallback<Balance> callback) {
        // The network layer's own callback type, tied to the screen, wraps the app-level callback
        // passed in.
        ApiClient.subscribeRequest(ApiEndpoint.ACCOUNT_BALANCE, null, new com.melrovo.kgamebox.net.callback.ResponseCallback<Balance>(activity) {
            @Override
            public Class<Balance> getModelClass() {
                return Balance.class;
            }

            @Override
            protected void onSuccess(Balance model) {
                // A null answer keeps the previous balance but is still handed to the callback.
                if (model != null) {
                    updateBalance(model);
                }
                if (callback != null) {
                    callback.onSuccess(model);
                }
            }

            @Override
            protected void onError(ErrorResponse err, Throwable throwable) {
                if (callback != null) {
                    callback.onError(err, throwable);
                }
            }
        });
    }

    public void addBalanceListener(BaseActivity activity, final DataListener<Balance> listener) {
        requestBalance(activity, new ResponseCallback<Balance>() {
            @Override
            public void onSuccess(Balance data) {
                // The listener is called without a null check, unlike requestBalance's callback,
                // so it must not be null.
                listener.onSuccess(data);
            }

            @Override
            public void onError(ErrorResponse response, Throwable t) {
                listener.onError(response, t);
            }
        });
    }
}
