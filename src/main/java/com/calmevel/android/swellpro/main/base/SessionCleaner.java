/*
 * Provides one shared instance whose clear ends every registered screen, so the next screen
 * started begins a fresh back stack.
 */
package com.calmevel.android.swellpro.main.base;

import com.calmevel.android.swellpro.BriteVelApp;

/**
 * Ends the screens of the current session (sign in, sign out, after registering): every activity
 * in BriteVelApp's registry is finished and the registry emptied, so the screen started next is
 * the only one left.
 */
public class SessionCleaner {

    private static final SessionCleaner INSTANCE = new SessionCleaner();

    public static SessionCleaner getInstance() {
        return INSTANCE;
    }

    public void clear() {
        BriteVelApp app = BriteVelApp.getInstance();
        // Finishing comes first, while the registry still lists the screens. Each screen's own
        // onDestroy runs later, and emptying the registry at once keeps it empty in the meantime.
        app.finishAllActivities();
        app.clearActivities();
    }
}
