/*
 * Called each time a menu opens, to fill a fresh SwipeMenu with items.
 */
package cn.com.dalbeno.smartcloud.commons.widget.listview.swipelistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
