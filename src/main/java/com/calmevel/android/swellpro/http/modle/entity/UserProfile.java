/*
 * Serializable holder for a user's profile, from identity and contact details to department,
 * position and login counters. It only stores the values given to its setters and prints them all
 * in toString. Its field names start with capitals, so any mapping by field name through
 * reflection must use the same capitalised keys.
 */
package com.calmevel.android.swellpro.http.modle.entity;

import java.io.Serializable;

/**
 * None of the fields is transient or static, so Java serialization writes all seventeen of them.
 */
public class UserProfile implements Serializable{

    /**
     * The ids are long and default to 0 when unset, as do the int fields Sex, Lognum and Lasted.
     */
    private long Id;
    private String Realname;
    private int Sex;
    /**
     * Kept as raw text; no date parsing or format check happens here.
     */
    private String Birth;
    private String Email;
    private String Webchat;
    private String Qq;
    private String Phone;
    private String Tel;
    private String Address;
    private String Emercontact;
    private String Emerphone;
    private long Departid;
    private long Positionid;
    private int Lognum;
    private String Ip;
    private int Lasted;

    public String getAddress() {
        return Address;
    }

    public String getBirth() {
        return Birth;
    }

    public long getDepartid() {
        return Departid;
    }

    public String getEmail() {
        return Email;
    }

    public String getEmercontact() {
        return Emercontact;
    }

    public String getEmerphone() {
        return Emerphone;
    }

    public long getId() {
        return Id;
    }

    public String getIp() {
        return Ip;
    }

    public int getLasted() {
        return Lasted;
    }

    public int getLognum() {
        return Lognum;
    }

    public String getPhone() {
        return Phone;
    }

    public long getPositionid() {
        return Positionid;
    }

    public String getQq() {
        return Qq;
    }

    public String getRealname() {
        return Realname;
    }

    public int getSex() {
        return Sex;
    }

    public String getTel() {
        return Tel;
    }

    public String getWebchat() {
        return Webchat;
    }

    /**
     * Each setter's parameter has the same name as its field, so the this prefix is required;
     * without it the parameter would be assigned to itself and the field left unchanged.
     */
    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setBirth(String Birth) {
        this.Birth = Birth;
    }

    public void setDepartid(long Departid) {
        this.Departid = Departid;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setEmercontact(String Emercontact) {
        this.Emercontact = Emercontact;
    }

    public void setEmerphone(String Emerphone) {
        this.Emerphone = Emerphone;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public void setIp(String Ip) {
        this.Ip = Ip;
    }

    public void setLasted(int Lasted) {
        this.Lasted = Lasted;
    }

    public void setLognum(int Lognum) {
        this.Lognum = Lognum;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public void setPositionid(long Positionid) {
        this.Positionid = Positionid;
    }

    public void setQq(String Qq) {
        this.Qq = Qq;
    }

    public void setRealname(String Realname) {
        this.Realname = Realname;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

    public void setWebchat(String Webchat) {
        this.Webchat = Webchat;
    }

    @Override
    public String toString() {
        // Only the String fields are wrapped in single quotes; a null string prints as 'null', and
        // numbers print bare.
        return "UserProfile{" +
                "Id=" + Id +
                ", Realname='" + Realname + '\'' +
                ", Sex=" + Sex +
                ", Birth='" + Birth + '\'' +
                ", Email='" + Email + '\'' +
                ", Webchat='" + Webchat + '\'' +
                ", Qq='" + Qq + '\'' +
                ", Phone='" + Phone + '\'' +
                ", Tel='" + Tel + '\'' +
                ", Address='" + Address + '\'' +
                ", Emercontact='" + Emercontact + '\'' +
                ", Emerphone='" + Emerphone + '\'' +
                ", Departid=" + Departid +
                ", Positionid=" + Positionid +
                ", Lognum=" + Lognum +
                ", Ip='" + Ip + '\'' +
                ", Lasted=" + Lasted +
                '}';
    }
}
