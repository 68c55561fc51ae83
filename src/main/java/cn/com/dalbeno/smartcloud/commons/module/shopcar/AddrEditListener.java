/*
 * Callback an address row uses to report a tap on its edit area, with the row's position.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

public interface AddrEditListener {
    public void onEditClick(int pos);
}
