/*
 * Describes one saved flight route. It holds the serialized waypoints and obstacle blocks, the
 * waypoint count, and route settings such as seek value, seek angle, obstacle clearance, work
 * height and start indices, nearly all kept as strings. compareTo parses the distance string so
 * routes can be sorted by path length, shortest first.
 */
package com.calmevel.android.swellpro.bean;

import android.support.annotation.NonNull;

/**
 * Description:航线类
 */

public class PointLine implements Comparable<PointLine> {

    private Long id;//id
    private String time;//保存航线时间
    private String lines;//保存的航线路线点的经纬度（序列化）
    private String obstacles;//禁飞障碍块（点集序列化）
    private String distance;//路径

    /**
     * Waypoint count is the one number stored as a primitive, so it reads as 0, not null, before
     * it is set.
     */
    private long num;//航点个数

    private String seekValue;//搜索值
    private String seekAngle;//搜索角度
    private String obstacleSpace;//飞机与障碍块的安全距离
    private String workSpace;//飞行高度

    private String startPointIndex;//起航点
    private String startLineIndex;//起航线

    public PointLine() {
    }

    /**
     * Parameter order differs from field order: startLineIndex comes before distance and
     * startPointIndex is last. Since these are all strings, a swapped argument still compiles.
     */
    public PointLine(Long id, String time, String lines, String obstacles, long num, String seekValue, String seekAngle, String obstacleSpace, String workSpace, String startLineIndex, String distance, String startPointIndex) {
        this.id = id;
        this.time = time;
        this.lines = lines;
        this.obstacles = obstacles;
        this.num = num;
        this.seekValue = seekValue;
        this.seekAngle = seekAngle;
        this.obstacleSpace = obstacleSpace;
        this.workSpace = workSpace;
        this.startLineIndex = startLineIndex;
        this.distance = distance;
        this.startPointIndex = startPointIndex;
    }

    /**
     * 排序比较规则：按路径长度
     */
    @Override
    public int compareTo(@NonNull PointLine pointLine) {
        // When either distance is null the two routes compare as equal, so null is never parsed.
        if(this.distance == null || pointLine.distance == null)
            return 0;
        // Both distances must be numeric text. Double.parseDouble throws NumberFormatException
        // otherwise, and it accepts surrounding whitespace.
        double one = Double.parseDouble(this.distance);
        double two = Double.parseDouble(pointLine.distance);
        // For distances "12.5" and "8", one is 12.5 and two is 8.0, so the result is positive and
        // the 8 route sorts first in ascending order. Double.compare also orders NaN above every
        // other value.
        return Double.compare(one, two);
    }

    public String getDistance() {
        return distance;
    }

    public Long getId() {
        return id;
    }

    public String getLines() {
        return lines;
    }

    public long getNum() {
        return num;
    }

    public String getObstacleSpace() {
        return obstacleSpace;
    }

    public String getObstacles() {
        return obstacles;
    }

    public String getSeekAngle() {
        return seekAngle;
    }

    public String getSeekValue() {
        return seekValue;
    }

    public String getStartLineIndex() {
        return startLineIndex;
    }

    public String getStartPointIndex() {
        return startPointIndex;
    }

    public String getTime() {
        return time;
    }

    public String getWorkSpace() {
        return workSpace;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLines(String lines) {
        this.lines = lines;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public void setObstacleSpace(String obstacleSpace) {
        this.obstacleSpace = obstacleSpace;
    }

    public void setObstacles(String obstacles) {
        this.obstacles = obstacles;
    }

    public void setSeekAngle(String seekAngle) {
        this.seekAngle = seekAngle;
    }

    public void setSeekValue(String seekValue) {
        this.seekValue = seekValue;
    }

    public void setStartLineIndex(String startLineIndex) {
        this.startLineIndex = startLineIndex;
    }

    public void setStartPointIndex(String startPointIndex) {
        this.startPointIndex = startPointIndex;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWorkSpace(String workSpace) {
        this.workSpace = workSpace;
    }
}
