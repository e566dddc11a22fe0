/*
 * Groups the login details of one vendor: company name, account, password and terminal or body
 * number, all as strings. It has plain getters and setters, with no checks on any value, and a
 * toString that prints every field.
 */
package com.calmevel.android.swellpro.bean;

/**
 *
 * Description: 厂家信息
 */

public class DroneVendor {

    /**
     * 厂家名称
     */
    private String companyName;

    /**
     * 账号
     */
    private String account;

    /**
     * 密码
     */
    private String password;

    /**
     * Leaves companyName null, while the four-argument form below sets it as well. Both take the
     * remaining values in the order account, password, terminal number, and a swap still compiles
     * since all are strings.
     */
    public DroneVendor(String account, String password, String terminalNumber) {
        this.account = account;
        this.password = password;
        this.terminalNumber = terminalNumber;
    }

    public DroneVendor(String companyName, String account, String password, String terminalNumber) {
        this.companyName = companyName;
        this.account = account;
        this.password = password;
        this.terminalNumber = terminalNumber;
    }

    /**
     * 终端号/机身号
     */
    private String terminalNumber;

    public String getAccount() {
        return account;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPassword() {
        return password;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTerminalNumber(String terminalNumber) {
        this.terminalNumber = terminalNumber;
    }

    /**
     * Prints all four fields, each inside single quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "DroneVendor{" +
                "companyName='" + companyName + '\'' +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", terminalNumber='" + terminalNumber + '\'' +
                '}';
    }
}
