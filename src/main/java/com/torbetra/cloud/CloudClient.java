/*
 * Keeps one shared cloud session. It tracks connection and login flags, runs a daemon receive loop
 * that also paces heartbeats, and runs a daemon reconnect loop that repeats the stored login.
 * Incoming packets reach handleResponse with a command number and are decoded by the parse
 * methods. The results go to the OnCloudImp callback, while status text and codes go to the
 * optional OnCloudListener. A successful login reply is what sets connected, which ends the
 * reconnect loop, and loggedIn gates heartbeats and exitCloud. setCloudImp must be called before
 * any response arrives, since handleResponse calls cloudImp without a null check.
 */
package com.torbetra.cloud;

import com.torbetra.cloud.data.CloudUser;
import com.torbetra.cloud.data.FTParams;
import com.torbetra.cloud.data.FarmProjInfo;
import com.torbetra.cloud.data.FileInfo;
import com.torbetra.cloud.data.Files;
import com.torbetra.cloud.data.UserRole;
import com.torbetra.network.CloudOperate;
import com.torbetra.network.OnCloudImp;
import com.torbetra.network.OnCloudListener;
import com.torbetra.util.L;
import com.torbetra.util.HiUtils;
import com.torbetra.util.ByteConverter;

import java.util.ArrayList;
import java.util.List;

public class CloudClient {
	public static final int CONNECT_TIMEOUT = 5 * 1000;
	public static final int RECONNECT_DELAY = 3 * 1000;
	public static final int LOGIN_TIMEOUT = 15 * 1000;
	/** 重连的最大次数 */
	public static final int MAX_RECONNECT_TIMES = 100;
	/** 最大忽略心跳发送回应包次数 */
	public static final int MAX_HEARTBEAT_MISS = 5;
	/**
	 * Number of receive-loop passes, each sleeping about 100 ms, between heartbeat checks.
	 */
	public static final int HEARTBEAT_CYCLES = 100;
	private static final int MAX_RETRY = 3;

	private static final int BUFFER_SIZE = 1024;

	public boolean connected;
	protected boolean loggedIn;
	/**
	 * Counts receive-loop passes toward HEARTBEAT_CYCLES. Because it starts at 150, the first pass
	 * of the first receive loop already triggers a heartbeat check.
	 */
	int receiveCounter = 3*HEARTBEAT_CYCLES/2;
	/**
	 * Failed heartbeats since the last startReceive; a successful heartbeat does not lower it.
	 */
	private int heartbeatMissCount = 0;
	/**
	 * Loop flag read by ReceiveTask; clearing it lets the loop end after its current sleep.
	 */
	public boolean receiving;

	private static CloudClient in;

	private Thread receiveThread;
	private Thread reconnectThread;
	private OnCloudImp cloudImp;
	private OnCloudListener listener;

	public static CloudClient getInstance() {
		if (in == null) {
			in = new CloudClient();
		}
		return in;
	}

	/**
	 * Repeats the login with the name and password that buildLoginPacket stored in CloudUser, so a
	 * login packet must have been built once before reconnecting.
	 */
	final void relogin() {
		CloudOperate.getCloudOperate().login(CloudUser.getCloudUser().getUserName(), CloudUser.getCloudUser().getPassWord());
		L.i("cloud reconnect");
	}

	/**
	 * Waits at most 10 ms for the thread, then drops the reference so startReconnect can create a
	 * new one.
	 */
	private void stopReconnectThread() {
		try {
			if (reconnectThread != null) {
				reconnectThread.join(10);
				reconnectThread = null;
			}
		} catch (Exception e) {
		}
	}

	private void stopReceiveThread() {
		try {
			if (receiveThread != null) {
				receiving = false;
				receiveThread.join(10);
				receiveThread = null;
			}
		} catch (Exception e) {
		}
	}

	final void disconnect() {
		connected = false;
		loggedIn = false;
		stopReconnectThread();
		stopReceiveThread();
	}

	/**
	 * The reply holds a status short at 0, a role byte at 4 and a user id int at 5, and
	 * handleResponse only passes 10-byte packets. Returns the shared CloudUser on 200. Otherwise
	 * it returns null, reporting 533, 534 or 410 to the listener and only logging other codes.
	 */
	public CloudUser parseLoginResponse(byte[] packet) {
		short result = ByteConverter.readShort(packet, 0, false);
		CloudUser user = null;
		if (result == 200) {
			int i = 4;
			UserRole role = UserRole.valueOf(packet[i]);
			user = CloudUser.getCloudUser();
			user.setRole(role);
			i++;
			
			int id = ByteConverter.readInt(packet, i, false);
			user.setUserId(id);
			
			L.i("登录返回：" + user.toString());
			return user;
		} else {
			L.i("登录返回：tag"+result);
			if (listener != null) {
				if (result == 533) {
					listener.onStatusChanaged("用户名不存在", 533);
				} else if (result == 534) {
					listener.onStatusChanaged("用户名密码错误", 534);
				}
				if (result == 410) {
					listener.onStatusChanaged("用户名重复登陆，被踢下线", 410);
				}
			}

		}
		return null;
	}

