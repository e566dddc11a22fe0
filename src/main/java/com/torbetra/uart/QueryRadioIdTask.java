/*
 * Reads the radio's ID over the serial port on a background thread. It raises two GPIO lines to
 * put the radio in config mode, reopens the port at 9600 baud and reads off pending input. It then
 * sends "ATS104?" followed by "AT&WA" and switches the port back to 115200, reopening it only if
 * it was connected when the task began. onBGThread returns the ID string or null, and onUIThread
 * turns that into a listener call with code 202.
 */
package com.torbetra.uart;

import com.torbetra.util.EmptyTaskCallback;
import com.torbetra.util.L;

class QueryRadioIdTask extends EmptyTaskCallback {
	final UartControl control;

	QueryRadioIdTask(UartControl control) {
		this.control = control;
	}

	@Override
	public Object onBGThread(Object... args) {
		// A null port counts as not connected; this snapshot decides whether the port is reopened
		// at 115200 on the exit paths.
		boolean IsPortConnect = (control.mSerialPort != null)?control.mSerialPort.isConnected():false;
		
		// The GPIO steps must run in this order: power(true), config(false), a 1 s wait,
		// power(false), then a 2 s wait. A GPIO failure returns null before the port or baud rate
		// is touched.
		if (!control.gpioPower(true))
		{
			L.e("=pwl===gpioPower low fails");
			return null;
		}
		L.e("=pwl===gpioPower low suc");

		if (!control.gpioConfig(false))//进入配置模式
		{
			L.e("=pwl===gpioConfig high fails");
			return null;
		} 
		L.e("=pwl===gpioConfig high suc");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (!control.gpioPower(false))
		{
			L.e("=pwl===gpioPower high fails");
			return null;
		} 
		L.e("=pwl===gpioPower high suc");
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		control.closeSerialPort();
		// 电台波特率固定为9600
		control.setBaudrate(9600);
		control.openSerialPort();
		// A null mSerialPort passes this check, so the task goes on with the query.
		if( null!=control.mSerialPort && !control.mSerialPort.isConnected() ){
			L.e("=pwl===open Serial Port fails");
			return null;
		}
		L.e("=pwl===open 9600 Serial Port suc:");
		

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {	
			e.printStackTrace();
		}
		// What readInn puts into this buffer is never used afterwards, so this read only drains
		// input waiting on the freshly opened port before the query is sent.
		byte[] buffr = new byte[1024];
		control.readInn(buffr, 0, buffr.length);

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {	
			e.printStackTrace();
		}

		String radioid;
		control.writeLine("ATS104?");
		// A null reply restores the 115200 port and returns null before AT&WA is sent.
		radioid = control.ackRespenseRadioId();
		
		if (radioid==null) {
			L.e("=pwl===ATS104 fails");
			control.closeSerialPort();
			control.setBaudrate(115200);
			if( IsPortConnect )
			{
				control.openSerialPort();
			}
			return radioid;
		}		
		L.e("=pwl===ATS104? suc=="+radioid);

		
		// AT&WA is sent only after a non-null ID has come back.
		control.writeLine("AT&WA");
		if (!control.ackRespense()) {
			L.e("=pwl===AT&WA fails");
			control.closeSerialPort();
			control.setBaudrate(115200);
			if( IsPortConnect )
			{
				control.openSerialPort();
			}
			// This path and the reopen failure below return null, which onUIThread reports as
			// a failure.
			return null;
		}
		L.e("=pwl===AT&WA suc");

		control.closeSerialPort();
		control.setBaudrate(115200);
		if( IsPortConnect )
		{
			control.openSerialPort();
			// If the 115200 reopen fails, null is returned even though the ID was read.
			if(null != control.mSerialPort && !control.mSerialPort.isConnected() ){
				L.i("=pwl===open Serial Port fails");
				return null;
			}
			L.i("=pwl===open 115200 Serial Port suc");
		}
		
		return radioid;
	}

	@Override
	public void onException(Exception e, Object... args) {
		super.onException(e, args);
		L.e("=pwl===SetRadioResult Fails=e="+e);
	}

	@Override
	public void onUIThread(Object result, Object... args) {
		super.onUIThread(result, args);
		// isRead is set back to true for every result, null included.
		control.isRead = (true);
		String state = (String) result;
		if (control.mOnSetRadioListener != null) {
			if (state != null) {
				control.mOnSetRadioListener.SetRadioResult(state, 202);
				L.e("=pwl===SetRadioResult suc");
			} else {
				// A failed query still uses code 202, so a listener tells the two cases apart only
				// by the empty string.
				control.mOnSetRadioListener.SetRadioResult("",202);
				L.e("=pwl===SetRadioResult Fails");
			}
		}
	}

}
