/*
 * Builds request bodies as fixed-size byte arrays with each field at a fixed offset. Numbers go
 * through ByteConverter with the same flag the reply parsers use. Strings are GB2312-encoded and
 * sized to their field width by HiUtils.copyOf. buildLoginPacket also records the credentials in
 * CloudUser, where CloudClient.relogin reads them back.
 */
package com.torbetra.cloud;

import com.torbetra.cloud.data.CloudUser;
import com.torbetra.util.HiUtils;
import com.torbetra.util.ByteConverter;
import com.torbetra.util.Md5Util;

import java.io.UnsupportedEncodingException;

public class PacketBuilder {
	private static PacketBuilder in = null;

	public static PacketBuilder getInstance() {
		if (in == null) {
			in = new PacketBuilder();
		}
		return in;
	}

	public byte[] buildIdPacket(int id) {
		byte[] pkt = new byte[4];
		byte[] array = ByteConverter.toBytes(id, false);
		System.arraycopy(array, 0, pkt, 0, 4);
		return pkt;
	}

	/**
	 * 28 bytes: id at 0, then x, y and z as 8-byte doubles at 4, 12 and 20.
	 */
	public byte[] buildPositionPacket(int id, double x, double y, double z) {
		byte[] pkt = new byte[28];
		byte[] array = ByteConverter.toBytes(id, false);
		System.arraycopy(array, 0, pkt, 0, 4);

		array = ByteConverter.toBytes(x, false);
		System.arraycopy(array, 0, pkt, 4, 8);

		array = ByteConverter.toBytes(y, false);
		System.arraycopy(array, 0, pkt, 12, 8);

		array = ByteConverter.toBytes(z, false);
		System.arraycopy(array, 0, pkt, 20, 8);

		return pkt;
	}

	public byte[] buildUploadPacket(int file_id, int file_state, int file_size,
			int offset_state, int task_pause_state, int file_upload_state,
			String save_file_name) {
		// 274 bytes: ints at 0, 4 and 8, single bytes at 12 and 13, an int at 14 and a 256-byte
		// name at 18. On an encoding failure the partly filled buffer is still returned.
		byte[] buffer = new byte[274];
		try {
			System.arraycopy(ByteConverter.toBytes(file_id, false), 0, buffer,
					0, 4);
			System.arraycopy(ByteConverter.toBytes(file_state, false), 0,
					buffer, 4, 4);
			System.arraycopy(ByteConverter.toBytes(file_size, false), 0,
					buffer, 8, 4);
			buffer[12] = (byte) offset_state;
			buffer[13] = (byte) task_pause_state;
			System.arraycopy(ByteConverter.toBytes(file_upload_state, false),
					0, buffer, 14, 4);
			System.arraycopy(
					HiUtils.copyOf(save_file_name.getBytes("GB2312"), 256),
					0, buffer, 18, 256);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * 66 bytes: media byte, type byte, a 32-byte name at 2 and the password's MD5 string at 34.
	 * Returns null for an empty name or password, or on an encoding failure.
	 */
	public byte[] buildLoginPacket(int liginMedia, int loginType, String userName, String passWord) {
		if (HiUtils.isEmpty(userName))
			return null;
		if (HiUtils.isEmpty(passWord))
			return null;
		
		byte[] pkt = new byte[2 + 32 + 32];
		try {
			byte[] nameArray = userName.getBytes("GB2312");
			byte[] passArray = Md5Util.md5OfString(passWord).getBytes("GB2312");
			
			pkt[0] = (byte)liginMedia;
			pkt[1] = (byte)loginType;

			System.arraycopy(HiUtils.copyOf(nameArray, 32), 0, pkt, 2, 32);
			System.arraycopy(HiUtils.copyOf(passArray, 32), 0, pkt, 2+32, 32);
		
			// Credentials are stored only after the packet is filled, so a failed build keeps the
			// previous ones. The plain password is kept for relogin.
			CloudUser user = CloudUser.getCloudUser();
			user.setLoginMedia(liginMedia);
			user.setLoginType(loginType);
			user.setUserName(userName);
			user.setPassWord(passWord);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		
		return pkt;
	}

	public byte[] buildLogoutPacket() {
		byte[] pkt = new byte[0];
		return pkt;
	}

	public byte[] buildEmptyPacket() {
		return new byte[0];
	}

	public byte[] buildAddFarmProjPacket(int id, String name, double lat, double lon) {
		if (HiUtils.isEmpty(name))
			return null;

		// 70 bytes: id, a 50-byte name at 4, lat at 54 and lon at 62; returns null for an empty
		// name.
		byte[] pkt = new byte[4+50+8+8];
		try {
			System.arraycopy(ByteConverter.toBytes(id, false), 0, pkt, 0, 4);
			System.arraycopy(HiUtils.copyOf(name.getBytes("GB2312"), 50), 0, pkt, 4, 50);
			System.arraycopy(ByteConverter.toBytes(lat, false), 0, pkt, 4+50, 8);
			System.arraycopy(ByteConverter.toBytes(lon, false), 0, pkt, 4+50+8, 8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return pkt;
	}

	public byte[] buildFileInfoPacket(int farmId, String name, String path) {
		// 50 bytes: farm id, a 23-byte name at 4 and a 23-byte path at 27. Name and path are not
		// checked and must be non-null.
		byte[] pkt = new byte[4+23+23];
		try {
			System.arraycopy(ByteConverter.toBytes(farmId, false), 0, pkt, 0, 4);
			System.arraycopy(HiUtils.copyOf(name.getBytes("GB2312"), 23), 0, pkt, 4, 23);
			System.arraycopy(HiUtils.copyOf(path.getBytes("GB2312"), 23), 0, pkt, 27, 23);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return pkt;
	}
}
