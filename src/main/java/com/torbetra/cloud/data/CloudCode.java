package com.torbetra.cloud.data;

/**
 * 云平台响应返回值、本地定义的返回值
 */
public class CloudCode {

	/**云平台返回的响应码**/
	//命令
	public static final int RE_CONNECT_CMD = 0x1C;//重连命令
	//响应
	public static final int OK = 200;//成功
	/**
	 * 250 still counts as a transfer success, but earlier file steps in the same exchange may have
	 * failed.
	 */
	public static final int TANSFER_OK = 250;//表示文件传输成功，但是之前的文件操作可能失败
	public static final int REPEAT_LOGIN = 410;//重复登录
	public static final int WRONG_USERNAME = 533;//账号不存在
	public static final int WRONG_USERNAME_AND_PASSWORD = 534;//账号密码不匹配
	
	/**本地定义的返回值，1000以上**/
	public static final int CONNECT_SUC = 1000;//连接服务器成功
	public static final int CONNECT_FAIL = 1001;//连接服务器失败
	public static final int LOGIN_SUC = 1002;//登录成功
	public static final int LOGIN_FAIL = 1003;//登录失败
	public static final int HEART_BEAT_TIMEOUT = 1010;//心跳包超时
}
