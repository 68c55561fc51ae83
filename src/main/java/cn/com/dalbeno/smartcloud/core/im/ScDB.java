package cn.com.dalbeno.smartcloud.core.im;

import android.net.Uri;

/**
 * Content URIs of the chat store that ScDBContentProvider serves (authority
 * cn.com.dalbeno.smartcloud).
 */
public final class ScDB {

	public static final String AUTHORITY = "cn.com.dalbeno.smartcloud";

	private ScDB() {
	}

	/** Chat messages (table scmsgs). */
	public static final class Messages {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/scmsgs");
	}

	/** The last message per chat partner (table scuserlastmsg). */
	public static final class UserLastMsg {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/scuserlastmsg");
	}
}
