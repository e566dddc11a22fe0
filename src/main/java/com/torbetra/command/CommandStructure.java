/*
 * Keeps the app's record of the connected instrument: work and data link modes, base station
 * coordinates, identity and version data, power readings, caster connection settings and radio
 * settings. One instance is shared through the lazily created getCommandStructure, though the
 * public constructors can make others. TorbetraCommand.setLocation and setCaster read stored
 * values from the structure TorbetraService returns, so those fields must be filled before such
 * commands are built.
 */
package com.torbetra.command;

import java.util.Date;

/**
 * 记录APP与仪器连接的数据结构
 */

public class CommandStructure {

	/** 工作模式 */
	private int workMode;

	/** 数据链模式 */
	private int dataLinkMode;

	/** 电台切换 */
	private int ecutOff;

	/** 测站坐标 */
	public double baseB;
	public double baseL;
	public double baseH;

	/**
	 * TorbetraCommand.setLocation sends this stored baseUH along with the caller's coordinates and
	 * antenna height.
	 */
	public double baseUH;
	public double baseAntH;

	/** 内电tid */
	private String uhfBaseID;

	/** GPRS服务器类型. */
	private int gprsServerType;
	/** 是否过期了 */
	private boolean isOverdue;

	/**
	 * Starts empty; the versions start at -1.0 and the registration date at epoch time zero, and
	 * the no-argument constructor leaves these values in place.
	 */
	private String sn = "";
	/** 注册时间. */
	private Date registedDate = new Date(0);
	/** 硬件版本. */
	private double hardwareVersion = -1.0;
	/** 固件版本. */
	private double firmwareVersion = -1.0;
	/** 产品子类型. */
	private int productTypeSub;

	/**
	 * Stored as given; getVoltageValue returns a tenth of it, so a stored 125 reads as 12.5.
	 */
	private double voltageValue = 0;

	/**
	 * Stored and returned unchanged, unlike voltageValue.
	 */
	private double batteryPresent = 0;

	/**
	 * Single shared instance, created on the first getCommandStructure call and reused after that.
	 */
	private static CommandStructure mCommandStructure;

	public double getBatteryPresent() {
		return batteryPresent;
	}

	public void setBatteryPresent(double batteryPresent) {
		this.batteryPresent = batteryPresent;
	}

	public static CommandStructure getCommandStructure() {
		if (mCommandStructure == null) {
			mCommandStructure = new CommandStructure();
		}
		return mCommandStructure;
	}

	public double getBaseAntH() {
		return baseAntH;
	}

	public double getBaseB() {
		return baseB;
	}

	public double getBaseH() {
		return baseH;
	}

	public double getBaseL() {
		return baseL;
	}

	public double getBaseUH() {
		return baseUH;
	}

	public int getDataLinkMode() {
		return dataLinkMode;
	}

	/**
	 * Maps the product sub-type code to a display name: 54 UBase, 58 U62R, 59 U62R Plus, 60 Sky2.
	 * Any other code, including the default 0, gives an empty string.
	 */
	public String getDeviceType() {
		if (getProductTypeSub() == UBASE_IN) {
			return "UBase";
		} else if (getProductTypeSub() == U62R) {
			return "U62R";
		} else if (getProductTypeSub() == U62R_PLUS) {
			return "U62R Plus";
		} else if (getProductTypeSub() == SKY2) {
			return "Sky2";
		} else {
			return "";
		}
	}

	/**
	 * TorbetraCommand.setLocation also sends this stored ecutOff.
	 */
	public int getEcutOff() {
		return ecutOff;
	}

	public int getGprsServerType() {
		return gprsServerType;
	}

	public double getHardwareVersion() {
		return hardwareVersion;
	}

	public int getProductTypeSub() {
		return productTypeSub;
	}

	public Date getRegistedDate() {
		return registedDate;
	}

	public String getSn() {
		return sn;
	}

	public String getUhfBaseID() {
		return uhfBaseID;
	}

	public double getFirmwareVersion() {
		return firmwareVersion;
	}

	public double getVoltageValue() {
		return voltageValue / 10;
	}

	public int getWorkMode() {
		return workMode;
	}

	public boolean isOverdue() {
		return isOverdue;
	}

	public void setBaseAntH(double baseAntH) {
		this.baseAntH = baseAntH;
	}

	public void setBaseB(double baseB) {
		this.baseB = baseB;
	}

	public void setBaseH(double baseH) {
		this.baseH = baseH;
	}

	public void setBaseL(double baseL) {
		this.baseL = baseL;
	}

	public void setBaseUH(double baseUH) {
		this.baseUH = baseUH;
	}

	/**
	 * Named setDataLinKMode; it is the only setter for dataLinkMode.
	 */
	public void setDataLinKMode(int dataLinkMode) {
		this.dataLinkMode = dataLinkMode;
	}

	public void setEcutOff(int ecutOff) {
		this.ecutOff = ecutOff;
	}

