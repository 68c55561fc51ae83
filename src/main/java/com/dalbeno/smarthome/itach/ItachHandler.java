package com.dalbeno.smarthome.itach;

/** Receives what an iTach unit answers (tag 0 = reply line, -1 = connection failed). */
public interface ItachHandler {
	void onItachReturnData(int tag, String result);
}
