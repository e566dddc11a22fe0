/*
 * Installs itself as the process-wide uncaught-exception handler. On a crash it shows a toast from
 * a side thread, gathers app version and Build fields into a shared map, and writes them with the
 * full stack trace to a timestamped file under a "crash" folder. It then sleeps and kills the
 * process. init must run first to store the context and the handler being replaced.
 */
package com.calmevel.android.swellpro.util.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.calmevel.android.swellpro.BriteVelApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements UncaughtExceptionHandler{
    private UncaughtExceptionHandler defaultHandler; //系统默认的异常处理（默认情况下，系统会终止当前的异常程序）
    private Context context; //context 上下文对象 获取一些application中的信息，如：versionName、versionCode等
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()); //用于格式化日期，作为日志文件名的一部分

    /**
     * Filled by collectDeviceInfo and read by saveCrashLog. Repeated collection overwrites the
     * same keys.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private CrashHandler(){

    }

    //CrashHandler实例
    private static CrashHandler instance = new CrashHandler();

    /** 获取CrashHandler实例， 单例模式*/
    public static CrashHandler getInstance(){
        return instance;
    }

    /**
     * handleException,自定义错误处理,收集错误信息，
     * 保存错误报告等操作均在此完成
     *
     * @param throwable The exception.
     * @return true if the exception was handled, false otherwise.
     */
    private boolean handleException(Throwable throwable){
        if (throwable == null){
            return false;
        }
        // Toast needs a Looper on the thread that shows it. This thread prepares one and then
        // loops without ever quitting, so it lasts until the process is killed.
        new Thread(){
            @Override
            public void run(){
                Looper.prepare();
                Toast.makeText(context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
                Looper.loop();
            }
        }.start();
        // Device info must be collected before saving, because saveCrashLog reads deviceInfo.
        collectDeviceInfo(context); // 收集设备信息
        saveCrashLog(throwable); //保存错误报告文件
        return true;
    }

    /** 保存错误信息到文件中
     *
     * @param throwable exception
     * @return 返回文件名称
     */
    private String saveCrashLog(Throwable throwable){
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()){
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n"); //基础信息
        }
        Writer writer = new StringWriter(); //错误信息
        PrintWriter printWriter = new PrintWriter(writer);
        // Prints the trace of the throwable and then of each cause in turn into the same buffer.
        do{
            throwable.printStackTrace(printWriter);
            throwable = throwable.getCause();
        } while (throwable != null);
        printWriter.close();
        sb.append(writer.toString());

        try{
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // Named as "crash-", the formatted local time, "-", the epoch milliseconds and ".log",
            // so two crashes in the same second still get distinct names.
            String fileName = "crash-" + time + "-" + timestamp + ".log";

            // When external storage is not mounted nothing is written, yet the file name is still
            // returned.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                String path = StorageUtils.getStoragePath(BriteVelApp.getInstance()) + "/crash/";
                File dir = new File(path);
                if (!dir.exists()){
                    dir.mkdirs();
                }

                FileOutputStream fileOutputStream = new FileOutputStream(path + fileName); //创建文件
                // getBytes() uses the platform default charset.
                fileOutputStream.write(sb.toString().getBytes());
                fileOutputStream.close();
            }
            return fileName;
        }catch (Exception ex){
            LogUtils.logError("CrashHandler", "an error occured while writing file...\n" + ex.getMessage());
        }

        // Reached only when building the path or writing the file threw.
        return null;
    }

    public void collectDeviceInfo(Context context) {
        //收集应用信息
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager
                    .GET_ACTIVITIES);
            if (packageInfo != null) {
                // A missing versionName is stored as the literal text "null".
                String versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("CrashHandler", "an error occured when collect package info\n" + e.getMessage());
        }
        //收集设备信息
        Field[] fields = Build.class.getDeclaredFields();
        for(Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                LogUtils.logError("CrashHandler" , field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                LogUtils.logError("CrashHandler", "an error occured when collect crash info\n" + e.getMessage());
            }
        }
    }

    /**
     * 初始化,注册Context对象，
     * 获取系统默认的UncaughtException处理器，
     * 设置该CrashHandler为程序的默认处理器
     *
     * @param context
     */
    public void init(Context context) {
        // The context is kept for the crash toast and device info, and the previous default
        // handler is saved for null throwables.
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * UncaughtException处理类,
     * 当程序发生Uncaught异常的时候,
     * 有该类来接管程序,并记录错误日志
     *
     *
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // handleException returns false only for a null throwable. That case goes to the previous
        // handler when one exists; every other case takes the kill path below.
        if (!handleException(throwable) && defaultHandler != null){
            defaultHandler.uncaughtException(thread, throwable); // 如果用户没有处理则让系统默认的异常处理器来处理
        } else {
            try {
                // The log file is already written synchronously by this point; the pause gives the
                // toast thread time to display.
                Thread.sleep(3000); // 等待一下，如果handleException写文件报告没完成，3s后再关闭软件
            } catch (InterruptedException ex){

            }
            // Kills the process first, then calls System.exit(1).
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
