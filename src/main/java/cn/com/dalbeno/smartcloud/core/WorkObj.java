package cn.com.dalbeno.smartcloud.core;

import cn.com.dalbeno.a.bean.WorkInfo;

/**
 * A work order (repair or complaint) as the older screens name it: the fields of {@link WorkInfo}.
 */
public class WorkObj extends WorkInfo {
}
