/*
 * Gives typed static access to two SharedPreferences files. "config" holds app settings and the
 * logged-in user's fields, and "search_history" holds one comma-joined string of past searches.
 * Most getters and setters go through putValue and getValue, which pick the SharedPreferences call
 * from the runtime class of the value or default. A key must therefore always be read with a
 * default of the same boxed type it was written with. Writes use apply, so a later read sees them
 * at once while the disk write happens in the background.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmevel.android.swellpro.fragment.map.MapProvider;
import com.calmevel.android.swellpro.http.modle.entity.UserInfo;

public class PrefsHelper {
    /**
     * These strings are the stored key names; changing one leaves any data saved under the old
     * name unreachable.
     */
    public static final  String NUMBER="userId";
    public static final String PASWORD = "str_arm_pas";
    public static final String ZUODIAN = "zuo";
    public static final String ZHENGDIAN = "zhen";
    public static final String NOFLY = "no_fly2";
    public static final String MAP = "map";
    public static final String MAP_PROVIDER = "map_type";
    public static final String USERNAME = "username";
    public static final String USER_AVATAR = "usersAvatar";
    public static final String USER_SYSTEMNAME = "sysName";
    public static final String USER_GROUIPID = "userGroupid";
    public static final String USER_LOGIN = "login";
    public static final String USER_LOGIN_TIME = "logintime";
    public static final String CODE = "code";

    public static final String SP_VOL_MIN = "sp_vol_min";
    public static final String SP_VOL_MAX = "sp_vol_max";
    public static final String SP_VOL_L = "sp_vol_L";

    private static final String SP_NAME = "config";

    public static final String PREF_SP_UNIT = "sp_unit";

    public static final String PREF_VMDIALOG_FLAG = "vm_dialog";
    public static final String PREF_VDIALOG_FLAG = "v_dialog";

    public static final String PREF_VOICETIME = "sp_voice_time";
    public static final String PREF_VOICECONTROL = "sp_voice_con";
    public static final String PREF_VOICESUD = "sp_voice_sud";

    /**
     * Both dialog flags read false until they are first saved.
     */
    public static void saveVmDialogFlag(Context context,boolean status){
        putValue(context,PREF_VMDIALOG_FLAG,status);
    }
    public static void saveVDialogFlag(Context context,boolean status){
        putValue(context,PREF_VDIALOG_FLAG,status);
    }
    public static boolean getVmDialogFlag(Context context){
        return (boolean) getValue(context,PREF_VMDIALOG_FLAG,false);
    }
    public static boolean getVDialogFlag(Context context){
        return (boolean) getValue(context,PREF_VDIALOG_FLAG,false);
    }

    /**
     * Chooses the editor call from the value's simple class name: an int argument autoboxes to
     * Integer and goes to putInt, and a long goes to putLong. The value must not be null, because
     * getClass is called on it. Any other type, such as Double, matches no case, so apply commits
     * an empty edit and nothing is stored. Each call opens and applies its own editor.
     */
    public static void putValue(Context context,String key,Object value){
        SharedPreferences.Editor edit = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        switch (value.getClass().getSimpleName()){
            case "Integer":edit.putInt(key,(Integer) value);break;
            case "Boolean":edit.putBoolean(key,(Boolean) value);break;
            case "Float":edit.putFloat(key,(Float) value);break;
            case "Long":edit.putLong(key,(Long) value);break;
            case "String":edit.putString(key,(String) value);break;
            default:break;
        }
        edit.apply();
    }
    /**
     * Mirrors putValue but keys on the default's class, so the default fixes both the getter used
     * and the type returned. Passing 0 where the key holds a Long would call getInt, and
     * SharedPreferences would throw ClassCastException; this is why getLoginTime passes (long) 0.
     * The default must not be null.
     */
    public static Object getValue(Context context,String key,Object defValue){
        SharedPreferences sp = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        switch (defValue.getClass().getSimpleName()){
            case "Integer":
                return sp.getInt(key,(Integer) defValue);
            case "Boolean":
                return sp.getBoolean(key,(Boolean) defValue);
            case "Float":
                return sp.getFloat(key,(Float) defValue);
            case "Long":
                return sp.getLong(key,(Long) defValue);
            case "String":
                return sp.getString(key,(String) defValue);
            // A default of an unsupported type gives null, and a caller that unboxes the result
            // would then throw NullPointerException.
            default:
                return null;
        }
    }

    public static void saveVoiceSud(Context context,boolean status){
        putValue(context,PREF_VOICESUD,status);
    }
    public static boolean getVoiceSudFlag(Context context){
        return (boolean) getValue(context,PREF_VOICESUD,false);
    }

    public static void saveVoiceControl(Context context,boolean status){
        putValue(context,PREF_VOICECONTROL,status);
    }
    public static boolean getVoiceControlFlag(Context context){
        return (boolean) getValue(context,PREF_VOICECONTROL,false);
    }

    /**
     * Stored as an Integer through autoboxing; returns 5 until a time is saved.
     */
    public static int getVoiceTime(Context context) {
        return (Integer) getValue(context, PrefsHelper.PREF_VOICETIME,5);
    }

    public static void saveVoiceTime(Context context,int time) {
        putValue(context, PrefsHelper.PREF_VOICETIME,time);
    }

    /**
     * The parameters are (max, min); swapping them at a call site stores each bound under the
     * other's key without any error.
     */
    public static void saveVolumeRange(Context context, String max, String min) {
        putValue(context, PrefsHelper.SP_VOL_MIN,min);
        putValue(context, PrefsHelper.SP_VOL_MAX,max);
    }

    public static void saveVolumeL(Context context, String L) {
        putValue(context, PrefsHelper.SP_VOL_L,L);
    }

    /**
     * Volume bounds are kept as strings and default to "0"; any numeric parsing is up to the
     * caller.
     */
    public static String getVolumeMax(Context context) {
        return (String) getValue(context, PrefsHelper.SP_VOL_MAX,"0");
    }

    public static String getVolumeMin(Context context) {
        return (String) getValue(context, PrefsHelper.SP_VOL_MIN,"0");
    }

    public static String getVolumeL(Context context) {
        return (String) getValue(context, PrefsHelper.SP_VOL_L,"0");
    }

    public static boolean getZuoFlag(Context context) {
        return (boolean) getValue(context, PrefsHelper.ZUODIAN,false);
    }

    public static void saveZuoFlag(Context context, boolean zuo) {
        putValue(context, PrefsHelper.ZUODIAN, zuo);
    }

    public static boolean getZhenFlag(Context context) {
        return (boolean) getValue(context, PrefsHelper.ZHENGDIAN,false);
    }

    public static void saveZhenFlag(Context context, boolean zuo) {
        putValue(context, PrefsHelper.ZHENGDIAN, zuo);
    }

    /**
     * This class has no matching setter. The flag reads false unless a boolean has been stored
     * under PREF_SP_UNIT through putValue.
     */
    public static boolean getUnitFlag(Context context) {
        return (boolean) getValue(context, PREF_SP_UNIT, false);
    }

    public static String getArmPassword(Context context) {
        return (String) getValue(context, PrefsHelper.PASWORD, "123456");
    }

    public static void saveArmPassword(Context context, String password) {
        putValue(context, PrefsHelper.PASWORD, password);
    }

    public static void saveNoFly(Context context, String noFlyLevel) {
        putValue(context, PrefsHelper.NOFLY,noFlyLevel);
    }

    public static String getNoFly(Context context) {
        return (String) getValue(context, PrefsHelper.NOFLY, "no");
    }

    public static String getMapLanguage(Context context) {
        return (String) getValue(context, PrefsHelper.MAP, "zh");
    }

    public static void saveMap(Context context, String language) {
        putValue(context, PrefsHelper.MAP,language);
    }

    /**
     * When the key is absent, the GAODEMAP name is used as the default. If getString yields null,
     * DEFAULT_MAP_PROVIDER is returned directly instead of looking up a name.
     */
    public static MapProvider getMapProvider(Context context) {
        String mapProviderString = (String) getValue(context, PrefsHelper.MAP_PROVIDER, MapProvider.GAODEMAP.name());
        if (mapProviderString == null) {
            return MapProvider.DEFAULT_MAP_PROVIDER;
        }
        return MapProvider.getMapProvider(mapProviderString);
    }

    public static void saveLoginFlag(Context context, boolean login) {
        putValue(context, PrefsHelper.USER_LOGIN, login);
    }

    public static boolean getLoginFlag(Context context) {
        return (boolean) getValue(context, USER_LOGIN, false);
    }

    public static void saveCode(Context context, int code) {
        putValue(context, PrefsHelper.CODE, code);
    }

    /**
     * The (int) cast unboxes the Integer that getValue returns for an Integer default.
     */
    public static int getCode(Context context) {
        return (int) getValue(context, CODE, 0);
    }

    /**
     * Rebuilds a UserInfo from four stored fields only, with defaults of an empty name, "test" as
     * the system name, code 0 and an empty avatar. The login flag, login time, group id and user
     * id are not copied back.
     */
    public static UserInfo getUserInfo(Context context) {
        String name = (String) getValue(context, USERNAME, "");
        String systemName = (String) getValue(context, USER_SYSTEMNAME, "test");
        int code = (int) getValue(context, CODE, 0);
        String UsersAvatar = (String) getValue(context, USER_AVATAR, "");

        UserInfo userInfo = new UserInfo();
        userInfo.setUserName(name);
        userInfo.setSysName(systemName);
        userInfo.setUsersAvatar(UsersAvatar);
        userInfo.setCode(code);
        return userInfo;
    }

    /**
     * Writes eight keys with eight separate applies. The login time is taken now as a Long, which
     * matches the long default in getLoginTime. The user id is stored as a String by
     * concatenation, so getUserId returns it as text. Every value passed to putValue must be
     * non-null.
     */
    public static void saveUserInfo(UserInfo userInfo, Context context) {
        putValue(context, PrefsHelper.USERNAME, userInfo.getUserName());
        putValue(context, PrefsHelper.USER_LOGIN, userInfo.isLogined());
        putValue(context, PrefsHelper.USER_LOGIN_TIME, System.currentTimeMillis());
        putValue(context, PrefsHelper.USER_SYSTEMNAME, userInfo.getSysName());
        putValue(context, PrefsHelper.USER_GROUIPID, userInfo.getUserGroupid());
        putValue(context, PrefsHelper.CODE, userInfo.getCode());
        putValue(context, PrefsHelper.USER_AVATAR, userInfo.getUsersAvatar());
        putValue(context,PrefsHelper.NUMBER,""+userInfo.getUserId());

    }

    public static void  saveUsersAvatar(Context context,String usersAvatar) {
        putValue(context, PrefsHelper.USER_AVATAR, usersAvatar);
    }

    public static String getUsersAvatar(Context context){

        return (String) getValue(context,USER_AVATAR,"");

    }
    /**
     * Does the same lookup as getUserId: both read the NUMBER key and return "" when no id is
     * stored.
     */
    public static String getUserIdString(Context context){

        return (String) getValue(context,NUMBER,"") ;
    }

    public static String getUserId(Context context) {
        return (String) getValue(context,NUMBER,"") ;
    }

    /**
     * Sets the login flag to false and removes only the stored user id, in two separate edits.
     * Name, avatar, code and login time stay in the file.
     */
    public static  void clearLoginState(Context context){

        PrefsHelper.saveLoginFlag(context,false);
        SharedPreferences.Editor preferencesEditor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();

        preferencesEditor.remove(NUMBER);
        preferencesEditor.apply();

    }

    public static String getUserName(Context context) {
        return (String) getValue(context,USERNAME,"");
    }

    public static long getLoginTime(Context context) {
        return (long) getValue(context,USER_LOGIN_TIME,(long) 0);
    }

    /**
     * History is kept in its own file, so clearSearchHistory can wipe it with Editor.clear without
     * touching the config file.
     */
    private static final String HISTORY = "history";
    private static final String SP_NAME_HISOTRY = "search_history";

    /**
     * Splits the stored string on commas. String.split drops trailing empty pieces, so "a,b,"
     * gives [a, b], while an absent or empty history gives one empty string rather than an empty
     * array. New entries are appended at the end, so when more than 50 exist the 50 returned are
     * the oldest.
     */
    public static String[] getSearchHistory(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_HISOTRY, Context.MODE_PRIVATE);
        String A = preferences.getString(HISTORY,"");
        String[] arrmIgexin = A.split(",");
        if (arrmIgexin.length > 50) {
            String[] tmpStrs = new String[50];
            System.arraycopy(arrmIgexin,0,tmpStrs,0,50);
            return tmpStrs; // 截取
        } else {
            return arrmIgexin;
        }
    }
    /**
     * Appends the entry followed by a comma, unless the stored text already contains the entry
     * followed by a comma; in that case nothing is written. An entry that contains a comma comes
     * back as several entries when read.
     */
    public static void addSearchHistory(String string, Context context) {

        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_HISOTRY, Context.MODE_PRIVATE);
        String A = preferences.getString(HISTORY,"");
        StringBuilder builder=new StringBuilder(A).append(string+",");
        if (!A.contains(string+",")){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(HISTORY,builder.toString());
            editor.apply();
        }
    }

    /**
     * Clears every key in the history file only.
     */
    public static void clearSearchHistory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SP_NAME_HISOTRY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
