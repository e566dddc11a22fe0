/*
 * Opens a serial device through the native serial_port library. If the device lacks read or write
 * access, it first tries to grant it with su and chmod 666. It wraps the returned descriptor in
 * input and output streams and adds a character reader over the same input. The isConnected flag
 * gates the read, write and availability methods: when it is false, reads return 0 or null and
 * writes do nothing. Static native methods switch supply and GPIO lines, and getSerialPort keeps
 * one shared instance.
 */
package com.torbetra.uart;

import android.util.Log;

import com.torbetra.util.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class SerialPort {
    private static final String TAG = "SerialPort";
    private FileDescriptor mFileDescripor = null;
    private FileInputStream mFileInputStream = null;
    private FileOutputStream mFileOutputStream = null;
    private BufferedReader mReader = null;
    /**
     * Set true only after the native open returns a descriptor; setConnected can clear it, while
     * close leaves it unchanged.
     */
    private boolean isConnected = false;
    /**
     * Instance cached by getSerialPort; objects built with the constructor directly are not stored
     * here.
     */
    private static SerialPort mSerialPort;
    public SerialPort(File device,int baudrate,int flags) throws IOException {

    	if (device == null) {
    		Log.e(TAG, "device not null");
    		throw new IOException();
    	}
        /* Check access permission */
        if (!device.canRead() || !device.canWrite()) {
            try {
                /* Missing read/write permission, trying to chmod the file */
                Process su;
                // The command goes to the su shell's standard input, and the trailing exit ends
                // the shell so waitFor returns. A non-zero exit status, or access still missing
                // afterwards, raises SecurityException, and any exception here, including a failed
                // exec, becomes a plain SecurityException.
                su = Runtime.getRuntime().exec("/system/bin/su");
                String cmd = "chmod 666 " + device.getAbsolutePath() + "\n"
                        + "exit\n";
                su.getOutputStream().write(cmd.getBytes());
                if (su.waitFor() != 0 || !device.canRead() || !device.canWrite()) {
                    throw new SecurityException();
                }
            } catch (Exception e) {
            	e.printStackTrace();
            	throw new SecurityException();
            }
        }
        mFileDescripor = open(device.getAbsolutePath(), baudrate, flags);
        // A null descriptor from the native open is turned into IOException.
        if (mFileDescripor == null) {
            L.i("SerialPort==native open returns null");
            throw new IOException();
        }
        isConnected = true;
        mFileInputStream = new FileInputStream(mFileDescripor);
        mFileOutputStream = new FileOutputStream(mFileDescripor);
        mReader = new BufferedReader(new InputStreamReader(mFileInputStream));
        L.i("SerialPort==open isConnected : " + isConnected);
    }

    /**
     * Only the first successful call uses device and baudrate; later calls return the cached port
     * whatever their arguments. On IOException it returns null and leaves the cache empty, so the
     * next call retries; SecurityException is not caught.
     */
    public static SerialPort getSerialPort(File device,int baudrate) {
        try {
			if (mSerialPort == null) {
			    mSerialPort = new SerialPort(device,baudrate,0);	
			}
			return mSerialPort;
		} catch (IOException e) {
			e.printStackTrace();
		}
        return null;
    }
    
    public native FileDescriptor open(String path, int baudrate, int flags);

    /**
     * Leaves isConnected unchanged; UartControl.closeSerialPort follows it with
     * setConnected(false).
     */
    public native void close();
    
    /**
     * Counts bytes the raw stream can return without blocking; characters already buffered inside
     * mReader are not included.
     */
    public int getAvailableByte() throws IOException{
    	return  (isConnected && (mFileInputStream != null)) ? mFileInputStream.available() : 0;
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }
    
    public boolean isConnected() {
		return isConnected;
	}

    /**
     * Returns the count the stream actually read, or -1 at end of stream. It returns 0 when the
     * port is not connected.
     */
    public int read(byte[] bytes, int offset, int len) throws IOException {
    	if(isConnected && mFileInputStream != null){
    		L.i("serial_port.read2::");
    		// Reads the raw stream directly, so bytes that mReader has already buffered are not
    		// returned here.
    		int count = mFileInputStream.read(bytes, offset, len);
    		
    		L.i("serial_port.read3::count==" + count);
    		return count;
    	}else{
    		L.i("serial_port.read1::");
    	}
    	return 0;
    }


    /**
     * One reader is kept across calls, so any characters it buffers beyond count are returned
     * by later calls.
     */
    public int read(char[] buffer, int index, int count) throws IOException {
    	if (isConnected && mFileInputStream != null) {
    		// A buffer of length 8 with index 6 and count 3 is rejected because 6 + 3 > 8; an
    		// index equal to the length is rejected even when count is 0.
    		if (index < 0 || count < 0 || index >= buffer.length || index + count > buffer.length) {
    			throw new IndexOutOfBoundsException();
    		}
    		return mReader.read(buffer, index, count);
		}
    	return 0;
   }


    /**
     * Sizes the char array by the available byte count and ignores how many characters the read
     * returns, so the string always has that length. It returns null when not connected.
     */
    public String readExisting() throws IOException {
        if (isConnected  && (mFileInputStream != null)) {
            int availableBytes = mFileInputStream.available();
            char[] chars = new char[availableBytes];
            read(chars, 0, availableBytes);
            return new String(chars);
        }
        return null;
    }

    public void setConnected(final boolean isConnected) {
        this.isConnected = isConnected;
    }
    
    public void write(final String str) throws IOException {
        if (isConnected  && (mFileOutputStream != null)) {
            // Encodes with the platform default charset.
            mFileOutputStream.write(str.getBytes());
        }
    	
    }
    
    public void write(final byte[] buffer, final int index, final int count) throws IOException {
        if (isConnected  && (mFileOutputStream != null)) {
        	mFileOutputStream.write(buffer,index,count);
        	// The log decodes the whole buffer, not only the written range.
        	L.i("serial_port.write111::" + new String(buffer));
        }
    }

    
    public void writeLine(final String str) throws IOException {
    	write(str+"\r\n");
    }
    /**
     * Native switches for VCC33, GPIO96 and GPIO98, each reporting a boolean result; UartControl
     * wraps them.
     */
    public static native boolean SETVCC33HIGH();
    public static native boolean SETVCC33LOW();
    public static native boolean SETGPIO96HIGH();
    public static native boolean SETGPIO96LOW();
    public static native boolean SETGPIO98HIGH();
    public static native boolean SETGPIO98LOW();
    
    static {
        // Runs at class initialisation, so the native methods resolve before any constructor or
        // static call.
        System.loadLibrary("serial_port");
    }
}
