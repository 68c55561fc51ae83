/*
 * Groups one UserOrder with a list of UserorderDetail entries so they can be passed around as one
 * serializable object.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
    private UserOrder userorder;
    private List<UserorderDetail> userorderDetails;

    public UserOrder getUserorder() {
        return userorder;
    }

    public void setUserorder(UserOrder userorder) {
        this.userorder = userorder;
    }

    public List<UserorderDetail> getUserorderDetails() {
        return userorderDetails;
    }

    /**
     * Stores the given list reference without copying it.
     */
    public void setUserorderDetails(List<UserorderDetail> userorderDetails) {
        this.userorderDetails = userorderDetails;
    }


}
