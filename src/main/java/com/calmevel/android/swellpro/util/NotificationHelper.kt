package com.calmevel.android.swellpro.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

internal object NotificationHelper {

    /**
     * 复制到剪贴板
     * @param text
     */
    fun copyToClipboard(context: Context?, text: String) {
        // Throws if context is null or the clipboard service is unavailable, so callers must pass
        // a non-null context.
        val cm = context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("Label", text)
        cm!!.setPrimaryClip(clipData)
    }

}
