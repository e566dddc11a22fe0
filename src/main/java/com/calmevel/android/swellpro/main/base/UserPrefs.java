/*
 * One lazily created instance over a private SharedPreferences file keeps the account data between
 * app starts. The user is stored as Gson JSON and parsed again on every getUser, so each call
 * returns a fresh object. Changes a caller makes to that object persist only through saveUser. The
 * user name and the password hash are plain strings, null until first saved.
 */
package com.calmevel.android.swellpro.main.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo2;
import com.google.gson.Gson;

/**
 * The signed-in user of the account screens, kept in the SharedPreferences "user_prefs": the user
 * (as JSON), the last user name typed and the MD5 of the last password that signed in (the
 * offline re-login check).
 */
public class UserPrefs {

    private static final String SP_NAME = "user_prefs";
    private static final String KEY_USER = "user";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_REG_PSW = "reg_psw";

    private static UserPrefs instance;

    private final SharedPreferences prefs;

    private UserPrefs(Context context) {
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UserPrefs getInstance() {
        if (instance == null) {
            // Uses BriteVelApp's instance as the context, so the application must exist before the
            // first call.
            instance = new UserPrefs(BriteVelApp.getInstance());
        }
        return instance;
    }

    /** The start choice (sign in, register) has been made once a user has signed in and not out. */
    public boolean isStatusChosen() {
        return getUser() != null;
    }

    /** The signed-in user, or null when nobody is signed in. */
    public UserInfo2 getUser() {
        String json = prefs.getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserInfo2.class);
    }

    /** Stores the signed-in user; null signs out. */
    public void saveUser(UserInfo2 user) {
        if (user == null) {
            // apply writes in the background, but a getUser right after it in this process already
            // sees the change.
            prefs.edit().remove(KEY_USER).apply();
        } else {
            prefs.edit().putString(KEY_USER, new Gson().toJson(user)).apply();
        }
    }

    public String getUsername() {
        return prefs.getString(KEY_USERNAME, null);
    }

    public void saveUsername(String username) {
        prefs.edit().putString(KEY_USERNAME, username).apply();
    }

    public String getRegPsw() {
        return prefs.getString(KEY_REG_PSW, null);
    }

    /**
     * Stores the text as given; computing the MD5 is left to the caller.
     */
    public void saveRegPsw(String md5) {
        prefs.edit().putString(KEY_REG_PSW, md5).apply();
    }
}
