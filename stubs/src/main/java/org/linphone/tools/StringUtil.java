// Stand-in for the door vendor's string helpers (org.linphone.tools.StringUtil of its modified
// linphone), which no registry serves. The Bluetooth command format is this stand-in's own: see getSendMsg.
package org.linphone.tools;

import android.content.Context;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class StringUtil {

    /** Length of every Bluetooth open command: five 20-byte writes. */
    public static final int SEND_MSG_LENGTH = 100;

    private StringUtil() {
    }

    /** The lock's name without its "SY_"/"SY" prefix. */
    public static String splitBluetoothName(String bluetoothName) {
        if (bluetoothName == null) {
            return null;
        }
        if (bluetoothName.startsWith("SY_")) {
            return bluetoothName.substring(3);
        }
        if (bluetoothName.startsWith("SY")) {
            return bluetoothName.substring(2);
        }
        return bluetoothName;
    }

    public static String getLockName(Context context, String bluetoothName) {
        return splitBluetoothName(bluetoothName);
    }

    public static String getSendMsg(long time, String name, String userName, String key) {
        return getSendMsg(time, name, userName, key, null);
    }

    /**
     * The open command: "time,name,user,sign" padded with '#' to 100 characters, where sign is
     * MD5(time + name + user + key [+ openUrl]) in hex; the lock checks the sign with the key it
     * shares with the cloud.
     */
    public static String getSendMsg(long time, String name, String userName, String key, String openUrl) {
        String sign = md5(time + getNoNull(name) + getNoNull(userName) + getNoNull(key) + getNoNull(openUrl));
        StringBuilder sb = new StringBuilder().append(time).append(',').append(getNoNull(name)).append(',')
                .append(getNoNull(userName)).append(',').append(sign);
        if (sb.length() > SEND_MSG_LENGTH) {
            sb.setLength(SEND_MSG_LENGTH);
        }
        while (sb.length() < SEND_MSG_LENGTH) {
            sb.append('#');
        }
        return sb.toString();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text in pieces of at most length characters (a new, changeable list). */
    public static List<String> splitString(String text, int length) {
        List<String> parts = new ArrayList<String>();
        if (text != null) {
            for (int i = 0; i < text.length(); i += length) {
                parts.add(text.substring(i, Math.min(text.length(), i + length)));
            }
        }
        return parts;
    }

    /** The first two characters (avatar text). */
    public static String getTwoWord(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.length() > 2 ? text.substring(0, 2) : text;
    }

    /** The last two characters. */
    public static String getEndTwoLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text.length() > 2 ? text.substring(text.length() - 2) : text;
    }

    public static String getNoNull(String text) {
        return text == null ? "" : text;
    }

    /** A phone number without spaces, dashes and the +86 prefix. */
    public static String getNormalNumber(String number) {
        if (number == null) {
            return "";
        }
        String n = number.replace(" ", "").replace("-", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        }
        return n;
    }
}
