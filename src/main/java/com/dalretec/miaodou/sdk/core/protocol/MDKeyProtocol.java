/*
 * Builds the byte payload sent to open a door for a virtual key, and interprets the device's
 * reply. buildOpenData hashes the key's server id together with id2 and encodes its ssid. An
 * OpenDatagram then serializes these with the dweller name and time. parseResponse hands the reply
 * to a native decoder. When that yields nothing, it falls back to matching the hex dump against
 * three fixed patterns, and records in the shared success flag whether the reply looked valid.
 * Callers reach the single instance through getInstance and read success after a parse.
 */
package com.dalretec.miaodou.sdk.core.protocol;

import android.util.Log;

import com.dalretec.miaodou.sdk.common.util.StringUtil;
import com.dalretec.miaodou.sdk.common.util.EncodeUtil;
import com.dalretec.miaodou.sdk.common.util.LogUtil;
import com.dalretec.miaodou.sdk.common.util.DigestUtil;
import com.dalretec.miaodou.sdk.core.datagram.OpenDatagram;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

public class MDKeyProtocol {
    private static MDKeyProtocol instance = null;

    private MDKeyProtocol() {
    }

    /**
     * Written only on the fallback path of parseResponse; a null input or a successful native
     * decode leaves the previous value in place.
     */
    private boolean success = false;
    /** Response pattern mapped to result "0" */
    private String codeZero = "30000000000000000000000000000000";
    /** Response pattern mapped to result "7" */
    private String codeSeven = "37000000000000000000000000000000";
    /** Response pattern mapped to result "2" */
    private String codeTwo = "32000000000000000000000000000000";

    public boolean getSuccess() {
        return success;
    }

    public static MDKeyProtocol getInstance() {
        if (instance == null)
            instance = new MDKeyProtocol();
        return instance;
    }

    public byte[] buildOpenData(MDVirtualKey key, String dwellerName, long time) {
        LogUtil.debug("KeyProtocol", "key.server_id: " + key.server_id + " key.id2: "
                + key.id2);
        String serverKeyHash = DigestUtil.digest(key.server_id + key.id2);
        LogUtil.debug("KeyProtocol", "server_ssid: " + key.server_ssid);
        String serverDomainSNHash = EncodeUtil.encode(key.server_ssid);
        OpenDatagram datagram;
        // The last constructor flag is true for every key type except 0 and 3.
        if (key.type != 3 && key.type != 0) {
            datagram = new OpenDatagram(EncodeUtil.getDefaultKey(), serverDomainSNHash,
                    true);
        } else {
            datagram = new OpenDatagram(EncodeUtil.getDefaultKey(), serverDomainSNHash,
                    false);
        }
        byte[] bytes = datagram.build(serverKeyHash, key.id2,
                key.time, key.dataPassword, dwellerName, time);
        return bytes;
    }

    /**
     * Overwrites bytes 1 and 2 of the caller's array in place, so bin needs at least three bytes;
     * it then returns the first character of the parsed response, or null when parsing gives
     * nothing.
     */
    public String parseKeyType(byte[] bin, MDVirtualKey key) {
        bin[1] = 0;
        bin[2] = 0;
        String responseString = parseResponse(bin, key.server_ssid,
                "1C",
                key.dataPassword);
        String num = null;
        if (StringUtil.isNotEmpty(responseString)) {
            num = responseString.substring(0, 1);
        } else {
            Log.e("KeyProtocol", "string err");
        }
        return num;
    }

    public String parseResponse(byte[] bin, String ssid, String responseId,
                                String dataPassword) {
        String jsonString = null;
        if (bin == null) {
            LogUtil.error("KeyProtocol", "target device response null");
        } else {
            LogUtil.debug("KeyProtocol", "Parse data: " + StringUtil.bytesToHex(bin));
            byte[] datagramJson = parseNativeOpenData(bin,
                    bin.length, ssid, responseId,
                    dataPassword);
            if (datagramJson != null) {
                jsonString = new String(datagramJson);
                LogUtil.verbose("KeyProtocol", "NativeParseOpenData = |" + jsonString
                        + "|");
            } else {
                LogUtil.debug("KeyProtocol", "parseNativeOpenData got null response");
                String bytesStr = StringUtil.bytesToHex(bin);
                if (bytesStr == null) {
                    bytesStr = "";
                }
                // A 17-byte reply gives 34 hex characters, and characters 2 to 3 are byte 1; since
                // parseKeyType zeroes that byte first, any 17-byte reply passed through it counts
                // as success.
                if (bytesStr.length() == 34 && "00".equals(bytesStr.substring(2, 4))) {
                    success = true;
                } else {
                    success = false;
                }
                // Patterns are checked in this order, so a dump containing more than one maps to
                // the first match; when none matches, the result stays null.
                if (bytesStr.contains(codeSeven)) {
                    jsonString = "7";
                } else if (bytesStr.contains(codeZero)) {
                    jsonString = "0";
                } else if (bytesStr.contains(codeTwo)) {
                    jsonString = "2";
                }
            }
        }
        return jsonString;
    }

    private native byte[] parseNativeOpenData(byte[] data, int dataLength,
                                              String uid, String mRid, String dataPassword);

    /**
     * Hex-encodes each byte as two lowercase digits, e.g. bytes {10, -1} become "0aff"; null or
     * empty input gives null rather than an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        String ss = "";
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder(ss);

            for (int i = 0; i < bytes.length; i++) {
                String hexString = Integer.toHexString(bytes[i] & 0xFF);
                if (hexString.length() < 2) {
                    sb.append(0);
                }

                sb.append(hexString);
            }
            ss = sb.toString();
        } else {
            ss = null;
        }
        return ss;
    }

}
