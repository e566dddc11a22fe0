/*
 * Generic single-method callback taking a T, passed through TorbetraCommand to TorbetraService.
 */
package com.torbetra.command;

public interface OnGetGSTListener<T> {
   public abstract void onGetNew(T structure);
} // interface OnGetGSTListener
