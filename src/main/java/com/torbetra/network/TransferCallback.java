/*
 * Progress, completion and acceptance notices for a file transfer, keyed by path.
 */
package com.torbetra.network;

public interface TransferCallback {
    public void onTransfer(String path, long offset, long length, int relay);
    public void onFineshed(String path, int status);
    public void onAccepted(String path);
}
