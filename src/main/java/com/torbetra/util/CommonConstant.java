/*
 * Holds the shared constants: message codes in the range 0x0500 to 0x0506, the read and set
 * command names for device parameters, data link, base station, diff data and custom settings, and
 * log on and off commands for GGA, GSV and GST sentences. It also holds the CRLF line ending and
 * the keys for parsed set results.
 */
package com.torbetra.util;

public class CommonConstant {
	
	/**
	 * 系统消息
	 */
	public static final int MSG_EXCEPTION_PROVIDER  = 0X0503; //接口发生异常
	
	/**
	 * These seven codes, 0x0500 to 0x0506, are all distinct; a new code should use an unused
	 * value.
	 */
	public static final int MSG_START_PROVIDER      = 0X0501; //开始接口
	public static final int MSG_STOP_PROVIDER       = 0X0502; //停止接口
	
	public static final int MSG_RECONNECT_PROVIDER  = 0X0504; //断线重连接口
	
	public static final int MSG_FROM_RECEIVER       = 0X0505; //从GPS接收机
	
	/**
	 * 读取数据
	 */
	public static final int WHAT_IS_RECEIVE         = 0X0500;
	public static final int MSG_BYTE_DATA           = 0X0506;
	
	/**
	 * Each READ_ name has a SET_ partner below with the same suffix, for example GetDeviceParam
	 * and SetDeviceParam.
	 */
	public static final String READ_MAINFRAME = "GetDeviceParam";
	public static final String READ_CASTER = "GetDataLink";
	public static final String READ_LOCATION = "GetBaseStation";
	public static final String READ_DIFF_DATA = "GetDiffData";
	public static final String READ_STATION_NUMBER = "GetCustomMade";
	
	public static final String CLEAR_GGA = "unlog gpgga";
	/**
	 * Each REQUEST_ string turns a sentence on at a 1-second rate, and its CLEAR_ partner sends
	 * the matching "unlog" for that sentence.
	 */
	public static final String REQUEST_GGA = "log gpgga ontime 1";
	
	public static final String CLEAR_GSV = "unlog gpgsv";
	public static final String REQUEST_GSV = "log gpgsv ontime 1";
	
	public static final String CLEAR_GST = "unlog gpgst";
	public static final String REQUEST_GST = "log gpgst ontime 1";
	
	
	public static final String SET_LOCATION = "SetBaseStation";
	public static final String SET_MAINFRAME = "SetDeviceParam";
	public static final String SET_CASTER = "SetDataLink";
	public static final String SET_DIFF_DATA = "SetDiffData";
	public static final String SET_STATION_NUMBER = "SetCustomMade";
	
	/**
	 * NEW_LINE is the same CRLF string under a second name.
	 */
	public static final String SYMBOL_LINE = "\r\n";
	public static final String NEW_LINE = SYMBOL_LINE;
	
	/***
	 * 返回的解析key
	 */
	public static final String SET_MAINFRAME_RESULT = "setMainframe";
	public static final String SET_CASTER_RESULT = "setCaster";
	public static final String SET_LOCATION_RESULT = "setLocation";
	public static final String SET_STATION_NUMBER_RESULT = "setStationNumber";
	
	
	public static final String SAVE = "saveconfig";
	
}
