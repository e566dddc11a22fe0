/*
 * Offers two helpers: one copies text to the clipboard as a plain-text clip, and the other shows
 * text in a single low-importance K-BOX notification on the kbox channel.
 */
package com.calmevel.android.swellpro.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.calmevel.android.swellpro.R

internal object NotificationHelper {

    /**
     * 复制到剪贴板
     * @param text
     */
    fun copyToClipboard(context: Context?, text: String) {
        // Both !! assertions throw NullPointerException if context is null or the service is
        // unavailable.
        val cm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("Label", text)
        cm!!.setPrimaryClip(clipData)
    }

    /**
     * Shows the K-box's SIM id in the notification bar (one notification, replaced on each call).
     */
    fun sendNotification(context: Context?, text: String) {
        val manager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only on API 26 and later. Creating the same ID on later calls leaves
            // the existing channel in place.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "K-BOX", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle("K-BOX")
            .setContentText(text)
            .build()
        // The fixed ID 202 makes each call replace the previous notification instead of adding a
        // new one.
        manager.notify(KBOX_NOTIFICATION_ID, notification)
    }

    private const val CHANNEL_ID = "kbox"
    private const val KBOX_NOTIFICATION_ID = 202

}
