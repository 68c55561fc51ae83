/*
 * Null-safe emptiness test for lists: null counts as empty.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
