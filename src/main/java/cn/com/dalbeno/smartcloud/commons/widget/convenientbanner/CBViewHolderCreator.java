/*
 * The banner calls this factory once for each page it builds, to get a fresh Holder.
 */
package cn.com.dalbeno.smartcloud.commons.widget.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
