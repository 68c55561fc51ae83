/*
 * Bundles houseId, userid and sitecode for one request, set through the constructor in that order.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
     * 审批验房列表----参数类
     */
    public class ParamCheckHouseInspect{
        public String houseId;

        public String userid;

        public String sitecode;

        /**
         * All three arguments are Strings, so swapped arguments compile and are stored in the
         * wrong fields.
         */
        public ParamCheckHouseInspect(String houseId, String userid, String sitecode) {
            this.houseId = houseId;
            this.userid = userid;
            this.sitecode = sitecode;
        }

    }
