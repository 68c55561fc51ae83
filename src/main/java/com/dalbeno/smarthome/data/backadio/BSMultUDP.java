/*
 * Sends each hex command on its own thread through one shared socket. The socket is opened lazily
 * by open, which also starts a receiver thread that passes every datagram to the handler until the
 * socket closes. close drops the socket, so the next send opens a new one with a new receiver.
 */
package com.dalbeno.smarthome.data.backadio;

import android.content.Context;
import android.util.Log;

import com.dalbeno.smarthome.util.DataStorageUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * UDP link to the audio/video matrix at the address of the setting config/jzip: a command given
 * as hex text ("AA5502020105") goes out as those bytes; each answer goes to the handler as hex
 * text.
 */
public class BSMultUDP {

	/** The matrix's UDP port. */
	public static int port = 8080;

	private final Context context;
	private final GMulticastHandler handler;
	private DatagramSocket socket;

	public BSMultUDP(Context context, GMulticastHandler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void sendCmd(final String hex) {
		// The address is read on every call, so a changed setting applies to the next command; an
		// empty address drops the command.
		final String ip = DataStorageUtils.getString(context, "config", "jzip", "");
		if (ip.length() == 0 || hex == null)
			return;
		new Thread() {
			@Override
			public void run() {
				try {
					DatagramSocket s = open();
					byte[] data = hexToBytes(hex);
					s.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
				} catch (IOException e) {
					Log.e("BSMultUDP", "send", e);
				}
			}
		}.start();
	}

	/**
	 * Synchronized so that concurrent sends share one socket and start only one receiver thread.
	 */
	private synchronized DatagramSocket open() throws IOException {
		if (socket == null) {
			socket = new DatagramSocket();
			final DatagramSocket s = socket;
			new Thread() {
				@Override
				public void run() {
					byte[] buf = new byte[512];
					// The thread keeps its own reference, so after close the receive call fails
					// and the catch ends the thread.
					while (!s.isClosed()) {
						try {
							DatagramPacket p = new DatagramPacket(buf, buf.length);
							s.receive(p);
							if (handler != null)
								handler.onGMulticastReturnData(p.getAddress().getHostAddress(),
										bytesToHex(p.getData(), p.getLength()));
						} catch (IOException e) {
							return;
						}
					}
				}
			}.start();
		}
		return socket;
	}

	public synchronized void close() {
		if (socket != null) {
			socket.close();
			socket = null;
		}
	}

	static byte[] hexToBytes(String hex) {
		// Two hex digits per byte, e.g. "AA55" gives {0xAA, 0x55}; an odd final digit is ignored.
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static String bytesToHex(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		// Masking keeps the byte unsigned, so 0xAA prints as AA rather than FFFFFFAA.
		for (int i = 0; i < len; i++)
			sb.append(String.format("%02X", b[i] & 0xff));
		return sb.toString();
	}
}
