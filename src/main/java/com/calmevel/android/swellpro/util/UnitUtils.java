/*
 * Converts and formats lengths, areas, speeds, distances, volumes and application rates between
 * metric and imperial display units. Every method reads one static flag, loaded from preferences
 * by initUnits, so initUnits must run before any formatting. The format methods call the convert
 * methods with normal=true to get a display value, then add a unit suffix. Most converted results
 * are rounded half-up to one decimal through BigDecimal.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;

import com.calmevel.android.swellpro.BriteVelApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class UnitUtils {
    /**
     * Shared by every method here; it stays false (metric) until initUnits is called, and it does
     * not follow later preference changes until initUnits is called again.
     */
    private static boolean imperial;

    public static void initUnits(Context context){
        imperial = PrefsHelper.getUnitFlag(context);
    }

    /**
     * 根据公英制标志，换算长度
     * @param value
     *        传入的m值
     * @param normal
     *        为true， 换算结果为ft，否则换算结果为m
     * @return 换算结果
     */
    public static double convertLength(double value, boolean normal) {
        // In metric mode the input is returned unchanged whatever normal is. Only imperial mode
        // converts between metres and feet.
        if(imperial){
            if(normal){
                // new BigDecimal(double) keeps the exact binary value before rounding. Example: 10
                // m / 0.3048 = 32.808… gives 32.8 ft.
                BigDecimal bd = new BigDecimal(value/ 0.3048);
                return  bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }

            // The reverse direction, feet to metres, is not rounded.
            value = value * 0.3048;
        }

        return value;
    }

    /**
     * 根据公英制标志，换算面积
     * @param value
     *        传入的平方米值
     * @param normal
     *        英制下为true， 换算结果为公顷，否则由公顷换算为平方米；公制下换算结果为亩
     * @return 换算结果
     */
    public static double convertArea(double value, boolean normal) {
        // None of the area results are rounded.
        if(imperial){
            if(normal){
                // Square metres to hectares: 10000 m² gives 1.0.
                return value * 0.0001;
            }

            return value / 0.0001;
        }

        // Metric mode ignores normal and always multiplies by 0.0015, so 10000 m² gives 15.0; the
        // formatters treat this value as mu.
        return value * 0.0015;
    }

    /**
     * 根据公英制标志，换算流量
     * @param value
     *        传入的 升/亩 值
     * @param normal
     *        为true， 换算结果为 加仑/公顷，否则由 加仑/公顷 换算为 升/亩
     * @return 换算结果
     */
    public static double convertFlowRate(double value, boolean normal) {
        if(imperial){
            BigDecimal bd;
            if(normal){
                // Example: 2 → 2 × 15 / 3.785 = 7.926 → 7.9.
                bd = new BigDecimal(value * 15.0 / 3.785);
            } else{
                // Example: 7.9 → 7.9 × 3.785 / 15 = 1.993 → 2.0.
                bd = new BigDecimal(value * 3.785 / 15.0);
            }
            return  bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        // In metric mode the value is only rounded to one decimal, e.g. 2.46 gives 2.5.
        BigDecimal bd = new BigDecimal(value);
        return  bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 根据公英制标志，换算速度
     * @param value
     *        传入的m/s值
     * @param normal
     *        为true，换算结果为MPH，否则换算结果为m/s
     * @return  换算结果
     */
    public static double convertSpeed(double value, boolean normal) {
        if(imperial){
            if(normal){
                // Metres per second to miles per hour using 1609 m per mile: 5 m/s gives 18000 /
                // 1609 = 11.19, then 11.2.
                BigDecimal bd = new BigDecimal((value * 3600) / 1609);
                return  bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
            // The reverse direction is not rounded.
            value = (value * 1609) / 3600;
        }

        return value;
    }

    /**
     * 根据公英制标志，换算距离
     * @param value
     *        传入的m值
     * @param normal
     *        为true， 换算结果为mi，否则换算结果为km
     * @return 换算结果
     */
    public static double convertDistance(double value, boolean normal) {
        if(imperial){
            if(normal){
                // Metres to miles: 5000 m gives 5 / 1.609 = 3.107, then 3.1.
                BigDecimal bd = new BigDecimal(value / 1000.0 / 1.609);
                return  bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();  // 转化成mi并保留一位小数
            }

            // In imperial mode with normal=false the value is multiplied by 1.609 and not rounded.
            value = value * 1.609;
        }

        return value;
    }

    /**
     * 根据公英制标志，换算容量
     * @param value
     *        传入的升值
     * @param normal
     *        为true， 换算结果为gal，否则换算结果为L
     * @return 换算结果
     */
    public static double convertVolume(double value, boolean normal) {
        if(imperial){
            if(normal){
                // Litres to gallons: 10 L gives 2.642, then 2.6.
                BigDecimal bd = new BigDecimal(value / 3.785);
                return  bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }

            // Gallons back to litres is not rounded.
            value = value * 3.785;
        }

        return value;
    }

    /**
     * 公制时格式化为%.1fm（大于10000m时为>10Km），英制时格式化为%.1fMi
     * @param value
     *        传入值为 m
     * @return 格式化后的结果字符串
     */
    public static String formatLength(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        // A symbols object is built and its separator forced to '.', so the output does not use a
        // locale's decimal comma. Without setRoundingMode, DecimalFormat rounds HALF_EVEN.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);

        String num;
        if(imperial){
            // The input is in metres, but the imperial display is in miles, already rounded to one
            // decimal.
            double valueIm = convertDistance(value, true);
            // The 10000 threshold is tested on the metre input in both branches. Example: 12000 m
            // gives 7.458, then 7.5, then ">7.5Mi".
            if(value>10000){
                num =">"+ decimalFormat.format(valueIm) + "Mi";
            }else {
                num = decimalFormat.format(valueIm) + "Mi";
            }

        }else {
            if(value>10000){
                // Above 10000 m the metric text is fixed and the value is dropped. Otherwise
                // 523.46 gives "523.5m".
                num = ">10Km";
            }else {
                num = decimalFormat.format(value) + "m";
            }
        }
        return num;
    }
    /**
     * 公制时小于1000m只格式化数值，否则为%.1fKm；英制时小于1000m为%.1fFt，否则为%.1fMi
     * @param value
     *        传入值为 m
     * @return 格式化后的结果字符串
     */
    public static String formatDistance(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);

        String num;
        if(imperial){
            // Computed even when the value is 1000 m or more, where it is not used.
            double valueIm = convertLength(value, true);
            // Example: 500 m gives 1640.4 ft, then "1640.4Ft".
            if(value < 1000){
                num = decimalFormat.format(valueIm) + "Ft";
            }else {
                double val = value / 1000;
                // Not pre-rounded, so the format rounds it (HALF_EVEN): 2000 m gives 1.243, then
                // "1.2Mi".
                num = decimalFormat.format(val / 1.609) + "Mi";
            }
        }else {
            if(value < 1000){
                // Metric values under 1000 m get no unit suffix, e.g. 523.46 gives "523.5". Values
                // from 1000 m show km, e.g. 1500 gives "1.5Km".
                num = decimalFormat.format(value);
            }else {
                double val = value / 1000;
                num = decimalFormat.format(val) + "Km";
            }
        }

        return num;
    }
    /**
     * 公制时格式化为%.2fm/s，英制时格式化为%.2fMPH
     * @param speed
     *        传入值为 m/s
     * @return 格式化后的结果字符串
     */
    public static String formatSpeed(double speed) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);

        String num;
        if(imperial){
            // convertSpeed has already rounded to one decimal, so the second decimal is always 0:
            // 5 m/s gives "11.20MPH".
            double speedIm = convertSpeed(speed, true);
            num = decimalFormat.format(speedIm) + "MPH";
        }else {
            num = decimalFormat.format(speed) + "m/s";
        }

        return num;
    }
    /**
     * 公制时格式化为%.2f meter per second，英制时格式化为%.2f miles per hour
     * @param speed
     *        传入值为 m/s
     * @return 格式化后的结果字符串
     */
    public static String formatSpeedWords(double speed) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);

        String num;
        if(imperial){
            double speedIm = convertSpeed(speed, true);
            // The unit words follow the digits with no space, e.g. "11.20miles per hour".
            num = decimalFormat.format(speedIm) + "miles per hour";
        }else {
            num = decimalFormat.format(speed) + "meter per second";
        }

        return num;
    }
    /**
     * 公制时格式化为 最小值-最大值m/s，英制时格式化为%.2f-%.2fMPH
     * @param speedMin
     *        传入值为 m/s 最小值
     * @param speedMax
     *        传入值为 m/s 最大值
     * @return 格式化后的结果字符串
     */
    public static String formatSpeedRange(double speedMin, double speedMax){
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);//设置四舍五入

        String num;
        if(imperial){
            // Each end is converted and rounded separately: (1.5, 3.0) gives 3.356 → 3.4 and 6.712
            // → 6.7, so "3.40-6.70MPH".
            double speedMinIm = convertSpeed(speedMin, true);
            double speedMaxIm = convertSpeed(speedMax, true);
            num = decimalFormat.format(speedMinIm) + "-" + decimalFormat.format(speedMaxIm) + "MPH";
        }else{
            // The metric branch skips decimalFormat and uses Java's double-to-string text, so
            // (1.5, 3.0) gives "1.5-3.0m/s".
            num = speedMin + "-" + speedMax + "m/s";
        }
        return num;
    }

    /**
     * 公制时格式化为 最小值-最大值L，英制时格式化为%.1f-%.1fgal
     * @param lenRateMin
     *        传入值为 L 最小值
     * @param lenRateMax
     *        传入值为 L 最大值
     * @return 格式化后的结果字符串
     */
    public static String formatLengthRange(double lenRateMin, double lenRateMax){
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);//设置四舍五入

        String num;
        if(imperial){
            // The inputs are litres despite the method name: (10, 20) gives 2.6 and 5.284 → 5.3,
            // so "2.6-5.3gal".
            double lenRateMinIm = convertVolume(lenRateMin, true);
            double lenRateMaxIm = convertVolume(lenRateMax, true);
            num = decimalFormat.format(lenRateMinIm) + "-" + decimalFormat.format(lenRateMaxIm) + "gal";
        }else{
            // Plain double concatenation again, e.g. "10.0-20.0L".
            num = lenRateMin + "-" + lenRateMax + "L";
        }
        return num;
    }

    /**
     * 公制时格式化为 最小值-最大值m，英制时格式化为%.1f-%.1fFt
     * @param lenMin
     *        传入值为 m 最小值
     * @param lenMax
     *        传入值为 m 最大值
     * @return 格式化后的结果字符串
     */
    public static String formatAltitudeRange(double lenMin, double lenMax){
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);//设置四舍五入

        String num;
        if(imperial){
            // Example: (10, 50) gives 32.8 and 164.04 → 164.0, so "32.8-164.0Ft". The metric
            // branch below gives "10.0-50.0m".
            double lenMinIm = convertLength(lenMin, true);
            double lenMaxIm = convertLength(lenMax, true);
            num = decimalFormat.format(lenMinIm) + "-" + decimalFormat.format(lenMaxIm) + "Ft";
        }else{
            num = lenMin + "-" + lenMax + "m";
        }
        return num;
    }

    /**
     * 中文公制时格式化为%.2f亩，其余情况格式化为%.2fhectare（公顷单位）
     * @param areaMeter
     *        传入值为 m^2
     * @return 格式化后的结果字符串
     */
    public static String formatArea(double areaMeter, Context context) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);

        String num;
        // Reads the language from the context's current configuration, so context must not be
        // null.
        String language = context.getResources()
                .getConfiguration().locale.getLanguage();
        boolean isCh = false;
        if (language.endsWith("zh")){
            isCh = true;
        }
        // One call serves every branch. Imperial mode yields hectares; metric mode yields mu,
        // which is divided by 15 below to get hectares.
        double areaMeterIm = convertArea(areaMeter, true);
        // Checked before the Chinese test, so when isJapaneseLocale() returns true the hectare
        // text wins even if the language is zh.
        boolean isJapan = BriteVelApp.getInstance().isJapaneseLocale();
        if(imperial){              // Value is already in hectares
            num = "Area:" + decimalFormat.format(areaMeterIm) + "hectare";
        }else{                     // When it is measured in Meu
            if(isJapan){
                // Example: 20000 m² gives 30 mu, then 30 / 15 = 2, so "Area:2.00hectare". This
                // matches the imperial result for the same input.
                num = "Area:" + decimalFormat.format(areaMeterIm / 15) + "hectare";

            } else {
                if (isCh){
                    // Example: 20000 m² gives "面积：30.00亩".
                    num = "面积：" + decimalFormat.format(areaMeterIm) + "亩";
                }else {
                    num = "Area:" + decimalFormat.format(areaMeterIm / 15) + "hectare";

                }
            }
        }
        return num;
    }

    /**
     * 公制时格式化为%.1fm，英制时格式化为%.1fFt
     * @param areaMeter
     *        传入值为 m
     * @return 格式化后的结果字符串
     */
    public static String formatAltitude(double areaMeter) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);

        String num;
        if(imperial){              // 英制
            // The parameter holds metres: 100 m gives 328.1, then "328.1Ft".
            double areaMeterIm = convertLength(areaMeter, true);
            num = decimalFormat.format(areaMeterIm) + "Ft";
        }else{                     // 公制
            num = decimalFormat.format(areaMeter) + "m";
        }
        return num;
    }

    /**
     * 公制时格式化为 最小值-最大值L/亩，英制时格式化为%.1f-%.1fgal/hectare
     * @param lltParAre
     *        传入值为 L/亩 最小值
     * @param lltParAreMax
     *        传入值为 L/亩 最大值
     * @return 格式化后的结果字符串
     */
    public static String formatApplicationRate(double lltParAre, double lltParAreMax) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);//设置四舍五入

        String num;
        // 英制
        if(imperial){
            // Example: (2, 4) gives 7.9 and 15.852 → 15.9, so "7.9-15.9gal/hectare".
            double rateMin = convertFlowRate(lltParAre, true);
            double rateMax = convertFlowRate(lltParAreMax, true);
            num = decimalFormat.format(rateMin) + "-" + decimalFormat.format(rateMax) + "gal/hectare";
        }else{     // 公制
            // The metric branch uses raw double text, e.g. (2, 4) gives "2.0-4.0L/亩".
            num = lltParAre + "-" + lltParAreMax + "L/亩";
        }
        return num;
    }

    /**
     * 公制时格式化为%.1fL，英制时格式化为%.1fgal
     * @param value
     *        传入值为 L
     * @return 格式化后的结果字符串
     */
    public static String formatVolume(double value) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');//设置点
        decimalFormat.setDecimalFormatSymbols(symbols);

        String num;
        if(imperial){
            // Example: 10 L gives 2.6, then "2.6gal".
            double valueIm = convertVolume(value, true);
            num = decimalFormat.format(valueIm) + "gal";
        }else {
            num = decimalFormat.format(value) + "L";
        }
        return num;
    }

    /**
     * 以英语读法表示长度，公制单位为meter，英制单位为foot
     * @param value
     *        传入值为 m
     * @return 格式化后的结果字符串
     */
    public static String formatLengthWords(double value) {
        String num;
        if(imperial){
            double valueIm = convertLength(value, true);
            // Locale.US fixes '.' as the separator in the one-decimal text passed to
            // FlightDisplayUtils.toEnglishWords. The unit word is appended with no separator.
            String str = FlightDisplayUtils.toEnglishWords(String.format(Locale.US,"%.1f",valueIm));
            num = str + "foot";
        }else {
            String str = FlightDisplayUtils.toEnglishWords(String.format(Locale.US,"%.1f",value));
            num = str + "meter";
        }
        return num;
    }
}
