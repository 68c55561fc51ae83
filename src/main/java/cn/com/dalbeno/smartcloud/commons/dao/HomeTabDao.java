/*
 * Caches home tabs in SQLite, storing each tab's two icons as image bytes next to their URLs and
 * share text. Inserting loads the bitmaps through BitmapUtil and converts them to bytes. Reading
 * converts the bytes back into bitmaps, so the icons are available from the database without their
 * URLs.
 */
package cn.com.dalbeno.smartcloud.commons.dao;

import android.content.ContentValues;
import android.database.Cursor;

import cn.com.dalbeno.smartcloud.commons.entity.HomeTab;
import cn.com.dalbeno.smartcloud.commons.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeTabDao extends DaoBase {

    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String IMG = "img_url";
    public static final String IMG_SHOW = "img_show_url";
    public static final String IMG_BYTE = "img_byte";
    public static final String IMG_SHOW_BYTE = "img_show_byte";
    public static final String STYLE = "style";
    public static final String STYLE_ADD = "style_add";
    public static final String SHOW = "show";
    public static final String SHARE_IMG = "share_img_url";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_CONTENT = "share_content";

    /**
     * 删除数据库的所有tab项
     *
     * @return 删除的行数
     */
    public int deleteAllHomeTab() {
        // A null where-clause deletes every row, and the return value is the count removed.
        int result = db.delete(DBHelper.T_HOME_TAB, null, null);
        return result;
    }

    /**
     * 获取所有数据库的tab项
     *
     * @return 集合
     */
    public List<HomeTab> selectAllHomeTab() {
        // No ORDER BY is given, so the order of the returned rows is left to SQLite.
        Cursor cursor = db.query(DBHelper.T_HOME_TAB, null, null, null, null, null, null);
        List<HomeTab> homeTabs = new ArrayList<>();
        // moveToFirst is false on an empty table, which yields an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HomeTab tab = new HomeTab();
                tab.name = (cursor.getString(cursor.getColumnIndex(NAME)));
                tab.img = (cursor.getString(cursor.getColumnIndex(IMG)));
                tab.imgshow = (cursor.getString(cursor.getColumnIndex(IMG_SHOW)));
                //获取字节流转成Bitmap
                tab.imgBmp = BitmapUtil.byte2bmp(cursor.getBlob(cursor.getColumnIndex(IMG_BYTE)));
                tab.imgShowBmp = BitmapUtil.byte2bmp(cursor.getBlob(cursor.getColumnIndex(IMG_SHOW_BYTE)));
                tab.style = (cursor.getString(cursor.getColumnIndex(STYLE)));
                tab.styleAdd = (cursor.getString(cursor.getColumnIndex(STYLE_ADD)));
                tab.show = (cursor.getString(cursor.getColumnIndex(SHOW)));
                //分享信息
                tab.shareimg = (cursor.getString(cursor.getColumnIndex(SHARE_IMG)));
                tab.sharetitle = (cursor.getString(cursor.getColumnIndex(SHARE_TITLE)));
                tab.share = (cursor.getString(cursor.getColumnIndex(SHARE_CONTENT)));
                homeTabs.add(tab);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return homeTabs;
    }

    /**
     * 插入单个tab
     *
     * @param homeTab 下载的图片位图转换成 byte[] 后插入到数据库
     * @return long row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insertHomeTab(HomeTab homeTab) {
        //获取下图片名的位图
        homeTab.imgBmp = BitmapUtil.getBitmap(homeTab.img);
        //获取底部点击图片名的位图
        homeTab.imgShowBmp = BitmapUtil.getBitmap(homeTab.imgshow);
        // Before this point, insertHomeTab has fetched both bitmaps with BitmapUtil.getBitmap and
        // stored them on the passed object, so the caller's HomeTab is modified.
        ContentValues values = new ContentValues();
        values.put(NAME, homeTab.name);
        values.put(IMG, homeTab.img);
        values.put(IMG_SHOW, homeTab.imgshow);
        //将Bitmap转成字节流进行存储
        values.put(IMG_BYTE, BitmapUtil.bmp2byte(homeTab.imgBmp));
        values.put(IMG_SHOW_BYTE, BitmapUtil.bmp2byte(homeTab.imgShowBmp));
        values.put(STYLE, homeTab.style);
        values.put(STYLE_ADD, homeTab.styleAdd);
        values.put(SHOW, homeTab.show);
        //分享信息
        values.put(SHARE_IMG, homeTab.shareimg);
        values.put(SHARE_TITLE, homeTab.sharetitle);
        values.put(SHARE_CONTENT, homeTab.share);
        // Returns the new row id, or -1 if the insert fails, for example when an image blob is
        // null.
        long result = db.insert(DBHelper.T_HOME_TAB, null, values);
        return result;
    }

    /**
     * 插入所有tab信息
     *
     * @param homeTabs 需要插入的tab集合
     */
    public void insertAllHomeTabs(List<HomeTab> homeTabs) {
        // All inserts commit together in one transaction; the per-row results of insertHomeTab are
        // not checked.
        db.beginTransaction();
        for (HomeTab homeTab : homeTabs) {
            insertHomeTab(homeTab);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

}
