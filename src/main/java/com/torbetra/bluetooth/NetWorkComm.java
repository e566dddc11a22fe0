/*
 * TCP client channel for ICommunication. The target host and port come from the constructor or
 * from a "host::port" string. open() connects a fresh socket within a 10 second timeout and
 * exposes its streams to the base class read and write. close() clears the socket and streams so
 * that the next open() builds a new connection, and reconnect() simply calls open().
 */
package com.torbetra.bluetooth;

import com.torbetra.util.HiUtils;
import com.torbetra.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class NetWorkComm extends ICommunication {
	public static final int CONNECT_TIMEOUT = 10000;
	public static final int IRTK2_TCP_PORT = 4545;

	private InputStream mInputStream;
	private OutputStream mOutputStream;
	protected Socket mTcpSocket;
	protected int mPort;
	protected String mHost;


	
	public NetWorkComm(String host,int port) {
		this.mPort = port;
		this.mHost = host;
	}

	@Override
	public void close() {
		// The socket is closed only when marked open, but the fields are cleared in every case,
		// returning the object to its unopened state.
		if (mTcpSocket!=null && mIsOpen) {
			try {
					mTcpSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mInputStream=null;
		mOutputStream=null;
		mTcpSocket=null;
		mIsOpen=false;
	}

	@Override
	public String getDeviceSetting() {
		// Produces the same form setDeviceSetting parses; for example, host h and port 4545 give
		// "h::4545".
		return new StringBuffer().append(mHost).append("::").append(mPort)
				.toString();
	}

	@Override
	public InputStream getInputStream() {
		return mInputStream;
	}

	@Override
	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	public static enum ProtocolType{TCP,UDP}

	@Override
	public boolean open() {
		// When already open, the current connection is kept and true is returned.
		if(!mIsOpen){
			try {
				InetAddress ia = InetAddress.getByName(mHost);
				InetSocketAddress remoteAddress = new InetSocketAddress(ia, mPort);
				mTcpSocket = new Socket();
				mTcpSocket.connect(remoteAddress, CONNECT_TIMEOUT);
				// Nagle's algorithm is turned off so that small writes go out immediately instead
				// of being batched.
				mTcpSocket.setTcpNoDelay(true);
				mInputStream = mTcpSocket.getInputStream();
				mOutputStream = mTcpSocket.getOutputStream();
				// isConnected() is true after a successful connect, so this records the open state
				// that isOpen() reports.
				mIsOpen=mTcpSocket.isConnected();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				L.e("TCP Connect error...UnknownHostException:"+e.toString());
				return false;
			} catch (IOException e) {
				L.e("TCP Connect error...IOException:"+e.toString());
				return false;
			}
		}
		
		return mIsOpen;
	}

	@Override
	public boolean reconnect() {
		return open();
	}

	/**
	 * 设置格式为 host::port
	 */
	@Override
	public boolean setDeviceSetting(String deviceSetting) {
		if (deviceSetting==null) {
			return false;
		}
		try {
			// Exactly one "::" separator is required: "h::4545" splits into two parts, while "h",
			// "h::" and "a::b::c" are rejected without changing host or port.
			String[] ss=deviceSetting.split("::");
			if (ss==null||ss.length!=2) {
				return false;
			}
			mHost=ss[0];
			mPort=HiUtils.parseIntSafe(ss[1]);

			return true;
		} catch (Exception e) {
			return false;
		}
		
		
	}

}
