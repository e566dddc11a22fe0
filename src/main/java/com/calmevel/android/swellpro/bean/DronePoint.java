/*
 * Carries one position report from a drone: two timestamps as text, altitude, speed, heading, a
 * LatLng2 position and eight numeric readings held in the I-prefixed fields. It only stores
 * values. The full constructor or the setters fill it and the getters read it back, with no
 * validation or conversion.
 */
package com.calmevel.android.swellpro.bean;

import com.calmevel.android.swellpro.neighbors.LatLng2;

public class DronePoint {

    /**
     * 设备上传的时间
     */
    private String devicetime;

    /**
     * 后台检测到位置更新的时间
     */
    private String servertime;

    private float altitude;//高度
    private float speed;//速度

    private double direction;//方向角

    private double I0;//电池电量
    private double I1;//电池剩余电量
    private double I2;//药箱药量
    private double I3;//信号强度
    private double I8;//卫星个数
    private double I9;//作业模式
    private double I11;//作业状态 （进入农田标识位）
    private double I12;//避障 （避障标识位）

    /**
     * Position of the report. Only the reference is held, and it stays null after the no-argument
     * constructor.
     */
    private LatLng2 latLng;

    public DronePoint() {
    }

    /**
     * Parameters are not in field order: latLng comes sixth, right after direction. Each valueN
     * goes into the field IN with the same number, so value8 fills I8 and value11 fills I11. All
     * eight readings are doubles, so passing them in the wrong order still compiles.
     */
    public DronePoint(String devicetime, String servertime, float altitude, float speed, double direction
            , LatLng2 latLng, double value0, double value1, double value2, double value3, double value8
            , double value9, double value11, double value12) {
        this.devicetime = devicetime;
        this.servertime = servertime;
        this.altitude = altitude;
        this.speed = speed;
        this.direction = direction;
        this.latLng = latLng;
        this.I0 = value0;
        this.I1 = value1;
        this.I2 = value2;
        this.I3 = value3;
        this.I8 = value8;
        this.I9 = value9;
        this.I11 = value11;
        this.I12 = value12;
    }

    public float getAltitude() {
        return altitude;
    }

    public String getDevicetime() {
        return devicetime;
    }

    public double getDirection() {
        return direction;
    }

    public double getI0() {
        return I0;
    }

    public double getI1() {
        return I1;
    }

    public double getI11() {
        return I11;
    }

    public double getI12() {
        return I12;
    }

    public double getI2() {
        return I2;
    }

    public double getI3() {
        return I3;
    }

    public double getI8() {
        return I8;
    }

    public double getI9() {
        return I9;
    }

    public LatLng2 getLatLng() {
        return latLng;
    }

    public String getServertime() {
        return servertime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public void setDevicetime(String devicetime) {
        this.devicetime = devicetime;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    /**
     * Float overload of the setter. A float argument selects this one and is widened to double
     * without loss, so both overloads store into the same double field.
     */
    public void setDirection(float direction) {
        this.direction = direction;
    }

    public void setI0(double value0) {
        this.I0 = value0;
    }

    public void setI1(double value1) {
        this.I1 = value1;
    }

    public void setI11(double value11) {
        this.I11 = value11;
    }

    public void setI12(double value12) {
        this.I12 = value12;
    }

    public void setI2(double value2) {
        this.I2 = value2;
    }

    public void setI3(double value3) {
        this.I3 = value3;
    }

    public void setI8(double value8) {
        this.I8 = value8;
    }

    public void setI9(double value9) {
        this.I9 = value9;
    }

    public void setLatLng(LatLng2 latLng) {
        this.latLng = latLng;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "DronePoint{" +
                "devicetime='" + devicetime + '\'' +
                ", servertime='" + servertime + '\'' +
                ", altitude=" + altitude +
                ", speed=" + speed +
                ", direction=" + direction +
                ", latLng=" + latLng +
                '}';
    }
}
