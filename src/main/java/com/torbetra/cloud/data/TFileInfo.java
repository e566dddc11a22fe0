/*
 * Holds one transfer entry on top of FileInfo: local path, remote path, type code, bytes done so
 * far and four independent status flags (completed, failed, running, abort). Every member is a
 * plain getter or setter, so nothing keeps the flags consistent with each other, and callers must
 * set and clear them.
 */
package com.torbetra.cloud.data;

public class TFileInfo extends FileInfo {
	private String mRemotePath;
	/**
	 * Progress counter that starts at 0; nothing here bounds it by the total length.
	 */
	private long mCurrentLength = 0;
	private boolean mIsCompleted = false;

	private boolean mIsFailed = false;
	private boolean mIsRunning = false;
	private boolean mIsAbort = false;

	private int mType = 0;

	private String mFilePath;

	public TFileInfo() {

	}

	/**
	 * Gives remotePath only to the FileInfo constructor; mRemotePath stays null until
	 * setRemotePath is called, so getRemotePath returns null after this constructor.
	 */
	public TFileInfo(int id, String name, String localPath, String remotePath,
			long length, int type) {
		super(id, name, remotePath, length);
		mFilePath = localPath;
		mType = type;
	}

	public long getCurrentLength() {
		return this.mCurrentLength;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getRemotePath() {
		return mRemotePath;
	}

	public int getType() {
		return this.mType;
	}

	public boolean isAbort() {
		return this.mIsAbort;
	}

	public boolean isCompleted() {
		return mIsCompleted;
	}

	public boolean isFailed() {
		return mIsFailed;
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	public void setCurrentLength(long currentLengh) {
		this.mCurrentLength = currentLengh;
	}

	public void setFilePath(String path) {
		this.mFilePath = path;
	}

	public void setIsAbort(boolean isAbort) {
		this.mIsAbort = isAbort;
	}

	public void setIsCompleted(boolean isCompleted) {
		this.mIsCompleted = isCompleted;
	}

	public void setIsFailed(boolean isFailed) {
		this.mIsFailed = isFailed;
	}

	public void setIsRunning(boolean isRunning) {
		this.mIsRunning = isRunning;
	}

	public void setRemotePath(String path) {
		this.mRemotePath = path;
	}

	public void setType(int type) {
		this.mType = type;
	}
}
