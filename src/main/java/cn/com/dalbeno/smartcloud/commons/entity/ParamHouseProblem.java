/*
 * Wraps one inspectionId string as request parameters, stored as passed.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamHouseProblem {
    public String inspectionId;

    public ParamHouseProblem(String inspectionId){
        this.inspectionId = inspectionId;
    }
}
