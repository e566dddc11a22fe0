/*
 * Holds one project's id, name, start and end time strings and the names of its group users.
 */
package com.torbetra.cloud.data;

import java.util.ArrayList;

/**
 * 工程详细信息
 */
public class CProjectDetail {
	/**
	 * -1 marks an id that has not been set.
	 */
	private int mId = -1;
	private String mName;
	private String mStartTime;
	private String mEndTime;
	/**
	 * Starts empty rather than null.
	 */
	private ArrayList<String> mGroupUsers = new ArrayList<String>();

	public String getEndTime() {
		return mEndTime;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList<String> getGroupUsers() {
		return mGroupUsers;
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getStartTime() {
		return mStartTime;
	}

	public void setEndTime(String mEndTime) {
		this.mEndTime = mEndTime;
	}

	public void setGroupUsers(ArrayList<String> mGroupUsers) {
		this.mGroupUsers = mGroupUsers;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public void setStartTime(String mStartTime) {
		this.mStartTime = mStartTime;
	}

}
