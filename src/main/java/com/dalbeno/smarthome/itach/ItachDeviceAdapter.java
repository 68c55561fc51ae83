package com.dalbeno.smarthome.itach;

import java.util.List;

import android.content.Context;
import android.widget.ArrayAdapter;

/** The learned iTach devices by name, for a spinner. */
public class ItachDeviceAdapter extends ArrayAdapter<ItachDevice> {

	public ItachDeviceAdapter(Context context, List<ItachDevice> devices) {
		super(context, android.R.layout.simple_spinner_item, devices);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
