/*
 * Service menu item ordered by its numeric position string and identified by name plus type for
 * both equality and hashing.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class CommunityServiceMenu implements Serializable, Comparable {

    public int id;
    /**
     * img用于赋值图标
     */
    public int img;
    public String name;
    public int unReadMsgCount;
    public boolean newAdd;
    public String position;
    public String type;
    public String linkType;
    public String imgUrl;
    public String url;
    public String menuId;
    public String comId;
    public String userId;

    /**
     * Sets only id, name and icon; position and type stay null.
     */
    public CommunityServiceMenu(int id, String name, int img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public CommunityServiceMenu() {

    }

    @Override
    public int compareTo(Object another) {
        // The cast is unchecked, so comparing with an object that is not a menu throws
        // ClassCastException.
        CommunityServiceMenu antherMenu = (CommunityServiceMenu) another;
        // A menu with a missing position sorts after one that has a position; two menus without a
        // position compare equal.
        boolean mineEmpty = TextUtils.isEmpty(position);
        boolean theirsEmpty = TextUtils.isEmpty(antherMenu.position);
        if (mineEmpty || theirsEmpty) {
            return mineEmpty == theirsEmpty ? 0 : (mineEmpty ? 1 : -1);
        }
        // Both positions must parse as integers: 3 against 10 gives -7, so position 3 sorts first.
        return Integer.parseInt(position) - Integer.parseInt(antherMenu.position);
    }

    /**
     * 通过menu的name和type确定唯一性
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof CommunityServiceMenu) {
            CommunityServiceMenu menu = (CommunityServiceMenu) o;
            // name and type must be non-null on this menu; a null name or type on the other menu
            // only makes the result false.
            return name.equals(menu.name) && type.equals(menu.type);
        }
        // Any object that is not a menu, null included, falls back to identity equality and so is
        // never equal.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Handles null name and type, so equal menus always share a hash code.
        return (name == null ? 0 : name.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
    }

    @Override
    public String toString() {
        return "CommunityServiceMenu{" +
                "position='" + position + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
