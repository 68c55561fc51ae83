package com.dalbeno.luoping.bean;

/** A gateway of the user; the fields are those of the SDK's device holder. */
public class Device extends com.torvato.smarthome.bean.Device {
}
