/*
 * Wraps android.util.Log in static methods: e logs errors, i logs info, ii logs debug and iii logs
 * warnings. Every write is gated by the static DEBUG flag, which is false until setIsDebug(true)
 * is called. Each write takes its tag from MAIN_TAG and SUB_TAG at the time of the call. The
 * String overloads of i, ii and iii replace null or empty text with a fixed message, and the other
 * overloads convert their argument and pass it to the String version.
 */
package com.torbetra.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * 用于打印log的辅助类
 */
public final class L {

	/**
	 * 用于Log.e()方法输出的异常参数，表示打印一个Exception类型的异常
	 */
	private static final String EXCEPTION = "EXCEPTION";

	/**
	 * 在输入空白信息时打印的固定文字
	 */
	private static final String ERROR_NULL_VALUE = "MESSAGE IS EMPTY";

	/**
	 * 全局日志打印开关
	 */
	public static boolean DEBUG;

	/**
	 * log主要的Tag名，静态成员
	 */
	public static String MAIN_TAG = "ZHD";

	/**
	 * 子Tag，在程序里可以动态指定不同功能代码段中的SUB_TAG值，每次指定前都应该再次设置
	 */
	public static String SUB_TAG = "";

	/**
	 * 从程序启动开始的log游标
	 */
	private static int mLogTime = 0;

	/**
	 * 分隔符，用于计数和包装固定字符串
	 */
	private static final String SEPARATOR = "=====";

	/**
	 * The tag is built at each call, so a change to SUB_TAG applies to the next message; with the
	 * defaults the tag is "ZHD-".
	 */
	public static String getTag() {
		return MAIN_TAG + "-" + SUB_TAG;
	}

	/**
	 * 计数器，运行一次，log中就会多一个序号
	 */
	public static void count() {
		// The counter grows on every call even when DEBUG is off; the third call logs
		// "=====3=====".
		mLogTime++;
		ii(SEPARATOR + mLogTime + SEPARATOR);
	}

	/**
	 * 打印线程标示
	 */
	public static void thread() {
		ii("==========" + Thread.currentThread().getName());
	}

	/**
	 * 打印时间戳
	 */
	public static void time() {
		ii(SEPARATOR + System.currentTimeMillis());
	}

	/**
	 * 错误日志
	 * 
	 * @param msg
	 */
	public static void e(String msg) {
		// DEBUG starts as false, so nothing is written until setIsDebug(true) runs.
		if (DEBUG) {
			Log.e(getTag(), msg);
		}
	}

	/**
	 * 错误日志
	 * 
	 * @param msg
	 * @param tr
	 */
	public static void e(String msg, Throwable tr) {
		if (DEBUG) {
			Log.e(getTag(), msg, tr);
		}
	}

	/**
	 * 错误日志
	 * 
	 * @param tr
	 */
	public static void e(Throwable tr) {
		if (DEBUG) {
			Log.e(getTag(), L.EXCEPTION, tr);
		}
	}

	/**
	 * 信息日志
	 */
	public static void i() {
		// With the default tags this logs "=====ZHD-=====LI=====".
		i(SEPARATOR + getTag() + SEPARATOR + "LI" + SEPARATOR);
	}

	/**
	 * String.valueOf on a primitive never gives an empty string, so these overloads never reach
	 * the empty-message text.
	 */
	public static void i(char msg) {
		i(String.valueOf(msg));
	}

	public static void i(double msg) {
		i(String.valueOf(msg));
	}

	public static void i(float msg) {
		i(String.valueOf(msg));
	}

	public static void i(int msg) {
		i(String.valueOf(msg));
	}

	public static void i(long msg) {
		i(String.valueOf(msg));
	}

	/**
	 * 信息日志 将Intent中的属性转换成log打印,一般用于调试
	 * 
	 * @param intent
	 *            需要进行打印的Intent对象
	 */
	public static void i(Intent intent) {
		// getExtras can return null for an intent without extras, and such an intent logs
		// nothing.
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// Keys are printed with toString and values with String.valueOf, so a null value prints as
		// "null".
		Object[] muStrings = bundle.keySet().toArray();
		for (int i = 0; i < muStrings.length; i++) {
			String value = muStrings[i].toString();
			i(value + " : " + String.valueOf(bundle.get(value)));
		}
	}

	/**
	 * 信息日志
	 */
	public static void i(Object msg) {
		// When HiUtils.isNotEmpty rejects msg, the fixed empty-message text is logged instead of
		// calling toString.
		i(HiUtils.isNotEmpty(msg) ? msg.toString() : ERROR_NULL_VALUE);
	}

	/**
	 * 信息日志
	 * 
	 * @param msg
	 */
	public static void i(String msg) {
		// TextUtils.isEmpty is true for both null and "". The recursive call passes the non-empty
		// ERROR_NULL_VALUE, so it stops after one step.
		if (TextUtils.isEmpty(msg)) {
			i(ERROR_NULL_VALUE);
		} else {
			if (DEBUG) {
				Log.i(getTag(), msg);
			}
		}
	}

	public static void i(boolean msg) {
		i(String.valueOf(msg));
	}

	/**
	 * 调试日志
	 */
	public static void ii() {
		ii(SEPARATOR + getTag() + SEPARATOR + "LII" + SEPARATOR);
	}

	public static void ii(char msg) {
		ii(String.valueOf(msg));
	}

	public static void ii(double msg) {
		ii(String.valueOf(msg));
	}

	public static void ii(float msg) {
		ii(String.valueOf(msg));
	}

	public static void ii(int msg) {
		ii(String.valueOf(msg));
	}

	public static void ii(long msg) {
		ii(String.valueOf(msg));
	}

	/**
	 * 调试日志
	 */
	public static void ii(Object msg) {
		ii(HiUtils.isNotEmpty(msg) ? msg.toString() : ERROR_NULL_VALUE);
	}

	/**
	 * 调试日志
	 */
	public static void ii(String msg) {
		if (TextUtils.isEmpty(msg)) {
			ii(ERROR_NULL_VALUE);
		} else {
			if (DEBUG) {
				// ii writes at debug level through Log.d, below i's Log.i.
				Log.d(getTag(), msg);
			}
		}
	}

	public static void ii(boolean msg) {
		ii(String.valueOf(msg));
	}

	/**
	 * 警告日志
	 */
	public static void iii() {
		iii(SEPARATOR + getTag() + SEPARATOR + "LIII" + SEPARATOR);
	}

	/**
	 * 警告日志
	 */
	public static void iii(String msg) {
		if (TextUtils.isEmpty(msg)) {
			iii(ERROR_NULL_VALUE);
		} else {
			if (DEBUG) {
				// iii writes at warning level through Log.w.
				Log.w(getTag(), msg);
			}
		}
	}

	/**
	 * 是否开启调试模式
	 * 
	 * @param isD
	 *            ture or false
	 */
	public static void setIsDebug(boolean isD) {
		// DEBUG is static, so this switches logging for every later call in the process.
		DEBUG = isD;
	}

}
