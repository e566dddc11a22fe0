/*
 * Keeps the user's cloud settings in memory, loading each one from PreferenceHelper when
 * constructed and writing it back under the same key whenever a setter changes it. The constructor
 * first gives every field a preset and then passes that preset as the fallback for the stored
 * read, so a missing key keeps the preset. Getters only return the cached fields. Storage is read
 * only in the constructor, so a value written through another instance is not seen here until a
 * new instance is built.
 */
package com.torbetra.cloud.data;

import android.content.Context;

import com.torbetra.util.PreferenceHelper;

/**
 * 系统用户自定义设置参数
 * 
 */
public class CloudConfig {
	/**
	 * 是否编译为sdk供CloudAgent外面调用
	 */
	public static boolean IS_COMPILE_AS_LIBRARY = false;

	/**
	 * Each key is read once in the constructor and written by the matching setter; changing a
	 * string leaves values already saved under the old one unread.
	 */
	public static final String KEY_IS_AUTO_LOGIN = "key_is_auto_login";// 是否自动登录
	public static final String KEY_IS_COOPERATIVE_WORK = "key_is_cooperative_work";// 是否允许协同作业
	public static final String KEY_IS_RECORD_TRACK = "key_is_record_track";// 是否记录轨迹
	public static final String KEY_IS_UPLOAD_EXTRA_INFO = "key_is_upload_extra_info";// 是否上传附加信息(详细的采集状态信息)
	public static final String KEY_IS_UPLOAD_POINT = "key_is_upload_point";// 是否上传坐标点
	public static final String KEY_IS_USE_DEFAULT_PARAM = "key_use_default_param";// 是否使用默认参数(不使用vrs参数)
	public static final String KEY_REFRESH_FREQUENCY = "key_refresh_frequency";// 网络数据刷新频率
	public static final String KEY_SYN_RANGE = "key_syn_range";// 协同作业同步范围
	private PreferenceHelper mPreferenceHelper;
	private boolean mIsAutoLogin;
	private boolean mIsCooperativeWork;
	private boolean mIsRecordTrack;
	private int mRefreshFrequency;
	private int mSynRange;
	private boolean mIsUploadExtraInfo;
	private boolean mIsUploadPoint;
	private boolean mIsUseDefaultParam;

	/**
	 * @param context
	 * @hide
	 */
	public CloudConfig(Context context) {
		// Each read below uses these presets as its fallback, except the cooperative-work and
		// sync-range reads, which pass their own literals.
		mIsRecordTrack = true;
		mIsUploadPoint = true;
		mIsUploadExtraInfo = false;
		mIsCooperativeWork = false;
		mRefreshFrequency = 5;
		mSynRange = 2500;
		mIsUseDefaultParam = true;
		mIsAutoLogin = false;

		// The helper obtained here with the given context is kept for every later write made by
		// the setters.
		this.mPreferenceHelper = PreferenceHelper.getInstance(context);
		// The key read here must match the one setIsRecordTrack writes, or a saved choice is lost
		// on the next construction.
		this.mIsRecordTrack = mPreferenceHelper.getBoolean(KEY_IS_RECORD_TRACK,
				mIsRecordTrack);
		this.mIsUploadPoint = mPreferenceHelper.getBoolean(KEY_IS_UPLOAD_POINT,
				mIsUploadPoint);
		this.mIsUploadExtraInfo = mPreferenceHelper.getBoolean(
				KEY_IS_UPLOAD_EXTRA_INFO, mIsUploadExtraInfo);
		// 存储中无值时默认允许协同作业
		this.mIsCooperativeWork = mPreferenceHelper.getBoolean(
				KEY_IS_COOPERATIVE_WORK, true);
		this.mRefreshFrequency = mPreferenceHelper.getInt(KEY_REFRESH_FREQUENCY,
				mRefreshFrequency);
		// With no stored value the sync range becomes 5000 metres, not the 2500 preset assigned
		// above.
		this.mSynRange = mPreferenceHelper.getInt(KEY_SYN_RANGE, 5000);
		this.mIsUseDefaultParam = mPreferenceHelper.getBoolean(KEY_IS_USE_DEFAULT_PARAM,
				mIsUseDefaultParam);
		this.mIsAutoLogin = mPreferenceHelper.getBoolean(KEY_IS_AUTO_LOGIN,
				mIsAutoLogin);
	}

	/**
	 * @return 网络数据上传频率(秒)
	 */
	public int getRefreshFrequency() {
		return mRefreshFrequency;
	}

	/**
	 * @return 协同作业同步范围(米)
	 */
	public int getSynRange() {
		return mSynRange;
	}

