package com.torvato.foundation.shdt;

/**
 * One recording found by SHVideoPlayback.queryVideoRecord (no member is read).
 */
public class SHRecordInfo {
}
