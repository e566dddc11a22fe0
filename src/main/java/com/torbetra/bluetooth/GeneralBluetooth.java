package com.torbetra.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.StrictMode;

import com.torbetra.command.CommandStructure;
import com.torbetra.command.TorbetraCommand;
import com.torbetra.command.OnGGARawListener;
import com.torbetra.command.OnGetGGAListener;
import com.torbetra.command.OnGetGSAListener;
import com.torbetra.command.OnGetGSTListener;
import com.torbetra.hpcdif.HpcDiffHelp;
import com.torbetra.hpcdif.HpcDiffHelp.ServerType;
import com.torbetra.hpcdif.OnServerConnectedStatusListener;
import com.torbetra.util.TaskManager;

import java.util.Timer;

/**
 * GPS蓝牙连接管理类
 * @see ConnectPerformer
 */
public class GeneralBluetooth {

	
	private Context mContext;
	/**
	 * Lazily created by getGeneralBluetooth with no locking, so two threads calling it at once
	 * could each build an instance; call it from one thread.
	 */
	private static GeneralBluetooth mGeneralBluetooth;
	private BluetoothDevice mDevice;// 选中的蓝牙设备
	TorbetraCommand mCommand = null;// HiCommand处理类
	OnReceiveListener mByteListener;// 接收数据监听器
	private IPowerCheck mPowerCheck;// 电源电量检测接口
	boolean cmdRespond = false;// 命令是否已回复
	int mWorkMode, mDataLink, serverType;// 设置工作模式，数据链方式
	boolean isSuccess = false;// 是否设置成功
	OnSetStationListener mOnSetStationListener;// 设置基准站回调
	OnReadMainframeListener onReadMainframeListener;// 接收开机回调
	OnGpsConnectedListener mGpsConnectedListener;// 蓝牙连接状态监听器
	private OnDisConnectedListener mDisconnectListener;

	String mBaseID;// 基准站ID
	boolean gpsConnected = false;// 蓝牙是否连接
	private OnGetGGAListener onGetGGAListener;
	private OnGGARawListener onGGARawListener;
	private OnGetGSTListener onGetGSTListener;
	private OnGetGSAListener onGetGSAListener;
	private OnConnectStatusListener onConnectStatusListener;// 连接状态监听器
	boolean isReadMainframe = false;// 是否接收开机回调

	/**
	 * hpc协议连接管理类，实现ntrip协议连接，hpc协议连接
	 * @see HpcDiffHelp
	 */
	HpcDiffHelp mHpcDiffHelp;

	/**
	 * 指令发送和接受数据管理类
	 * @see ConnectPerformer
	 */
	ConnectPerformer mConnectPerformer;

	private boolean mNewMessage;// 判断是否获取到newMessage=true则表示获取到
	private OnReceiveListener mReceiveListener;
	OnServerConnectedStatusListener onServerStatusListener;
	Timer mTimer;// 连接超时计时器
	long mTimeDelay = 3000;// 接收数据时间超时判断
	long mLastUpdateTime = 0;
	Handler mHandler = new ReconnectHandler(this);// 放弃连接后定时器执行
	public static final int STOP_TAG = 1;// 重连标志位
	public static final int TIMEOUTMSG = 2;
	
	


	/**
	 * 等待接受数据时间
	 * 
	 *            毫秒
	 */
	public static final int WAIT_DATA_TIME = 2000;

	/**
	 * Private so instances come only from getGeneralBluetooth; the context passed on first use is
	 * kept for the life of the process.
	 */
	private GeneralBluetooth(Context context) {
		super();
		mContext = context;
		mConnectPerformer = ConnectPerformer.getConnectPerformer();
		mCommand = TorbetraCommand.getTorbetraCommand();
		mHpcDiffHelp = HpcDiffHelp.getHpcDiffHelp(mContext);

		// 允许在当前线程执行所有操作
		final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Installs the response callback only when the command singleton exists; other code here
		// still calls mCommand without a null check.
		if (mCommand != null) {
			ReadCommandResponseCallback readCmdCallback = new ReadCommandResponseCallback(this);
			mCommand.setReadCmdCallback(readCmdCallback);
		}
	}

