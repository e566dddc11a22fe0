package com.calmevel.android.swellpro.state;

/**
 * App-wide flags. Only the web base is here; the app-wide flags join it.
 */
public class ActionFlags {
    /** The web and API server's base URL: a placeholder host (ApiClient's setting points runs elsewhere). */
    public static String WEB_BASE_URL = "http://www.vendor.example";
}
