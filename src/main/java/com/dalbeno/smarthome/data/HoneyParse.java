package com.dalbeno.smarthome.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import android.content.Context;

import com.dalbeno.smarthome.itach.ItachCommand;

/**
 * Reads a controller's system configuration (getsysconf.cgi) into widgets and appends them to the
 * cached catalogue (prefs config/data). The document holds one element per entry:
 * {@code <area id name/>}, {@code <device id type area name energy dimmer irac/>} (with optional
 * {@code <itach name ip port gcir other/>} children), {@code <mode id type name mode_id/>}
 * (an IR device's or IR air conditioner's mode) and {@code <scenario id name [fase]/>}.
 */
public class HoneyParse extends DefaultHandler {

	private final Context context;
	private final HoneyHost host;
	private final ArrayList<HoneyWidget> list_honeywell = new ArrayList<HoneyWidget>();
	private HoneyWidget current;

	public HoneyParse(Context context, HoneyHost host) {
		this.context = context;
		this.host = host;
	}

	public ArrayList<HoneyWidget> getList_honeywell() {
		return list_honeywell;
	}

	private static int intAttr(Attributes a, String name, int def) {
		String v = a.getValue(name);
		if (v == null || v.length() == 0)
			return def;
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes a) throws SAXException {
		String tag = localName == null || localName.length() == 0 ? qName : localName;
		HoneyWidget hw = null;
		if ("area".equals(tag)) {
			hw = new HoneyWidget();
			hw.setType(0);
		} else if ("device".equals(tag)) {
			hw = new HoneyWidget();
			hw.setType(intAttr(a, "type", 0));
			hw.setArea_id(intAttr(a, "area", 0));
			hw.setEnergy(intAttr(a, "energy", 0));
			hw.setDimmer(intAttr(a, "dimmer", 0));
			hw.setIrac("1".equals(a.getValue("irac")));
		} else if ("mode".equals(tag)) {
			hw = new HoneyWidget();
			hw.setType(intAttr(a, "type", 13));
			hw.setArea_id(intAttr(a, "area", 0));
			hw.setMode_id(intAttr(a, "mode_id", 0));
			hw.setMode_name(a.getValue("name"));
		} else if ("scenario".equals(tag)) {
			hw = new HoneyWidget();
			hw.setType(intAttr(a, "type", 9));
			boolean fase = "1".equals(a.getValue("fase"));
			hw.setScenario(!fase);
			hw.setFasescenario(fase);
			hw.setScenario_id(intAttr(a, "id", 0));
		} else if ("itach".equals(tag) && current != null) {
			ItachCommand cmd = new ItachCommand();
			cmd.name = a.getValue("name");
			cmd.ipAddress = a.getValue("ip");
			cmd.port = intAttr(a, "port", 4998);
			cmd.isother = "1".equals(a.getValue("other"));
			cmd.ir.gcir = a.getValue("gcir");
			current.getItachCmdList().add(cmd);
		}
		if (hw != null) {
			hw.setId(intAttr(a, "id", 0));
			String name = a.getValue("name");
			hw.setName(name == null ? "" : name);
			hw.setHwhost(host);
			list_honeywell.add(hw);
			current = hw;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		HoneyWidget.appendToShared(context, list_honeywell);
	}
}
