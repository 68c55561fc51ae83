package com.dortador.sdk.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dortador.sdk.bean.LockBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local door database: the lock lists fetched per community (cache key = path url +
 * user + community id), from which the door names and serials of SIP numbers are looked up; and the
 * check of a Bluetooth lock name against a downloaded permission database (table permission, column
 * name).
 */
public class ContactNameLookup extends SQLiteOpenHelper {

    private static ContactNameLookup instance;

    public ContactNameLookup(Context context) {
        super(context.getApplicationContext(), "dortador_locks.db", null, 1);
    }

    public static synchronized ContactNameLookup getInstance(Context context) {
        if (instance == null) {
            instance = new ContactNameLookup(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE locks (cache_key TEXT, lock_name TEXT, lock_parent_name TEXT, sip_number TEXT, domain_sn TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<LockBean> queryLockList(String key) {
        List<LockBean> locks = new ArrayList<LockBean>();
        Cursor c = getReadableDatabase().query("locks",
                new String[] { "lock_name", "lock_parent_name", "sip_number", "domain_sn" }, "cache_key = ?",
                new String[] { key }, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                LockBean lock = new LockBean();
                lock.setLock_name(c.getString(0));
                lock.setLock_parent_name(c.getString(1));
                lock.setSip_number(c.getString(2));
                lock.setDomain_sn(c.getString(3));
                locks.add(lock);
            }
        } finally {
            c.close();
        }
        return locks;
    }

    /** Replaces the cached lock list of key. */
    public void saveLockList(String key, List<LockBean> locks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("locks", "cache_key = ?", new String[] { key });
            if (locks != null) {
                for (LockBean lock : locks) {
                    ContentValues v = new ContentValues();
                    v.put("cache_key", key);
                    v.put("lock_name", lock.getLock_name());
                    v.put("lock_parent_name", lock.getLock_parent_name());
                    v.put("sip_number", lock.getSip_number());
                    v.put("domain_sn", lock.getDomain_sn());
                    db.insert("locks", null, v);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    String lockField(String column, String where, String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        Cursor c = getReadableDatabase().query("locks", new String[] { column }, where + " = ?",
                new String[] { value }, null, null, "rowid DESC", "1");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** The door (parent) name of a door station's SIP number. */
    public String queryName(String sip) {
        return lockField("lock_parent_name", "sip_number", sip);
    }

    /** The lock name of a SIP number, when it has no door name. */
    public String queryFallbackName(String sip) {
        return lockField("lock_name", "sip_number", sip);
    }

    /** The device serial of a lock, by its name. */
    public String findIdByName(String name) {
        return lockField("domain_sn", "lock_name", name);
    }

    /** Whether the permission database at dbPath lists the lock name. */
    public boolean isAllowed(String dbPath, String name) {
        if (TextUtils.isEmpty(dbPath) || TextUtils.isEmpty(name) || !new File(dbPath).exists()) {
            return false;
        }
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            Cursor c = db.rawQuery("SELECT 1 FROM permission WHERE name = ?", new String[] { name });
            try {
                return c.moveToFirst();
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
