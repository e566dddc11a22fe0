/*
 * Holds the signed-in account's login type, user type, id, name, password, login media code and
 * role. getCloudUser creates a shared instance lazily, but the constructor is public, so other
 * instances can exist apart from the shared one.
 */
package com.torbetra.cloud.data;

/**
 * 用户账号信息
 * 
 */
public class CloudUser {
	private static CloudUser mCloudUser = null;
	private int mLoginType;// 登录方式：0未登录 1HPC 2平台账号
	private int mUserType;// 用户类型，0协助者 1登陆者
	private int mUserId;
	private String mUserName;

	private String mPassWord;

	private int mLoginMedia;
	private UserRole mRole;// 角色

	/**
	 * @return CloudUser
	 * @hide
	 */
	public static CloudUser getCloudUser() {
		// The object is created on the first call only; later calls return the same object, so a
		// field change made by one caller is seen by every caller of getCloudUser.
		if (mCloudUser == null) {
			mCloudUser = new CloudUser();

		}
		return mCloudUser;
	}

	/**
	 * Defaults are login type 1, user type 1, login media 1, id 0, empty name and password, and
	 * the NORMAL_USER role.
	 */
	public CloudUser() {
		mLoginMedia = 1;
		mLoginType = 1;
		mUserType = 1;
		mUserId = 0;
		mUserName = "";
		mPassWord = "";
		mRole = UserRole.NORMAL_USER;
	}

	public int getLoginMedia() {
		return mLoginMedia;
	}

	public int getLoginType() {
		return mLoginType;
	}

	public String getPassWord() {
		return mPassWord;
	}

	/**
	 * 获取用户权限
	 * 
	 * @return 用户权限<br>
	 *         {@link UserRole}
	 */
	public UserRole getRole() {
		return mRole;
	}

	public int getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public int getUserType() {
		return mUserType;
	}

	/**
	 * 登陆媒介
	 * 
	 * @param loginMedia 登陆媒介
	 */
	public void setLoginMedia(int loginMedia) {
		mLoginMedia = loginMedia;
	}

	public void setLoginType(int loginType) {
		mLoginType = loginType;
	}

	public void setPassWord(String passWord) {
		mPassWord = passWord;
	}

	public void setRole(UserRole role) {
		mRole = role;
	}

	public void setUserId(int userId) {
		mUserId = userId;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	public void setUserType(int userType) {
		mUserType = userType;
	}

	@Override
	public String toString() {
		return "CloudUser{" + "mLoginType=" + mLoginType + ", mUserType="
				+ mUserType + ", mUserId=" + mUserId + ", mUserName='"
				+ mUserName + '\'' + ", mPassWord='" + mPassWord + '\''
				+ ", mRole=" + mRole + '}';
	}
}
