/*
 * Holds a custom permission name as a compile-time string constant.
 */
package cn.com.dalbeno.smartcloud;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE="cn.com.dalbeno.smartcloud.permission.MIPUSH_RECEIVE";
	}
}