	public void setFirmwareVersion(double firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public void setGprsServerType(int gprsServerType) {
		this.gprsServerType = gprsServerType;
	}

	public void setHardwareVersion(double hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}

	public void setOverdue(boolean isOverdue) {
		this.isOverdue = isOverdue;
	}

	public void setProductTypeSub(int productTypeSub) {
		this.productTypeSub = productTypeSub;
	}

	/**
	 * Stores the given Date object itself, so later changes to that object show up here.
	 */
	public void setRegistedDate(Date registedDate) {
		this.registedDate = registedDate;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setUhfBaseID(String uhfBaseID) {
		this.uhfBaseID = uhfBaseID;
	}

	public void setVoltageValue(double voltageValue) {
		this.voltageValue = voltageValue;
	}

	public void setWorkMode(int workMode) {
		this.workMode = workMode;
	}

	/**
	 * Leaves every field at its declared default; the caster and radio strings stay null.
	 */
	public CommandStructure() {

	}

	/**
	 * Copies each argument into its field in order. The trailing IP, port, user, password and node
	 * arguments, and the diff, message, GGA rate, channel, power and baud settings, fill the
	 * fields declared lower down.
	 */
	public CommandStructure(int mWorkMode, int mDataLinkMode,
			int mEcutOff, double mbaseB, double mbaseL, double mbaseH,
			double mbaseUH, double mbaseAntH, String mUhfBaseID,
			int mGprs_server_type, String mSn, Date mRegisted_date,
			boolean misOverdue, double mHardware_ver, double mFirmware_ver,
			int mProduct_type_sub, double mVoltage_value,
			double mBatteryPresent, String iP2, int port2, String user2,
			String pwd2, String node2, int diffMode, int msgType, int ggahz,
			int radioChannel, int powerLimit, int baudRate) {
		this.workMode = mWorkMode;
		this.dataLinkMode = mDataLinkMode;
		this.ecutOff = mEcutOff;
		this.baseB = mbaseB;
		this.baseL = mbaseL;
		this.baseH = mbaseH;
		this.baseUH = mbaseUH;
		this.baseAntH = mbaseAntH;
		this.uhfBaseID = mUhfBaseID;
		this.gprsServerType = mGprs_server_type;
		this.sn = mSn;
		this.registedDate = mRegisted_date;
		this.isOverdue = misOverdue;
		this.hardwareVersion = mHardware_ver;
		this.firmwareVersion = mFirmware_ver;
		this.productTypeSub = mProduct_type_sub;
		this.voltageValue = mVoltage_value;
		this.batteryPresent = mBatteryPresent;
		IP = iP2;
		Port = port2;
		user = user2;
		pwd = pwd2;
		node = node2;

		DiffMode = diffMode;
		MsgType = msgType;
		GGAHz = ggahz;
		RadioChannel = radioChannel;
		PowerLimit = powerLimit;
		BaudRate = baudRate;
	}

	/**
	 * True only for sub-type 54; every other code, including unknown ones, gives false.
	 */
	public boolean isSupportReadRadioBaseId() {
		if (getProductTypeSub() == UBASE_IN) {
			return true;
		} else if (getProductTypeSub() == U62R) {
			return false;
		} else if (getProductTypeSub() == U62R_PLUS) {
			return false;
		} else if (getProductTypeSub() == SKY2) {
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Product sub-type codes tested by getDeviceType and isSupportReadRadioBaseId.
	 */
	private static final int UBASE_IN = 54;
	private static final int U62R = 58;
	private static final int U62R_PLUS = 59;
	private static final int SKY2 = 60;

	private int MsgType;
	public int getMsgType() {
		return MsgType;
	}

	public void setMsgType(int msgType) {
		MsgType = msgType;
	}

	public void setBaudRate(int baudRate) {
		BaudRate = baudRate;
	}

	/**
	 * TorbetraCommand.setLocation sends GGAHz as its last formatting argument.
	 */
	private int GGAHz;

	private int RadioChannel;
	private int PowerLimit;
	private int BaudRate;

	private int DiffMode;
	public int getDiffMode() {
		return DiffMode;
	}

	public void setDiffMode(int diffMode) {
		DiffMode = diffMode;
	}

	public int getGGAHz() {
		return GGAHz;
	}

	public void setGGAHz(int gGAHz) {
		GGAHz = gGAHz;
	}

	public int getRadioChannel() {
		return RadioChannel;
	}

	public void setRadioChannel(int radioChannel) {
		RadioChannel = radioChannel;
	}

	public int getPowerLimit() {
		return PowerLimit;
	}

	public void setPowerLimit(int powerLimit) {
		PowerLimit = powerLimit;
	}

	public int getBaudRate() {
		return BaudRate;
	}

	/**
	 * Stored caster connection: setCaster in radio mode 2 sends all five values, and in mode 1
	 * sends node in place of the caller's mount point.
	 */
	private String IP;
	private int Port;
	private String user;
	private String pwd;
	private String node;

	public String getIP() {
		return IP;
	}

	public void setIP(String iP) {
		IP = iP;
	}

	public int getPort() {
		return Port;
	}

	public void setPort(int port) {
		Port = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

}
