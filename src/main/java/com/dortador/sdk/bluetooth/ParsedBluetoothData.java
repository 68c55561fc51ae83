/*
 * Holder for values parsed from Bluetooth data: flags, service UUIDs, local name and a
 * manufacturer value. Every getter and setter is private, so other classes read and write the
 * public fields directly. toString prints all four values.
 */
package com.dortador.sdk.bluetooth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Parsed data from Bluetooth.
 *
 */
public final class ParsedBluetoothData {

	/**
	 * Raw flags byte, kept as a signed Java byte.
	 */
	public byte flags;

	/**
	 * UUIDs returned from Bluetooth.
	 */
	public List<UUID> uuids = new ArrayList<UUID>();

	/**
	 * Device name returned from Bluetooth.
	 */
	public String localName;

	/**
	 * Manufacturer data return from Bluetooth.
	 */
	public short manufacturer;

	private byte getFlags() {
		return flags;
	}

	private void setFlags(byte
		flags)
	{
		this.flags = flags;
	}

	private void setLocalName(String localName) {
		this.localName = localName;
	}

	private void setUuids(List<UUID> uuids) {
		this.uuids = uuids;
	}

	private void setManufacturer(short manufacturer) {
		this.manufacturer = manufacturer;
	}

	private List<UUID> getUuids() {
		return uuids;
	}

	private String getLocalName() {
		return localName;
	}

	private short getManufacturer() {
		return manufacturer;
	}

	@Override
	public final String toString() {
		return "ParsedBluetoothData [flags=" + flags + ", uuids=" + uuids
				+ ", localName=" + localName + ", manufacturer="
				+ manufacturer + "]";
	}

}
