/*
 * Callback that receives a power reading as a power value and a rate.
 */
package com.torbetra.bluetooth;

public interface IPowerCheck {
	public void onPowerUpdate(double power,double rate);
}
