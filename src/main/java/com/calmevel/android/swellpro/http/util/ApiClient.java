/*
 * Builds and caches the two shared handles through which the app reaches the server and local
 * storage: one Retrofit ApiService and one greenDAO DaoSession. init must run first with a
 * context. It drops both handles, closing an open database helper, so the next getApi and
 * getDaoSession create them afresh. getApi rebuilds the service whenever the base URL system
 * property changes between calls, and every service it builds shares cookies through
 * PersistentCookies. init, getApi and getDaoSession are synchronized on the class.
 */
package com.calmevel.android.swellpro.http.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calmevel.android.swellpro.gen.DaoSession;
import com.calmevel.android.swellpro.gen.SwellProDaoMaster;
import com.calmevel.android.swellpro.gen.UpgradeOpenHelper;
import com.calmevel.android.swellpro.remote.api.ApiService;
import com.calmevel.android.swellpro.state.ActionFlags;
import com.franmontiel.persistentcookiejar.persistence.SerializableCookie;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The server API (Retrofit over OkHttp, session cookies kept in the SharedPreferences "CookiePersistence") and the
 * local database (greenDAO). The application hands its context over with init before either is used.
 */
public class ApiClient {

    /**
     * The setting that points the API at a server: a Java system property holding its base URL, e.g.
     * http://127.0.0.1:8080. Unset, the API uses ActionFlags.WEB_BASE_URL. Set, requests for any other host
     * (the absolute firmware URL) go to that server too.
     */
    public static final String BASE_URL_SETTING = "swellpro.api.url";

    public static final String DATABASE_NAME = "swellpro.db";

    /**
     * This file holds nothing but encoded cookies, since loadForRequest decodes every entry in it
     * as one.
     */
    private static final String COOKIE_PREFS = "CookiePersistence";

    private static Context context;
    private static ApiService api;
    /**
     * The base URL the cached api was built for. getApi compares it with the current one to decide
     * whether to rebuild.
     */
    private static String apiBaseUrl;
    private static UpgradeOpenHelper openHelper;
    private static DaoSession daoSession;

    public static synchronized void init(Context appContext) {
        // Keeps the application context rather than the caller's, so the static field never holds
        // on to an activity after that activity ends.
        context = appContext.getApplicationContext();
        api = null;
        // Closes the previous helper before dropping it, which releases its database connection.
        // The next getDaoSession opens a new one.
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = null;
        daoSession = null;
    }

    public static synchronized ApiService getApi() {
        String setting = System.getProperty(BASE_URL_SETTING);
        String baseUrl = setting != null ? setting : ActionFlags.WEB_BASE_URL;
        // The property is read on every call. The service is rebuilt when nothing is cached or
        // when the base URL differs from the one the cached service used. For example, setting the
        // property after a first call made without it switches the service from WEB_BASE_URL to
        // the property's URL.
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            OkHttpClient.Builder client = new OkHttpClient.Builder().cookieJar(new PersistentCookies());
            if (setting != null) {
                // HttpUrl.get throws IllegalArgumentException when the property is no well-formed
                // http or https URL.
                final HttpUrl server = HttpUrl.get(setting);
                client.addInterceptor(chain -> {
                    Request request = chain.request();
                    HttpUrl url = request.url();
                    // A request whose host or port differs from the setting's is redirected:
                    // scheme, host and port are replaced with the setting's, while path and query
                    // stay. So a request to port 443 of another host goes to the setting's host
                    // and port with the same path.
                    if (!url.host().equals(server.host()) || url.port() != server.port()) {
                        url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                });
            }
            // Retrofit requires a base URL that ends in a slash, so one is added when it is
            // missing. The Scalars converter comes first so String and primitive bodies pass as
            // plain text; Gson handles every other type.
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(client.build())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }

    /**
     * The app API (/api/app, /ffh5, /kbox) lives on the same server and session as the web API.
     */
    public static ApiService getSecondaryApi() {
        return getApi();
    }

    public static synchronized DaoSession getDaoSession() {
        // Opens the database lazily on first use. init must already have stored the context, and
        // the session lasts until the next init.
        if (daoSession == null) {
            openHelper = new UpgradeOpenHelper(context, DATABASE_NAME, null);
            daoSession = new SwellProDaoMaster(openHelper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    /**
     * Keeps every cookie the server sets, one entry per cookie keyed by its scheme, domain, path and name, until it
     * expires.
     */
    private static class PersistentCookies implements CookieJar {

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            SharedPreferences.Editor editor = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE).edit();
            for (Cookie cookie : cookies) {
                // The key joins "https" or "http" (by the secure flag), "://", the domain, the
                // path, "|" and the name. A later cookie with the same four parts therefore
                // overwrites the stored one.
                String key = (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
                // A server deletes a cookie by sending it already expired, so its stored entry is
                // removed rather than saved.
                if (cookie.expiresAt() < System.currentTimeMillis()) {
                    editor.remove(key);
                } else {
                    editor.putString(key, new SerializableCookie().encode(cookie));
                }
            }
            editor.apply();
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> matching = new ArrayList<>();
            SharedPreferences prefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
            // Decodes every stored cookie on each request. An entry that decodes to null, has
            // expired, or whose domain, path or secure flag does not fit the URL is left out.
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                Cookie cookie = new SerializableCookie().decode((String) entry.getValue());
                if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis() && cookie.matches(url)) {
                    matching.add(cookie);
                }
            }
            return matching;
        }
    }
}
