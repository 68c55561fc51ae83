package com.dalbeno.smarthome.data.backadio;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * UDP link to the background-music host (8 zones). A request is four bytes
 * {0xAA, command, zone, argument} sent to the host's port; the host answers with packets whose
 * first byte tells their kind: 0xA3 host (version, name), 0xFC zone state (source, EQ, volume),
 * 0xF1 track name, 0xF2 track number, 0xF8 track length (min, sec), 0xF5 position (min, sec),
 * 0xF4 an album of the list and 0xFB a track of the list (byte 3: high nibble set on the page's
 * last entry, low nibble its line; the name follows), 0xCD acknowledgement, 0xA5 nothing to do.
 * Text is UTF-8, preceded by its length. Every answer goes to the handler of the last request;
 * the del* methods read an answer into {@link #bshost}.
 */
public class BssUdp {

	/** The hosts' UDP port. */
	public static int port = 9100;
	/** Where a search is sent. */
	public static String searchAddress = "255.255.255.255";

	static final byte SEARCH = 0x01, OPEN = 0x02, CLOSE = 0x03, ALL_OPEN = 0x04, ALL_CLOSE = 0x05,
			PLAY = 0x06, PAUSE = 0x07, UP = 0x08, DOWN = 0x09, SELECT = 0x0A, SELECT_LIST = 0x0B,
			ALBUMS = 0x0C, ALBUMS_UP = 0x0D, ALBUMS_DOWN = 0x0E, TRACKS_UP = 0x0F,
			TRACKS_DOWN = 0x10, ALBUM_UP = 0x11, ALBUM_DOWN = 0x12, SRC = 0x13, EQ = 0x14,
			VOLUME = 0x15, MUTE = 0x16, UNMUTE = 0x17, SINGLE = 0x18, UNSINGLE = 0x19,
			CHANNEL = 0x1A, MUSIC_INFO = 0x1B, MUSIC_NAME = 0x1C, MUSIC_TIME = 0x1D,
			PLAY_TIME = 0x1E;

	/** One zone: source (0 DVD, 1 FM, 2 MP3, 3 AUX), EQ 0..5, volume 0..33, its track. */
	public static class BsChannl {
		public int src;
		public int eq;
		public int voice;
		public int musicNo;
		public BsMusic bsmusic = new BsMusic();
	}

	/** The host found: its address, name, version, the zone addressed and the zones. */
	public static class BsHost {
		public String ip;
		public String name = "";
		public int version;
		public byte curChannlId;
		public BsChannl[] channlist = new BsChannl[8];

		public BsHost() {
			for (int i = 0; i < channlist.length; i++)
				channlist[i] = new BsChannl();
		}
	}

	private static BssUdp instance;

	public BsHost bshost;
	private DatagramSocket socket;
	private volatile BsHandler handler;

	public static synchronized BssUdp getBssUdp(Context context) {
		if (instance == null)
			instance = new BssUdp();
		return instance;
	}

	private synchronized DatagramSocket socket() throws IOException {
		if (socket == null) {
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			final DatagramSocket s = socket;
			new Thread("BssUdp") {
				@Override
				public void run() {
					byte[] buf = new byte[512];
					while (!s.isClosed()) {
						try {
							DatagramPacket p = new DatagramPacket(buf, buf.length);
							s.receive(p);
							byte[] data = Arrays.copyOf(p.getData(), p.getLength());
							if (data.length == 0)
								continue;
							if (data[0] == (byte) 0xA3) {
								BsHost host = bshost;
								if (host == null)
									host = new BsHost();
								host.ip = p.getAddress().getHostAddress();
								host.name = text(data, 2);
								bshost = host;
							}
							BsHandler h = handler;
							if (h != null)
								h.onBsReturnData(data);
						} catch (IOException e) {
							return;
						}
					}
				}
			}.start();
		}
		return socket;
	}

	private void send(final String ip, BsHandler h, final byte command, final byte arg) {
		handler = h;
		final byte zone = bshost == null ? 0 : bshost.curChannlId;
		new Thread() {
			@Override
			public void run() {
				try {
					byte[] data = { (byte) 0xAA, command, zone, arg };
					socket().send(new DatagramPacket(data, data.length, InetAddress.getByName(ip),
							port));
				} catch (IOException e) {
					Log.e("BssUdp", "send", e);
				}
			}
		}.start();
	}

	public void close() {
		synchronized (this) {
			if (socket != null)
				socket.close();
			socket = null;
		}
	}

	// requests

	public void seachHost(BsHandler h) {
		send(searchAddress, h, SEARCH, (byte) 0);
	}

	public void openHost(String ip, BsHandler h) {
		send(ip, h, OPEN, (byte) 0);
	}

	public void closeHost(String ip, BsHandler h) {
		send(ip, h, CLOSE, (byte) 0);
	}

	public void setAllOpen(String ip, BsHandler h) {
		send(ip, h, ALL_OPEN, (byte) 0);
	}

	public void setAllClose(String ip, BsHandler h) {
		send(ip, h, ALL_CLOSE, (byte) 0);
	}

	public void playMusic(String ip, BsHandler h) {
		send(ip, h, PLAY, (byte) 0);
	}

	public void puasedMusic(String ip, BsHandler h) {
		send(ip, h, PAUSE, (byte) 0);
	}

	public void upMusic(String ip, BsHandler h, byte src) {
		send(ip, h, UP, src);
	}

	public void downMusic(String ip, BsHandler h, byte src) {
		send(ip, h, DOWN, src);
	}

	public void selectMusic(String ip, BsHandler h, byte line) {
		send(ip, h, SELECT, line);
	}

	public void selectMusicList(String ip, BsHandler h, byte album) {
		send(ip, h, SELECT_LIST, album);
	}

	public void startSelectMusic(String ip, BsHandler h) {
		send(ip, h, ALBUMS, (byte) 0);
	}

	public void startSelectMusicUP(String ip, BsHandler h) {
		send(ip, h, ALBUMS_UP, (byte) 0);
	}

	public void startSelectMusicDown(String ip, BsHandler h) {
		send(ip, h, ALBUMS_DOWN, (byte) 0);
	}

	public void musicNameListUP(String ip, BsHandler h) {
		send(ip, h, TRACKS_UP, (byte) 0);
	}

	public void musicNameListDown(String ip, BsHandler h) {
		send(ip, h, TRACKS_DOWN, (byte) 0);
	}

	public void albumMusicPlayUP(String ip, BsHandler h) {
		send(ip, h, ALBUM_UP, (byte) 0);
	}

	public void albumMusicPlayDown(String ip, BsHandler h) {
		send(ip, h, ALBUM_DOWN, (byte) 0);
	}

	public void setMusicSrc(String ip, BsHandler h, byte src) {
		send(ip, h, SRC, src);
	}

	public void setMusicEQ(String ip, BsHandler h, byte eq) {
		send(ip, h, EQ, eq);
	}

	public void setVolume(String ip, BsHandler h, byte volume) {
		send(ip, h, VOLUME, volume);
	}

	public void muteMusic(String ip, BsHandler h) {
		send(ip, h, MUTE, (byte) 0);
	}

	public void notmuteMusic(String ip, BsHandler h) {
		send(ip, h, UNMUTE, (byte) 0);
	}

	public void setMusicSingle(String ip, BsHandler h) {
		send(ip, h, SINGLE, (byte) 0);
	}

	public void cancleMusicSingle(String ip, BsHandler h) {
		send(ip, h, UNSINGLE, (byte) 0);
	}

	public void getChannlInfo(String ip, BsHandler h) {
		send(ip, h, CHANNEL, (byte) 0);
	}

	public void getMusicInfo(String ip, BsHandler h) {
		send(ip, h, MUSIC_INFO, (byte) 0);
	}

	public void getMusicNameInfo(String ip, BsHandler h) {
		send(ip, h, MUSIC_NAME, (byte) 0);
	}

	public void getMusicTimeInfo(String ip, BsHandler h) {
		send(ip, h, MUSIC_TIME, (byte) 0);
	}

	public void getMusicPlayTimeInfo(String ip, BsHandler h) {
		send(ip, h, PLAY_TIME, (byte) 0);
	}

	// answers (byte 1 is the zone where there is one)

	private BsChannl zone(byte[] r) {
		int z = r.length > 1 ? r[1] & 0x07 : 0;
		return bshost.channlist[z];
	}

	private static int u(byte[] r, int i) {
		return i < r.length ? r[i] & 0xff : 0;
	}

	/** Text at index i: one length byte, then UTF-8. */
	static String text(byte[] r, int i) {
		int len = u(r, i);
		if (i + 1 + len > r.length)
			len = Math.max(0, r.length - i - 1);
		try {
			return new String(r, i + 1, len, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/** 0xA3 {A3, version, name}. */
	public void delVersion(byte[] r) {
		bshost.version = u(r, 1);
	}

	/** 0xFC {FC, zone, source, EQ, volume}. */
	public void delChannl(byte[] r) {
		BsChannl c = zone(r);
		c.src = u(r, 2);
		c.eq = u(r, 3);
		c.voice = u(r, 4);
	}

	/** 0xF1 {F1, zone, name}. */
	public void delMusicName(byte[] r) {
		zone(r).bsmusic.name = text(r, 2);
	}

	/** 0xF2 {F2, zone, track number}. */
	public void delMusicInfo(byte[] r) {
		zone(r).musicNo = u(r, 2);
	}

	/** 0xF8 {F8, zone, min, sec}. */
	public void delMusicTime(byte[] r) {
		BsMusic m = zone(r).bsmusic;
		m.min = u(r, 2);
		m.sec = u(r, 3);
	}

	/** 0xF5 {F5, zone, min, sec}. */
	public void delMusicPlayTime(byte[] r) {
		BsMusic m = zone(r).bsmusic;
		m.playmin = u(r, 2);
		m.playsec = u(r, 3);
	}

	/** 0xF4 {F4, zone, 0, end<<4|line, name}. */
	public void delAlbumList(byte[] r) {
		BsAlbum.albumlist.put(text(r, 4), new BsAlbum(u(r, 3) & 0x0f));
	}

	/** 0xFB {FB, zone, 0, end<<4|line, name}. */
	public void delMusicNameList(byte[] r) {
		BsMusic.musiclist.put(text(r, 4), new BsMusic(u(r, 3) & 0x0f));
	}
}
