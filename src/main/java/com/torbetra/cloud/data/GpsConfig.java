/*
 * Holds settings reported for a GPS device: its GpsType, id, work mode, RegisteTime string,
 * firmware and data version numbers, and charge percent. Each field has a getter and a setter that
 * stores values without checks.
 */
package com.torbetra.cloud.data;

/**
 * GPS设备相关设置的改变
 *
 */
public class GpsConfig {
    /**
     * Defaults are iRTK2 (code 0), ROVER (code 1), empty strings, versions of 0 and a 100 percent
     * charge, so a fresh instance returns no nulls.
     */
    private GpsType mType = GpsType.iRTK2;
    private String mId = "";
    private GpsWorkMode mWorkMode = GpsWorkMode.ROVER;
    private String mRegisteTime = "";
    private double mFirmwareVersion = 0;
    private double mDataVersion = 0;
    private int mChargePercent = 100;

    public GpsConfig() {

    }

    public int getChargePercent() {
        return mChargePercent;
    }


    public double getDataVersion() {
        return mDataVersion;
    }

    public double getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public String getId() {
        return mId;
    }

    public String getRegisteTime() {
        return mRegisteTime;
    }

    public GpsType getType() {
        return mType;
    }

    public GpsWorkMode getWorkMode() {
        return mWorkMode;
    }

    /**
     * No bound is enforced; values below 0 or above 100 are kept as given.
     */
    public void setChargePercent(int chargePercent) {
        this.mChargePercent = chargePercent;
    }

    public void setDataVersion(double dataVersion) {
        this.mDataVersion = dataVersion;
    }

    public void setFirmwareVersion(double firmwareVersion) {
        this.mFirmwareVersion = firmwareVersion;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setRegisteTime(String registeTime) {
        this.mRegisteTime = registeTime;
    }

    public void setType(GpsType type) {
        this.mType = type;
    }

    public void setWorkMode(GpsWorkMode workMode) {
        this.mWorkMode = workMode;
    }
}
