/*
 * Groups two small callback interfaces: one for a selected index and one for creating and
 * upgrading an SQLite database.
 */
package com.melrovo.kgamebox.callback;

import android.database.sqlite.SQLiteDatabase;

/**
 * 回调统一接口类
 */
public class Callbacks {

    public interface IndexListener{
        void onIndexSelected(int index);
    }

    public interface DatabaseCallback{
        void onCreate(SQLiteDatabase db);
        void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion);
    }

}
