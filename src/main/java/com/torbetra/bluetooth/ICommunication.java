/*
 * Abstract communication channel whose subclasses supply open, close, reconnect, the two streams
 * and a setting string. The base class adds write and read helpers on top of those streams. Writes
 * are serialized on one lock and reads on another. The open flag mIsOpen is kept by subclasses and
 * checked by the offset-taking write.
 */
package com.torbetra.bluetooth;

import com.torbetra.util.L;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class ICommunication {

	/**
	 * Set and cleared by subclasses in open() and close(); isOpen() and the checked write read it.
	 */
	protected boolean mIsOpen=false;
	
	/**
	 * Reads and writes use separate locks, so a blocked read does not hold up a write on the same
	 * channel.
	 */
	protected Object mReadLock=new Object();
	protected Object mWriteLock=new Object();
	
	public abstract boolean open();

	public abstract boolean reconnect();

	public abstract InputStream getInputStream();

	public abstract OutputStream getOutputStream();

	public abstract boolean setDeviceSetting(String deviceSetting);

	public abstract String getDeviceSetting();

	public boolean isOpen() {
		return mIsOpen;
	}
	
	public abstract void close();

	/**
	 * 写，仅在通道打开时写出
	 * @param src
	 * @param srcOffset
	 * @param byteCount
	 * @return 是否写出成功
	 */
	public final boolean write(byte[] src, int srcOffset, int byteCount) {
		// Returns false without writing when the channel is closed or has no stream. An exception
		// from write or flush is logged and turned into false.
		synchronized (mWriteLock) {
			if (!isOpen()) {
				return false;
			}
			OutputStream out = getOutputStream();
			if (out == null) {
				return false;
			}
			try {
				out.write(src, srcOffset, byteCount);
				out.flush();
				return true;
			} catch (Exception e) {
				L.e(e);
				L.ii("ICommunication write error");
				return false;
			}

		}
	}

	/**
	 * 以US-ASCII编码写出字符串
	 * @param str
	 * @return 是否写出成功
	 */
	public final boolean write(String str) {
		try {
			// US-ASCII is a charset every Java platform must support, so the catch is not expected
			// to run. Characters outside ASCII are encoded as the charset's replacement byte.
			byte[] ds = str.getBytes("US-ASCII");
			return this.write(ds, 0, ds.length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 写，不检查通道是否打开
	 * @param src
	 * @return 是否写出成功
	 */
	public final boolean write(byte[] src) {
		// Still holds mWriteLock, so it never interleaves with the other writes; a failure is
		// logged and returns false.
		synchronized (mWriteLock) {
			OutputStream out = getOutputStream();
			if (out == null) {
				return false;
			}
			try {
				out.write(src);
				out.flush();
				return true;
			} catch (Exception e) {
				L.e("ICommunication write error:"+e);
				L.ii("ICommunication write error");
				return false;
			}

		}
	}
	
	/**
	 * 读，错误以负数的形式返回
	 * @param dst
	 * @param dstOffset
	 * @param maxByteCount
	 * @return 读取的长度，负数说明读取失败或者错误
	 */
	public int read(byte[] dst, int dstOffset, int maxByteCount) {
		synchronized (mReadLock) {
			InputStream in = getInputStream();
			if (in == null) {
				// -2 means there is no stream. A -1 from the stream keeps its end-of-stream
				// meaning, so callers can tell the two apart.
				return -2;
			}
			// Starts at -2, so an exception during the read also reports -2.
			int byteCount = -2;
			try {

				byteCount = in.read(dst, dstOffset, maxByteCount);
			} catch (Exception e) {
				L.ii("ICommunication read error:e"+e);
				L.i("ICommunication read error:e"+e);
			}
			return byteCount;
		}
	}
	/**
	 * 读，错误以负数的形式返回
	 * @param dst
	 * @return 返回为负数说明读取失败或者错误
	 */
	public int read(byte[] dst){
		// Reads up to dst.length bytes into dst starting at offset 0.
		return read(dst,0,dst.length);
	}
}
