// Stand-in for the torvato smart-home SDK (com.torvato.smarthomesdk), which no registry serves:
// the ZigBee composer listener that SHZigbeeComposer takes (nothing implements or calls it).
package com.torvato.smarthomesdk;

public interface IZigbeeComposerListener {
}
