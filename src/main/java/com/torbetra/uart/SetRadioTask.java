/*
 * Writes configuration to the radio over the serial port on a background thread. It uses the same
 * GPIO and 9600-baud entry sequence as the ID query, then sends AT commands in a fixed order:
 * optional AT&F1 or AT&F2, ATS102=1, an optional ATS103 baud code, ATS104 with the ID, optional
 * ATS108 power, then AT&WA. Each command must be acknowledged through ackRespense before the next
 * is sent. After a failed acknowledgement or at the end, the port is set back to 115200 and
 * reopened only if it was connected on entry. onBGThread returns a Boolean, which onUIThread
 * reports to the listener as code 200 or 201.
 */
package com.torbetra.uart;

import com.torbetra.util.EmptyTaskCallback;
import com.torbetra.util.L;

class SetRadioTask extends EmptyTaskCallback {
	final UartControl control;

	SetRadioTask(UartControl control) {
		this.control = control;
	}

	/**
	 * Closes the port, sets 115200 and reopens it only when reopen is true. It always returns
	 * false, so a caller can return its value as the failed result.
	 */
	private boolean restorePortAfterFail(boolean reopen) {
		control.closeSerialPort();
		control.setBaudrate(115200);
		if (reopen) {
			control.openSerialPort();
		}
		return false;
	}

	@Override
	public Object onBGThread(Object... args) {
		// This connection snapshot is passed to restorePortAfterFail and checked at the end to
		// decide whether to reopen.
		boolean IsPortConnect = (control.mSerialPort != null)?control.mSerialPort.isConnected():false;
		if (!control.gpioPower(true))
		{
			L.e("=pwl===gpioPower low fails");
			return false;
		}
		L.e("=pwl===gpioPower low suc");

		if (!control.gpioConfig(false))//进入配置模式
		{
			L.e("=pwl===gpioConfig high fails");
			return false;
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
			return false;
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
		if( null!=control.mSerialPort && !control.mSerialPort.isConnected() ){
			L.e("=pwl===open Serial Port fails");
			return false;
		}
		L.e("=pwl===open 9600 Serial Port suc:");
		

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {	
			e.printStackTrace();
		}
		byte[] buffr = new byte[1024];
		control.readInn(buffr, 0, buffr.length);

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {	
			e.printStackTrace();
		}

		// AT&F1 ， AT&F2
		if (control.ConfigModel == 1) 
		{
			// ConfigModel 1 sends AT&F1 and 2 sends AT&F2; any other value sends neither and goes
			// on to ATS102=1.
			control.writeLine("AT&F1");
			if (!control.ackRespense()) {
				L.e("=pwl===AT&F1 fails");
				return restorePortAfterFail(IsPortConnect);
			}		
			L.e("=pwl===AT&F1 suc");
		}
		else if (control.ConfigModel == 2) 
		{
			control.writeLine("AT&F2");
			if (!control.ackRespense()) {
				L.e("=pwl===AT&F2 fails");
				return restorePortAfterFail(IsPortConnect);
			}		
			L.e("=pwl===AT&F2 suc");
		}

		// Radio mode
		control.writeLine("ATS102=1");
		if (!control.ackRespense()) {
			L.e("=pwl===ATS102 fails");
			return restorePortAfterFail(IsPortConnect);
		}		
		L.e("=pwl===ATS102 suc");

		// mArBaudrate maps 19200 to ATS103=0, 115200 to ATS103=1 and 172800 to ATS103=2; any other
		// value sends no ATS103 command.
		if (19200 == control.mArBaudrate) {
			control.writeLine("ATS103=0");
			if (!control.ackRespense()) {
				L.e("=pwl===ATS103=0 fails");
				return restorePortAfterFail(IsPortConnect);
			}
			L.e("=pwl===ATS103=0 suc");
		} 
		else if (115200 == control.mArBaudrate) {
			control.writeLine("ATS103=1");
			if (!control.ackRespense()) {
				L.e("=pwl===ATS103=1 fails");
				return restorePortAfterFail(IsPortConnect);
			}
			L.e("=pwl===ATS103=1 suc");
		} 
		else if (172800 == control.mArBaudrate) {
			control.writeLine("ATS103=2");
			if (!control.ackRespense()) {
				L.e("=pwl===ATS103=2 fails");
				return restorePortAfterFail(IsPortConnect);
			}
			L.e("=pwl===ATS103=2 suc");
		}

		// Radio ID
		String strId = "ATS104=" + control.mId;
		// mId is appended as it stands; for example an mId of 12 gives "ATS104=12".
		control.writeLine(strId);
		if (!control.ackRespense()) {
			L.e("=pwl===ATS104 fails");
			return restorePortAfterFail(IsPortConnect);
		}		
		L.e("=pwl===ATS104 suc");

		// power
		if (control.mPower != -1 ) {
			// An mPower of -1 skips this step; a power of 5 sends "ATS108=5".
			String strPower = "ATS108=" + control.mPower;
			control.writeLine(strPower);

			if (!control.ackRespense()) {
				L.e("=pwl===ATS108 fails");
				return restorePortAfterFail(IsPortConnect);
			}
			L.e("=pwl===ATS108 suc");
		}

		// 写入
		control.writeLine("AT&WA");
		// AT&WA comes last, after every setting has been acknowledged.
		if (!control.ackRespense()) {
			L.e("=pwl===AT&WA fails");
			return restorePortAfterFail(IsPortConnect);
		}
		L.e("=pwl===AT&WA suc");

		// The success path restores 115200 the same way restorePortAfterFail does.
		control.closeSerialPort();
		control.setBaudrate(115200);
		if( IsPortConnect )
		{
			control.openSerialPort();
			if(null != control.mSerialPort && !control.mSerialPort.isConnected() ){
				L.i("=pwl===open Serial Port fails");
				// A failed reopen returns false even though AT&WA was acknowledged, so the UI
				// reports 201.
				return false;
			}
			L.i("=pwl===open 115200 Serial Port suc");
		}
		
		return true;
	}

	@Override
	public void onException(Exception e, Object... args) {
		super.onException(e, args);
		L.e("=pwl===SetRadioResult Fails=e="+e);
	}

	@Override
	public void onUIThread(Object result, Object... args) {
		super.onUIThread(result, args);
		control.isRead = (true);
		boolean state = (Boolean) result;
		if (control.mOnSetRadioListener != null) {
			if (state) {
				// Success and failure both pass ConfigModelStr and differ only in the code, 200 or
				// 201.
				control.mOnSetRadioListener.SetRadioResult(control.ConfigModelStr, 200);
				L.e("=pwl===SetRadioResult suc");
			} else {
				control.mOnSetRadioListener.SetRadioResult(control.ConfigModelStr,201);
				L.e("=pwl===SetRadioResult Fails");
			}
		}
	}

}
