/*
 * Compares whole sort strings. A missing or empty string becomes "#" and sorts after all others,
 * and the rest are ordered by String.compareTo, which is case-sensitive.
 */
package cn.com.dalbeno.smartcloud.commons.widget.selectcity;

import cn.com.dalbeno.smartcloud.commons.entity.SelectCity;

import java.util.Comparator;

/**
 * Orders cities by their sort letter, "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<SelectCity> {

    @Override
    public int compare(SelectCity o1, SelectCity o2) {
        String a = letter(o1), b = letter(o2);
        // Equal values, including two "#" values, tie at 0 before the "#" checks run.
        if (a.equals(b)) {
            return 0;
        }
        if ("#".equals(a)) {
            return 1;
        }
        if ("#".equals(b)) {
            return -1;
        }
        return a.compareTo(b);
    }

    private static String letter(SelectCity c) {
        String s = c.getNameSort();
        return s == null || s.length() == 0 ? "#" : s;
    }
}
