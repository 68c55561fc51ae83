/*
 * Groups a company id, user id, invitation code and a list of ProductNum entries into one object
 * with public fields.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request;

import cn.com.dalbeno.smartcloud.commons.rest.request.param.ProductNum;

import java.util.List;

public class ParamProBalance
{
    public String        comid;
    public String        userid;
    public List<ProductNum> productData;
    public String        invitationCode;
    
    public ParamProBalance(String comid, String userid, List<ProductNum> productData, String invitationCode)
    {
        this.comid = comid;
        this.userid = userid;
        // The list is stored by reference, not copied, so later changes to it show through.
        this.productData = productData;
        this.invitationCode = invitationCode;
    }
}
