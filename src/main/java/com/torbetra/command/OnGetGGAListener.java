/*
 * Generic callback handed to TorbetraService by TorbetraCommand's setOnGetGGAListener and
 * removeOnGetGGAListener.
 */
package com.torbetra.command;

public interface OnGetGGAListener<T> {
   public abstract void onGetNew(T structure);
} // interface OnGetGGAListener
