package com.torvato.smarthomesdk;

/**
 * The ZigBee composer listener that SHZigbeeComposer takes (nothing implements or calls it).
 */
public interface IZigbeeComposerListener {
}
