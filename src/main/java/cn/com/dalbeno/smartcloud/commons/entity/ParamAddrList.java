/*
 * Four string query fields for an address list, copied as given by the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamAddrList {
    public ParamAddrList(String userid,String username,String mobile,String status){
        this.userid=userid;
        this.username=username;
        this.mobile=mobile;
        this.status=status;
    }
    public String userid,username,mobile,status;
}
