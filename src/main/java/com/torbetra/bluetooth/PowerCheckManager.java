/*
 * Process-wide holder for battery polling: it keeps the last rate in mPowerRate, a list of
 * IPowerCheck listeners and a Timer. start() schedules a repeating PowerCheckTask. checkPower()
 * launches a one-off PowerRequestThread at most once per 5 seconds. Both read the device and post
 * the rate to mHandler. stop() posts STOP_TAG and cancels the timer, and because it also nulls the
 * timer, a later start() creates a new one.
 */
package com.torbetra.bluetooth;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Timer;

public class PowerCheckManager {

	public static final int Minute = 60 * 1000;// 1分钟
	
	/**
	 * Battery rates are also posted as the message what, so -1 is the value that marks a stop.
	 */
	public static final int STOP_TAG=-1;
	
	private static PowerCheckManager mInstance;
	
	int mPowerRate=100;
	
	final ArrayList<IPowerCheck> mIPowerCheckList=new ArrayList<IPowerCheck>();
	
	private Timer mTimer;
	
	public int mCheckTimer=5000;
	
	Context mContext;
	
	public static PowerCheckManager getInstance(Context context,int timerSec){
		// Only the first call's context and interval are used; arguments on later calls are
		// ignored.
		if (mInstance==null) {
			mInstance=new PowerCheckManager(context,timerSec);
		}
		
		return mInstance;
	}
	
	Handler mHandler=new PowerCheckHandler(this);
	
	private PowerCheckManager(Context context,int timerSec) {
		this.mContext=context;
		mTimer=new Timer();
		mCheckTimer=timerSec;
	}

	private long mLastRequestTime=0;
	public void checkPower(){
		// Throttles requests: a first call at 0 ms starts a thread, a call at 3000 ms is ignored,
		// and the next call after 5000 ms starts another.
		if (mLastRequestTime==0||System.currentTimeMillis()-mLastRequestTime>5000) {
			mLastRequestTime=System.currentTimeMillis();
			new PowerRequestThread(this).start();
		}
		
	}
	

	/**
	 * The first check runs after 10 ms and then every mCheckTimer seconds; for example, timerSec
	 * 30 gives a period of 30000 ms.
	 */
	private void timerTask() {
		// 间隔为mCheckTimer秒
		mTimer.schedule(new PowerCheckTask(this),10,mCheckTimer*1000);
	}
	
	/**
	 * 增加监听对象，一次只能增加一个监听
	 * @param ipowercheck
	 */
	public void addHandler(IPowerCheck ipowercheck){
		// Null and already-added listeners are skipped, so each listener appears in the list at
		// most once.
		if (ipowercheck==null||mIPowerCheckList.contains(ipowercheck)) {
			return;
		}
		mIPowerCheckList.add(ipowercheck);
		
	}
	public void removeAllHandler(){
		if (mIPowerCheckList!=null && mIPowerCheckList.size()>0) {
			mIPowerCheckList.clear();
		}
	}
	public void removeHandler(IPowerCheck ipowercheck){
		if (ipowercheck!=null) {
			mIPowerCheckList.remove(ipowercheck);
		}
		
	}
	
	/**
	 * 开始，在Pause(),注销前需要调用Stop方法，否则会抛出异常
	 */
	public void start(){
		// Each call schedules one more task on the timer. A cancelled timer that is still set
		// would throw IllegalStateException here; that exception is caught and printed.
		try{
			if (mTimer==null) {
				mTimer=new Timer();
			}
			timerTask();
			
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 停止
	 */
	public void stop(){
		if (mHandler!=null) {
			mHandler.sendEmptyMessage(STOP_TAG);
		}
		
		if (mTimer!=null) {
			mTimer.cancel();
			mTimer=null;
		}
		
	}

}
