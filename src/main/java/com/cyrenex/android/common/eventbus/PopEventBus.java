/*
 * Provides a lazily created EventBus whose first creation registers the EventLogger singleton,
 * plus static debug helpers that post a TYPE_DEBUG message to it and also write the message to
 * Ulog.
 */
package com.cyrenex.android.common.eventbus;

import android.text.TextUtils;

import com.cyrenex.android.common.util.Ulog;
import org.greenrobot.eventbus.EventBus;

import java.io.PrintWriter;
import java.io.StringWriter;

public class PopEventBus extends EventBus {
    private static PopEventBus defaultInstance;

    private PopEventBus() {
    }

    public static void debug(String message) {
        debug(message, null);
    }

    /**
     * The posted text is the message plus a newline, followed by the printed stack trace when a
     * throwable is given; with neither, an empty text is posted, which EventLogger skips.
     */
    public static void debug(String message, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(message)) {
            sb.append(message).append("\n");
        }

        if (throwable != null) {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            sb.append(writer.toString());
        }

        getDefault().post(new EventMessage(EventMessage.TYPE_DEBUG, sb.toString()));
        // Without a throwable the message goes to Ulog.i, otherwise to Ulog.e together with the
        // throwable.
        if (throwable == null) {
            Ulog.i("PopEventBus", message);
        } else {
            Ulog.e("PopEventBus", message, throwable);
        }
    }

    public static void debug(Throwable throwable) {
        debug(null, throwable);
    }

    public static PopEventBus getDefault() {
        if (defaultInstance == null) {
            synchronized (PopEventBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new PopEventBus();
                    defaultInstance.register(EventLogger.getInstance());
                }
            }
        }

        return defaultInstance;
    }
}
