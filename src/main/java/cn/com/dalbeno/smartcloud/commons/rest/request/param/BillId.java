/*
 * Wraps a single bill id string in a one-field object.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class BillId
{
    public String billid;
    
    public BillId(String billid)
    {
        this.billid = billid;
    }
}
