/*
 * Encrypts and decrypts strings with AES-128 in CBC mode, carrying the result as uppercase hex,
 * and supplies device and subscriber identifiers from the telephony service with a generated
 * fallback. encryptAes hashes the passphrase with SHA-256 into a key and puts a fresh IV in front
 * of the ciphertext. decryptAes reads that layout back, so both calls must be given the same
 * passphrase. Both identifier lookups fall back to generateRandomKey, which packs four ints into
 * 16 bytes through intToBytes.
 */
package com.cyrenex.android.cache;

import android.content.Context;
import android.telephony.TelephonyManager;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
	CryptoUtil() {
	}

	/**
	 * Mixes the current seconds, the nanosecond clock and two Random ints at four big-endian bytes
	 * each, and Base64 turns the 16 bytes into a 24-character string ending in "==".
	 */
	private static String generateRandomKey() {
		int seconds = (int) (System.currentTimeMillis() / 1000);
		int nanoSeconds = (int) (System.nanoTime());
		Random random1 = new Random();
		int i1 = random1.nextInt();
		Random random2 = new Random();
		int i2 = random2.nextInt();

		byte[] b1 = intToBytes(seconds);
		byte[] b2 = intToBytes(nanoSeconds);
		byte[] b3 = intToBytes(i1);
		byte[] b4 = intToBytes(i2);

		byte[] result = new byte[16];
		System.arraycopy(b1, 0, result, 0, 4);
		System.arraycopy(b2, 0, result, 4, 4);
		System.arraycopy(b3, 0, result, 8, 4);
		System.arraycopy(b4, 0, result, 12, 4);

		// flag 2: no line wrapping
		return Base64.encodeToString(result, 2);
	}

	/**
	 * Falls back to a generated key when the context or the service is null, when
	 * CacheValue.isEmpty accepts the ID, or when any exception is thrown.
	 */
	public static String getDeviceId(final Context context) {
		try {
			TelephonyManager telephone = ((context != null) ? (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE) : null);
			String deviceId = ((telephone != null) ? telephone.getDeviceId()
					: null);

			if (CossCache.CacheValue.isEmpty(deviceId))
				deviceId = generateRandomKey();

			return deviceId;
		} catch (Exception e) {
			return generateRandomKey();
		}
	}

	/**
	 * The result is 32 hex characters of IV, since the AES block is 16 bytes, followed by the
	 * ciphertext hex. For example, 5 bytes of content pad to one block, giving 64 characters. Any
	 * failure, including a null key or null content, is printed and returns null.
	 */
	public static String encryptAes(String strKey, String strContent) {
		byte[] encrypt = null;
		byte[] ivBytes = null;
		try {
			byte[] bt = deriveAesKey(strKey.getBytes());
			SecretKey key = new SecretKeySpec(bt, "AES");
			Cipher c = null;

			c = Cipher.getInstance("AES/CBC/PKCS5Padding");

			// a random IV for each content, written in front of the ciphertext
			ivBytes = new byte[c.getBlockSize()];
			new SecureRandom().nextBytes(ivBytes);
			IvParameterSpec iv = new IvParameterSpec(ivBytes);

			c.init(Cipher.ENCRYPT_MODE, key, iv);
			encrypt = c.doFinal(strContent.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (encrypt != null)
			return bytesToHex(ivBytes) + bytesToHex(encrypt);
		return null;
	}

	/**
	 * Fills the array big-endian, so 258 gives b[3]=2, b[2]=1 and zeros elsewhere. For a negative
	 * value the % result is negative, but the byte cast keeps the low eight bits and >>
	 * sign-extends, so -1 gives four 0xFF bytes.
	 */
	public static byte[] intToBytes(int res) {
		// byte[0] 0000 0000 byte[1] 0000 0000 byte[2] 0000 0000 byte[3] 0000
		// 0000
		byte[] b = new byte[4];

		int temp = res % 256;
		b[3] = (byte) temp;

		temp = (res = (res >> 8)) % 256;
		b[2] = (byte) temp;

		temp = (res = (res >> 8)) % 256;
		b[1] = (byte) temp;

		temp = (res = (res >> 8)) % 256;
		b[0] = (byte) temp;

		return b;
	}

	/**
	 * Keeps the first 16 bytes of the SHA-256 digest as a 128-bit AES key, so the same passphrase
	 * always yields the same key.
	 */
	private static byte[] deriveAesKey(byte[] seed)
			throws NoSuchAlgorithmException, NoSuchProviderException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		return Arrays.copyOf(md.digest(seed), 16);
	}

	/**
	 * Drops empty tokens and keeps spaces. For example, "a,,b," gives ["a","b"] and "," gives an
	 * empty array.
	 */
	public static String[] splitByComma(String str) {
		if (str == null)
			return null;
		final int lengthStr = str.length();
		if (lengthStr == 0)
			return new String[0];

		List<String> list = new ArrayList<String>();
		int i = 0;
		int start = 0;
		boolean match = false;
		while (i < lengthStr) {
			if (str.charAt(i) == ',') {
				if (match) {
					list.add(str.substring(start, i));
					match = false;
				}
				i++;
				start = i;
				continue;
			} else {
				match = true;
			}
			i++;
		}
		if (match) {
			list.add(str.substring(start, i));
		}
		return list.toArray(new String[list.size()]);
	}

	public static String getSubscriberId(Context context) {
		try {
			TelephonyManager telephone = ((context != null) ? (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE) : null);
			String subscriberId = ((telephone != null) ? telephone
					.getSubscriberId() : null);
			if (CossCache.CacheValue.isEmpty(subscriberId))
				subscriberId = generateRandomKey();

			return subscriberId;
		} catch (Exception e) {
			return generateRandomKey();
		}
	}

	/**
	 * Parses pairs of hex digits into bytes, ignoring an odd trailing character. The first block
	 * is the IV and the rest is the ciphertext. Input shorter than a block, bad hex, or a wrong
	 * key that breaks the padding all return null.
	 */
	public static String decryptAes(String strKey, String strContent) {
		try {
			byte[] bt = deriveAesKey(strKey.getBytes());
			int len = strContent.length() / 2;
			byte[] encrypt = new byte[len];
			for (int i = 0; i < len; i++) {
				int start = i * 2;
				encrypt[i] = Integer.valueOf(
						strContent.substring(start, start + 2), 16)
						.byteValue();
			}

			SecretKey key = new SecretKeySpec(bt, "AES");
			Cipher c = null;

			c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// the IV is the first block
			IvParameterSpec iv = new IvParameterSpec(encrypt, 0, c.getBlockSize());
			c.init(Cipher.DECRYPT_MODE, key, iv);

			byte[] decrypt = c.doFinal(encrypt, c.getBlockSize(), len - c.getBlockSize());
			return new String(decrypt);
		} catch (Exception e) {
			return null;
		}
	}

	private static String bytesToHex(byte[] bytes) {
		if (bytes == null)
			return "";
		StringBuffer sb = new StringBuffer(bytes.length * 2);

		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };

		for (int i = 0; i < bytes.length; i++) {
			// Masking after the shift drops the sign extension. Byte 0xAB is -85, and -85 >> 4 is
			// -6, which & 0x0f turns into 10, printed as 'A'.
			sb.append(hexDigit[(bytes[i] >> 4) & 0x0f]);
			sb.append(hexDigit[bytes[i] & 0x0f]);
		}

		return sb.toString();
	}
}