	/**
	 * Re-registers every cached listener through its setter, which hands it to mCommand again;
	 * each setter also refreshes its own cache field.
	 */
	final void addLastListener() {
		// 通知rtk数据
		if (onGetGGAListener != null) {
			setOnGetGGAListener(onGetGGAListener);
		}
		if (onGGARawListener != null) {
			setOnGGARawListener(onGGARawListener);
		}
		// 为噪声参数
		if (onGetGSTListener != null) {
			setOnGetGSTListener(onGetGSTListener);
		}

		if (onGetGSAListener != null) {
			setOnGetGSAListener(onGetGSAListener);
		}
		if (onConnectStatusListener != null) {
			setOnConnectStatusListener(onConnectStatusListener);
		}
	}

	/**
	 * 连接蓝牙Gps
	 * 
	 * @param device
	 *            蓝牙设备BluetoothDevice
	 * @param gpsListener
	 *            gps连接监听
	 */
	private void connectBT(BluetoothDevice device, OnGpsConnectedListener gpsListener) {
		// Connects first, then adds the listener to the performer, so it only hears state changes
		// raised after the connect call.
		connectBT(device);// 去使用Bluetooth socket连接connectPerform
		mConnectPerformer.addOnGpsConnectedListener(gpsListener);
	}

	/**
	 * 获得连接状态 
	 * @return 固定返回0
	 */
	private int getConnectionState() {
		// Always returns 0 and reports no real link state.
		return 0;
	}

	/**
	 * 获取蓝牙管理类单例
	 * @param context 安卓上下文
	 * @return GeneralBluetooth 蓝牙管理类
	 */
	public static GeneralBluetooth getGeneralBluetooth(Context context) {
		// The context is used only the first time; later calls ignore their argument and return
		// the existing instance.
		if (mGeneralBluetooth == null) {
			mGeneralBluetooth = new GeneralBluetooth(context);
		}
		return mGeneralBluetooth;
	}

	/**
	 * 发送字符串指令
	 * @param line，要发送的字符串指令
	 * @return boolean,是否成功
	 */
	private boolean sendCommandLine(String line) {
		// Both the performer being open and the gpsConnected flag must hold; with either unset
		// nothing is written and false is returned.
		if (mConnectPerformer.isOpened() == false)
			return false;
		if (!gpsConnected) {
			return false;
		}
		return mConnectPerformer.getReceive().writeLine(line);
	}

	/**
	 * 将GPS基准站设置为移动站
	 * @return boolean,是否成功
	 */
	final boolean setRover() {
		// The return value of each line is ignored, so setRover reports true even when none of the
		// lines were sent.
		sendCommandLine("");
		sendCommandLine("datum wgs84"); // ellipsoid wgs84
		sendCommandLine("unlogall com2");
		sendCommandLine("undulation table");
		sendCommandLine("fix none");
		sendCommandLine(String.format("com com2 %1$s", 115200)); // baud rate
		sendCommandLine("dynamics auto");
		sendCommandLine("rtkdynamics dynamic");
		sendCommandLine(String.format("interfacemode com2 %1$s novatel", "RTCMV3"));
		sendCommandLine(String.format("log com2 gpgga ontime %1$s", 1));
		// An elevation cutoff of 0 in the structure counts as unset and falls back to 12; any
		// other value is sent as given.
		if (getCommandStructure().getEcutOff() == 0) {
			sendCommandLine(String.format("ecutoff %1$s", 12)); // 高程角设置为12
		} else {
			sendCommandLine(String.format("ecutoff %1$s", getCommandStructure().getEcutOff()));// 高程角设置
		}
		sendCommandLine("rtkqualitylevel normal");// 差分解精度值
		sendCommandLine("unlockoutall");
		sendCommandLine("rtktimeout 20");// 差分值超时时长
		// Sent last so that every setting above is already applied when the receiver stores its
		// configuration.
		sendCommandLine("saveconfig");
		return true;
	}

	/**
	 * 取消GPS的固定位置设置
	 * @return boolean,是否成功
	 */
	final boolean setRoverFix() {
		sendCommandLine("");
		sendCommandLine("fix none");
		return true;
	}

