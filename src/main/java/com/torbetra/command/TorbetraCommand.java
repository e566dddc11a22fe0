/*
 * Builds byte packets for the device and forwards incoming bytes and listener registrations to the
 * shared TorbetraService. Set commands first call a static TorbetraService format method to load
 * values into mDelegate, then getCmd packs the named method from that state, so the format call
 * must come first. Read commands only pack a name, and text log requests are plain ASCII lines
 * ending in saveconfig. A lazily created instance is shared through getTorbetraCommand.
 */
package com.torbetra.command;

import com.torbetra.network.TorbetraService;

import java.io.UnsupportedEncodingException;

/**
 * 命令管理层
 */

public class TorbetraCommand {

	private static TorbetraCommand mTorbetraCommand;
	private TorbetraService mTorbetraService = null;

	/**
	 * Binds to TorbetraService's shared service at construction; every command is formatted
	 * through its mDelegate.
	 */
	public TorbetraCommand() {
		mTorbetraService = TorbetraService.getTorbetraService();
	}

	private byte[] appendClear(String request) {
		byte[] buf = null;
		try {
			buf = (new StringBuilder(String.valueOf(request))).append("\r\n").toString()
					.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buf;
	}

	/**
	 * Appends CRLF, saveconfig and CRLF, so "log gpgst ontime 1" becomes "log gpgst ontime
	 * 1\r\nsaveconfig\r\n". Every Java platform must support US-ASCII, so the null return on an
	 * encoding failure does not happen in practice.
	 */
	private byte[] appendRequest(String request) {
		byte[] buf = null;
		try {
			buf = (new StringBuilder(String.valueOf(request))).append("\r\n")
					.append("saveconfig").append("\r\n").toString()
					.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buf;
	}

	private byte[] clearGGA() {
		return appendRequest("unlog gpgga");
	}

	private byte[] clearGST() {
		return appendRequest("unlog gpgst");
	}

	/**
	 * Packs methodName using whatever parameters mDelegate currently holds, so the packet reflects
	 * the last format call.
	 */
	private byte[] getCmd(String methodName) {
		return TorbetraService.packetCommand(mTorbetraService.mDelegate,
				methodName);
	}

	public static TorbetraCommand getTorbetraCommand() {
		if (mTorbetraCommand == null) {
			mTorbetraCommand = new TorbetraCommand();
		}
		return mTorbetraCommand;
	}

	private byte[] requestGSA() {
		return appendRequest("log gpgga ontime 1");
	}

	private boolean sendDiffData(byte[] diffData, int offset,
			int len) {
		return false;
	}

	/**
	 * Hands the whole buffer to the service for unpacking; a null array throws
	 * NullPointerException at data.length.
	 */
	public void addBtData(byte[] data) {
		TorbetraService.unpackCommand(mTorbetraService.mDelegate, data,
				data.length);
	}

	public void clearGetGGAListener() {
		mTorbetraService.clearGetGGAListener();
	}

	public void clearOnGGARawListener() {
		mTorbetraService.clearOnGGARawListener();
	}

	public void clearOnGetGSAListener() {
		mTorbetraService.clearOnGetGSAListener();
	}

	public void clearOnGetGSTListener() {
		mTorbetraService.clearOnGetGSTListener();
	}

	public CommandStructure getCommandStructure() {
		return mTorbetraService.getCommandStructure();
	}

	/**
	 * Read requests carry only the method name, so nothing is formatted first.
	 */
	public byte[] readCaster() {
		return getCmd("GetDataLink");
	}

	public byte[] readDiffData() {
		return getCmd("GetDiffData");
	}

	public byte[] readLoction() {
		return getCmd("GetBaseStation");
	}

	public byte[] readMainframe() {
		return getCmd("GetDeviceParam");
	}

	public byte[] readStationNumber() {
		return getCmd("GetCustomMade");
	}

	public void removeOnGGARawListener(OnGGARawListener delegate) {
		mTorbetraService.removeOnGGARawListener(delegate);
	}

	public void removeOnGetGGAListener(OnGetGGAListener delegate) {
		mTorbetraService.removeGetGGAListener(delegate);
	}

	public void removeOnGetGSAListener(OnGetGSAListener delegate) {
		mTorbetraService.removeOnGetGSAListener(delegate);
	}

	public void removeOnGetGSTListener(OnGetGSTListener delegate) {
		mTorbetraService.removeOnGetGSTListener(delegate);
	}

	public byte[] requestGGA() {
		return appendRequest("log gpgga ontime 1");
	}

	public byte[] requestGST() {
		return appendRequest("log gpgst ontime 1");
	}

	/**
	 * Formats the data with the fixed value 2 before packing SetDiffData; a null array throws
	 * NullPointerException.
	 */
	public byte[] sendDiffData(byte[] diffData) {
		TorbetraService.formatDiffData(mTorbetraService.mDelegate, 2,
				diffData, diffData.length);
		return getCmd("SetDiffData");
	}

	/**
	 * 按790字节一包分段发送差分数据
	 */
	public boolean sendDiffData11(byte[] diffData) {
		int n = 0;
		boolean result = true;
		while (diffData.length - (790 * n) > 0) {
			result &= sendDiffData(
					diffData,
					790 * n,
					(diffData.length - 790 * (n + 1) > 0) ? 790
							: (diffData.length - 790 * n));
			n++;
		}
		return result;
	}

	/**
	 * Mode 0 sends every caller argument, and mode 1 replaces mountPoint with the stored node.
	 * Mode 2 ignores all caller values and sends the stored IP, port, user, password and node. Any
	 * other mode formats nothing, so the packet carries whatever mDelegate held before.
	 */
	public byte[] setCaster(String ip, int port, String userName,
			String password, String mountPoint, int radioMode) {
		switch (radioMode) {
		case 0:
			TorbetraService.formatCaster(mTorbetraService.mDelegate, ip, port,
					userName, password, mountPoint, radioMode);
			break;
		case 1:
			TorbetraService.formatCaster(mTorbetraService.mDelegate, ip, port,
					userName, password, getCommandStructure().getNode(),
					radioMode);
			break;
		case 2:
			TorbetraService.formatCaster(mTorbetraService.mDelegate,
					getCommandStructure().getIP(),
					getCommandStructure().getPort(),
					getCommandStructure().getUser(),
					getCommandStructure().getPwd(),
					getCommandStructure().getNode(), radioMode);
			break;
		default:
			break;
		}

		return getCmd("SetDataLink");
	}

	/**
	 * Only the coordinates and antenna height come from the caller; baseUH, ecutOff and GGAHz are
	 * read from the stored CommandStructure, so they should be set beforehand.
	 */
	public byte[] setLocation(double centerX, double centerY,
			double centerZ, double antennaHeight) {
		TorbetraService.formatLocation(mTorbetraService.mDelegate, centerX,
				centerY, centerZ, getCommandStructure().getBaseUH(),
				antennaHeight, getCommandStructure().getEcutOff(),
				getCommandStructure().getGGAHz());
		return getCmd("SetBaseStation");
	}

	public byte[] setMainframe(int workMode, int dataLinkMode) {
		TorbetraService.formatMainframe(mTorbetraService.mDelegate, workMode,
				dataLinkMode);
		return getCmd("SetDeviceParam");
	}

	public void setOnGGARawListener(OnGGARawListener delegate) {
		mTorbetraService.addOnGGARawListener(delegate);
	}

	public void setOnGetGGAListener(OnGetGGAListener delegate) {
		mTorbetraService.addGetGGAListener(delegate);
	}

	public void setOnGetGSAListener(OnGetGSAListener delegate) {
		mTorbetraService.addOnGetGSAListener(delegate);
	}

	public void setOnGetGSTListener(OnGetGSTListener delegate) {
		mTorbetraService.addOnGetGSTListener(delegate);
	}

	public void setReadCmdCallback(ReadCommandCallback delegate) {
		mTorbetraService.setReadCmdCallback(delegate);
	}

	public byte[] setStationNumber(String stationNumber) {
		TorbetraService.formatStationNumber(mTorbetraService.mDelegate,
				stationNumber);
		return getCmd("SetCustomMade");
	}

	public void setWriteCmdCallback(WriteCommandCallback delegate) {
		mTorbetraService.setWriteCmdCallback(delegate);
	}

}
