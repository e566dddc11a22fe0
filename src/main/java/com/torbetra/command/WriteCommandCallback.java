/*
 * Callback set via TorbetraCommand.setWriteCmdCallback, receiving a command string and an integer
 * result.
 */
package com.torbetra.command;

public interface WriteCommandCallback {
   public abstract void onWriteResults(String command, int results);
}
