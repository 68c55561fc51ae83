package com.dalbeno.smarthome.itach;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import android.content.Context;

/**
 * A TCP link to an iTach (Global Caché) unit: commands go out as text lines ending in "\r", each
 * answer line ("completeir,…", "ERR_…") goes to the handler.
 */
public class Itachlib {

	private final String ip;
	private final int port;
	private final ItachHandler handler;
	private Socket socket;
	private BufferedReader reader;

	public Itachlib(Context context, String ip, int port, ItachHandler handler) {
		this.ip = ip;
		this.port = port;
		this.handler = handler;
	}

	public boolean isSameHost(String host) {
		return ip != null && ip.equals(host);
	}

	public boolean isConnectItach() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	/** Connects (blocking); false when the unit can't be reached. */
	public boolean GC_ConnectItach() {
		try {
			reader = null;
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), 3000);
			socket.setSoTimeout(3000);
			return true;
		} catch (IOException e) {
			socket = null;
			if (handler != null)
				handler.onItachReturnData(-1, e.toString());
			return false;
		}
	}

	/** Sends one command and hands the answer line to the handler; null when nothing came. */
	public String GC_SendToItach(String command) {
		if (!isConnectItach())
			return null;
		try {
			OutputStream out = socket.getOutputStream();
			out.write(command.getBytes("US-ASCII"));
			out.flush();
			return GC_ReadFromItach();
		} catch (IOException e) {
			if (handler != null)
				handler.onItachReturnData(-1, e.toString());
			return null;
		}
	}

	/** Reads the next answer line and hands it to the handler; null when nothing came. */
	public String GC_ReadFromItach() {
		if (!isConnectItach())
			return null;
		try {
			if (reader == null)
				reader = new BufferedReader(new InputStreamReader(socket.getInputStream(),
						"US-ASCII"));
			StringBuilder sb = new StringBuilder();
			int c;
			while ((c = reader.read()) != -1 && (c != '\r' && c != '\n' || sb.length() == 0)) {
				if (c != '\r' && c != '\n')
					sb.append((char) c);
			}
			if (c == -1 && sb.length() == 0)
				return null;
			String reply = sb.toString();
			if (handler != null)
				handler.onItachReturnData(0, reply);
			return reply;
		} catch (IOException e) {
			if (handler != null)
				handler.onItachReturnData(-1, e.toString());
			return null;
		}
	}

	public void close() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		socket = null;
		reader = null;
	}
}
