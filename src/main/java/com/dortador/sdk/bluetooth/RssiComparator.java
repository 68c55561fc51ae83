/*
 * Orders IBeaconbean objects by descending RSSI, so a reading of -40 sorts before one of -70.
 */
package com.dortador.sdk.bluetooth;

import java.util.Comparator;

final class RssiComparator implements Comparator {
	private static int compareRssi(IBeaconbean lhs, IBeaconbean rhs) {
		return lhs.getRssi() < rhs.getRssi() ? 1 : (lhs.getRssi() == rhs
				.getRssi() ? 0 : -1);
	}

	@Override
	public final int compare(Object first, Object second) {
		// These casts throw ClassCastException for any element that is not an IBeaconbean.
		IBeaconbean lhs = (IBeaconbean) first;
		IBeaconbean rhs = (IBeaconbean) second;
		// Strongest signal first
		return lhs.getRssi() < rhs.getRssi() ? 1 : (lhs.getRssi() == rhs
				.getRssi() ? 0 : -1);
	}

}
