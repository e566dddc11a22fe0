/*
 * Pairs a FileInfo with user and file ids, two integer type codes and the FTParams for the
 * transfer.
 */
package com.torbetra.cloud.data;

/**
 * 用户上传或下载的文件
 */
public class Files {
	/**
	 * -1 marks ids not yet set; both type codes default to 0.
	 */
	private int mUserId = -1;
	private int mFileId = -1;
	private int mOperType = 0;// 上传或下载操作
	private int mFileType = 0;
	/**
	 * Starts as an empty FileInfo, so getFileInfo is non-null after the no-argument constructor;
	 * the full constructor stores whatever it is given, null included.
	 */
	private FileInfo mFileInfo = new FileInfo();
	// 上传所需参数
	private FTParams mParams;

	public Files() {

	}

	/**
	 * Keeps the passed FileInfo and FTParams references rather than copies, so later changes to
	 * those objects show through this one.
	 */
	public Files(int userId, int fileId, int operType, int fileType, FileInfo fileInfo, FTParams params) {
		this.mUserId = userId;
		this.mFileId = fileId;
		this.mOperType = operType;
		this.mFileType = fileType;
		this.mFileInfo = fileInfo;
		this.mParams = params;
	}

	public int getFileId() {
		return mFileId;
	}

	public FileInfo getFileInfo() {
		return mFileInfo;
	}

	public int getFileType() {
		return mFileType;
	}

	public int getOperType() {
		return mOperType;
	}

	public FTParams getParams() {
		return mParams;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setFileId(int fileId) {
		this.mFileId = fileId;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.mFileInfo = fileInfo;
	}

	public void setFileType(int fileType) {
		this.mFileType = fileType;
	}

	public void setOperType(int operType) {
		this.mOperType = operType;
	}

	public void setParams(FTParams params) {
		mParams = params;
	}

	public void setUserId(int userId) {
		this.mUserId = userId;
	}

	@Override
	public String toString() {
		return "Files{" + "mUserId=" + mUserId + ", mFileId=" + mFileId
				+ ", mOperType=" + mOperType + ", mFileType=" + mFileType
				+ ", mFileInfo=" + mFileInfo + ", mParams=" + mParams + '}';
	}
}