	/**
	 * 清除hpc协议下解析GSA的监听
	 */
	public void clearOnGetGSAListener() {
		if (mCommand != null)
			mCommand.clearOnGetGSAListener();
	}

	/**
	 * 清除hpc协议下解析GST的监听
	 */
	public void clearOnGetGSTListener() {
		if (mCommand != null)
			mCommand.clearOnGetGSTListener();
	}

	/**
	 * 连接蓝牙GPS
	 * @param device，BluetoothDevice
	 */
	public void connectBT(BluetoothDevice device) {
		// 此方法连接蓝牙的主要目的是为了让指令管理类去建立socket连接，调用connectPerform
		mConnectPerformer.stopReconnect();
		// The existing link is closed before a new BluetoothComm is built, so only one connection
		// is open at a time.
		mConnectPerformer.close();
		// get the bluetooth communication object
		BluetoothComm comm = new BluetoothComm(device, mConnectPerformer.getHpcBluetoothConnectFlag());
		mDevice = device;
		// invoke open with the communication object
		mConnectPerformer.performConnect(comm, device.getName());

	}

	/**
	 * 断开GPS蓝牙连接
	 */
	public void disconnectBT() {
		mConnectPerformer.stopReconnect();
		// The close runs as a posted task rather than inline; reconnect is stopped first so it
		// cannot reopen the link being closed.
		TaskManager.getInstance().postTask(new CloseConnectionTask(this));
	}

	/**
	 * 读取连接到手簿的蓝牙设备
	 * @return BluetoothDevice, 蓝牙设备
	 */
	public BluetoothDevice getBTDevice() {
		return mDevice == null ? null : mDevice;

	}

	/**
	 * 读取Gps机构详细信息名称
	 * @return CommandStructure, Gps机构详细信息
	 */
	public CommandStructure getCommandStructure() {
		// No null check on mCommand, unlike the listener methods here.
		return mCommand.getCommandStructure();
	}

	/**
	 * 读取单例上下文
	 * @return Context 安卓上下文
	 */
	public Context getContext() {
		return mContext == null ? null : mContext;
	}

	/**
	 * 接受数据回调，暂未实现作用
	 * @param dataType
	 * @param data
	 * @param length
	 */
	public void onReceive(int dataType, byte[] data, int length) {
	}

	/**
	 * 开机
	 * @return 指令是否发送成功
	 */
	public boolean readMainframe() {
		// isReadMainframe is true only after a send attempt on a connected link, even if that send
		// failed; every other path leaves it false.
		if (mCommand != null) {
			if (gpsConnected) {
				boolean res = sendCommand(mCommand.readMainframe());
				isReadMainframe = true;
				return res;
			} else {
				isReadMainframe = false;
			}

		} else {
			isReadMainframe = false;
		}

		return false;
	}

	/**
	 * 移除gga监听 
	 * @param listener 终端gga数据
	 */
	public void removeOnGGAListener(OnGGARawListener listener) {
		if (mCommand != null) {
			mCommand.removeOnGGARawListener(listener);
		}
	}

	/**
	 * 移除gga监听，解析gga
	 * @param listener 移除gga终端监听
	 */
	public void removeOnGetGGAListener(OnGetGGAListener listener) {
		if (mCommand != null) {
			mCommand.removeOnGetGGAListener(listener);
		}
	}

	/**
	 * 移除GSA监听，当使用Hpc协议时需要解析gsa，自定义协议不需要gsa
	 * @param listener 移除GSA终端监听
	 */
	public void removeOnGetGSAListener(OnGetGSAListener listener) {
		if (mCommand != null) {
			mCommand.removeOnGetGSAListener(listener);
		}
	}

	/**
	 * 移除GST监听
	 * @param listener 移除GST 终端监听
	 */
	public void removeOnGetGSTListener(OnGetGSTListener listener) {
		if (mCommand != null) {
			mCommand.removeOnGetGSTListener(listener);
		}
	}

	/**
	 * 发送指令
	 * @param buffer 指令数组
	 * @return 返回是否成功
	 */
	public boolean sendCommand(byte[] buffer) {
		// The same two checks as sendCommandLine; this one writes raw bytes rather than a text
		// line.
		if (mConnectPerformer.isOpened() == false)
			return false;
		if (!gpsConnected) {
			return false;
		}
		return mConnectPerformer.getReceive().write(buffer);
	}

