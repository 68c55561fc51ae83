/*
 * Wraps one user ID string, set by the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 用于查询关联的房屋数据{"userId": "测试发用户ID"}
 */
public class ParamVisitHouse {
	public String userId;

	public ParamVisitHouse(String userId) {
		this.userId = userId;
	}
}
