/*
 * Carries the server's reply to a field block upload: the new block's id and the reply's message.
 * Both come only from JSON parsing.
 */
package com.calmevel.android.swellpro.http.modle.entity;

/**
 * Reply to a field block upload: the new block's id.
 */
public class BlcokInfo {
    private String message;
    private long block_id;

    public String getMessage() {
        return message;
    }

    public long getBlock_id() {
        return block_id;
    }
}
