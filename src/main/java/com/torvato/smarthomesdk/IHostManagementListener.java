package com.torvato.smarthomesdk;

/**
 * The host-management listener that SHHostManagement takes (nothing implements or calls it).
 */
public interface IHostManagementListener {
}
