/*
 * Serializable record of one set of readings: a UTC time string, three coordinates with text forms
 * of two of them, a quality value, satellite and base counts, a precision factor, ellipsoidal
 * height and diff age. Instances are filled either all at once by the twelve-argument constructor
 * or field by field through setters, then read back through getters or toString. clone returns a
 * field-by-field copy typed as GGAData.
 */
package com.torbetra.model;

import java.io.Serializable;

public class GGAData implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	
	private String timeUTC;
	private double coordB;
	private String latitudeStr;
	private double coordL;
	private String longitudeStr;
	private double coordH;
	private int qualityFactor;
	private int satelliteNumber;
	private float precisionFactor;
	private double ellipsoidalHeight;
	private float diffAge;
	private int baseNumber;

	/**
	 * Leaves every field at its Java default, strings null and numbers zero, until the setters
	 * run.
	 */
	public GGAData() {
	}

	/**
	 * Arguments follow field declaration order; the two float parameters need an f suffix or cast
	 * when given double literals.
	 */
	public GGAData(String timeUTC, double coordB, String latitudeStr,
			double coordL, String longitudeStr, double coordH,
			int qualityFactor, int satelliteNumber,
			float precisionFactor, double ellipsoidalHeight,
			float diffAge, int baseNumber) {

		this.timeUTC = timeUTC;
		this.coordB = coordB;
		this.latitudeStr = latitudeStr;
		this.coordL = coordL;
		this.longitudeStr = longitudeStr;
		this.coordH = coordH;
		this.qualityFactor = qualityFactor;
		this.satelliteNumber = satelliteNumber;
		this.precisionFactor = precisionFactor;
		this.ellipsoidalHeight = ellipsoidalHeight;
		this.diffAge = diffAge;
		this.baseNumber = baseNumber;

	}

	/**
	 * Exposes the serialization id; changing the constant makes previously serialized instances
	 * fail to deserialize.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * Builds the copy directly instead of through super.clone, so no CloneNotSupportedException
	 * handling is needed. String fields are shared, but Java strings are immutable, so later
	 * setters on either object do not affect the other.
	 */
	@Override
	public GGAData clone() {
		GGAData gga = new GGAData();
		gga.setTimeUTC(timeUTC);
		gga.setCoordB(coordB);
		gga.setLatitudeStr(latitudeStr);
		gga.setCoordL(coordL);
		gga.setLongitudeStr(longitudeStr);
		gga.setCoordH(coordH);
		gga.qualityFactor = this.qualityFactor;
		gga.satelliteNumber = this.satelliteNumber;
		gga.precisionFactor = this.precisionFactor;
		gga.ellipsoidalHeight = this.ellipsoidalHeight;
		gga.diffAge = this.diffAge;
		gga.baseNumber = this.baseNumber;
		return gga;
	}

	public int getBaseNumber() {
		return baseNumber;
	}

	public double getCoordB() {
		return coordB;
	}

	public double getCoordH() {
		return coordH;
	}

	public double getCoordL() {
		return coordL;
	}

	public float getDiffAge() {
		return diffAge;
	}

	public double getEllipsoidalHeight() {
		return ellipsoidalHeight;
	}

	public String getLatitudeStr() {
		return latitudeStr;
	}

	public String getLongitudeStr() {
		return longitudeStr;
	}

	public float getPrecisionFactor() {
		return precisionFactor;
	}

	public int getQualityFactor() {
		return qualityFactor;
	}

	public int getSatelliteNumber() {
		return satelliteNumber;
	}

	public String getTimeUTC() {
		return timeUTC;
	}

	public void setBaseNumber(int _baseNumber) {
		this.baseNumber = _baseNumber;
	}

	public void setCoordB(double coordB) {
		this.coordB = coordB;
	}

	public void setCoordH(double coordH) {
		this.coordH = coordH;
	}

	public void setCoordL(double coordL) {
		this.coordL = coordL;
	}

	public void setDiffAge(float diffAge) {
		this.diffAge = diffAge;
	}

	public void setEllipsoidalHeight(double ellipsoidalHeight) {
		this.ellipsoidalHeight = ellipsoidalHeight;
	}

	public void setLatitudeStr(String latitudeStr) {
		this.latitudeStr = latitudeStr;
	}

	public void setLongitudeStr(String longitudeStr) {
		this.longitudeStr = longitudeStr;
	}

	public void setPrecisionFactor(float precisionFactor) {
		this.precisionFactor = precisionFactor;
	}

	public void setQualityFactor(int qualityFactor) {
		this.qualityFactor = qualityFactor;
	}

	public void setSatelliteNumber(int satelliteNumber) {
		this.satelliteNumber = satelliteNumber;
	}

	public void setTimeUTC(String timeUTC) {
		this.timeUTC = timeUTC;
	}

	/**
	 * Quotes the three string fields and prints null for unset ones, giving timeUTC='null' after
	 * the default constructor.
	 */
	@Override
	public String toString() {
		return "GGAData{" +
				"timeUTC='" + timeUTC + '\'' +
				", coordB=" + coordB +
				", latitudeStr='" + latitudeStr + '\'' +
				", coordL=" + coordL +
				", longitudeStr='" + longitudeStr + '\'' +
				", coordH=" + coordH +
				", qualityFactor=" + qualityFactor +
				", satelliteNumber=" + satelliteNumber +
				", precisionFactor=" + precisionFactor +
				", ellipsoidalHeight=" + ellipsoidalHeight +
				", diffAge=" + diffAge +
				", baseNumber=" + baseNumber +
				'}';
	}
}
