/*
 * Generic callback registered and removed via TorbetraCommand's setOnGetGSAListener and
 * removeOnGetGSAListener.
 */
package com.torbetra.command;

public interface OnGetGSAListener<T> {
   public abstract void onGetNew(T structure);
} // interface OnGetGSAListener
