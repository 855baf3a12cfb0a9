package com.melrovo.kgamebox.db;

/**
 * Config rows that belong to no user (such as the qualifying config), kept in the public
 * database.
 */
public class ConfigDbHelper extends DatabaseManager2 {
    private static ConfigDbHelper instance;

    private ConfigDbHelper() {
        // Built on the public database name, so every user shares these rows.
        super(getPublicDbName());
    }

    public static ConfigDbHelper getInstance() {
        // Locks on the shared lock, so creation is serialized with other code that locks the same
        // object.
        synchronized (lock) {
            if (instance == null) {
                instance = new ConfigDbHelper();
            }
            return instance;
        }
    }
}
