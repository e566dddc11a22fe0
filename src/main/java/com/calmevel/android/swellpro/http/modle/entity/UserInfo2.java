/*
 * Holds a second shape of user record with plain getters and setters, plus an inner EditUserInfo
 * for editable profile fields. Its static helper parses a JSON array into UserInfo objects, not
 * UserInfo2, so it does not fill the fields of this class.
 */
package com.calmevel.android.swellpro.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserInfo2 {

    private String userName;
    private String userAvatar;
    private long userId;
    private int groupid;
    private String customuserid;
    private String nickname;
    private String phone;
    private String departName;
    private String customcode;
    /**
     * Starts at -1 instead of 0, so a status that was never set can be told apart from a real 0.
     */
    private int idStatus = -1;

    /**
     * Returns null when str is null or empty, and throws Gson's JsonSyntaxException when str is
     * not valid JSON for a list of objects.
     */
    public static List<UserInfo> arrayUserInfoFromData(String str) {

        // The anonymous TypeToken subclass keeps the generic element type at runtime; with a raw
        // ArrayList class, Gson would build maps instead of UserInfo items.
        Type listType = new TypeToken<ArrayList<UserInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getCustomcode() {
        return customcode;
    }

    public String getCustomuserid() {
        return customuserid;
    }

    public String getDepartName() {
        return departName;
    }

    public int getGroupid() {
        return groupid;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setCustomcode(String customcode) {
        this.customcode = customcode;
    }

    public void setCustomuserid(String customuserid) {
        this.customuserid = customuserid;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing UserInfo2 and is created as
     * outer.new EditUserInfo(); it shares no fields with that instance.
     */
    public class EditUserInfo {
        private String address;
        private String nickname;
        private String phone;
        /**
         * Sex is an int that defaults to 0, and the text fields stay null until set.
         */
        private int sex;
        private String unitname;

        public String getAddress() {
            return address;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public int getSex() {
            return sex;
        }

        public String getUnitname() {
            return unitname;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }

    }
}
