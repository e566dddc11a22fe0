/*
 * Generic callback; TorbetraCommand registers it via setOnGGARawListener and removes it through
 * TorbetraService.
 */
package com.torbetra.command;

public interface OnGGARawListener<T> {
   public abstract void onGetNew(T structure);
} // interface OnGGARawListener
