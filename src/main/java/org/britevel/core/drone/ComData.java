/*
 * Serializable holder pairing a byte array with a separate length; accessors return and replace
 * the stored array reference itself.
 */
package org.britevel.core.drone;

import java.io.Serializable;

public class ComData implements Serializable {
	private static final long serialVersionUID = -7754622750478538540L;
	private byte[] rec;
	/**
	 * Set independently of rec; nothing here checks it against rec.length.
	 */
	private int len;

	public ComData(byte[] rec, int len) {
		super();
		this.rec = rec;
		this.len = len;
	}

	public int getLen() {
		return len;
	}

	public byte[] getRec() {
		return rec;
	}

	public void setLen(int len) {
		this.len = len;
	}

	public void setRec(byte[] rec) {
		this.rec = rec;
	}

}
