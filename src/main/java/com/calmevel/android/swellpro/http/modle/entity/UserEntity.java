/*
 * Holds one row of the indexed country-code list: the name the row is shown and filed under, and
 * its dialling code.
 */
package com.calmevel.android.swellpro.http.modle.entity;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A row of the country-code list: the country's name (nick), filed by its first letter, and its
 * dialling code (mobile).
 */
public class UserEntity implements IndexableEntity {
    private String nick;
    private String mobile;

    public UserEntity(String nick, String mobile) {
        this.nick = nick;
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * The indexed list sorts and groups rows by this text, so the country's name decides which
     * letter section a row lands in.
     */
    @Override
    public String getFieldIndexBy() {
        return nick;
    }
}
