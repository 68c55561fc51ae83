/*
 * Event pairing a shopping-cart CarProduct with an option string. The three constants list the
 * option values "collect", "del" and "exc".
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ShopCarEvent {
    public static final String COLLECT = "collect";
    public static final String DEl = "del";
    public static final String EXC = "exc";
    public String option;
    public CarProduct product;

    /**
     * Stores both arguments as given, with no check on option or null.
     */
    public ShopCarEvent(String setOption, CarProduct carProduct) {
        this.option = setOption;
        this.product = carProduct;
    }
}
