/*
 * Holds one balance amount, builds it from JSON, formats it as a whole number and stores it
 * through BaseConfig in the default-named database.
 */
package com.melrovo.kgamebox.model;

import com.melrovo.kgamebox.db.DatabaseManager2;
import com.melrovo.kgamebox.util.ToastUtil;
import com.google.gson.Gson;

import java.text.DecimalFormat;

public class Balance extends BaseConfig{

    private double balance;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    /**
     * Returns null when ToastUtil.isEmpty reports the text empty, or when Gson throws, after
     * printing the stack trace.
     */
    public static Balance parse(String json) {
        if (!ToastUtil.isEmpty(json)) {
            try {
                return new Gson().fromJson(json, Balance.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static DecimalFormat balanceFormat;

    /**
     * The formatter is created on first use and then shared. Its pattern keeps no fraction digits
     * and DecimalFormat rounds half-even, so 12.5 gives 12, 13.5 gives 14 and 12.6 gives 13.
     */
    public static String getBalanceFormat(double balance) {
        if (balanceFormat == null) {
            balanceFormat = new DecimalFormat("########0");
        }
        return balanceFormat.format(balance);
    }

    @Override
    protected DatabaseManager2 getSQLInstance() {
        return DatabaseManager2.initDefaultDbName();
    }
}
