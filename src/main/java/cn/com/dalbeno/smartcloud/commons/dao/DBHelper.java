/*
 * Owns the single SQLite database of the app and creates its two tables, community service menus
 * and home tabs, when the database is first created. Callers get the shared helper through
 * getDBHelper, which builds it on the application context.
 */
package cn.com.dalbeno.smartcloud.commons.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.dalbeno.smartcloud.commons.MainApplication;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "smart_cloud.db";
    private static final int DATABASE_VERSION = 1;
    public static final String T_HOME_TAB = "t_home_tab";
    public static final String T_COMMUNITY_SERVICE_MENU = "t_community_service_menu";
    private static DBHelper mDBInstance;

    /**
     * The method-level synchronized already makes creation happen once across threads. The helper
     * is built on the application context, so it is not tied to any Activity.
     */
    public static synchronized DBHelper getDBHelper() {
        if (mDBInstance == null) {
            synchronized (DBHelper.class) {
                if (mDBInstance == null)
                    mDBInstance = new DBHelper(MainApplication.getMyApp());
            }
        }
        return mDBInstance;
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 数据库初始化时候会调用的
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //社区服务菜单
        createCommunityServiceMenuTable(db);
        // Both statements use IF NOT EXISTS, so running them against existing tables does nothing.
        createHomeTabTable(db);
    }

    /**
     * The version is 1 and this method is empty, so raising DATABASE_VERSION alone will not change
     * any table schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
    }

    private void createCommunityServiceMenuTable(SQLiteDatabase db) {
        // SQLite does not enforce VARCHAR lengths. Because position is stored as text, the DAO
        // casts it to sort numerically.
        String sql = "CREATE TABLE IF NOT EXISTS " + T_COMMUNITY_SERVICE_MENU + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "menuId VARCHAR(2), " +//服务
                "userId VARCHAR(100), " +    //账号id
                "comeId VARCHAR(100), " +    //登录的社区id
                "position VARCHAR(2), " +    //图片位置
                "name VARCHAR(100), " +    //名字
                "image_url VARCHAR(100)," +
                "link_type VARCHAR(10), " +
                "url VARCHAR(1000), " +
                "type VARCHAR(10)" +
                "); ";
        db.execSQL(sql);
    }

    private void createHomeTabTable(SQLiteDatabase db) {
        // Both image blob columns are NOT NULL, so an insert with a null value for either one
        // fails and returns -1.
        String sql = "CREATE TABLE IF NOT EXISTS " + T_HOME_TAB + " (" +
                "name VARCHAR(50), " +
                "img_url VARCHAR(1000), " +
                "img_show_url VARCHAR(1000), " +
                "img_byte" + " blob not null, " +
                "img_show_byte" + " blob not null, " +
                "show VARCHAR(10), " +
                "style VARCHAR(10), " +
                "style_add VARCHAR(100)," +
                "share_img_url VARCHAR(1000), " +
                "share_title VARCHAR(100), " +
                "share_content VARCHAR(1000)" +
                "); ";
        db.execSQL(sql);
    }
}
