/*
 * Static helpers for a flight-control screen: NMEA-style coordinate and checksum conversion, point
 * averaging, text formatting for distances, durations and timestamps, and turning AppSession
 * telemetry into on-screen text, colors and spoken or played alerts. updateGpsStatus,
 * updateFlightInfo and updateFlightMode write straight into views passed by the caller. Sound
 * clips play only when isJapaneseLocale() reports true, throttled by the static timestamp fields;
 * otherwise updateFlightMode speaks mode changes through a BaseSynthesizer. updateFlightMode and
 * reportStatusInfo keep state across calls in ActionFlags (last flight state, last relative
 * altitude). toEnglishWords and its private helpers spell numeric strings for English speech, and
 * one static PopupWindow is shared by showPopupWindow and dismissPopup, so a show must come before
 * a dismiss.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.calmevel.android.swellpro.AppSession;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.calmevel.android.swellpro.flags.FeatureFlags;
import com.calmevel.android.swellpro.speech.BaseSynthesizer;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FlightDisplayUtils {
    // double 类型，度分格式经纬度转化成度单位
    public static double nmeaToDegrees(double nmeaCoordinate) {
        // The integer part of value/100 is the whole degrees, and the remainder below 100 is
        // minutes.
        double normalDegree = (int) (nmeaCoordinate / 100);
        // Minutes over 60 become fractional degrees: 3130.5 gives 31 + 30.5/60 = 31.50833; for
        // -3130.5 the cast truncates toward zero and % keeps the sign, giving -31.50833.
        return normalDegree + (nmeaCoordinate % 100) / 60;
    }

    public static int dpToPx(Context context, float dp) {
        // density is pixels per dp, with 1.0 as the baseline.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, so 28 px.
        return (int) (dp * scale + 0.5f);
    }

    // 从第二个字符开始异或，直到遇到'*'为止
    public static int xorChecksum(char[] str) {
        // Index 0 is skipped. The loop has no length bound, so a '*' must appear at index 2 or
        // later, otherwise reading runs off the array and throws ArrayIndexOutOfBoundsException.
        int sum = str[1];
        // Example: for "$AB*" the sum is 'A' ^ 'B' = 0x41 ^ 0x42 = 0x03.
        for (int j = 2; (str[j] != '*'); j++) {
            sum ^= str[j];
        }
        // toStarHex can render the value with its '*' prefix, e.g. 3 becomes "*3".
        return sum;
    }

    private static LatLng centroidOfThree(LatLng p1, LatLng p2, LatLng p3) {
        // The mean of three points is the centroid of their triangle, averaged directly in
        // degrees.
        return new LatLng((p1.latitude + p2.latitude + p3.latitude) / 3, (p1.longitude + p2.longitude + p3.longitude) / 3);
    }

    // 以第一个点为公共顶点拆分成三角形，递归求各三角形重心的平均
    public static LatLng averageOfPoints(List<LatLng> objPoints) {
        // One point is returned as is, and two points give their midpoint.
        if (1 == objPoints.size()) {
            return objPoints.get(0);
        } else if (2 == objPoints.size()) {
            return new LatLng((objPoints.get(0).latitude + objPoints.get(1).latitude) / 2, (objPoints.get(0).longitude + objPoints.get(1).longitude) / 2);
        } else if (objPoints.size() >= 3) {
            // Fan split from vertex 0: n points yield n-2 triangle centroids, each counted equally
            // whatever the triangle's area.
            List<LatLng> listData = new ArrayList<LatLng>();
            for (int i = 1; i < objPoints.size() - 1; i++) {
                listData.add(centroidOfThree(objPoints.get(0), objPoints.get(i), objPoints.get(i + 1)));
            }
            // Recursion shrinks the list until one or two entries remain: 4 points give 2
            // centroids and then their midpoint; 5 points give 3, then 1.
            return averageOfPoints(listData);
        } else {
            // An empty list returns null, so callers must handle null.
            return null;
        }
    }

    //距离显示
    public static String formatDistance(float distance, Context context) {
        // "##0.0" always prints one decimal and at least one integer digit, rounding with
        // DecimalFormat's default HALF_EVEN mode.
        DecimalFormat df = new DecimalFormat("##0.0");
        String disStr;
        // Below 1000 the value is shown in meters, otherwise in kilometers: 850 gives "850.0" plus
        // the meter text, 1500 gives "1.5" plus the kilometre text. A value such as 999.96 stays
        // in meters but prints "1000.0".
        if (distance < 1000) {
            disStr = df.format(distance) + context.getString(R.string.meter);
        } else {
            disStr = df.format(distance / 1000) + context.getString(R.string.kilometre);
        }
        return disStr;
    }

    // 转为带'*'前缀的十六进制字符串
    public static String toStarHex(int n) {
        // A non-negative int has at most 8 hex digits, so 20 slots leave room to spare.
        char[] ch = new char[20];
        int nIndex = 0;
        // Repeated division by 16 collects digits least-significant first. The loop body runs at
        // least once, so 0 yields "0".
        while (true) {
            int m = n / 16;
            int k = n % 16;
            // Remainders 10 to 15 become uppercase 'A' to 'F'.
            if (k == 15) {
                ch[nIndex] = 'F';
            } else if (k == 14) {
                ch[nIndex] = 'E';
            } else if (k == 13) {
                ch[nIndex] = 'D';
            } else if (k == 12) {
                ch[nIndex] = 'C';
            } else if (k == 11) {
                ch[nIndex] = 'B';
            } else if (k == 10) {
                ch[nIndex] = 'A';
            } else {
                // Remainders 0 to 9 become '0' to '9' by adding 48, the code of '0'.
                ch[nIndex] = (char) (k + 48);
            }
            nIndex++;
            if (m == 0) {
                break;
            }
            n = m;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(ch, 0, nIndex);
        // Reversal puts the most significant digit first: 255 collects 'F','F' and returns "*FF";
        // 10 returns "*A", with no zero padding.
        sb.reverse();
        return "*" + sb.toString();
    }

    /**
     * These six fields hold System.currentTimeMillis() from the last time each clip played.
     * Because they are static, the throttle spans all callers. Starting at 0 lets the first alert
     * play at once. The voltage and GPS-weak ones gate at 3000 ms in updateGpsStatus; the three
     * mode ones gate at 10000 ms in the play*Alert helpers.
     */
    private static long firstVoltageAlertTime = 0L; // 上一次第一电池组电压的播放时间
    private static long secondVoltageAlertTime = 0L; // 上一次第二电池组电压播放的时间
    private static long gpsWeakAlertTime = 0L; // 上一次gps信号弱播放的时间
    private static long attModeAlertTime = 0L; // 上一次姿态模式提醒
    private static long abModeAlertTime = 0L; // 上一次AB模式提醒
    private static long gpsModeAlertTime = 0L; // 上一次定点模式提醒

    /**
     * showPopupWindow replaces this on each call, and dismissPopup only reaches the most recent
     * window. The field starts null.
     */
    private static PopupWindow popupWindow;

    public static String getAppVersionName(Context context) {
        // Stays "" when the lookup fails.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName.substring(0, 5);
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            // Any failure, including NameNotFoundException, is logged, and control falls through
            // to return versionName as it stands.
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public static String formatClock(Long time) {
        // Milliseconds are truncated to whole seconds.
        int totalSecond = time.intValue() / 1000;
        int minute = 0;
        int hour = 0;
        int second = totalSecond;
        // Example: 3725000 ms is 3725 s, giving second 5 and minute 62, then hour 1 and minute 2,
        // so the result is "1:2:5". Parts are not zero-padded, and under 60 s minute and hour stay
        // 0.
        if (totalSecond >= 60) {
            second = totalSecond % 60;
            minute = totalSecond / 60;
        }

        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        return hour + ":" + minute + ":" + second;
    }

    //格式化时长
    public static String formatDurationText(Long time, Context context) {
        int totalSecond = time.intValue() / 1000;
        // Splits seconds into days, hours within the day, minutes within the hour and seconds:
        // 90061000 ms is 90061 s, which is 1 day, 1 hour, 1 minute and 1 second.
        long day = totalSecond / (24 * 3600);
        long hour = totalSecond % (24 * 3600) / 3600;
        long minute = totalSecond % 3600 / 60;
        int second = totalSecond % 60;

        String statStr;
        // The day part appears only from one whole day up. Hours always appear, so 61 s reads 0
        // hours, 1 minute, 1 second.
        if (day > 0) {
            statStr = day + context.getString(R.string.day) + hour + context.getString(R.string.hour) + minute + context.getString(R.string.minute) + second + context.getString(R.string.second);
        } else {
            statStr = hour + context.getString(R.string.hour) + minute + context.getString(R.string.minute) + second + context.getString(R.string.second);
        }
        return statStr;
    }

    public static String formatTimestamp(String timestamp) {
        // The pattern uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Input is epoch seconds as decimal text. Non-numeric text throws NumberFormatException.
        long lt = Long.valueOf(timestamp);
        // Seconds times 1000 gives the milliseconds Date expects.
        Date date = new Date(lt * 1000);
        return sdf.format(date);
    }

    public static void dismissPopup() {
        // showPopupWindow must have run first; before that the field is null and this throws
        // NullPointerException.
        popupWindow.dismiss();
    }

    public static void showPopupWindow(final Context context, final int width, final int height, View parent, View contentView) {
        // A new window is built on each call, and the previous one is not dismissed here.
        popupWindow = new PopupWindow(context);
        // 设置进出动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        // 初始化背景
        Drawable colorDrawable = ContextCompat.getDrawable(context, R.drawable.right_back);
        // 给popupWindow设置背景
        popupWindow.setBackgroundDrawable(colorDrawable);
        // 设置PopupWindow的视图内容
        popupWindow.setContentView(contentView);
        // 设置宽高
        popupWindow.setWidth(width);
        // Width and height are taken as pixels; dpToPx can convert dp values first.
        popupWindow.setHeight(height);
        // 设置点击外部解散
        popupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        // Fills location with the anchor's screen x and y. The popup's left edge goes 20 px past
        // the anchor's right edge: an anchor at x 100 with width 60 puts it at 180, top-aligned
        // with the anchor.
        parent.getLocationOnScreen(location);
        // Popupwindow在离显示按钮右侧20像素的位置出现
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() + 20, location[1]);
    }

    public static boolean isNotBlank(String input) {
        // After trimming, null, "" and whitespace-only input all return false.
        return input != null && input.trim().length() != 0;
    }

    public static boolean isAdbEnabled(Context context) {
        int sdk = Build.VERSION.SDK_INT;
        // Settings.Global exists from API 17 (JELLY_BEAN_MR1). Both branches read adb_enabled with
        // a default of 0, so a missing setting counts as disabled.
        if (sdk < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0);
        } else {
            return (Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0);
        }
    }

    public static void reportStatusInfo(Context context, AppSession mAppSession, BaseSynthesizer mSpeechSynthesizer) {
        // Read before the gate and used by both language branches.
        double bat = mAppSession.getBatteryVoltage();

        // All five conditions must hold; otherwise nothing is spoken and ActionFlags is left
        // unchanged.
        if (mSpeechSynthesizer != null
                && ActionFlags.voiceReportEnabled
                && ActionFlags.voiceReportReady
                && ActionFlags.voiceReportActive
                && PrefsHelper.getVoiceControlFlag(context)) {
            String voltHintTxt = context.getString(R.string.battery_voltage);
            String resultTxt;
            String voltTxt;
            float relAlt;
            String relAltTxt;
            String speedTxt;
            float lidarAlt;
            // The localized battery_voltage string picks the speech style: the Chinese label takes
            // this branch, "battery_voltage:" takes the English-words branch, and any other
            // localization speaks nothing.
            if (voltHintTxt.equals("电压:"))
            {
                // Locale.US keeps '.' as the decimal separator, and %.1f rounds half up: 12.64
                // gives "12.6".
                voltTxt = voltHintTxt + String.format(Locale.US, "%.1f", bat);

                int sn = mAppSession.getSatelliteCount();
                String snTxt = context.getString(R.string.gps_sats) + sn;

                relAlt = mAppSession.getRelativeAlt();
                lidarAlt = mAppSession.getLidarAlt();
                // In alt mode 4 with a nonzero lidar reading, each nonzero relative altitude is
                // remembered in ActionFlags.lastRelativeAlt and replaces a later 0: relAlt 0 with
                // a stored 5.3 speaks 5.3. With lidar at 0, getAltitude() is spoken instead.
                if (4 == mAppSession.getAltMode()) {//实时测距模块
                    if (lidarAlt != 0) {
                        // The stored value persists across calls and is shared with the English
                        // branch below.
                        if (relAlt != 0) ActionFlags.lastRelativeAlt = relAlt;
                        if (0 == relAlt && ActionFlags.lastRelativeAlt != 0) {
                            relAlt = ActionFlags.lastRelativeAlt;
                        }
                    } else {
                        relAlt = mAppSession.getAltitude();
                    }
                }
                // Runs after the mode-4 selection, so in mode 3 the spoken height is 0 whatever
                // was picked above.
                relAlt = (3 == mAppSession.getAltMode()) ? 0 : relAlt;   //模式3时高度置零
                relAltTxt = context.getString(R.string.relative_alt) + String.format(Locale.US, "%.1f", relAlt) + "m";

                speedTxt = "速度:" + String.format(Locale.US, "%.1f", mAppSession.getSpeed()) + "米每秒";
                resultTxt = voltTxt + "," + snTxt + "," + relAltTxt + "," + speedTxt;
                // Speaks voltage, satellites, altitude and speed, joined by commas.
                mSpeechSynthesizer.speak(resultTxt);
            } else if (voltHintTxt.equals("battery_voltage:")) {
                // Numbers are spelled out for the English voice: "12.6" becomes "twelve Point six
                // ".
                voltTxt = voltHintTxt + toEnglishWords(String.format(Locale.US, "%.1f", bat));

                int sn = mAppSession.getSatelliteCount();
                String snTxt = context.getString(R.string.gps_sats) + toEnglishWords("" + sn);

                relAlt = mAppSession.getRelativeAlt();
                lidarAlt = mAppSession.getLidarAlt();
                // Same altitude selection as the first branch, sharing
                // ActionFlags.lastRelativeAlt.
                if (4 == mAppSession.getAltMode()) {//实时测距模块
                    if (lidarAlt != 0) {
                        if (relAlt != 0) ActionFlags.lastRelativeAlt = relAlt;
                        if (0 == relAlt && ActionFlags.lastRelativeAlt != 0) {
                            relAlt = ActionFlags.lastRelativeAlt;
                        }
                    } else {
                        relAlt = mAppSession.getAltitude();
                    }
                }
                relAlt = (3 == mAppSession.getAltMode()) ? 0 : relAlt;   //模式3时高度置零
                // The length text from UnitUtils goes through toEnglishWords before the label is
                // prefixed.
                relAltTxt = UnitUtils.formatLengthWords(relAlt);
                relAltTxt = context.getString(R.string.relative_alt) + toEnglishWords(relAltTxt);

                speedTxt = UnitUtils.formatSpeedWords(mAppSession.getSpeed());
                speedTxt = "speed:" + toEnglishWords(speedTxt);

                resultTxt = voltTxt + "," + snTxt + "," + relAltTxt + "," + speedTxt;
                mSpeechSynthesizer.speak(resultTxt);
            }
        }
    }

    //飞行状态显示
    public static void updateGpsStatus(TextView textView, RelativeLayout relativeLayout, Context context, int errorBattery, int warnBattery, int compassHealth, int gpsHealth, int imuHealth, int remoteHealth) {
        // Three tiers are tested in order: red errors, yellow warnings, then green all-healthy, so
        // any red code wins over every yellow one. Input matching no tier leaves the views
        // untouched. Within a tier, the if-chain order sets priority: remoteHealth 3 together with
        // gpsHealth 0 shows the out-of-control text in red.
        BriteVelApp app = BriteVelApp.getInstance();
        String gpsTxt;
        // Background and text color are set before the message is chosen, so the early-return case
        // below still shows red.
        if (remoteHealth == 3 || remoteHealth == 2 || remoteHealth == 0 || imuHealth == 2 || imuHealth == 3 || warnBattery == 3 || errorBattery == 0) {
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.top_red));
            textView.setTextColor(ContextCompat.getColor(context, R.color.red));
            if (remoteHealth == 3) {
                gpsTxt = context.getString(R.string.out_control);
            } else if (remoteHealth == 0) {
                gpsTxt = context.getString(R.string.not_connected);
            } else if (remoteHealth == 2) {
                gpsTxt = context.getString(R.string.not_calibrated);
            } else if (imuHealth == 2) {
                gpsTxt = context.getString(R.string.imu_not_calibrated);
            } else if (imuHealth == 3) {
                gpsTxt = context.getString(R.string.imu_vibration_large);
            } else if (errorBattery == 0) {
                gpsTxt = context.getString(R.string.barometer);
            } else {
                // Reached only when warnBattery is 3. The text is set here and the method returns
                // early. The second_voltage clip plays at most once per 3000 ms: after a play, a
                // call 2000 ms later stays silent and one 3500 ms later plays again.
                gpsTxt = context.getString(R.string.nd_voltage_warn);
                textView.setText(gpsTxt);

                if (app.isJapaneseLocale()) {
                    if (System.currentTimeMillis() - secondVoltageAlertTime > 3000L) {
                        app.getAppStarter().playSound(R.raw.second_voltage);

                        secondVoltageAlertTime = System.currentTimeMillis();
                    }
                }
                return;
            }
        } else if (gpsHealth == 0 || gpsHealth == 2 || gpsHealth == 3 || compassHealth == 0 || compassHealth == 2 || compassHealth == 3 || gpsHealth == 1 || warnBattery == 2 || warnBattery == 0) {
            // Yellow tier. Priority follows the chain: GPS 0, compass 0/2/3, warnBattery 0,
            // warnBattery 2, gpsHealth 1, then gpsHealth 2 or 3.
            textView.setTextColor(ContextCompat.getColor(context, R.color.yellow));
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.top));

            if (gpsHealth == 0) {
                gpsTxt = context.getString(R.string.GPS_not_connected);
            } else if (compassHealth == 0) {
                gpsTxt = context.getString(R.string.compass_not_connected);
            } else if (compassHealth == 2) {
                gpsTxt = context.getString(R.string.compass_not_calibrated);
            } else if (compassHealth == 3) {
                gpsTxt = context.getString(R.string.compass_is_disturbed);
            } else if (warnBattery == 0) {
                gpsTxt = context.getString(R.string.voltage_not_setting);
            } else if (warnBattery == 2) {
                // Returns early like the red voltage case, using firstVoltageAlertTime and the
                // first_voltage clip under the same 3000 ms gate.
                gpsTxt = context.getString(R.string.st_voltage_warn);

                textView.setText(gpsTxt);

                if (app.isJapaneseLocale()) {
                    if (System.currentTimeMillis() - firstVoltageAlertTime > 3000L) {
                        app.getAppStarter().playSound(R.raw.first_voltage);

                        firstVoltageAlertTime = System.currentTimeMillis();
                    }
                }
                return;
            } else if (gpsHealth == 1) {
                gpsTxt = context.getString(R.string.GPS_not_location);
            } else if (gpsHealth == 2 || gpsHealth == 3) {
                // Uses the gps_weak clip and gpsWeakAlertTime under the same 3000 ms gate.
                gpsTxt = context.getString(R.string.GPS_is_bad);
                textView.setText(gpsTxt);
                if (app.isJapaneseLocale()) {
                    if (System.currentTimeMillis() - gpsWeakAlertTime > 3000L) {
                        app.getAppStarter().playSound(R.raw.gps_weak);

                        gpsWeakAlertTime = System.currentTimeMillis();
                    }
                }
                return;
            } else
                return;
        } else if (errorBattery == 1 && warnBattery == 1 && compassHealth == 1 && imuHealth == 1 && remoteHealth == 1 && gpsHealth >= 4) {
            // Green needs every other code at 1 and gpsHealth 4 or more. A value of 5 shows the
            // RTK text; any other value of 4 or more shows the plain GPS-good text.
            textView.setTextColor(ContextCompat.getColor(context, R.color.green));
            relativeLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.top_green));

            if (gpsHealth == 5) {
                gpsTxt = context.getString(R.string.RTK_is_good);
            } else {
                gpsTxt = context.getString(R.string.GPS_is_good);
            }
        } else {
            // For example, compassHealth 4 with everything else healthy matches no tier and
            // changes nothing.
            return;
        }
        // Final write for the branches that did not return early.
        textView.setText(gpsTxt);
    }

    //飞行信息显示
    public static void updateFlightInfo(TextView textSpeed, TextView tvHome, TextView tvAltitude, TextView tvSatellite, TextView tvFly, TextView tvFlight, AppSession mAppSession, boolean isUsePercent, boolean isUseCubic, double voltage_high, double voltage_low, double capacity_num, Context context) {
        // Locale.US gives '.' decimal points whatever the device locale.
        Locale locale = Locale.US;
        String speedUnit = UnitUtils.formatSpeed(mAppSession.getSpeed());
        UnitUtils.formatSpeed(mAppSession.getSpeed());
        textSpeed.setText(context.getString(R.string.speed_main) + speedUnit);

        float alt = mAppSession.getRelativeAlt();
        float lidarAlt = mAppSession.getLidarAlt();

        // With a nonzero lidar reading, the relative altitude is shown only when nonzero, and a 0
        // leaves the previous text on screen. With lidar at 0, the absolute altitude is shown.
        if (lidarAlt != 0) {
            if (alt != 0) {
                String altText = UnitUtils.formatAltitude(alt);
                tvAltitude.setText(context.getString(R.string.height) + altText);
            }
        } else {
            String altText = UnitUtils.formatAltitude(mAppSession.getAltitude());
            tvAltitude.setText(context.getString(R.string.height) + altText);
        }
        int gpsNum = mAppSession.getSatelliteCount();
        tvSatellite.setText(String.format(locale, "%d", gpsNum));

        double vol = mAppSession.getBatteryVoltage();
        String volumeText;
        if (isUsePercent) {
            // Linear percent between the low and high voltages: low 21.0, high 25.2 and voltage
            // 23.1 give 2.1/4.2*100 = 50.0%. Values at or beyond either end clamp to "0%" or
            // "100%".
            double v = (vol - voltage_low) / (voltage_high - voltage_low) * 100;
            if (v <= 0) {
                volumeText = "0%";
            } else if (v >= 100) {
                volumeText = "100%";
            } else {
                volumeText = String.format(locale, "%.1f", v) + "%";
            }
        } else {
            volumeText = String.format(locale, "%.1f", vol);
        }
        tvFlight.setText(volumeText);

        String flowText;
        if (isUseCubic) {
            double mAh = mAppSession.getFlowVolume();
            // Remaining is capacity minus the session's flow volume: capacity 10 with 3.4 used
            // shows "6.6L". A negative result shows "0" with no unit.
            double cubic = capacity_num - mAh;

            if (cubic < 0) {
                flowText = context.getString(R.string.dose) + "0";
            } else {
                flowText = context.getString(R.string.dose) + String.format(locale, "%.1f", cubic) + "L";
            }
        } else {
            // Otherwise the flow volume itself is shown through UnitUtils, with the flow label.
            flowText = UnitUtils.formatVolume(mAppSession.getFlowVolume());
            flowText = context.getString(R.string.flow) + flowText;
        }
        tvFly.setText(flowText);
    }

    public static void updateFlightMode(AppSession mAppSession, TextView textNoPassable, TextView textPassable, Context context, BaseSynthesizer mSpeechSynthesizer, int flightState) {
        // Remote state 3 sets only the out-of-control label. It skips the announcement and the
        // ActionFlags.lastFlightState update, so after recovery the state is compared with the one
        // stored before the loss.
        if (mAppSession.getRemoteState() == 3) {
            textNoPassable.setText(context.getString(R.string.out_of_control));
        } else {
            // The first chain covers states 0, 5, 16, 2 and 23; the second covers 4, 6, 18, 9, 19,
            // 3, 24 and 25. The sets do not overlap, so at most one label is written, and other
            // states keep the previous label text.
            if (flightState == 0) {
                textNoPassable.setText(context.getString(R.string.ATTL_S));
            } else if (flightState == 5) {
                textNoPassable.setText(context.getString(R.string.GPS_VEL));
                // textPassable may be null; its label is then skipped.
                if (textPassable != null) {
                    textPassable.setText(context.getString(R.string.continue2));
                }
            } else if (flightState == 16) {
                textNoPassable.setText(context.getString(R.string.GPS_ATT));
                if (textPassable != null) {
                    textPassable.setText(context.getString(R.string.continue2));
                }
            } else if (flightState == 2) {
                textNoPassable.setText(context.getString(R.string.ALT_HOLD));
                // Runs on every call while in state 2, not only on change, and relies on the 10 s
                // throttle inside.
                playAttModeAlert();
            } else if (flightState == 23) {
                textNoPassable.setText(context.getString(R.string.AB));
                playAbModeAlert();
            }

            if (flightState == 4) {
                textNoPassable.setText(context.getString(R.string.Take));
            } else if (flightState == 6 || flightState == 18) {
                textNoPassable.setText(context.getString(R.string.Back));
            } else if (flightState == 9) {
                textNoPassable.setText(context.getString(R.string.Land));
            } else if (flightState == 19) {
                textNoPassable.setText(context.getString(R.string.Hang));
            } else if (flightState == 3) {
                textNoPassable.setText(context.getString(R.string.Route));
                if (textPassable != null) {
                    textPassable.setText(context.getString(R.string.stop));
                }
            } else if (flightState == 24) {
                textNoPassable.setText(context.getString(R.string.Route2));
            } else if (flightState == 25) {
                textNoPassable.setText(context.getString(R.string.sav_mode));
            }

            // Announces only when the state differs from the stored one. txt is read back from the
            // label, so it holds whatever the chains above wrote, or the old text for unlisted
            // states.
            if (flightState != ActionFlags.lastFlightState) {
                boolean isVoiceOn = PrefsHelper.getVoiceSudFlag(context);
                String txt = textNoPassable.getText().toString();
                BriteVelApp app = BriteVelApp.getInstance();
                if (app.isJapaneseLocale()) {
                    SoundPlayer soundPlayer = app.getAppStarter();
                    if (flightState == 23) {
                        // getAbState() 0 picks the ab_mode clip; any other value picks ab_point.
                        soundPlayer.playSound(mAppSession.getAbState() == 0 ? R.raw.ab_mode : R.raw.ab_point);
                    } else if (flightState == 5 || flightState == 16) {
                        soundPlayer.playSound(R.raw.gps_mode);
                    } else if (flightState == 2) {
                        soundPlayer.playSound(R.raw.att_mode);
                    }
                } else {
                    // Outside the isJapaneseLocale() case, the label is spoken only when the voice
                    // preference is on and a synthesizer was passed.
                    if (isVoiceOn && mSpeechSynthesizer != null) {
                        mSpeechSynthesizer.pause();
                        mSpeechSynthesizer.speak(txt);
                    }
                }
            }
            // GPS modes repeat their reminder under the 10 s throttle for as long as the state
            // lasts.
            if (flightState == 5 || flightState == 16) {
                playGpsModeAlert();
            }
            // Stored after the announcement so the next call compares against this state.
            ActionFlags.lastFlightState = flightState;
        }
    }

    /**
     * Computes a planar polygon centroid with the shoelace formula, using latitude as x and
     * longitude as y. Vertices may run either way round, because the sign of the area cancels in
     * the division.
     */
    public static com.google.android.gms.maps.model.LatLng polygonCentroid(List<com.google.android.gms.maps.model.LatLng> points) {
        double centroidX = 0, centroidY = 0;
        double signedArea = 0.0;
        double x0 = 0.0; // Current vertex X
        double y0 = 0.0; // Current vertex Y
        double x1 = 0.0; // Next vertex X
        double y1 = 0.0; // Next vertex Y
        double a = 0.0;  // Partial signed area

        // For all vertices
        for (int i = 0; i < points.size(); ++i) {
            // The modulo on the next index wraps the last vertex back to the first, closing the
            // polygon.
            x0 = points.get(i % points.size()).latitude;
            y0 = points.get(i % points.size()).longitude;
            x1 = points.get((i + 1) % points.size()).latitude;
            y1 = points.get((i + 1) % points.size()).longitude;
            // Cross product of consecutive vertices, which is twice the signed area of their
            // triangle with the origin.
            a = x0 * y1 - x1 * y0;
            signedArea += a;
            centroidX += (x0 + x1) * a;
            centroidY += (y0 + y1) * a;
        }

        // Example square (0,0),(1,0),(1,1),(0,1): the a terms are 0, 1, 1, 0, so the area is 1,
        // both sums are 3, and the centroid is (3/6, 3/6) = (0.5, 0.5).
        signedArea /= 2;
        // A total area of zero, as with fewer than three points or collinear ones, divides by zero
        // and gives NaN or infinite coordinates.
        centroidX = centroidX / (6 * signedArea);
        centroidY = centroidY / (6 * signedArea);

        return new com.google.android.gms.maps.model.LatLng(centroidX, centroidY);
    }

    public static String toUnixTimestamp(String string_time) {
        // Input is expected as "yyyy-MM-dd HH:mm"; ":00" seconds are appended to match the
        // pattern.
        String s = string_time + ":00";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        String str = null;
        try {
            // Parsed in the device's default time zone.
            d = sdf.parse(s);
            // getTime() is in milliseconds. Keeping the first 10 of its 13 digits drops the last
            // three, giving whole epoch seconds, which holds only while the millisecond count has
            // 13 digits.
            str = String.valueOf(d.getTime()).substring(0, 10);
        } catch (ParseException e) {
            // On a parse failure the trace is printed and null is returned.
            e.printStackTrace();
        }
        return str;
    }

    public static void enableAdvancedFlags() {
        // Sets each advanced flag to true; nothing in this code sets them back.
        FeatureFlags.advancedFeature1 = true;
        FeatureFlags.advancedFeature2 = true;
        FeatureFlags.advancedFeature3 = true;
        FeatureFlags.advancedFeature4 = true;
        FeatureFlags.advancedFeature5 = true;
        FeatureFlags.advancedFeature6 = true;
        FeatureFlags.advancedFeature7 = true;
        FeatureFlags.advancedFeature8 = true;

        FeatureFlags.advancedFeature9 = true;
        FeatureFlags.advancedFeature10 = true;
        FeatureFlags.advancedFeature11 = true;
        FeatureFlags.advancedFeature12 = true;
        FeatureFlags.advancedFeature13 = true;

        FeatureFlags.advancedFeature14 = true;
        FeatureFlags.advancedFeature15 = true;
        FeatureFlags.advancedFeature16 = true;
        FeatureFlags.advancedFeature17 = true;
        FeatureFlags.advancedFeature18 = true;
    }

    public static void refreshGpsStatus(TextView textView, RelativeLayout relativeLayout, Context context, int errorBattery, int warnBattery, int compassHealth, int gpsHealth, int imuHealth, int remoteHealth) {
        // Passes every argument unchanged, in the same order, to updateGpsStatus.
        updateGpsStatus(textView, relativeLayout, context, errorBattery, warnBattery, compassHealth, gpsHealth, imuHealth, remoteHealth);
    }

    public static boolean isLocationEnabled(Context context) {
        // Returns true when either the GPS or the network provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network_enable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps_enable || network_enable;
    }

    public static boolean isEmptyString(String input) {
        // Null or whitespace-only input counts as empty, the opposite of isNotBlank.
        return input == null
                || input.trim().length() == 0
                || input == "";
    }

    public static void enableBasicFlags() {
        // Same pattern as enableAdvancedFlags, for the basic flag set.
        FeatureFlags.basicFeature1 = true;
        FeatureFlags.basicFeature2 = true;
        FeatureFlags.basicFeature3 = true;
        FeatureFlags.basicFeature4 = true;
        FeatureFlags.basicFeature5 = true;
        FeatureFlags.basicFeature6 = true;
        FeatureFlags.basicFeature7 = true;
        FeatureFlags.basicFeature8 = true;
        FeatureFlags.basicFeature9 = true;
        FeatureFlags.basicFeature10 = true;
        FeatureFlags.basicFeature11 = true;
        FeatureFlags.basicFeature12 = true;
        FeatureFlags.basicFeature13 = true;
        FeatureFlags.basicFeature14 = true;
        FeatureFlags.basicFeature15 = true;
        FeatureFlags.basicFeature16 = true;
        FeatureFlags.basicFeature17 = true;
        FeatureFlags.basicFeature18 = true;
        FeatureFlags.basicFeature19 = true;
        FeatureFlags.basicFeature20 = true;
        FeatureFlags.basicFeature21 = true;
        FeatureFlags.basicFeature22 = true;
        FeatureFlags.basicFeature23 = true;
        FeatureFlags.basicFeature24 = true;
        FeatureFlags.basicFeature25 = true;
        FeatureFlags.basicFeature26 = true;
        FeatureFlags.basicFeature27 = true;
        FeatureFlags.basicFeature28 = true;
        FeatureFlags.basicFeature29 = true;
        FeatureFlags.basicFeature30 = true;
        FeatureFlags.basicFeature31 = true;
        FeatureFlags.basicFeature32 = true;
        FeatureFlags.basicFeature33 = true;
        FeatureFlags.basicFeature34 = true;
        FeatureFlags.basicFeature35 = true;
        FeatureFlags.basicFeature36 = true;
        FeatureFlags.basicFeature37 = true;
        FeatureFlags.basicFeature38 = true;

        FeatureFlags.basicFeature39 = true;
        FeatureFlags.basicFeature40 = true;
        FeatureFlags.basicFeature41 = true;

        FeatureFlags.basicFeature42 = true;
        FeatureFlags.basicFeature43 = true;

        FeatureFlags.basicFeature44 = true;
        FeatureFlags.basicFeature45 = true;

        FeatureFlags.basicFeature46 = true;
        FeatureFlags.basicFeature47 = true;
        FeatureFlags.basicFeature48 = true;
        FeatureFlags.basicFeature49 = true;
    }

    //将浮点数字转为英文语句
    public static String toEnglishWords(String value) {
        // The sign is dropped, the integer part is read in three-digit groups from the right with
        // scale words, and the fraction is read as a two-digit number after "Point". The result
        // always ends with a space.
        boolean isPoint = false;
        String fPart = "";
        String iPart = "";
        int mIndex = 0;
        String result = "";
        String tempStr = "";

        //注意字符串的分析只针对整数部分有效
        if (value.contains("-")) {
            // Removing '-' makes a negative number read like its magnitude.
            value = value.replace("-", "");
        }
        // Only the first '.' splits the value; the part after it becomes the fraction.
        mIndex = value.indexOf(".");
        if ((mIndex) > -1) {
            isPoint = true;
            iPart = value.substring(0, mIndex);
            fPart = value.substring(mIndex + 1);
            value = iPart;
        }
        //注意字符串的分析首先要从个位开始.所以将字符串先反过来看

        value = reverseString(value);
        // There are five group slots, but scaleWord only handles groups up to 3 (billion), so the
        // integer part may have at most 12 digits.
        String[] token = new String[5];
        //将数字字符串补齐3的倍数
        switch ((value.length() % 3)) {
            // Padding goes at the end of the reversed string, which is the front of the number:
            // "12" reversed is "21", padded to "210", and read back as group "012".
            case 1:
                value = value + "00";
                break;
            case 2:
                value = value + "0";
                break;
        }
        // Each group is reversed back to normal digit order. Group 0 is units, 1 is thousands, 2
        // millions, 3 billions.
        int segNum = value.length() / 3;
        for (int i = 0; i < segNum; i++) {
            token[i] = reverseString(value.substring(i * 3, (i * 3 + 3)));
            if (!(token[i].equals("000"))) {
                //从低位开始读
                if (i == 0) {
                    // The lowest group starts the result, and each higher group is prefixed with
                    // its scale word: "1234" first gives "two hundred and thirty four", then "one
                    // thousand two hundred and thirty four". An all-zero integer such as "0" goes
                    // through the "000" path and reads "zero".
                    result = hundredsToWords(token[i]);
                } else {
                    result = hundredsToWords(token[i]) + " " + scaleWord(String.valueOf(i)) + " " + result;
                }
            } else
                result = result + hundredsToWords(token[i]);
        }

        if (isPoint) {
            // Fraction examples: "6" gives "Point six ", and "25" gives "Point twenty five ".
            tempStr = "Point " + twoDigitsToWords(fPart) + " ";
        }
        // "12.6" returns "twelve Point six "; "12" with no fraction returns "twelve ".
        return result.trim() + " " + tempStr;
    }

    private static String reverseString(String value) {
        // Reverses character by character: "123" becomes "321".
        char []strArr = value.toCharArray();
        StringBuffer sb = new StringBuffer();
        int length = strArr.length;
        for(int i = length - 1; i >= 0; i--){
            sb.append(strArr[i]);
        }

        return sb.toString();
    }

    private static String teenWord(String value) {
        // Expects a value from 10 to 19 and indexes by value minus 10: "15" gives "fifteen".
        String[] words = new String[10];
        words[0] = "ten";
        words[1] = "eleven";
        words[2] = "twelve";
        words[3] = "thirteen";
        words[4] = "fourteen";
        words[5] = "fifteen";
        words[6] = "sixteen";
        words[7] = "seventeen";
        words[8] = "eighteen";
        words[9] = "nineteen";

        int number = Integer.parseInt(value);
        return words[number - 10];
    }

    private static String hundredsToWords(String value) {
        String mResult = "";
        // Takes a three-digit group. A leading zero reads only the last two digits: "045" gives
        // "forty five".
        if (value.startsWith("0")) {
            mResult = twoDigitsToWords(value.substring(1));
        } else {
            // "300" gives "three hundred", and "305" gives "three hundred and five".
            if (value.substring(1).equals("00")) {
                mResult = digitWord(value.substring(0, 1)) + " hundred";
            } else {
                mResult = digitWord(value.substring(0, 1)) + " hundred and " + twoDigitsToWords(value.substring(1));
            }
        }
        return mResult;
    }

    private static String scaleWord(String value) {
        // Indexed by group number from toEnglishWords: 1 is thousand, 2 million, 3 billion. Index
        // 0 is never used there, because group 0 takes no scale word.
        String[] words = new String[4];
        words[0] = "";
        words[1] = "thousand";
        words[2] = "million";
        words[3] = "billion";
        int segment = Integer.parseInt(value);
        return words[segment];
    }

    private static String twoDigitsToWords(String value) {
        String bb = "";
        // Normalizes to exactly two characters: longer input keeps its first two ("256" becomes
        // "25"), and shorter input is zero-padded ("6" becomes "06").
        if (value.length() > 2) {
            bb = value.substring(0, 2);
        } else if (value.length() < 2) {
            bb = "0" + value;
        } else {
            bb = value;
        }

        // "07" gives "seven", "13" "thirteen", "40" "forty", and "47" "forty seven".
        if (bb.startsWith("0")) {
            return digitWord(bb);
        } else if (bb.startsWith("1")) {
            return teenWord(bb);
        } else if ((bb.endsWith("0"))) {
            return tensWord(bb);
        } else {
            return tensWord(bb) + " " + digitWord(bb);
        }
    }

    private static String tensWord(String value) {
        // Only the first digit d is used, returning words[d-1]; twoDigitsToWords calls this only
        // with d from 2 to 9.
        String[] words = new String[9];
        words[0] = "ten";
        words[1] = "twenty";
        words[2] = "thirty";
        words[3] = "forty";
        words[4] = "fifty";
        words[5] = "sixty";
        words[6] = "seventy";
        words[7] = "eighty";
        words[8] = "ninety";
        int number = Integer.parseInt(value.substring(0, 1));
        return words[number - 1];
    }

    private static String digitWord(String value) {
        String[] words = new String[10];
        words[0] = "zero";
        words[1] = "one";
        words[2] = "two";
        words[3] = "three";
        words[4] = "four";
        words[5] = "five";
        words[6] = "six";
        words[7] = "seven";
        words[8] = "eight";
        words[9] = "nine";
        // Only the last character is read, so "07" and "7" both give "seven".
        int number = Integer.parseInt(value.substring(value.length() - 1));
        return words[number];
    }


    private static void playAttModeAlert() {
        // Plays the att_mode clip at most once per 10000 ms, only when isJapaneseLocale() is true.
        // The timestamp is updated only when the clip actually plays.
        BriteVelApp app = BriteVelApp.getInstance();
        if (app.isJapaneseLocale()) {
            if (System.currentTimeMillis() - attModeAlertTime > 10000L) {
                app.getAppStarter().playSound(R.raw.att_mode);

                attModeAlertTime = System.currentTimeMillis();
            }
        }
    }

    private static void playAbModeAlert() {
        // Same 10000 ms gate, using abModeAlertTime and the ab_mode clip.
        BriteVelApp app = BriteVelApp.getInstance();
        if (app.isJapaneseLocale()) {
            if (System.currentTimeMillis() - abModeAlertTime > 10000L) {
                app.getAppStarter().playSound(R.raw.ab_mode);

                abModeAlertTime = System.currentTimeMillis();
            }
        }
    }

    private static void playGpsModeAlert() {
        // Same 10000 ms gate, using gpsModeAlertTime and the gps_mode clip.
        BriteVelApp app = BriteVelApp.getInstance();
        if (app.isJapaneseLocale()) {
            if (System.currentTimeMillis() - gpsModeAlertTime > 10000L) {
                app.getAppStarter().playSound(R.raw.gps_mode);

                gpsModeAlertTime = System.currentTimeMillis();
            }
        }
    }
}
