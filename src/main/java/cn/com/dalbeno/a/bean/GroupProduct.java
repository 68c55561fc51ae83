/*
 * Pairs one ProductEntity with a list of ProductPic values so both can be passed around as a
 * single serializable object.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;
import java.util.List;

public class GroupProduct implements Serializable {
    private ProductEntity productEntity;
    private List<ProductPic> productsPic;

    public List<ProductPic> getProductsPic() {
        return productsPic;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getProductsPic.
     */
    public void setProductsPic(List<ProductPic> productsPic) {
        this.productsPic = productsPic;
    }

    public ProductEntity getProductEntity() {
        return productEntity;
    }

    public void setProductEntity(ProductEntity productEntity) {
        this.productEntity = productEntity;
    }
}
