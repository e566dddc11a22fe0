/*
 * Integer result codes returned by network cloud requests, grouped by hundreds.
 */
package com.torbetra.cloud.data;

/**
 * 请求网络服务返回的结果值
 */

public class ZNetCloudResult {
	//2**
	public static final int OK = 200;
	public static final int TANSFER_OK = 250;
	//5**
	public static final int WRONG_USERNAME_AND_PASSWORD = 534;
}