	//处理服务器返回的信息
	public void handleResponse(int cmdType, byte[] pkt) {
		// For 515, 1043 and 1047, a packet of the wrong length is dropped with no callback; 1044
		// and 1045 pass null instead.
		switch (cmdType) {
		case 515: {
			if (pkt.length == 10) {
				CloudUser user = parseLoginResponse(pkt);
				if (user != null) {
					// Setting connected here is what stops ReconnectTask's loop.
					loggedIn = true;
					connected = true;
					cloudImp.onLogin(user);
					
					if (listener != null) {
						listener.onStatusChanaged("用户登录成功", 1002);
					}
				} else {
					// user is null here, so a failed login reaches the callback as null.
					cloudImp.onLogin(user);
					if (listener != null) {
						listener.onStatusChanaged("用户登录失败", 1003);
					}
				}
			}
			break;
		}
		case 28: {
			L.i("receive log in command ... ");
			
			if (listener != null) {
				listener.onStatusChanaged("通知客户端重新登录", 28);
			}

			break;
		}
		case 1044:{
			 if (pkt.length > 4) {
				 List<FarmProjInfo> instance = parseFarmProjList(pkt);
				 cloudImp.onSearchFarmProjInfo(instance);
			} else {
				 cloudImp.onSearchFarmProjInfo(null);
			}
			break;
		}
		case 1043:{
			if (pkt.length == 8) {
				FarmProjInfo parseAddFarmProjResponse = parseAddFarmProjResponse(pkt);
				// parseAddFarmProjResponse already reports non-200 codes itself, so only 200 is
				// reported here, giving one onAddFarmProj call per 8-byte reply.
				if (ByteConverter.readShort(pkt, 0, false) == 200) {
					cloudImp.onAddFarmProj(200,parseAddFarmProjResponse);
				}

			} 
		break;
		}
		case 1045: {
			if (pkt.length >= 4) {
				List<FileInfo> instance = parseFileList(pkt);
				cloudImp.onSearchFarmProjFileInfo(instance);
			} else {
				cloudImp.onSearchFarmProjFileInfo(null);
			}
			break;
		}
		case 1047:
			// 296 bytes = 4 status + 32 name + 4 size + 256 path, which is the layout parseFiles
			// reads.
			if(pkt.length==296)
			{
				Files files = parseFiles(pkt);
				cloudImp.onSearchFiles(files);
			}
			
			break;
		default:
			break;
		}
	}

	public void setCloudImp(OnCloudImp cloudImp) {
		this.cloudImp = cloudImp;
	}

