/*
 * Declares a single no-argument callback; it passes no data, so implementers read any result from
 * elsewhere.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

public interface BindHouseJudgeListener {

    public void bindHouseJudgeResult();

}
