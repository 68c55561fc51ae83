/*
 * Callbacks from a bottom dialog that picks a product's size and count and adds it to the cart.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

/**
 * 选择底部对话框，选择样式尺寸 数量。商品加入购物车事件监听。
 *
 */
public interface ChooseProductSizeListener {
    void changeSize(String sizeName);

    void changeCount(String count);

    void addToShopCar(String proId, String proName);
}
