/*
 * A serializable order line of three strings, filled through setters before the order is sent.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * One line of a new order as createUserorder sends it.
 */
public class SuserorderDetailEntity implements Serializable {

    private String productId;
    /**
     * Quantity as text, e.g. "2"; a line total means parsing both this and createprice.
     */
    private String num;
    /**
     * Unit price as text, not a number type.
     */
    private String createprice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getCreateprice() {
        return createprice;
    }

    public void setCreateprice(String createprice) {
        this.createprice = createprice;
    }
}