	/**
	 * 设置为基准站
	 * @param user     NTRIP CASTER 参数
	 * @param port     NTRIP CASTER port
	 * @param lat      纬度
	 * @param lon      经度
	 * @param height   高程
	 * @param dataRate
	 *            NTRIP 广播回传数据的速率
	 */
	public void setBaseNtrip(String user, int port, double lat, double lon, double height, double dataRate) {

		if (mHpcDiffHelp != null) {
			// 如果有差分连接，需要停止连接
			mHpcDiffHelp.stop();
		}
		// serverType 0 with work mode 0 and data link 1 makes a base station on the RTK2 link.
		serverType = 0;
		// 设置工作模式
		mWorkMode = 0;
		// 设置数据链方式
		mDataLink = 1;
		if (mCommand != null) {
			// 设置工作模式为基准站，rtk2数据链
			byte[] buffer = mCommand.setMainframe(mWorkMode, mDataLink);
			// The listener hears only an immediate failure; the next steps run through the write
			// callback registered below, which is replaced even when the send failed.
			isSuccess = false;
			// 发送数据指令
			isSuccess = sendCommand(buffer);
			if (!isSuccess) {
				if (mOnSetStationListener != null) {
					mOnSetStationListener.OnSetStation(isSuccess);
				}
			}
			// 可以发送指令给指定caster
			mCommand.setWriteCmdCallback(new CasterLocationWriteCallback(this, user, port, lat, lon, height, dataRate));
		}
	}

	/**
	 * 设置参考站的坐标(单位为度)
	 * @param lat     纬度
	 * @param lon     经度
	 * @param height  高程
	 * @param dataRate
	 */
	public void setBaseOutLink(double lat, double lon, double height, double dataRate) {
		if (mHpcDiffHelp != null) {
			// 如果有差分连接，需要停止连接
			mHpcDiffHelp.stop();
		}
		// 设置工作模式
		mWorkMode = 0;
		// 设置数据链方式
		mDataLink = 2;
		if (mCommand != null) {
			byte[] buffer = mCommand.setMainframe(mWorkMode, mDataLink);
			isSuccess = false;
			isSuccess = sendCommand(buffer);
			if (!isSuccess) {
				if (mOnSetStationListener != null) {
					mOnSetStationListener.OnSetStation(isSuccess);
				}
			}
			mCommand.setWriteCmdCallback(new LocationOnlyWriteCallback(this, lat, lon, height, dataRate));
		}
	}

	/**
	 * 设置参考站的坐标(单位为度)
	 * @param lat     纬度
	 * @param lon     经度
	 * @param height  高程
	 * @param dataRate 数据链的速率
	 */
	public void setBaseUHF(double lat, double lon, double height, double dataRate) {
		// 如果有差分连接，需要停止连接
		if (mHpcDiffHelp != null) {
			mHpcDiffHelp.stop();
		}
		// 设置工作模式
		mWorkMode = 0;
		// 设置数据链方式
		mDataLink = 0;
		if (mCommand != null) {
			byte[] buffer = mCommand.setMainframe(mWorkMode, mDataLink);
			isSuccess = false;
			isSuccess = sendCommand(buffer);
		}
		// Unlike the other base and rover setters this check is outside the mCommand guard, so
		// with no mCommand it reports the isSuccess left by an earlier call.
		if (!isSuccess) {
			if (mOnSetStationListener != null) {
				mOnSetStationListener.OnSetStation(isSuccess);
			}
		}

		if (mCommand != null) {
			mCommand.setWriteCmdCallback(new LocationWriteCallback(this, lat, lon, height, dataRate));
		}
	}

	/**
	 * 注册接收数据监听接口(获取gps接受数据自定义数据块)
	 * @param listener 终端数据回调
	 */
	public void setByteReceiveListener(OnReceiveListener listener) {
		if (mConnectPerformer == null)
			return;
		mConnectPerformer.addOnReceiveListener(listener);
	}

