/*
 * Defines a channel that writes strings or byte ranges, reads into a buffer, pauses or resumes
 * reading, and sends Command objects.
 */
package com.torbetra.bluetooth;

public interface ICommandSender {
    boolean write(String cmd);
    boolean write(byte[] bytes);
    boolean write(byte[] bytes, int offset, int length);
    int read(byte[] buffer, int offset, int length);
    void pauseReadTask();
    void resumeReadTask();
    boolean sendCommand(Command cmd);
    boolean sendCommandAtLeastOnce(Command cmd);
}
