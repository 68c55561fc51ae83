/*
 * Stores community service menu items in SQLite, keyed for matching by name, type and userId, and
 * merges a server list into the local rows. insertOrUpdateMenus is the main path: inside one
 * transaction it reads the user's local rows, then either inserts the server list or updates,
 * deletes and appends rows so that local positions are kept. Rows whose userId is null or empty
 * act as guest rows, and both the merge and selectUserMenu fall back on them. Query helpers turn
 * cursors into CommunityServiceMenu objects through getMenuList and close the cursors afterwards.
 */
package cn.com.dalbeno.smartcloud.commons.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.entity.CommunityServiceMenu;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CommunityServiceMenuDao extends DaoBase {

    private static final String TAG = "CommunityServiceMenuDao";

    public static final String ID = "id";
    public static final String MENU_ID = "menuId";
    public static final String USER_ID = "userId";
    public static final String COME_ID = "comeId";
    public static final String POSITION = "position";
    public static final String NAME = "name";
    public static final String IMAGE_URL = "image_url";
    public static final String TYPE = "type";
    public static final String URL = "url";
    public static final String LINK_TYPE = "link_type";

    public CommunityServiceMenuDao() {
    }

    public boolean updateMenus(List<CommunityServiceMenu> items) {
        // Returns true whatever the individual updates report.
        boolean result = true;
        for (CommunityServiceMenu item : items) {
            updateMenuPos(item);
        }
        return result;
    }

    public boolean updateMenuPos(CommunityServiceMenu item) {
        ContentValues value = new ContentValues();
        value.put(POSITION, item.position);
        // Every column from convertMenuValues is written, not just position. The target row is
        // found by name, type and userId.
        boolean result = updateMenuData(String.valueOf(item.name), item.type, item.userId, convertMenuValues(item));
        return result;
    }

    public boolean updateMenuData(String menuName, String type, String userId, ContentValues value) {
        boolean result = true;
        Cursor c = null;
        try {
            // Only the first row matching name, type and userId is updated, located by its id.
            // When no row matches, nothing changes and the method returns true.
            c = queryMenu(String.valueOf(menuName), type, userId);
            if (c != null && c.getCount() > 0) {
                c.moveToNext();
                long s = db.update(DBHelper.T_COMMUNITY_SERVICE_MENU, value, "id= ?", new String[]{c.getString(c.getColumnIndex(ID))});
                if (s == -1) {
                    result = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This closes the lookup cursor. The shared database connection stays open.
            closeDB(c);
        }
        return result;
    }


    public boolean updateMenu(CommunityServiceMenu item) {
        return updateMenuData(String.valueOf(item.name), item.type, item.userId, convertMenuValues(item));
    }

    /**
     * Deletes by name, type and the item's userId. Returns -1 if the delete
     * throws.
     */
    public int deleteMenu(CommunityServiceMenu item) {
        int result = -1;
        try {
            // SQL "=" never matches NULL, so a null userId switches the clause to "is null" and
            // the argument array shrinks to two entries.
            result = db.delete(DBHelper.T_COMMUNITY_SERVICE_MENU, NAME + "=? AND " + TYPE + "=? AND " + USER_ID + (item.userId == null ? " is null " : " =? "),
                    (item.userId == null ? new String[]{item.name, item.type} : new String[]{item.name, item.type, item.userId}));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public Cursor queryMenu(String menuName, String type, String userId) {
        Cursor c = null;
        try {
            // Returns a cursor over the id column only, which the caller must close. If the query
            // throws, it returns null.
            c = db.query(DBHelper.T_COMMUNITY_SERVICE_MENU, new String[]{ID},
                    NAME + "=? and " + TYPE + " =? and " + USER_ID + (userId == null ? " is null " : " =? "),
                    (userId == null ? new String[]{String.valueOf(menuName), type} : new String[]{String.valueOf(menuName), type, userId}),
                    null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public boolean insertMenus(List<CommunityServiceMenu> items) {
        // Always returns true; individual insert failures are not reported.
        boolean result = true;
        for (CommunityServiceMenu item : items) {
            insertMenu(item);
        }
        return result;
    }

    public boolean insertMenu(CommunityServiceMenu item) {
        boolean result = true;
        ContentValues value = convertMenuValues(item);
        // SQLiteDatabase.insert returns -1 on error, which becomes false here. The id is left out
        // of the values, so AUTOINCREMENT assigns it.
        long a = db.insert(DBHelper.T_COMMUNITY_SERVICE_MENU, null, value);
        if (a == -1) {
            result = false;
        }
        return result;
    }

    /**
     * 批量更新或者插入
     *
     * @param items 保存数据库的集合
     */
    public List<CommunityServiceMenu> insertOrUpdateMenus(String userId, List<CommunityServiceMenu> items) {
        // The whole merge runs in one transaction. endTransaction in the finally block rolls
        // everything back if an exception escapes before setTransactionSuccessful.
        db.beginTransaction();
        try {
        List<CommunityServiceMenu> localList = selectAllMenus(userId);
        boolean isNeedUpdate = false;
        Log.i("Community", "insertOrUpdateMenus-localList:" + localList.size() + ",serverList:" + items.size());

        // No local rows exist for this user, so the server list is inserted as-is. For a non-empty
        // userId, each server item that matches a guest row by name and type first copies that
        // row's position.
        if (localList.size() == 0) {
            if (!TextUtils.isEmpty(userId)) {
                //判断满足当游客时候选中的items
                List<CommunityServiceMenu> nullList = selectNullUserMenus();
                if (nullList.size() > 0) {
                    //把满足的放到position里面
                    for (CommunityServiceMenu item : items) {
                        for (CommunityServiceMenu localItem : nullList) {
                            if (item.name.equals(localItem.name) && item.type.equals(localItem.type)) {
                                item.position = localItem.position;
                                break;
                            }
                        }
                    }
                }
            }
            insertMenus(items);
            // On this path the returned list is the server list itself, including copied
            // positions, not a re-read from the database.
            localList.addAll(items);
        } else {
            isNeedUpdate = true;
            //先去掉服务端没有的本地数据
            for (CommunityServiceMenu localItem : localList) {
                boolean isExist = false;
                for (CommunityServiceMenu item : items) {
                    if (localItem.name.equals(item.name) && localItem.type.equals(item.type)) {
                        isExist = true;
                        item.position = localItem.position;
                        updateMenu(item);
                        items.remove(item);
                        break;
                    }
                }
                if (!isExist)
                    deleteMenu(localItem);
            }
            //再给服务端插入数据
            String lastPos = null;
            // Finds the highest numeric position in localList, including rows just deleted. For
            // example, positions "1", "3", "2" give lastPos "3", so two new items get "4" and "5".
            // A non-numeric position throws NumberFormatException, which rolls the transaction
            // back.
            for (CommunityServiceMenu localItem : localList) {
                if (!TextUtils.isEmpty(localItem.position)
                        && (lastPos == null || Integer.parseInt(localItem.position) > Integer.parseInt(lastPos))) {
                    lastPos = localItem.position;
                }
            }
            for (CommunityServiceMenu item : items) {
                // If no local row had a position, the new items keep whatever position the server
                // sent.
                if (!TextUtils.isEmpty(lastPos)) {
                    lastPos = String.valueOf(Integer.parseInt(lastPos) + 1);
                    item.position = lastPos;
                }
                insertMenu(item);
            }
        }
        db.setTransactionSuccessful();
        // After a merge the result is re-read through selectMenus, which drops rows with a null
        // position and sorts them numerically.
        return isNeedUpdate ? selectMenus(userId) : localList;
        } finally {
            db.endTransaction();
        }
    }

    private ContentValues convertMenuValues(CommunityServiceMenu item) {
        ContentValues value = new ContentValues();
        value.put(MENU_ID, item.menuId);
        // comId is stored in the comeId column.
        value.put(COME_ID, item.comId);
        value.put(USER_ID, item.userId);
        value.put(POSITION, item.position);
        value.put(NAME, item.name);
        value.put(IMAGE_URL, item.imgUrl);
        value.put(TYPE, item.type);
        value.put(LINK_TYPE, item.linkType);
        value.put(URL, item.url);
        return value;
    }

    public List<CommunityServiceMenu> selectMenus(String userId) {
        List<CommunityServiceMenu> items = new ArrayList<>();
        Cursor c = null;
        // SQLite gives the type name "unsigned int" integer affinity, so positions sort
        // numerically: "2" comes before "10", which text order would reverse. Rows without a
        // position are excluded.
        String sql = "SELECT * FROM " + DBHelper.T_COMMUNITY_SERVICE_MENU + " WHERE " + USER_ID + (userId == null ? " IS NULL" : "=?") + "  AND " +
                POSITION + " IS NOT NULL ORDER BY cast(" + POSITION + " as unsigned int) asc";
        c = db.rawQuery(sql, userId == null ? null : new String[]{userId});
        items.addAll(getMenuList(c));
        closeDB(c);
        return items;
    }

    public List<CommunityServiceMenu> selectAllMenus(String userId) {
        List<CommunityServiceMenu> items = new ArrayList<>();
        Cursor c = null;
        // position is a VARCHAR column with text affinity, so this sorts as text: "10" comes
        // before "2". Rows with a null position are included.
        String sql = "SELECT * FROM " + DBHelper.T_COMMUNITY_SERVICE_MENU + " WHERE " + USER_ID + (userId == null ? " IS NULL" : "=?") + "  ORDER BY " + POSITION;
        c = db.rawQuery(sql, userId == null ? null : new String[]{userId});
        items.addAll(getMenuList(c));
        closeDB(c);
        return items;
    }

    public List<CommunityServiceMenu> selectNullUserMenus() {
        List<CommunityServiceMenu> items = new ArrayList<>();
        Cursor c = null;
        // Returns every guest row, meaning userId null or empty, across all types.
        String sql = "SELECT * FROM " + DBHelper.T_COMMUNITY_SERVICE_MENU + " WHERE " + USER_ID + " IS NULL OR " +
                USER_ID + "='' ORDER BY " + POSITION;
        c = db.rawQuery(sql, null);
        items.addAll(getMenuList(c));
        closeDB(c);
        return items;
    }

    private List<CommunityServiceMenu> getMenuList(Cursor c) {
        List<CommunityServiceMenu> list = new ArrayList<>();
        // Columns are looked up by name, so the cursor must include all of them, as SELECT * does.
        // Closing the cursor is left to the caller.
        if (c.getCount() > 0) {
            while (c.moveToNext()) {
                CommunityServiceMenu menu = new CommunityServiceMenu();
                menu.id = c.getInt(c.getColumnIndex(ID));
                menu.menuId = c.getString(c.getColumnIndex(MENU_ID));
                menu.comId = c.getString(c.getColumnIndex(COME_ID));
                menu.userId = c.getString(c.getColumnIndex(USER_ID));
                menu.position = c.getString(c.getColumnIndex(POSITION));
                menu.name = c.getString(c.getColumnIndex(NAME));
                menu.imgUrl = c.getString(c.getColumnIndex(IMAGE_URL));
                menu.type = c.getString(c.getColumnIndex(TYPE));
                menu.linkType = c.getString(c.getColumnIndex(LINK_TYPE));
                menu.url = c.getString(c.getColumnIndex(URL));
                list.add(menu);
            }
        }
        return list;
    }

    public List<CommunityServiceMenu> selectUserMenu(String userId, String type) {
        List<CommunityServiceMenu> items = new ArrayList<>();
        Cursor c = null;
        String sql = "SELECT * FROM " + DBHelper.T_COMMUNITY_SERVICE_MENU + " WHERE " + USER_ID + "=? AND " +
                TYPE + "=? AND " + POSITION + " IS NOT NULL ORDER BY cast(" + POSITION + " as unsigned int) asc";
        // A null userId is bound as "", so it matches only empty-string userIds. If that query
        // finds nothing, it is closed and replaced by a query over guest rows of the same type.
        c = db.rawQuery(sql, new String[]{userId == null ? "" : userId, type});
        if (c.getCount() == 0) {
            sql = "SELECT * FROM " + DBHelper.T_COMMUNITY_SERVICE_MENU + " WHERE (" + USER_ID + " IS NULL OR " +
                    USER_ID + " ='') AND " + TYPE + "=? AND " + POSITION + " IS NOT NULL ORDER BY  cast(" +
                    POSITION + " as unsigned int) asc";
            closeDB(c);
            c = db.rawQuery(sql, new String[]{type});
        }
        items.addAll(getMenuList(c));
        closeDB(c);
        return items;
    }

    public byte[] bmp2byte(Bitmap bmp) {
        byte[] bytes;
        if (bmp == null) {
            // A null bitmap yields a one-byte array instead of null.
            bytes = new byte[1];
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 is ignored.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = baos.toByteArray();
        }
        return bytes;
    }

    public Bitmap byte2bmp(byte[] binary) {
        // decodeByteArray returns null when the bytes are not a decodable image, such as the
        // one-byte array produced for a null bitmap.
        Bitmap bmpout = BitmapFactory.decodeByteArray(binary, 0, binary.length);
        return bmpout;
    }

    private void closeDB(Cursor c) {
        if (c != null && !c.isClosed()) c.close();
    }

}
