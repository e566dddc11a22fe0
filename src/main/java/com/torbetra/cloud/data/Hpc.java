/*
 * Holds an HPC's platform code, IMEI, serial number, brand, model and OS version string; every
 * string stays null until its setter runs.
 */
package com.torbetra.cloud.data;

/**
 * HPC信息,如HPC的品牌型号,平台版本等
 *
 */
public class Hpc {

    /**
     * Starts at 0, which the getPlatform doc lists as Android, so an unset platform reads as
     * Android.
     */
    private int mPlatform = 0;
    private String mImei; //HPC的IMEI
    private String mSn; //产品序号
    private String mProduct; //品牌
    private String mModel; //型号
    private String mVersion; //平台版本

    public Hpc() {

    }
    
    /**
     * IMEI
     * @return
     */
    public String getIMEI() {
        return mImei;
    }

    /**
     * 产品型号
     * @return
     */
    public String getModel() {
        return mModel;
    }

    /**
     * HPC的操作系统
     * 0-Android
     * @return
     */
    public int getPlatform() {
        return mPlatform;
    }

    /**
     * 产品品牌
     * @return
     */
    public String getProduct() {
        return mProduct;
    }

    /**
     * Returns the serial number string, which is null until setSn runs.
     */
    public String getSn() {
        return mSn;
    }

    /**
     * 操作系统版本
     * @return
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * Writes mImei, the field getIMEI returns; like the other setters, it applies no format or
     * length check.
     */
    public void setIMEI(String IMEI){
        this.mImei = IMEI;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public void setPlatform(int platform) {
        this.mPlatform = platform;
    }

    public void setProduct(String product) {
        this.mProduct = product;
    }

    public void setSn(String sn) {
        this.mSn = sn;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }
}
