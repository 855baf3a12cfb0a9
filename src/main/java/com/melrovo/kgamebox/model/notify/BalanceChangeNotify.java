/*
 * Carries one double under BALANCE_CHANGED; listeners switch on that kind, then read getBalance
 * after transform.
 */
package com.melrovo.kgamebox.model.notify;

/**
 * The user's coin balance after a change.
 */
public class BalanceChangeNotify extends BaseNotify {
    private double balance;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.BALANCE_CHANGED;
    }
}
