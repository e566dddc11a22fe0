/*
 * Records one spraying job: place, mode, start and end times, area, per-mu spray amount, dose,
 * spray and pump paths, drone id, user name and a flag telling whether it has been uploaded. It
 * implements Serializable so whole reports can be written and read back as objects. It holds no
 * logic beyond its accessors.
 */
package com.calmevel.android.swellpro.bean;

import java.io.Serializable;

/**
 * Description:作业报告
 */

public class WorkReport implements Serializable{

    /**
     * Fixed version number for Java serialization; changing it makes previously serialized reports
     * fail to deserialize with InvalidClassException.
     */
    public static final long serialVersionUID = 536871008L;

    /**
     * id
     */
    private Long id;
    /**
     * 作业地点
     */
    private String place;
    /**
     * 作业模式
     */
    private String mode;
    /**
     * 飞机开始作业时间
     */
    private Long startTime;
    /**
     * 飞机结束作业时间
     */
    private Long endTime;
    /**
     * 作业面积
     */
    private String area;
    /**
     * 亩喷量
     */
    private String  mu_spray;
    /**
     * 剂量
     */
    private String dose_spray;
    /**
     * 喷洒路径
     */
    private String  path;
    /**
     * 水泵路径
     */
    private String  pump_path;
    /**
     * 飞机id（机身号）
     */
    private String droneId;
    /**
     * 用户名
     */
    private String username;
    /**
     * 是否已上传过此数据
     */
    private boolean exist;

    /**
     * Takes every field in declaration order, with exist last; the boxed Long times may be passed
     * as null.
     */
    public WorkReport(Long id, String place, String mode, Long startTime, Long endTime, String area, String mu_spray, String dose_spray, String path, String pump_path, String droneId, String username, boolean exist) {
        this.id = id;
        this.place = place;
        this.mode = mode;
        this.startTime = startTime;
        this.endTime = endTime;
        this.area = area;
        this.mu_spray = mu_spray;
        this.dose_spray = dose_spray;
        this.path = path;
        this.pump_path = pump_path;
        this.droneId = droneId;
        this.username = username;
        this.exist = exist;
    }

    /**
     * Leaves every object field null and exist false, so the report counts as not uploaded until
     * setExist(true) is called.
     */
    public WorkReport() {
    }

    /**
     * Area, like the spray amount and dose, is held as text, so any arithmetic needs the caller to
     * parse it first.
     */
    public String getArea() {
        return area;
    }

    public String getDose_spray() {
        return dose_spray;
    }

    public String getDroneId() {
        return droneId;
    }

    /**
     * Returns a boxed Long that may be null. Unboxing it into a long, for example to take endTime
     * minus startTime, then throws NullPointerException.
     */
    public Long getEndTime() {
        return endTime;
    }

    public boolean getExist() {
        return exist;
    }

    public Long getId() {
        return id;
    }

    public String getMode() {
        return mode;
    }

    public String getMu_spray() {
        return mu_spray;
    }

    public String getPath() {
        return path;
    }

    public String getPlace() {
        return place;
    }

    public String getPump_path() {
        return pump_path;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getUsername() {
        return username;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDose_spray(String dose_spray) {
        this.dose_spray = dose_spray;
    }

    public void setDroneId(String droneId) {
        this.droneId = droneId;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMu_spray(String mu_spray) {
        this.mu_spray = mu_spray;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setPump_path(String pump_path) {
        this.pump_path = pump_path;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
