/*
 * Callback interface whose only member is the no-argument notification method finishUpdate.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum.listener;

public interface ForumPagerListener {

	public void finishUpdate();
}
