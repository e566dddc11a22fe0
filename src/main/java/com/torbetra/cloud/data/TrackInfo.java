/*
 * Holds one track point: its id, time text, base-mode flag, solution type code (default 2) and
 * BlhCoordinate position.
 */
package com.torbetra.cloud.data;

import com.torbetra.model.BlhCoordinate;

public class TrackInfo {
	private String mId = "";
	private boolean mIsBaseMode = false;
	private String mTrackTime = "";
	private BlhCoordinate mBlh = new BlhCoordinate();
	private int mSolutionType = 2;

	private int mFrequencey = 1;

	public BlhCoordinate getBlh() {
		return mBlh;
	}

	public String getId() {
		return this.mId;
	}

	public int getSolutionType() {
		return this.mSolutionType;
	}

	public String getTrackTime() {
		return mTrackTime;
	}

	public boolean isBaseMode() {
		return this.mIsBaseMode;
	}

	/**
	 * Stores a clone, so later changes to the caller's coordinate do not reach this track, and a
	 * null argument throws NullPointerException. getBlh hands out the held object itself.
	 */
	public void setBlh(BlhCoordinate blh) {
		mBlh = (BlhCoordinate) blh.clone();
	}
	
	public void setId(String id) {
		this.mId = id;
	}

	public void setSolutionType(int solutionType) {
		this.mSolutionType = solutionType;
	}
	
	public void setTrackTime(String trackTime) {
		this.mTrackTime = trackTime;
	}

}
