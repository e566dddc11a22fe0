/*
 * Manages three cookie stores: the android.webkit CookieManager, the com.tencent.smtt.sdk
 * CookieManager used by the X5 WebView, and a private SharedPreferences file named
 * CookiePersistence whose values are SerializableCookie-encoded strings. syncSessionCookies copies
 * only the jyuavsessionID cookie from that file into the X5 store for a given URL, and each clear
 * method wipes one store. Every method that changes a cookie manager ends by persisting it, with
 * flush on API 21 and later and CookieSyncManager.sync on older versions.
 */
package com.calmevel.android.swellpro.util

import android.content.Context
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

object CacheHelper {

    /**
     * 清除所有会话Cookie（分享WebView会话）
     */
    fun clearAllCookies(context: Context) {
        // 兼容低版本
        CookieSyncManager.createInstance(context)
        // 清除所有cookie
        CookieManager.getInstance().removeAllCookie()
        // Versions before API 21 have no flush, so they persist through CookieSyncManager.sync
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 硬盘中cookie 立即同步
            CookieManager.getInstance().flush()
        } else {
            // getInstance throws unless createInstance has run first.
            CookieSyncManager.createInstance(context)
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * Clears only the android.webkit cookies, leaving the X5 and persisted stores to
     * clearTbsCookies and clearPersistedCookies. Setting the clients to null stops page callbacks
     * from reaching the old handlers.
     */
    fun resetWebView(context: Context, webView: WebView) {
        CacheHelper.clearAllCookies(context)//清除所有cookie
        //重置缓存和资源
        webView.clearCache(true)
        webView.setWebChromeClient(null)
        webView.setWebViewClient(null)
        val webSettings: WebSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(false)

    }

    /**
     * 确保X5与WebView cookie同步
     */
    fun syncSessionCookies(context: Context, url: String) {

        // 1.初始化X5 cookie管理器
        val x5SessionCookieManager = com.tencent.smtt.sdk.CookieManager.getInstance()
        x5SessionCookieManager.setAcceptCookie(true)

        // 2.加载自定义cookie管理器（保存和获取）
        val cookiePersistence = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)
        // 3.遍历本地cookie,并同步到X5 WebView.
        for (entry in cookiePersistence.all) {
            // Each stored value is cast to String, so a non-String entry in the file throws
            // ClassCastException.
            val encodedCookie = entry.value as String
            // If decoding yields null, the key is null and the entry is skipped.
            val decodedCookie = SerializableCookie().decode(encodedCookie)
            val key: String? = decodedCookie?.name()
            if (key != null && key == "jyuavsessionID") {//只取jyuavsessionID
                val value = decodedCookie?.value()
                // The cookie is written as a bare name=value with no Expires attribute, so the
                // store treats it as a session cookie for this URL. If several entries match, each
                // is set in turn.
                x5SessionCookieManager.setCookie(url, "${key}=${value}")
            }
        }
        // 4.同步到硬盘保存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            com.tencent.smtt.sdk.CookieManager.getInstance().flush()
        } else {
            com.tencent.smtt.sdk.CookieSyncManager.createInstance(context)
            com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * 清除本地缓存的Cookie（分享WebView会话）
     */
    fun clearPersistedCookies(context: Context) {
        val cookiePersistence = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)
        // 清除cookie持久化（分享WebView会话）
        cookiePersistence.edit().clear().apply()
    }

    /**
     * 清除X5缓存cookie（分享WebView会话）
     */
    fun clearTbsCookies(context: Context) {
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context)
        // 清除TBS所有cookie
        val tbsAllCookieManager = com.tencent.smtt.sdk.CookieManager.getInstance()
        // Removes every cookie in the X5 store, not only the session cookie copied in by
        // syncSessionCookies.
        tbsAllCookieManager.removeAllCookie()
        // 同步到硬盘
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            com.tencent.smtt.sdk.CookieManager.getInstance().flush()
        } else {
            com.tencent.smtt.sdk.CookieSyncManager.createInstance(context)
            com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync()
        }
    }
}
