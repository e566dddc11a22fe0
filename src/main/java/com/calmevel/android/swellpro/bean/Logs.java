/*
 * Describes one log file listed by the drone: its id, last-change time in seconds, size in bytes,
 * a num_logs value and a selected flag. compareTo orders entries by id.
 */
package com.calmevel.android.swellpro.bean;

/**
 *
 * Description:无人机日志信息
 */

public class Logs implements Comparable<Logs> {

    private short id;//日志文件id
    private int time_utc;//最后修改时间,Unix Epoch时间为秒
    private int size;//日志文件大小,字节
    private short num_logs;//0x ff ff 代表当前正在生成的日志

    private boolean isChecked;//是否被选中

    public Logs(short id, int time_utc, int size, short num_logs, boolean isChecked) {
        this.id = id;
        this.time_utc = time_utc;
        this.size = size;
        this.num_logs = num_logs;
        this.isChecked = isChecked;
    }

    @Override
    public int compareTo(Logs logs) {
        return this.getId().compareTo(logs.getId());
    }

    public boolean getChecked() {
        return isChecked;
    }

    /**
     * Returns the id boxed as a Short, which compareTo relies on to call Short.compareTo.
     */
    public Short getId() {
        return id;
    }

    public short getNum_logs() {
        return num_logs;
    }

    public int getSize() {
        return size;
    }

    public int getTime_utc() {
        return time_utc;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void setNum_logs(short num_logs) {
        this.num_logs = num_logs;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTime_utc(int time_utc) {
        this.time_utc = time_utc;
    }

    @Override
    public String toString() {
        return "Logs{" +
                "id=" + id +
                ", time_utc=" + time_utc +
                ", size=" + size +
                ", num_logs=" + num_logs +
                ", isChecked=" + isChecked +
                '}';
    }
}
