/*
 * Callback for the outcome of a radio setup, given as a mode name and an integer result.
 */
package com.torbetra.uart;

public interface OnSetRadioListener {
	  void SetRadioResult (String ConfigModel,int result);
}
