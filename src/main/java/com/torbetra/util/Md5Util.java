/*
 * Computes lowercase hexadecimal MD5 digests of a file's contents, a string encoded as GB2312, or
 * raw bytes. The file and string forms produce bytes and hand them to md5OfBytes. That method
 * returns null for null input or a missing algorithm, so a failed read or encoding also yields
 * null.
 */
package com.torbetra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * md5 a file.
	 */
	public static String md5OfFile(File path) {
		byte[] bytes = null;
		FileInputStream in;
		try {
			in = new FileInputStream(path);
			bytes = FileUtil.readStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return md5OfBytes(bytes);
	}

	/**
	 * md5 from string. coding: GB2312.
	 */
	public static String md5OfString(String string) {
		byte[] bytes = null;
		try {
			bytes = string.getBytes("GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return md5OfBytes(bytes);
	}
	
	/**
	 * do md5 from byte[].
	 */
	public static String md5OfBytes(byte[] bytes) {
		if(bytes == null)return null;
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(bytes);
			bytes = md.digest();
			return toHexString(bytes);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Bytes 0 to 15 get a leading "0" so every byte gives two digits (0x0A becomes "0a"), and
	 * masking with 0xFF turns -1 into "ff"; an MD5 digest gives 32 characters.
	 */
	private static String toHexString(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; ++i) {
			if(b[i]>=0 && b[i]<16){
				sb.append("0");
			}
			sb.append(Integer.toHexString(b[i] & 0XFF));
		}
		return sb.toString();
	}

}
