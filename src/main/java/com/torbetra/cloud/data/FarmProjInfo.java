/*
 * Describes one project point: its id, owner user id, name, centre B and L, radius, update time
 * string, uploader name, and a distance from the device's own position that a caller fills in.
 * Both constructors and all setters store values as given; nothing here computes the distance or
 * checks ranges.
 */
package com.torbetra.cloud.data;

/**
 * 嵌入式工程点信息
 * 
 */
public class FarmProjInfo {
	/**
	 * -1 marks an instance made with the no-argument constructor whose id has not been set.
	 */
	private int mId = -1;
	private int userId;
	private String mName;
	private double centreB;
	private double centreL;
	private double radius;
	private String mUpdateTime;
	private String uploaderName;

	/**
	 * 该状态情况下为离本机经纬度位置的大致距离(米)
	 */
	private double distance;

	public FarmProjInfo() {

	}

	/**
	 * Argument order puts the id and user id first and the distance last; the two centre values
	 * come as B then L, matching getCentreB and getCentreL.
	 */
	public FarmProjInfo(int id, int userId, String name, double centreB, double centreL, double radius, String updateTime, String uploaderName, double distance) {
		this.mId = id;
		this.userId = userId;
		this.mName = name;
		this.centreB = centreB;
		this.centreL = centreL;
		this.radius = radius;
		this.mUpdateTime = updateTime;
		this.uploaderName = uploaderName;
		this.distance = distance;
	}

	public double getCentreB() {
		return centreB;
	}

	public double getCentreL() {
		return centreL;
	}

	/**
	 * @return 该状态情况下为离本机经纬度位置的大致距离(米)
	 */
	public double getDistance() {
		return distance;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public double getRadius() {
		return radius;
	}

	public String getUpdateTime() {
		return mUpdateTime;
	}

	public String getUploaderName() {
		return uploaderName;
	}

	public int getUserId() {
		return userId;
	}

	public void setCentreB(double centreB) {
		this.centreB = centreB;
	}

	public void setCentreL(double centreL) {
		this.centreL = centreL;
	}

	/**
	 * 该状态情况下为离本机经纬度位置的大致距离(米)
	 *
	 * @param distance 工程点与本机位置相距大致距离(米)
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public void setUpdateTime(String updateTime) {
		this.mUpdateTime = updateTime;
	}

	public void setUploaderName(String uploaderName) {
		this.uploaderName = uploaderName;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "FarmProjInfo{" + "mId=" + mId + ", userId=" + userId + ", mName='" + mName + '\'' + ", centreB=" + centreB + ", centreL=" + centreL + ", radius=" + radius + ", mUpdateTime='"
				+ mUpdateTime + '\'' + ", uploaderName='" + uploaderName + '\'' + ", distance=" + distance + '}';
	}
}