	/**
	 * 注册连接状态
	 * 
	 */
	public void setOnConnectStatusListener(OnConnectStatusListener onConnectStatusListener) {
		// Cached so that addLastListener can register it again later.
		this.onConnectStatusListener = onConnectStatusListener;
		mConnectPerformer.addOnConnectStatusListener(this.onConnectStatusListener);
	}

	/**
	 * 断开连接监听
	 * @param listener，断开连接
	 */
	public void setOnDisConnectedListener(OnDisConnectedListener listener) {
		this.mConnectPerformer.addDisconnectListener(listener);
	}

	/**
	 * gga数据终端
	 * @see TorbetraCommand
	 */
	public void setOnGGARawListener(OnGGARawListener onGGARawListener) {
		if (mCommand != null) {
			mCommand.setOnGGARawListener(onGGARawListener);
			// The cache is updated only when mCommand exists, so addLastListener only re-adds
			// listeners that were accepted.
			this.onGGARawListener = onGGARawListener;
		}
	}

	/**
	 * gga数据监听
	 * @see TorbetraCommand
	 */
	public void setOnGetGGAListener(OnGetGGAListener onGetGGAListener) {
		if (mCommand != null) {
			mCommand.setOnGetGGAListener(onGetGGAListener);
			this.onGetGGAListener = onGetGGAListener;
		}
	}

	/**
	 * 注册hpc协议下解析GSA的监听
	 */
	public void setOnGetGSAListener(OnGetGSAListener onGetGSAListener) {
		if (mCommand != null) {
			mCommand.setOnGetGSAListener(onGetGSAListener);
			this.onGetGSAListener = onGetGSAListener;
		}
	}

	/**
	 * hpc协议下解析GST的监听
	 */
	public void setOnGetGSTListener(OnGetGSTListener onGetGSTListener) {
		if (mCommand != null) {
			mCommand.setOnGetGSTListener(onGetGSTListener);
			this.onGetGSTListener = onGetGSTListener;
		}
	}

	/**
	 * 接受连接蓝牙状态回调
	 * @param gpsListener 蓝牙连接回调
	 */
	public void setOnGpsConnectedListener(OnGpsConnectedListener gpsListener) {
		this.mGpsConnectedListener = gpsListener;
		// The performer gets a forwarder that wraps the listener, not the listener itself.
		mConnectPerformer.addOnGpsConnectedListener(new GpsConnectedForwarder(this, gpsListener));
	}

	/**
	 * 接受连接GPS开机回调
	 * @param OnReadMainframeListener 开机回调
	 */
	public void setOnReadMainframeListener(OnReadMainframeListener OnReadMainframeListener) {
		this.onReadMainframeListener = OnReadMainframeListener;
	}

	/**
	 * 获取HPC差分连接回调
	 * @param onServerConnectedStatusListener HPC差分回调
	 */
	public void setOnServerConnectedStatusListener(OnServerConnectedStatusListener onServerConnectedStatusListener) {
		this.onServerStatusListener = onServerConnectedStatusListener;
	}

	/**
	 * 注册基准站设置回调
	 * @see OnSetStationListener
	 */
	public void setOnSetStationListener(OnSetStationListener mOnSetStationListener) {
		this.mOnSetStationListener = mOnSetStationListener;
	}

	/**
	 * 
	 * 设置Caster Network
	 * @param ip        设置 NTRIP CASTER IP
	 * @param port      设置 NTRIP CASTER port
	 * @param user      设置 NTRIP CASTER user ，NTRIP Caster 用户名
	 * @param pwd       设置 NTRIP CASTER pwd，NTRIP Caster 密码
	 * @param mound     设置 NTRIP CASTER mound，NTRIP Caster 基准站列表的名称
	 */
	public void setRoverCORS(String ip, int port, String user, String pwd, String mound) {
		// 如果有差分连接，需要停止连接
		if (mHpcDiffHelp != null) {
			mHpcDiffHelp.stop();
		}
		// 设置工作模式
		mWorkMode = 1;
		// 设置数据链方式为RTK2
		mDataLink = 1;
		// 设置服务器类型为NTRIP
		serverType = 0;
		if (mCommand != null) {
			byte[] buffer = mCommand.setMainframe(mWorkMode, mDataLink);
			isSuccess = false;
			isSuccess = sendCommand(buffer);
			if (!isSuccess) {
				if (mOnSetStationListener != null) {
					mOnSetStationListener.OnSetStation(isSuccess);
				}
			}

			mCommand.setWriteCmdCallback(new CasterAccountWriteCallback(this, ip, port, user, pwd, mound));
		}

	}

