/*
 * Plain record of one file's id, name, time string and length, with a toString that lists all four
 * fields.
 */
package com.torbetra.cloud.data;

/**
 * 文件信息,包括文件名、时间、大小等
 */
public class FileInfo {
	private int mFileId;
	private String mFileName;// 包括文件类型
	private String mTime;
	/**
	 * A long holds lengths beyond the 2 GiB limit of an int.
	 */
	private long mFileLength;//字节

	/**
	 * Leaves the id and length at 0 and the name and time null.
	 */
	public FileInfo() {
	}

	public FileInfo(int fileId, String fileName, String time, long fileLength) {
		mFileId = fileId;
		mFileName = fileName;
		mTime = time;
		mFileLength = fileLength;
	}

	public int getFileId() {
		return mFileId;
	}

	public long getFileLength() {
		return mFileLength;
	}

	public String getFileName() {
		return mFileName;
	}

	public String getTime() {
		return mTime;
	}

	public void setFileId(int fileId) {
		mFileId = fileId;
	}

	public void setFileLength(long fileLength) {
		mFileLength = fileLength;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public void setTime(String time) {
		mTime = time;
	}

	@Override
	public String toString() {
		return "FileInfo{" + "mFileId=" + mFileId + ", mFileName='"
				+ mFileName + '\'' + ", mTime='" + mTime + '\''
				+ ", mFileLength=" + mFileLength + '}';
	}
}