	public void setListener(OnCloudListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the status short at 0 and the project id int at 4 in both branches. For a non-200
	 * status it calls onAddFarmProj itself with that status.
	 */
	public FarmProjInfo parseAddFarmProjResponse(byte[] pkt) {
		short result = ByteConverter.readShort(pkt, 0, false);
		FarmProjInfo farmProjInfo = null;
		if(result ==200)
		{
			farmProjInfo = new FarmProjInfo();
			int i= 4;
			int farmId = ByteConverter.readInt(pkt, i, false);
			farmProjInfo.setId(farmId);
		}
		else{
			farmProjInfo = new FarmProjInfo();
			int i= 4;
			int farmId = ByteConverter.readInt(pkt, i, false);
			farmProjInfo.setId(farmId);
			cloudImp.onAddFarmProj(result, farmProjInfo);
		}
		L.i("添加/修改农田项目返回：" + "tag"+result+"=="+farmProjInfo.toString());
		return farmProjInfo;
	}

	public OnCloudImp getCloudImp() {
		if (cloudImp == null)
			return null;
		return cloudImp;
	}

	/**
	 * The body after the 4-byte header is GB2312 text, split into records on ';' and into fields
	 * on ','. Each record needs id, name, update time, uploader and distance, so "7,A,t,u,1.5"
	 * yields id 7 and distance 1.5. Returns null on a non-200 status or an empty body. A short
	 * record throws, and the records parsed so far are returned.
	 */
	public List<FarmProjInfo> parseFarmProjList(byte[] pkt)
	{
		List<FarmProjInfo> infoList  = new ArrayList<>(); 
		try {
		 int i = 0;
		short result = ByteConverter.readShort(pkt, i, false);
		if (result == 200) {
			if (pkt.length > 4) {
				byte[] projsData = new byte[pkt.length - 4];
				System.arraycopy(pkt, i + 4, projsData, 0, projsData.length);
				String string = new String(projsData, "GB2312");
				String[] strings = string.split(";");
				for (int k = 0; k < strings.length; k++) {
					String string2 = strings[k];
					String[] strings3 = string2.split(",");
					FarmProjInfo farmProjInfo = new FarmProjInfo();
					farmProjInfo.setId(HiUtils.parseIntSafe(strings3[0]));
					farmProjInfo.setName(strings3[1]);
					farmProjInfo.setUpdateTime(strings3[2]);
					farmProjInfo.setUploaderName(strings3[3]);
					farmProjInfo.setDistance(HiUtils.parseDoubleSafe(strings3[4]));
					infoList.add(farmProjInfo);
				}
				return infoList;
			} else {
				L.i("检索农田项目信息返回：该用户附近无农田信息");
				return null;
			}
		}else {
			L.i("检索农田项目信息返回：检索失败");
			return null;
			}
		}
		catch(Exception ex)
		{
			L.ii(ex.getMessage());
		}
		
		return infoList;
		
	}
	/**
	 * exitCloud must run before disconnect, because it only sends the exit while loggedIn is still
	 * true.
	 */
	public void shutdown() {	
		exitCloud();
		disconnect();
	}
	
	/**
	 * Flags are cleared first so ReconnectTask's loop condition holds; the daemon thread does not
	 * keep the process alive.
	 */
	public void startReconnect() {
		stopReconnectThread();
		connected = false;
		loggedIn = false;
		if (reconnectThread == null) {
			reconnectThread = new Thread(new ReconnectTask(this));
			reconnectThread.setDaemon(true);
			reconnectThread.start();
		}
	}
	public void exitCloud() {
		if(!loggedIn)
			return;
		CloudOperate.getCloudOperate().exit();
		L.i("EXIT...");
	}
	/**
	 * A heartbeat() result of 0 counts as answered, and any other result adds a miss. The first
	 * four misses return silently. The fifth and every later miss report 1010, since only
	 * startReceive resets the count.
	 */
	public void checkHeartbeat() {
		if (!loggedIn)
			return;

		String string;
		if (CloudOperate.getCloudOperate().heartbeat() == 0) {
			string = "heart beat --- ";
		} else {
			++this.heartbeatMissCount;
			if (this.heartbeatMissCount < 5) {
				return;
			}
			if (this.listener != null) {
				this.listener.onStatusChanaged("心跳包应答检测失败，请启动自动重连", 1010);
			}
			string = "heart beat is time out, auto reconnecting --- ";
		}
		L.i(string);
	}
	/**
	 * Uses the same text format as parseFarmProjList, with id, name and length per record. It
	 * returns an empty list, not null, on a non-200 status or an empty body.
	 */
	public List<FileInfo> parseFileList(byte[] pkt) {

		

		List<FileInfo> infoList = new ArrayList<>();
		try {
			int i = 0;
			short result = ByteConverter.readShort(pkt, i, false);
			if (result == 200) {
				if (pkt.length > 4) {
					byte[] projsData = new byte[pkt.length - 4];
					System.arraycopy(pkt, i + 4, projsData, 0, projsData.length);
					String string = new String(projsData, "GB2312");
					String[] fileList = string.split(";");
					for (int k = 0; k < fileList.length; k++) {
						String string2 = fileList[k];
						String[] strings3 = string2.split(",");
						FileInfo fileInfo = new FileInfo();
						fileInfo.setFileId(HiUtils.parseIntSafe(strings3[0]));
						fileInfo.setFileName(strings3[1]);
						fileInfo.setFileLength(HiUtils.parseLongSafe(strings3[2]));
						infoList.add(fileInfo);
					}
					return infoList;
				} else {
					L.i("检索农田项目里的文件信息返回：该项目无项目文件");
				}
			} else {
				L.i("检索农田项目里的文件信息返回：检索失败");
			}
		} catch (Exception ex) {
			L.ii(ex.getMessage());
		}

		return infoList;

	}
	/**
	 * The miss count is always reset, but a thread is created only if none is held;
	 * stopReceiveThread clears that reference.
	 */
	public void startReceive() {
		heartbeatMissCount = 0;
		receiving = true;
		if (receiveThread == null) {
			receiveThread = new Thread(new ReceiveTask(this));
			receiveThread.setDaemon(true);
			receiveThread.start();
		}
	}
	/**
	 * Reads a 32-byte name at 4, a size int at 36 and a 256-byte path at 40, using the platform
	 * default charset and stripping NUL padding. On a non-200 status or an exception, the Files is
	 * returned with no params set.
	 */
	public Files parseFiles(byte[] pkt) {
		Files files = new Files();
		int i = 0;
		try {
			short result = ByteConverter.readShort(pkt, i, false);
			if (result == 200) {
				int index = 4;
				byte[] data = new byte[32];
				System.arraycopy(pkt, index, data, 0, 32);
				String task_name;
				task_name = new String(data);
				String temp = task_name.replaceAll("\0", "");
				task_name = temp;
				index += 32;
				int data_size = ByteConverter.readInt(pkt, index, false);
				index += 4;
				byte[] task_path_str = new byte[256];
				System.arraycopy(pkt, index, task_path_str, 0, 256);
				String task_path = new String(task_path_str);
				task_path = task_path.replaceAll("\0", "");
				files.setParams(new FTParams(task_name, data_size, task_path));
			}
		} catch (Exception ex) {
			L.ii(ex.getMessage());
		}
		return files;

	}
}
