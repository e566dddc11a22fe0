/*
 * Describes one saved GPS job: an id, the save time, the route as one serialized string, the
 * worked area, the user name and the place, with plain accessors and no logic.
 */
package com.calmevel.android.swellpro.bean;

/**
 * Description:保存后的gps作业信息
 */

public class GpsPoint {

    /**
     * id
     */
    private Long id;

    /**
     * 保存作业时间
     */
    private long time;

    /**
     * 保存的作业路线点的经纬度（序列化）
     */
    private String lines;

    /**
     * 作业区域
     */
    private double area;

    /**
     * 用户名
     */
    private String username;

    /**
     * 地点
     */
    private String place;

    /**
     * id is a boxed Long and may be passed as null, while time is a primitive long; every value is
     * stored exactly as given.
     */
    public GpsPoint(Long id, long time, String lines, double area, String username, String place) {
        this.id = id;
        this.time = time;
        this.lines = lines;
        this.area = area;
        this.username = username;
        this.place = place;
    }

    /**
     * Leaves id, lines, username and place null, and time and area at zero.
     */
    public GpsPoint() {
    }

    public double getArea() {
        return area;
    }

    public Long getId() {
        return id;
    }

    public String getLines() {
        return lines;
    }

    public String getPlace() {
        return place;
    }

    public long getTime() {
        return time;
    }

    public String getUsername() {
        return username;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