	/**
	 * 设置登录流动站HPC
	 * @param ip          设置 HPC IP
	 * @param port        设置 HPC port
	 * @param user        设置 HPC user,HPC 用户名
	 * @param pwd         设置 HPC pwd,HPC 密码
	 * @param mound       设置 HPC mound,HPC 基准站列表的名称
	 */
	public void setRoverHpcCORS(String ip, int port, String user, String pwd, String mound) {
		// 如果有差分连接，需要停止, 不影响其他连接
		if (mHpcDiffHelp != null) {
			// An existing helper is stopped and reused; a new one is obtained only when none is
			// held.
			mHpcDiffHelp.stop();
		} else {
			mHpcDiffHelp = HpcDiffHelp.getHpcDiffHelp(mContext);
		}
		// 设置服务器类型为HPC，登录HPC账号
		mHpcDiffHelp.startConnectHPC(HpcDiffHelp.ServerType.CORS, ip, port, user, pwd, mound);

		// 设置登录服务器连接结果
		mHpcDiffHelp.setOnServerConnectedStatusListener(new ServerStatusType0Listener(this));
		// 设置数据链
		mCommand.setWriteCmdCallback(new CasterParamsWriteCallback(this, ip, port, user, pwd, mound));
	}

	/**
	 * 设置QX流动站
	 */
	public void setRoverHpcQx() {
		// 如果有差分连接，需要停止, 不影响其他连接
		if (mHpcDiffHelp != null) {
			mHpcDiffHelp.stop();
		} else {
			mHpcDiffHelp = HpcDiffHelp.getHpcDiffHelp(mContext);
		}
		// 设置服务器类型，为QX，同时在参数中设置NTRIP账号登录
		mHpcDiffHelp.startConnectHPC(HpcDiffHelp.ServerType.QX, mCommand.getCommandStructure().getIP(), mCommand.getCommandStructure().getPort(), mCommand.getCommandStructure().getUser(), mCommand.getCommandStructure().getPwd(), mCommand.getCommandStructure().getNode());
		// 设置登录服务器连接结果
		mHpcDiffHelp.setOnServerConnectedStatusListener(new ServerStatusType2Listener(this));
		// 设置数据链
		mCommand.setWriteCmdCallback(new SetStationWriteCallback(this));
	}

	/**
	 * 设置流动站HPC QX账号
	 * @param appKey,QX AppKey
	 * @param appSecret,QX AppSecret
	 * @param deviceId,QX DeviceID
	 * @param deviceType,QX DeviceType
	 */
	public void setRoverHpcQx(String appKey, String appSecret, String deviceId, String deviceType) {
		// 如果有差分连接，需要停止, 不影响其他连接
		if (mHpcDiffHelp != null) {
			mHpcDiffHelp.stop();
		} else {
			mHpcDiffHelp = HpcDiffHelp.getHpcDiffHelp(mContext);
		}

		mHpcDiffHelp.startConnectHPC(HpcDiffHelp.ServerType.QX, appKey, appSecret, deviceId, deviceType);

		mHpcDiffHelp.setOnServerConnectedStatusListener(new ServerStatusLoggingListener(this));
		// 设置数据链
		mCommand.setWriteCmdCallback(new SetStationWriteCallbackB(this));
	}
	
	

	/**
	 * 注册流动站HPC ,ZHD移动站登录
	 * @param ip,
	 *            设置 HPC IP
	 * @param port,
	 *            设置 HPC port
	 * @param pwd,
	 *            设置 HPC pwd,HPC 密码
	 */
	public void setRoverHpcZHD(String ip, int port, String pwd) {
		// 如果有差分连接，需要停止, 不影响其他连接
		if (mHpcDiffHelp != null) {
			mHpcDiffHelp.stop();
		} else {
			mHpcDiffHelp = HpcDiffHelp.getHpcDiffHelp(mContext);
		}
		// 设置服务器类型
		mHpcDiffHelp.startConnectHPC(HpcDiffHelp.ServerType.ZHD, ip, port, mCommand.getCommandStructure().getSn(), pwd);
		// 设置连接状态
		mHpcDiffHelp.setOnServerConnectedStatusListener(new ServerStatusType1Listener(this));

		mCommand.setWriteCmdCallback(new CasterWriteCallback(this, ip, port));
	}

