/*
 * Lazily created singleton over the default SharedPreferences of the first Context passed to
 * getInstance; later contexts are ignored. Getters return the caller's default for a null or empty
 * key, checked with TextUtils.isEmpty, instead of reading storage. Each put and remove method
 * writes through its own Editor and commit, which completes the write before returning.
 */
package com.torbetra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PreferenceHelper {
	private SharedPreferences preferences;
	private static PreferenceHelper sInstance = null;

	private PreferenceHelper(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static PreferenceHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PreferenceHelper(context);
		}
		return sInstance;
	}

	public float getFloat(String key, float defVal) {
		if (!TextUtils.isEmpty(key))
			return preferences.getFloat(key, defVal);
		else
			return defVal;
	}

	public int getInt(String key, int defVal) {
		if (!TextUtils.isEmpty(key))
			return preferences.getInt(key, defVal);
		else
			return defVal;
	}

	/**
	 * For a non-empty key the result is never null: a missing value with a null defVal becomes "".
	 * An empty key returns defVal unchanged, even when it is null.
	 */
	public String getString(String key, String defVal) {
		if (!TextUtils.isEmpty(key)) {
			String strVal = preferences.getString(key, defVal);
			if (strVal == null)
				strVal = "";
			return strVal;
		} else
			return defVal;
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}

	public boolean getBoolean(String key, boolean defVal) {
        if (!TextUtils.isEmpty(key)) {
            return preferences.getBoolean(key, defVal);
        }
        else {
            return defVal;
        }
	}

	/**
	 * Unlike putString2, this method and putInt2 and putBoolean2 do not skip empty keys, and the
	 * commit result is dropped.
	 */
	public void putFloat2(String key, float value) {
		Editor edt = preferences.edit();
		edt.putFloat(key, value);
		edt.commit();
	}

	public void putInt2(String key, int value) {
		Editor edt = preferences.edit();
		edt.putInt(key, value);
		edt.commit();
	}

	public void putString2(String key, String value) {
		if (!TextUtils.isEmpty(key)) {
			Editor edt = preferences.edit();
			edt.putString(key, value);
			edt.commit();
		}
	}

	public void putBoolean2(String key, boolean value) {
		Editor config = preferences.edit();
		config.putBoolean(key, value);
		config.commit();
	}

	/**
	 * Returns commit's result, which is false when the write fails.
	 */
	public boolean remove2(String key) {
		return preferences.edit().remove(key).commit();
	}
}
