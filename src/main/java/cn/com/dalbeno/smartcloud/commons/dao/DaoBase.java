/*
 * Gives every DAO the shared writable database from the DBHelper singleton, obtained when the DAO
 * is constructed.
 */
package cn.com.dalbeno.smartcloud.commons.dao;

import android.database.sqlite.SQLiteDatabase;

public class DaoBase {
    protected SQLiteDatabase db;

    public DaoBase() {
        if (db == null || !db.isOpen())
            db = DBHelper.getDBHelper().getWritableDatabase();
    }
}
