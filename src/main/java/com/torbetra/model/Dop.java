/*
 * Value holder for three doubles, PDop, HDop and VDop, reachable both as public fields and through
 * getters and setters.
 */
package com.torbetra.model;

import java.io.Serializable;

public class Dop implements Serializable, Cloneable
{
	public double PDop;

	public double HDop;

	public double VDop;

	/**
	 * Starts all three values at zero.
	 */
	public Dop()
	{
		this.PDop = 0;
		this.HDop = 0;
		this.VDop = 0;
	}
	
	public Dop(double p,double h,double v)
	{
		this.PDop = p;
		this.HDop = h;
		this.VDop = v;
	}

	/**
	 * Builds a new instance through the setters instead of super.clone; the declared return type
	 * is Object, so callers cast back to Dop.
	 */
	@Override
	public Object clone()
	{
		Dop dop = new Dop();
		dop.setPDop(PDop);
		dop.setHDop(HDop);
		dop.setVDop(VDop);
		return dop;
	}

	public double getHDop()
	{
		return this.HDop;
	}

	public double getPDop()
	{
		return this.PDop;
	}

	public double getVDop()
	{
		return this.VDop;
	}

	public void setHDop(double hDop)
	{
		this.HDop = hDop;
	}

	public void setPDop(double pDop)
	{
		this.PDop = pDop;
	}

	public void setVDop(double vDop)
	{
		this.VDop = vDop;
	}

	@Override
	public String toString()
	{
		return "Dop{PDop=" + PDop + ", HDop=" + HDop + ", VDop=" + VDop
				+ "}";
	}

}
