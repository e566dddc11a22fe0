/*
 * Plain public fields that the setters fill one at a time, each storing its value unchanged;
 * nothing is checked or derived, so a field that was never set keeps its Java default (0 or null)
 * and is serialized as such.
 */
package com.cyrenex.android.common.beans;

import java.util.List;

/**
 * Facts about the host app and the phone, sent as JSON with the track of a session.
 */
public class AppInfo {
    public int appVersionCode;
    public String appVersionName;
    public String appPackageName;
    public String phoneNumber;
    public String imei;
    public String operator;
    public int phoneType;
    /**
     * The caller's list is stored by reference, not copied, so later changes the caller makes to
     * that list show up here.
     */
    public List<Integer> cellIdList;
    public String extras;

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    public void setCellIdList(List<Integer> cellIdList) {
        this.cellIdList = cellIdList;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
