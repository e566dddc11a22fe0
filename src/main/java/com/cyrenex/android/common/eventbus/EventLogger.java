/*
 * Keeps an in-memory, bounded list of timestamped debug lines gathered from bus events, folding
 * consecutive repeats of the same text into one line.
 */
package com.cyrenex.android.common.eventbus;

import android.text.TextUtils;

import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventLogger {
    /**
     * When the list reaches 800 lines the oldest 200 are dropped, leaving 600.
     */
    private static int MAX_LINES = 800;
    private static int KEPT_LINES = 200;
    private static EventLogger instance;
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss ", Locale.CHINA);
    private List<String> lines = new ArrayList();
    private String lastText;

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        if (instance == null) {
            synchronized (EventLogger.class) {
                if (instance == null) {
                    instance = new EventLogger();
                }
            }
        }

        return instance;
    }

    /**
     * Only TYPE_DEBUG events with non-empty text are recorded; the lock on the singleton keeps
     * lines and lastText consistent when events arrive on several threads.
     */
    @Subscribe
    public void onEvent(EventMessage event) {
        if (event.getType() == EventMessage.TYPE_DEBUG) {
            String text = event.getText();
            if (!TextUtils.isEmpty(text)) {
                synchronized (instance) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(TIME_FORMAT.format(new Date(event.getTimestamp())));
                    if (lastText != null && lastText.equals(text)) {
                        // repeated message: prefix the new time to the previous line
                        sb.append(" ").append(lines.get(lines.size() - 1));
                        // For example, a text seen at 10:00:01 and again at 10:00:02 leaves the
                        // single line "10:00:02  10:00:01 : text"; lastText is unchanged, so a
                        // third repeat prefixes once more.
                        lines.remove(lines.size() - 1);
                        lines.add(sb.toString());
                    } else {
                        sb.append(": " + text);
                        lines.add(sb.toString());
                        lastText = text;
                    }

                    if (lines.size() >= MAX_LINES) {
                        lines = new ArrayList(lines.subList(KEPT_LINES, lines.size()));
                    }

                }
            }
        }
    }
}
