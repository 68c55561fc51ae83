/*
 * Pairs a product id with num and psid strings; implementing Serializable lets instances pass
 * through Java serialization.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

import java.io.Serializable;

public class ProductNum implements Serializable{
    public String id;
    public String num;
    public String psid;

    public ProductNum(String id, String num,String psid) {
        this.id = id;
        this.num = num;
        this.psid = psid;
    }
}
