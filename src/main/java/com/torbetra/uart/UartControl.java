/*
 * Keeps one shared controller for a serial port on /dev/ttyMT0 and a radio module attached to it.
 * openSerialPort must run first; until then, reads and writes do nothing or return 0 or null. The
 * radio methods store the id, baud rate, mode and power in fields, then clear isRead so the public
 * reads return nothing, and post a task to TaskManager. ackRespense and ackRespenseRadioId poll
 * readInn, which ignores isRead, collect bytes in mDataBuffer and scan them for an OK reply,
 * giving up after WAIT_DATA_TIME. Byte reads with a positive count also hand their data to the
 * OnUartListener.
 */
package com.torbetra.uart;

import com.torbetra.util.HiUtils;
import com.torbetra.util.L;
import com.torbetra.util.TaskManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UartControl {
	/**
	 * Milliseconds the ack loops wait, counted from their start, not from the last byte received.
	 */
	public static final int WAIT_DATA_TIME=10000;//10s
	/**
	 * volatile lets the double-checked locking in getUartControl publish a fully built instance.
	 */
	private static volatile UartControl mUartControl;
	SerialPort mSerialPort;
	/**
	 * Read only by openSerialPort, so setBaudrate takes effect at the next open.
	 */
	private int mBaudrate=9600;
	private OnUartListener mOnUartListener;
	
	private static final String TAG = "=pwl===";
	byte[] ack = new byte[128];
	int ConfigModel = -1;//1-master 2-slave
	String ConfigModelStr = "";
	/**
	 * When false, read, read(char[]...) and readExisting return 0 or null; readInn ignores it.
	 */
	boolean isRead = true;
	/**
	 * 12288 bytes; the ack loops clear mDataBuffer once its size exceeds 80 percent of this, that
	 * is at 9831 bytes, before appending.
	 */
	private static int DATA_BUFFER = 3 * 4096;// 缓存 
	/**
	 * Shared by both ack loops and not cleared on timeout, so bytes left from earlier replies take
	 * part in the next scan.
	 */
	private List<Byte> mDataBuffer = new ArrayList<Byte>(new ArrayList<Byte>());
	private static final int TIME_INTERVAL = 10;
	/**
	 * Power in dBm for master mode; -1 marks slave mode.
	 */
	int mPower = -1;
	int mArBaudrate;
	String mId;
	OnSetRadioListener mOnSetRadioListener;
	private UartControl(){};
	
	public static UartControl getUartControl(){
		if (mUartControl == null) {
			synchronized (UartControl.class) {
				if (mUartControl == null) {
					mUartControl = new UartControl();
				}
			}
		}
		return mUartControl;
	}

	public void setOnUartListener(OnUartListener onUartListener){
		mOnUartListener = onUartListener;
	}
	public void setOnSetRadioListener(OnSetRadioListener onSetRadioListener){
		mOnSetRadioListener = onSetRadioListener;
	}
	public void setBaudrate(int baudrate){
		mBaudrate=baudrate;
	}

	// 设置数传模块为点对点模式
	public  void radioConfigToMaster(String id,int baudrate,double power){
		mId=id;mArBaudrate=baudrate;
		ConfigModel = 1;
		ConfigModelStr = "ConfigMaster";
		isRead = false;
		
		//根据功率大小设置对应值：
		//	0.1w=20dbm
		//	0.2w=23dbm
		//	0.5w=27dbm
		//	1w = 30dbm
		//	2w=33dbm
		int PowerData = 30;
		// Power is matched by exact double equality: 0.5 gives 27, while any value not listed,
		// such as 0.3, keeps the default 30.
		if(0.1==power){
			PowerData = 20;
		}else if(0.2==power){
			PowerData = 23;
		}else if(0.5==power){
			PowerData = 27;
		}else if(1==power){
			PowerData = 30;
		}else if(2==power){
			PowerData = 33;
		}
		mPower = PowerData;

		TaskManager.getInstance().postTask(new SetRadioTask(this));
	}
	// 设置数传模块为点对点模式
	public  void radioConfigToSlave(String id,int baudrate){
		mId=id;mArBaudrate=baudrate;
		ConfigModel = 2;
		ConfigModelStr = "ConfigSlave";
		isRead = false;
		mPower = -1;
		TaskManager.getInstance().postTask(new SetRadioTask(this));
	}
	// 获取数传ID以及工作模式
	public  void getRadioId() {
		isRead = false;
		TaskManager.getInstance().postTask(new QueryRadioIdTask(this));
	}
	
	/**
	 * In gpioConfig and gpioPower, true means low. So this drives GPIO98 low, then GPIO96 high,
	 * then waits 100 ms. Failure of either step returns false at once, and an interrupted sleep
	 * still yields true.
	 */
	public boolean initOpenPower() {
		// 设置 GPIO98 低
		if (!gpioConfig(true)) {
			L.e(TAG + "gpioConfig low fails");
			return false;
		} else {
			L.e(TAG + "gpioConfig low suc");
			// gpio96 高
			if (!gpioPower(false)) {
				L.e(TAG + "gpioPower high fails");
				return false;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			L.e(TAG + "gpioPower high suc");	
		}			
		return true;
	}

	public boolean vcc33(boolean lowOrhigh) {
		if (lowOrhigh) {
			return SerialPort.SETVCC33LOW();
		} else {
			return SerialPort.SETVCC33HIGH();
		}
	}

	public boolean gpioPower(boolean lowOrhigh) {
		if (lowOrhigh) {
			return SerialPort.SETGPIO96LOW();
		} else {
			return SerialPort.SETGPIO96HIGH();
		}		
	}

	public boolean gpioConfig(boolean lowOrhigh) {
		if (lowOrhigh) {
			return SerialPort.SETGPIO98LOW();
		} else {
			return SerialPort.SETGPIO98HIGH();
		}
	}

	/**
	 * Builds a new SerialPort rather than using SerialPort's static cache. On IOException the old
	 * mSerialPort value is kept; SecurityException propagates.
	 */
	public  void openSerialPort(){
		try {
			mSerialPort=new SerialPort(new File("/dev/ttyMT0"),mBaudrate,0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public SerialPort getSerialPort() {
		if(mSerialPort != null)
			return mSerialPort;
		else
			return null;
	}

	/**
	 * Returns true once the collected bytes hold 'O' or 'o' followed by 'K' or 'k', and false on
	 * timeout or interrupt. It reads through readInn in 128-byte chunks, so isRead does not stop
	 * it.
	 */
	final boolean ackRespense() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		boolean isAck = false;
		byte[] ack1 = new byte[128];
		long startTime = System.currentTimeMillis();
		while(!isAck){
        	try {    		
    			int count = readInn(ack1, 0, ack1.length);
    			// Zero means no bytes were available; poll again every 10 ms until the timeout.
    			if(count == 0){
    				if(System.currentTimeMillis() - startTime < WAIT_DATA_TIME){
    					Thread.sleep(TIME_INTERVAL);
    					continue;
    				}
    				L.e(":::ackRespense read timeout:::");
    				break;
    			}else{
    				byte[] rev = Arrays.copyOfRange(ack1, 0, count);// 分片读取			    
        			// 1.	检测是否超出整个缓存最大值
        			if (mDataBuffer.size() > DATA_BUFFER * 0.8) {
        				mDataBuffer.clear();
        			}
        			
        			// 2.	追加到主缓存数据中
        			HiUtils.addAllBytes(mDataBuffer, rev);
        			
        			// 7.	循环遍历主缓存数据
    				if (mDataBuffer != null && mDataBuffer.size() > 0) {
    					boolean isok = false;
    					for (int i = 0; i < mDataBuffer.size(); i++) {
    						if(mDataBuffer.get(i) == 0x4F ||  mDataBuffer.get(i) == 0x6F){
    							// An 'O' as the last byte stops the scan but stays in mDataBuffer,
    							// so a 'K' in the next chunk completes the match.
    							if(mDataBuffer.size() <= i + 1)
    								break;
    							if(mDataBuffer.get(i + 1) == 0x4B ||  mDataBuffer.get(i + 1) == 0x6B){
    								isok = true;
    								L.i("ackRespense.ok::" + new String(ack1,0,count));
    								break;
    							}
    						}
    					}										
    					if(isok){
    						isAck = true;
        					//清空数据
        					mDataBuffer.clear();
        					try {
        						Thread.sleep(100);
        					} catch (InterruptedException e) {
        						e.printStackTrace();
        					}
    					}					
    				}
    				
    				// Without a match it sleeps 10 ms, checks the timeout, then sleeps another 10
    				// ms before polling again.
    				if(!isAck){
    					Thread.sleep(TIME_INTERVAL);
    					if(System.currentTimeMillis() - startTime < WAIT_DATA_TIME){
        					Thread.sleep(TIME_INTERVAL);
    						L.i("thread len continue ==" + count);
        					continue;
        				}
        				L.e(":::ackRespense read timeout:::");
        				break;
        			} 				
    			}
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        		break;
        	}
		}
		return isAck;
	}

	/**
	 * Returns the text between the CR LF just before an OK and the nearest earlier CR LF, or null
	 * on timeout or interrupt. For bytes \r\nAB12\r\nOK, O sits at i = 8 and CR LF at 6 and 7. j
	 * walks from 5 down to 0, the array gets 8 - 0 - 4 = 4 bytes from indexes 2 to 5, and the
	 * result is AB12.
	 */
	final String ackRespenseRadioId() {

		try {
			Thread.sleep(100);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		String Id = null;
		boolean isAck = false;
		byte[] ack2 = new byte[128];
		long startTime = System.currentTimeMillis();
        while(!isAck){
        	try {
        		int count = readInn(ack2, 0, ack2.length);
        		if(count == 0){
    				if(System.currentTimeMillis() - startTime < WAIT_DATA_TIME){
    					Thread.sleep(TIME_INTERVAL);
    					continue;
    				}
    				L.e(":::ackRespense read timeout:::");
    				break;
    			}else{
    				byte[] rev = Arrays.copyOfRange(ack2, 0, count);// 分片读取			    
        			// 1.	检测是否超出整个缓存最大值
        			if (mDataBuffer.size() > DATA_BUFFER * 0.8) {
        				mDataBuffer.clear();
        			}
        			
        			// 2.	追加到主缓存数据中
        			HiUtils.addAllBytes(mDataBuffer, rev);
        			
        			// 7.	循环遍历主缓存数据
    				if (mDataBuffer != null && mDataBuffer.size() > 0) {
    					boolean isok = false;
    					for (int i = 0; i < mDataBuffer.size(); i++) {
    						if(mDataBuffer.get(i) == 0x4F ||  mDataBuffer.get(i) == 0x6F){
    							if(mDataBuffer.size() <= i + 1)
    								break;
    							if(mDataBuffer.get(i + 1) == 0x4B ||  mDataBuffer.get(i + 1) == 0x6B){
    								// An OK at an index below 2, or without CR LF right before it,
    								// is passed over and scanning continues.
    								if(i >= 2 && mDataBuffer.get(i - 2) == 0x0D &&  mDataBuffer.get(i - 1) == 0x0A){						
    									int j = i - 3;
    									// j + 1 never exceeds i - 2, so the pair check stays in
    									// range; if no earlier CR LF exists, j drops below 0 and
    									// this OK is skipped.
    									while( j >= 0 && j < mDataBuffer.size()){
    										if(mDataBuffer.get(j) == 0x0D  && mDataBuffer.get(j + 1) == 0x0A ){
    											byte[] IdBuffer = new byte[i - j - 4];
    											for(int idj = j + 2;idj < i - 2;idj ++){
    												IdBuffer[idj - j - 2] = mDataBuffer.get(idj);
    											}    										
    											isok = true;
    											L.i("ackRespense.ok1::" + new String(ack2,0,count));
    											Id = new String(IdBuffer, 0, IdBuffer.length);;
    											L.i("ackRespense.ok::" + Id);
    											break;
    										}else{
    											j --;
    										}			
    									}   									
    								}							
    								if(isok)
    									break;
    							}
    						}
    					}				
    					
    					if(isok){
    						isAck = true;
        					//清空数据
        					mDataBuffer.clear();
        					try {
        						Thread.sleep(100);
        					} catch (InterruptedException e) {
        						e.printStackTrace();
        					}
    					}					
    				}
    				
    				if(!isAck){
    					Thread.sleep(TIME_INTERVAL);
    					if(System.currentTimeMillis() - startTime < WAIT_DATA_TIME){
        					Thread.sleep(TIME_INTERVAL);
    						L.i("thread len continue ==" + count);
        					continue;
        				}
        				L.e(":::ackRespense read timeout:::");
        				break;
        			} 				
    			}
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        		break;
        	}
		}
		return Id;
	}
	
    /**
     * Always writes from offset 0; it does nothing when the port is closed, and IOException is
     * only logged.
     */
    public void write(final byte[] buffer, final int size) {
    	try {
			if(mSerialPort!= null){
				L.i("serial_port.write::" + new String(buffer));
				mSerialPort.write(buffer,0,size);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

    }
    
    /**
     * Returns the number of bytes available before the read, capped at size, not the count
     * copied, and passes that number to the listener. It returns 0 while isRead is false.
     */
    public int read(byte[] strBuffer, int index, int size) {
    	int len = 0;
    	if(isRead){
        	try {    			
    			if(mSerialPort==null){
    				L.i("UartControl mSerialPort is null::" + len);
    				return len;
    			}
    			len = mSerialPort.getAvailableByte();
    			if(len <= 0){
    				return 0;
    			}
    			if(len > size){
    				len = size;
    			}
    			L.i("UartControl read2::len==" + len);
    			
    			// The result is the count the stream actually read, clamped to 0 at end of stream.
    			// The request is first capped at size, so with 300 bytes available and size 128,
    			// at most 128 are read.
    			len = Math.max(mSerialPort.read(strBuffer, index, len), 0);
    			
    		} catch (IOException e) {
    			e.printStackTrace();
       			L.i("UartControl read3::e==" + e);
    		}
        	if(mOnUartListener!=null){
       			L.i("UartControl read4::len==" + len);
        		if(len > 0){   
        			L.i("UartControl serial_port.read5::" + new String(strBuffer,0,len));
        			mOnUartListener.onReceive(strBuffer, len);
        		}
        	}
    	}
		return len;
    }
    
	/**
	 * Same steps as the byte read but without the isRead check, which lets the ack loops read
	 * while public reads are suspended; it also notifies the listener.
	 */
	final int readInn(byte[] strBuffer, int index, int size) {
    	int len = 0;
        try {    			
			if(mSerialPort==null){
				L.i("UartControl mSerialPort is null::" + len);
				return len;
			}
			len = mSerialPort.getAvailableByte();
			if(len <= 0){
				return 0;
			}
			if(len > size){
				len = size;
			}
			L.i("UartControl readInn2::len==" + len);
			
			len = Math.max(mSerialPort.read(strBuffer, index, len), 0);
			
		} catch (IOException e) {
			e.printStackTrace();
   			L.i("UartControl readInn3::e==" + e);
		}
    	if(mOnUartListener!=null){
   			L.i("UartControl readInn4::len==" + len);
    		if(len > 0){   
    			L.i("UartControl readInn5::" + new String(strBuffer,0,len));
    			mOnUartListener.onReceive(strBuffer, len);
    		}
    	}
		return len;
	}
	
    /**
     * Goes through SerialPort's buffered reader, so it counts characters, and the listener is not
     * notified.
     */
    public int read(char[] strBuffer, int index, int size) {
    	int len = 0;
    	if(isRead){
        	try {
        		if(mSerialPort!= null){
        			L.i("serial_port.read1::");
        			len = mSerialPort.read(strBuffer, index, size);
        		}
        		
        	} catch (IOException e) {
        		e.printStackTrace();
        	}		
			// Reports the count actually read: 0 when the port is null, at end of stream or on a failed read.
			len = Math.max(len, 0);
    	}
		return len;
    }

    /**
     * Returns null when isRead is false, the port is closed or the read fails.
     */
    public String readExisting(){
    	String line = null;
    	if(isRead){
        	try {
        		if(mSerialPort!= null){
        			L.i("serial_port.read1::");
        			line = mSerialPort.readExisting();
        		}
        		
        	} catch (IOException e) {
        		e.printStackTrace();
        	}		
    	}
		return line;
    }
    
    public  void writeLine(String str){
    	try {
    		if(mSerialPort!= null){
				L.i("serial_port.writeLine::" + str);
    			mSerialPort.writeLine(str);
    		}
    		
    	} catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
	/**
	 * Dropping the reference makes isConnected report false, and reads and writes do nothing until
	 * openSerialPort runs again.
	 */
	public  void closeSerialPort(){
		if(mSerialPort!=null){
			mSerialPort.close();
			mSerialPort.setConnected(false);
			mSerialPort=null;
		}
	}
	
	public boolean isConnected() {
		boolean res = false;
		if(mSerialPort!=null){
			res = mSerialPort.isConnected();
		}
		return res;
	}
}
