/*
 * Compares the server's latest version code with the installed app's. When the server's is higher,
 * it shows a dialog that names the new version and has only an OK button.
 */
package com.calmevel.android.swellpro.http.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.http.modle.entity.UpdateContent;

/**
 * Tells the user when a newer app release than the installed one exists.
 */
public class UpdateChecker {

    private final Context context;

    /**
     * The context must be able to show a dialog, such as an activity, because checkUpdate builds
     * an AlertDialog on it.
     */
    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Shows the new release's version when it is above the installed version code; does nothing otherwise.
     */
    public void checkUpdate(UpdateContent content) {
        if (content == null || content.getVersion() == null) {
            return;
        }
        int remote;
        try {
            // " 12 " trims to 12. Text such as "1.2" fails to parse, and the check ends without a
            // dialog.
            remote = Integer.parseInt(content.getVersion().trim());
        } catch (NumberFormatException e) {
            return;
        }
        // An equal or lower version means the app is up to date: with installed version 11, remote
        // 12 shows the dialog and remote 11 does not.
        if (remote <= installedVersion()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.soft_update_title)
                .setMessage(context.getString(R.string.soft_update_info, content.getVersion()))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private int installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package counts as version 0, so any positive remote version shows the
            // dialog.
            return 0;
        }
    }
}
