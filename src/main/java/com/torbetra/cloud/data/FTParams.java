/*
 * Holds the IP string, port and path for a file transfer; Files keeps one of these as its upload
 * parameters.
 */
package com.torbetra.cloud.data;

/**
 * 文件传输参数
 * 
 */
public class FTParams {
	private String mIP;
	private int mPort;
	private String mPath;

	/**
	 * Stores the values as given, with no check on the port range or on null strings.
	 */
	public FTParams(String IP, int port, String path) {
		this.mIP = IP;
		this.mPort = port;
		this.mPath = path;
	}

	public String getIP() {
		return mIP;
	}

	public String getPath() {
		return mPath;
	}

	public int getPort() {
		return mPort;
	}

	public void setIP(String IP) {
		this.mIP = IP;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public void setPort(int port) {
		this.mPort = port;
	}

	@Override
	public String toString() {
		return "FTParams{" + "mIP='" + mIP + '\'' + ", mPort=" + mPort
				+ ", mPath='" + mPath + '\'' + '}';
	}
}
