/*
 * Pairs a problemId with the handleStatus to set; both stay strings, and the status is not checked
 * against any list.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamUpdateHouseProblemStatus {
    public String problemId;
    public String handleStatus;

    public ParamUpdateHouseProblemStatus(String problemId, String handleStatus){
        this.problemId = problemId;
        this.handleStatus = handleStatus;
    }
}
