/*
 * Builds a product category query. Both constructors fix catagoryPosition at "1", and only the
 * comid-only form sets homerecommened to "0".
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamProductType {
    public String homerecommened;
    public String catagoryId;
    public String catagoryPosition;
    public String comid;

    /**
     * @param catagoryId        商品分类Id
     * @param comid             所属小区平台id
     */
    public ParamProductType(String catagoryId, String comid) {
        // In this form homerecommened stays null.
        this.catagoryId = catagoryId;
        this.catagoryPosition = "1";
        this.comid = comid;
    }

    public ParamProductType(String comid) {
        this.homerecommened = "0";
        this.catagoryPosition = "1";
        this.comid = comid;
    }
}
