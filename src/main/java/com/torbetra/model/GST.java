/*
 * Value holder for three doubles, xrms, yrms and hrms, reachable through public fields or
 * accessors.
 */
package com.torbetra.model;

import java.io.Serializable;

public class GST implements Serializable, Cloneable
{
	public double xrms;

	public double yrms;
	
	public double hrms;

	public GST()
	{
		this.xrms = 0;
		this.yrms = 0;
		this.hrms = 0;
	}

	/**
	 * Arguments go in x, y, h order; since all three are double, swapped arguments still compile.
	 */
	public GST(double xrms,double yrms, double hrms)
	{this.xrms = xrms;
		this.yrms = yrms;
		this.hrms = hrms;
	}

	/**
	 * Copies through the setters into a new GST, so changes to the copy leave this one untouched;
	 * callers must cast the Object result.
	 */
	@Override
	public Object clone()
	{
		GST gst = new GST();
		gst.setXrms(xrms);
		gst.setYrms(yrms);
		gst.setHrms(hrms);
		return gst;
	}

	public double getHrms() {
		return hrms;
	}

	public double getXrms() {
		return xrms;
	}

	public double getYrms() {
		return yrms;
	}

	public void setHrms(double hrms) {
		this.hrms = hrms;
	}

	public void setXrms(double xrms) {
		this.xrms = xrms;
	}

	public void setYrms(double yrms) {
		this.yrms = yrms;
	}

	@Override
	public String toString() {
		return "GST{" +
				"xrms=" + xrms +
				", yrms=" + yrms +
				", hrms=" + hrms +
				'}';
	}
}
