/*
 * Callback interface with two no-argument hooks, addToShopCar and tongJiShopCar, for an
 * implementer to supply.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

public interface AddToShopCarListener {
    void addToShopCar();
    void tongJiShopCar();
}
