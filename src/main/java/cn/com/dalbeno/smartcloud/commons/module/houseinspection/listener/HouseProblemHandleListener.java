/*
 * Callback interface addressed by a group position and a child position, with one method each for
 * rework and finishwork.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection.listener;

public interface HouseProblemHandleListener {
    /**
     * 重做项目
     */
    void rework(int groupPos, int childPos);
    /**
     * 完成项目
     */
    void finishwork(int groupPos, int childPos);
}
