/*
 * Holds a specification id and size; the constructor maps id to psid and size to
 * productSpecification. The two KEY_ constants equal the two field names.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ProductSpecification {
    public ProductSpecification(String id,String size){
        this.psid=id;
        this.productSpecification=size;
    }
    public String psid, productSpecification;
    public static final String KEY_ID="psid";
    public static final String KEY_SIZE="productSpecification";
}
