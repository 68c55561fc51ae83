/*
 * Wraps a single house id as a request parameter.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamHouseId {
	public String houseId;

	public ParamHouseId(String houseId) {
		this.houseId = houseId;
	}
}
