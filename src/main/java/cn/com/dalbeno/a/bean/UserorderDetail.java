/*
 * An order line as the server returns it, with the full product nested next to the plain id, count
 * and price strings.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * One line of a user's order, with its product.
 */
public class UserorderDetail implements Serializable {

    /**
     * Serializing this object also serializes product, so ProductEntity must be Serializable or
     * writing it throws NotSerializableException.
     */
    private ProductEntity product;
    /**
     * The id of the product; it is set separately, so nothing here ties it to product.
     */
    private String productId;
    private String num;
    private String createprice;

    public ProductEntity getProduct() {
        return product;
    }

    public void setProduct(ProductEntity product) {
        this.product = product;
    }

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