	/**
	 * 切换到流动站数据链的方式
	 */
	public void setRoverOutLink() {
		// 如果有差分连接，需要停止
		if (mHpcDiffHelp != null) {
			mHpcDiffHelp.stop();
		}
		// 设置工作模式为流动站
		mWorkMode = 1;
		// 设置数据链方式为外挂
		mDataLink = 2;
		if (mCommand != null) {
			byte[] buffer = mCommand.setMainframe(mWorkMode, mDataLink);
			isSuccess = false;
			isSuccess = sendCommand(buffer);

			if (!isSuccess) {
				if (mOnSetStationListener != null) {
					mOnSetStationListener.OnSetStation(isSuccess);
				}
			}

			mCommand.setWriteCmdCallback(new MainframeWriteCallback(this));
		}

	}

	/**
	 * 设置QX流动站，设置失败时回调
	 * 
	 */
	public void setRoverQx() {
		// 如果有差分连接，需要停止
		if (mHpcDiffHelp != null) {
			mHpcDiffHelp.stop();
		}

		// 设置工作模式
		mWorkMode = 1;
		// 设置数据链方式为RTK2
		mDataLink = 1;
		// 设置服务器类型为qx
		serverType = 2;
		if (mCommand != null) {
			// 设置工作模式为流动站，rtk2数据链
			byte[] buffer = mCommand.setMainframe(mWorkMode, mDataLink);
			isSuccess = false;
			isSuccess = sendCommand(buffer);
			if (!isSuccess) {
				if (mOnSetStationListener != null) {
					mOnSetStationListener.OnSetStation(isSuccess);
				}
			}

			mCommand.setWriteCmdCallback(new RoverCasterWriteCallback(this));
		}
	}

	/**
	 * 设置流动站数据链超高频,通道号
	 * @param baseID 通道号,000000
	 */
	public void setRoverUHF(String baseID) {
		// 如果有差分连接，需要停止
		if (mHpcDiffHelp != null) {
			mHpcDiffHelp.stop();
		}
		// 设置工作模式
		mWorkMode = 1;
		// 设置数据链方式为超高频
		mDataLink = 0;
		// The channel is kept in mBaseID before sending, so the write callback can read it
		// afterwards.
		mBaseID = baseID;
		if (mCommand != null) {
			byte[] buffer = mCommand.setMainframe(mWorkMode, mDataLink);
			isSuccess = false;
			isSuccess = sendCommand(buffer);
			if (!isSuccess) {
				if (mOnSetStationListener != null) {
					mOnSetStationListener.OnSetStation(isSuccess);
				}
			}

			mCommand.setWriteCmdCallback(new StationNumberWriteCallback(this));
		}
	}

	/**
	 * 重新设置超时
	 * @param time,
	 *            超时时间,毫秒
	 */
	public void setTimeOut(int time) {
		// Zero or a negative value turns off the receive timeout in the byte listener.
		if (mTimeDelay != time)
			mTimeDelay = time;
	}

	/**
	 * 开始电量检测
	 * 
	 * @param powerCheck
	 *            电量检测接口
	 */
	public void startPowerCheck(IPowerCheck powerCheck, int powerCheckRate) {
		if (powerCheck != null) {
			PowerCheckManager.getInstance(mContext, powerCheckRate).addHandler(powerCheck);
			PowerCheckManager.getInstance(mContext, powerCheckRate).start();
		}
	}

	/**
	 * 停止电量检测
	 */
	public void stopPowerCheck() {
		// Rate 0 is passed only to look up the instance; the rate given at start is not changed.
		PowerCheckManager.getInstance(mContext, 0).removeAllHandler();
		PowerCheckManager.getInstance(mContext, 0).stop();
	}
}
