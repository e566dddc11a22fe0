/*
 * Stores the minimum and maximum B and L values that bound a set of points; nothing checks that a
 * minimum stays at or below its maximum.
 */
package com.torbetra.cloud.data;

/**
 * 点集合的上下左右边界经纬度
 * 
 */
public class Bounds {
	private double mBmin;
	private double mBmax;
	private double mLmin;
	private double mLmax;

	/**
	 * Leaves all four bounds at 0.0.
	 */
	public Bounds() {

	}

	/**
	 * Takes both minimums first and then both maximums, so (30, 120, 31, 121) gives B from 30 to
	 * 31 and L from 120 to 121.
	 */
	public Bounds(double bmin, double lmin, double bmax, double lmax) {
		mBmin = bmin;
		mLmin = lmin;
		mBmax = bmax;
		mLmax = lmax;
	}

	public double getBmax() {
		return mBmax;
	}

	public double getBmin() {
		return mBmin;
	}

	public double getLmax() {
		return mLmax;
	}

	public double getLmin() {
		return mLmin;
	}

	public void setBmax(double mBmax) {
		this.mBmax = mBmax;
	}

	public void setBmin(double mBmin) {
		this.mBmin = mBmin;
	}

	public void setLmax(double mLmax) {
		this.mLmax = mLmax;
	}

	public void setLmin(double mLmin) {
		this.mLmin = mLmin;
	}

}
