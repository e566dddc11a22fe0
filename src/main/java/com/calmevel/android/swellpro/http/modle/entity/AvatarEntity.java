/*
 * Carries the server's reply to an avatar upload. The fields have no setters, so they get their
 * values only from JSON parsing.
 */
package com.calmevel.android.swellpro.http.modle.entity;

/**
 * Reply to an avatar upload: the stored picture's path on the server.
 */
public class AvatarEntity {
    private String message;
    private String avatar;

    public String getMessage() {
        return message;
    }

    public String getAvatar() {
        return avatar;
    }
}
