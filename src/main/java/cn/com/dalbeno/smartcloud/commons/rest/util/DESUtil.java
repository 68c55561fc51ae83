package cn.com.dalbeno.smartcloud.commons.rest.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encoding of the request parameter and of the reply text (the protocol's encoding):
 * DES/ECB/PKCS5Padding with the first 8 bytes of the key, Base64 text.
 */
public class DESUtil {

	private static final String ALGORITHM = "DES/ECB/PKCS5Padding";

	private static Key key(String key) throws Exception {
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8")));
	}

	/**
	 * @return Base64 of the encrypted text, or null when it cannot be encrypted
	 */
	public static String encode(String key, String data) {
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, key(key));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return the plain text, or null when the text is not DES/Base64 of this key
	 */
	public static String decode(String key, String data) {
		if (data == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, key(key));
			return new String(cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
