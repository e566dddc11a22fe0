/*
 * Carries the latest release's version, which UpdateChecker parses as an integer and compares with
 * the installed version code.
 */
package com.calmevel.android.swellpro.http.modle.entity;

/**
 * The latest app release: its version code as a decimal string.
 */
public class UpdateContent {
    private String version;

    public String getVersion() {
        return version;
    }
}
