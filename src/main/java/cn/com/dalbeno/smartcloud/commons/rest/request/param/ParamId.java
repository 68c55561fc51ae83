/*
 * Wraps one generic id string as a request parameter.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamId {
	public String id;

	public ParamId(String id) {
		this.id = id;
	}
}
