/*
 * Wraps a site code for an integral rule request.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamIntegralRule {
	public String sitecode;

	public ParamIntegralRule(String sitecode) {
		this.sitecode = sitecode;
	}
}
