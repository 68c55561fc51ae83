// Stand-in for the torvato smart-home SDK (com.torvato.smarthomesdk), which no registry serves:
// the host-management listener that SHHostManagement takes (nothing implements or calls it).
package com.torvato.smarthomesdk;

public interface IHostManagementListener {
}