	/**
	 * @return 是否自动登陆
	 */
	public boolean isAutoLogin() {
		return mIsAutoLogin;
	}

	/**
	 * @return 是否协同作业
	 */
	public boolean isCooperativeWork() {
		return mIsCooperativeWork;
	}

	/**
	 * @return 是否记录轨迹
	 */
	public boolean isRecordTrack() {
		return mIsRecordTrack;
	}

	/**
	 * @return 是否上传附加信息
	 */
	public boolean isUploadExtraInfo() {
		return mIsUploadExtraInfo;
	}

	/**
	 * @return 是否上传坐标点
	 */
	public boolean isUploadPoint() {
		return mIsUploadPoint;
	}

	/**
	 * @return 是否使用默认参数
	 */
	public boolean isUseDefaultParam() {
		return mIsUseDefaultParam;
	}

	/**
	 * 设置持续自动登陆
	 * 
	 * @param isAutoLogin 是否自动登陆
	 */
	public void setAutoLogin(boolean isAutoLogin) {
		// Writing only on a change skips storage when the value is unchanged; for example,
		// setAutoLogin(false) writes nothing when the field already holds false.
		if (mIsAutoLogin != isAutoLogin) {
			mIsAutoLogin = isAutoLogin;
			mPreferenceHelper.putBoolean2(KEY_IS_AUTO_LOGIN, mIsAutoLogin);
		}
	}

	/**
	 * 设置是否协同作业
	 * 
	 * @param isCooperativeWork 是否协同作业
	 */
	public void setIsCooperativeWork(boolean isCooperativeWork) {
		// Same compare-then-write steps as setAutoLogin; the field is updated before the write, so
		// the getter reflects the new value at once.
		if (mIsCooperativeWork != isCooperativeWork) {
			mIsCooperativeWork = isCooperativeWork;
			mPreferenceHelper.putBoolean2(KEY_IS_COOPERATIVE_WORK,
					mIsCooperativeWork);
		}
	}

	/**
	 * 是否记录轨迹
	 * 
	 * @param isRecordTrack
	 */
	public void setIsRecordTrack(boolean isRecordTrack) {
		if (mIsRecordTrack != isRecordTrack) {
			mIsRecordTrack = isRecordTrack;
			mPreferenceHelper.putBoolean2(KEY_IS_RECORD_TRACK, mIsRecordTrack);
		}
	}

	/**
	 * 是否上传详细信息
	 * 
	 * @param isUploadExtraInfo
	 */
	public void setIsUploadExtraInfo(boolean isUploadExtraInfo) {
		if (mIsUploadExtraInfo != isUploadExtraInfo) {
			mIsUploadExtraInfo = isUploadExtraInfo;
			mPreferenceHelper.putBoolean2(KEY_IS_UPLOAD_EXTRA_INFO,
					mIsUploadExtraInfo);
		}
	}

	/**
	 * 是否上传坐标点
	 * 
	 * @param isUploadPoint
	 */
	public void setIsUploadPoint(boolean isUploadPoint) {
		if (mIsUploadPoint != isUploadPoint) {
			mIsUploadPoint = isUploadPoint;
			mPreferenceHelper.putBoolean2(KEY_IS_UPLOAD_POINT, mIsUploadPoint);
		}
	}

	/**
	 * 设置网络数据上传频率(秒)
	 * 
	 * @param refreshFrequency 数据更新时间(秒)
	 */
	public void setRefreshFrequency(int refreshFrequency) {
		// No range check: zero or negative seconds are cached and stored as given.
		if (mRefreshFrequency != refreshFrequency) {
			mRefreshFrequency = refreshFrequency;
			mPreferenceHelper.putInt2(KEY_REFRESH_FREQUENCY, mRefreshFrequency);
		}
	}

	/**
	 * 设置协同作业同步范围(米)
	 * 
	 * @param synRange 与同域用户距离(米)
	 */
	public void setSynRange(int synRange) {
		// Any int is cached and stored, including zero or negative metres.
		if (mSynRange != synRange) {
			mSynRange = synRange;
			mPreferenceHelper.putInt2(KEY_SYN_RANGE, mSynRange);
		}
	}

	/**
	 * 是否使用默认参数
	 * 
	 * @param isUseDefaultParam
	 */
	public void setUseDefaultParam(boolean isUseDefaultParam) {
		if (mIsUseDefaultParam != isUseDefaultParam) {
			mIsUseDefaultParam = isUseDefaultParam;
			mPreferenceHelper.putBoolean2(KEY_IS_USE_DEFAULT_PARAM,
					mIsUseDefaultParam);
		}
	}

}
