/*
 * Stores the latest telemetry radio figures, widening each field to an unsigned int.
 */
package org.britevel.core.drone.variables;

/**
 * The telemetry radio's link figures (RADIO).
 */
public class Radio {
	public int rxErrors;
	public int fixed;
	public int rssi;
	public int remRssi;
	public int txBuf;
	public int noise;
	public int remNoise;

	public void setRadioState(short rxErrors, short fixed, byte rssi, byte remRssi, byte txBuf, byte noise,
			byte remNoise) {
		// The 16-bit fields read up to 65535 and the 8-bit ones up to 255; for example, an rssi
		// byte of -56 becomes 200.
		this.rxErrors = rxErrors & 0xFFFF;
		this.fixed = fixed & 0xFFFF;
		this.rssi = rssi & 0xFF;
		this.remRssi = remRssi & 0xFF;
		this.txBuf = txBuf & 0xFF;
		this.noise = noise & 0xFF;
		this.remNoise = remNoise & 0xFF;
	}
}
