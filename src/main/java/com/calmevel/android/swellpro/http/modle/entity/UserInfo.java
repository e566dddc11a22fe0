/*
 * Carries a user record read from JSON. UserInfo2.arrayUserInfoFromData fills lists of it with a
 * default Gson, which matches JSON keys to these field names exactly. toString prints every field
 * on one line.
 */
package com.calmevel.android.swellpro.http.modle.entity;

public class UserInfo {

    private String message;
    /**
     * Capitalised, unlike the other fields, so a default Gson parse fills it only from a key
     * spelled Idstatus exactly. The setter can assign it without this because its parameter is
     * spelled idstatus.
     */
    private int Idstatus;
    private int code;
    private String sysName;
    private String userGroupid;
    private long userId;
    private String userName;
    private String usersAvatar;
    private String password;
    /**
     * Primitive fields such as logined, time, userId and code fall back to false or 0 when the
     * JSON lacks their key.
     */
    private boolean logined;
    private long time;

    public int getCode() {
        return code;
    }

    public int getIdstatus() {
        return Idstatus;
    }

    public String getMessage() {
        return message;
    }

    public String getPassword() {
        return password;
    }

    public String getSysName() {
        return sysName;
    }

    public long getTime() {
        return time;
    }

    public String getUserGroupid() {
        return userGroupid;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUsersAvatar() {
        return usersAvatar;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setIdstatus(int idstatus) {
        Idstatus = idstatus;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserGroupid(String userGroupid) {
        this.userGroupid = userGroupid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsersAvatar(String usersAvatar) {
        this.usersAvatar = usersAvatar;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null one prints as 'null', while
        // numbers and the boolean print bare; the password is included as it stands.
        return "UserInfo{" +
                "message='" + message + '\'' +
                ", Idstatus=" + Idstatus +
                ", code=" + code +
                ", sysName='" + sysName + '\'' +
                ", userGroupid='" + userGroupid + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", usersAvatar='" + usersAvatar + '\'' +
                ", password='" + password + '\'' +
                ", logined=" + logined +
                ", time=" + time +
                '}';
    }
}
