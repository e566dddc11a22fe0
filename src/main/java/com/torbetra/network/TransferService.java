/*
 * Wraps the native file-transfer library and is the callback target for its progress. Constructing
 * it calls startup(this) and stores the handle in mDelegate, which startTransfer and stopTransfer
 * need. Native progress, finish and accept events are forwarded to the stored TransferCallback.
 */
package com.torbetra.network;

public class TransferService {
    private static TransferService mTransferService;
    private TransferCallback mCallback = null;
    /**
     * Implemented in the library loaded by the static block; the transfer methods take the handle
     * that startup returned.
     */
    private static native long startup(Object callback);
    private static native int cleanup(long delegate);
    public static native int startTransfer(long delegate,String path,int localPort,String remoteHost,String remotePort,int status,int speed);
    public static native int pauseTransfer(long delegate,String remoteHost,int remotePort,int socket);
    public static native int stopTransfer(long delegate,String remoteHost,int remotePort);

    public long mDelegate = 0;

    public TransferService() {
        // Passing this instance lets native code call onTransfer, onFinished and onAccept.
        mDelegate = startup(TransferService.this);
    }

    public TransferService(TransferCallback callback) {
        mCallback = callback;
        mDelegate = startup(TransferService.this);
    }

    /**
     * The shared instance is built with the no-argument constructor, so its callback is set only
     * through setCallback.
     */
    public static TransferService getTransferService() {
        if (mTransferService == null) {
            mTransferService = new TransferService();
        }

        return mTransferService;
    }

    public void onTransfer(String path, long offset, long length, int relay) {
        // mCallback is used directly, so setCallback must be called before native code reports
        // progress.
        mCallback.onTransfer(path, offset, length, relay);
    }

    public void onFinished(String path, int status) {
        mCallback.onFineshed(path, status);
    }

    public void onAccept(String path) {
        mCallback.onAccepted(path);
    }

    public void setCallback(TransferCallback callback) {
        mCallback = callback;
    }

    static {
        // Loads the transfer library before any constructor calls startup.
        System.loadLibrary("znettransfer");
    }

    private boolean mStarted = false;
    private boolean mConnect = false;
    private String mResponse = "ICY 200 OK";
}
