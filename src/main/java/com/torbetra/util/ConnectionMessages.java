/*
 * Holds fixed English text for progress and error messages about reaching a server, logging in,
 * applying settings and account status. The class has only public static final String constants,
 * with no state or methods, so each value is a compile-time constant that callers read directly.
 */
package com.torbetra.util;

public class ConnectionMessages {
	/**
	 * Constants prefixed MSG_ report progress or an outcome, those prefixed ERROR_ report a
	 * failure, and the single WARN_ constant flags a condition that is not yet a failure.
	 */
	public static final String MSG_CONNECTING = "The network of device is enabled, connecting to server...";
	public static final String MSG_CONNECTED_LOGGING_IN = "Succeed to connect server, Logging in...";
	public static final String MSG_LOGIN_PARAMS_PASSED = "The login params are passed to log in, setting the receiver...";
	public static final String MSG_CREDENTIALS_PASSED = "The username and password is passed to log in, setting the receiver...";
	public static final String ERROR_WRONG_CREDENTIALS = "The username and password is wrong or occupied";
	public static final String ERROR_SERVER_PARAM = "The server parameter has error";
	public static final String MSG_SET_SUCCESS = "Set successfully";
	public static final String MSG_SET_FAILED = "Set failed";
	public static final String MSG_SETTING = "Setting, please wait a moment...";
	public static final String MSG_CONNECTED_SERVER = "connected the server";
	public static final String MSG_DISCONNECTED_SERVER = "disconnect the server";
	public static final String MSG_CONNECT_SUCCESS = "Success to connect the server";
	public static final String MSG_CONNECT_FAILURE = "Fail to connect the server";
	public static final String MSG_NETWORK_DISABLED = "The network of device is disabled";

    /**
     * Account and subscription conditions follow; two of these errors tell the user to visit a
     * website to activate a subscription or bind a device ID.
     */
    public static final String ERROR_USER_FULL = "User is full";
    public static final String ERROR_USER_NOT_EXIST = "User not exist";
    public static final String ERROR_ACCOUNT_NOT_EXIST = "Account Not Exist";
    public static final String ERROR_DUPLICATE_ACCOUNT = "Duplicate Account";
    public static final String ERROR_INCORRECT_PASSWORD = "Incorrect Password";
    public static final String ERROR_ACCOUNT_NOT_ACTIVATED = "The account is not activated, please goto www.qxwz.com to enable your subscription";
    public static final String ERROR_NO_AVAILABLE_ACCOUNT = "There is no avaiable account, please goto www.qxwz.com to bind you deviceID";
    public static final String ERROR_ACCOUNT_EXPIRED = "Account Expire"; //the service has expired and cannot be used
    public static final String WARN_ACCOUNT_EXPIRING = "Account Will Expire"; //the service is close to expiring
    public static final String ERROR_NTRIP_USER = "Acquire Ntrip User Failure";
}
