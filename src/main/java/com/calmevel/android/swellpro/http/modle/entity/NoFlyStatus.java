/*
 * Holds one server reply about a no-fly state as plain fields with getters and setters. No method
 * here parses, checks or changes the values, so every field keeps whatever was last set, or stays
 * null (0 for code).
 */
package com.calmevel.android.swellpro.http.modle.entity;

public class NoFlyStatus {

    private String cmd_id;
    private String msg_id;
    /**
     * The only numeric field; it defaults to 0 when never set, so a 0 cannot be told apart from a
     * missing value.
     */
    private int code;
    /**
     * The status, lock and rent fields are kept as text, so callers compare or parse the strings
     * themselves.
     */
    private String noflystatus;
    private String lock;
    private String rent_enable;
    private String rent_due_date;
    private String noflytime;

    public String getCmd_id() {
        return cmd_id;
    }

    public int getCode() {
        return code;
    }

    public String getLock() {
        return lock;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getNoflystatus() {
        return noflystatus;
    }

    public String getNoflytime() {
        return noflytime;
    }

    public String getRent_due_date() {
        return rent_due_date;
    }

    public String getRent_enable() {
        return rent_enable;
    }

    public void setCmd_id(String cmd_id) {
        this.cmd_id = cmd_id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setNoflystatus(String noflystatus) {
        this.noflystatus = noflystatus;
    }

    public void setNoflytime(String noflytime) {
        this.noflytime = noflytime;
    }

    public void setRent_due_date(String rent_due_date) {
        this.rent_due_date = rent_due_date;
    }

    public void setRent_enable(String rent_enable) {
        this.rent_enable = rent_enable;
    }
}
