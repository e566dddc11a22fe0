/*
 * Base for decoded box messages; msgId holds a tag each subclass sets.
 */
package com.calmevel.android.swellpro.box;

public abstract class BoxMessage {

    public int msgId;

}
