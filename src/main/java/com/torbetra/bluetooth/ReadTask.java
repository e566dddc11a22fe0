/*
 * Runs the receive loop on a background thread for a ReceiveController, sharing its running flag,
 * state and command list with other threads. While state is Normal it sends or resends pending
 * commands, reads the connection into a shared buffer, matches command responses and posts the raw
 * bytes. A read error, or three seconds without data, switches state to ReConnect. In ReConnect it
 * closes the link and retries up to five times, returning to Normal or stopping the loop. Status
 * changes reach the handler as what 1280 messages.
 */
package com.torbetra.bluetooth;

import com.torbetra.model.RunState;
import com.torbetra.util.EmptyTaskCallback;
import com.torbetra.util.HiUtils;
import com.torbetra.util.L;

import java.util.Arrays;

class ReadTask extends EmptyTaskCallback {

	final ReceiveController owner;

	ReadTask(ReceiveController owner) {
		this.owner = owner;
	}

	private boolean hasCommandBytes(Command cmd) {
		return cmd.getCommand() != null && cmd.getCommand().length > 0;
	}

	@Override
	public Object onBGThread(Object... objects) {
		owner.running = true;
		// With no connection there is nothing to read, so the task returns at once and leaves
		// running true.
		if(owner.receive.mComm==null)return super.onBGThread(objects);
		// what 1280 = connection status message, arg2 1285 = status tag
		owner.receive.mH.obtainMessage(1280, 1281, 1285).sendToTarget();
		int len = -1;
		boolean reconnect;
		int timesReconnect;
		// One 2048-byte buffer is reused for every read; only the first len bytes of each read are
		// copied out.
		byte[] data = new byte[2048];
		owner.state = RunState.Normal;

		long lastreadtime=System.currentTimeMillis();
		try {
			while (owner.running) {
				boolean timeout=false;
				if (owner.state == RunState.Normal) {
					synchronized (owner.commands) {
						for (int i = 0, size = owner.commands.size(); i < size; i++) {
							Command cmd = owner.commands.get(i);
							if (hasCommandBytes(cmd)) {
								// An unsent command goes out immediately. For a sent one, a resend
								// limit of 3 allows a resend only while the send count is 1 or 2
								// and the ack interval has passed since the last send.
								if (cmd.getSendTimes() == 0) {
									owner.receive.send(cmd);
								} else {
									if (cmd.getResendTimes() > cmd.getSendTimes()) {
										if ((System.currentTimeMillis() - cmd
												.getLastTimeSendMillisecond()) >= cmd
												.getAckMillisecond()) {
											owner.receive.send(cmd);
										}
									}
								}
							} else {
								// 移除无效命令
								owner.commands.remove(cmd);
								// Stepping i and size back keeps the loop on the element that
								// moved into the removed slot.
								i--;
								size--;
							}
						}
					}
					len = owner.receive.mComm.read(data);
					// Empty reads (0 or -1) are retried every 10 ms until 3000 ms have passed
					// since the last data, then count as a timeout like the -2 read error.
					if(len==-1 || len==0)
					{
						long timeout0=3000;
						if(System.currentTimeMillis()-lastreadtime<timeout0)
						{
							Thread.sleep(10);
							L.i("thread len continue" + len);
							continue;
						}else
						{
							timeout=true;
						}
					}
					if (len == -2 || timeout) {
						if (owner.running) {
							L.ii("Read Exception");
							// ReConnect is set only from Normal, so a state set elsewhere, such as
							// PAUSE, is kept.
							synchronized (owner.state) {
								if (owner.state == RunState.Normal)
									owner.state = RunState.ReConnect;
							}
							owner.receive.mH.obtainMessage(1280, 1283, 1285).sendToTarget();
						}
					} else {
						lastreadtime=System.currentTimeMillis();
						byte[] received = Arrays.copyOfRange(data, 0, len);
						//清空缓存，防止数据过长
						double llbuffer=owner.receive.mDataBuffer.size();
						// Once the buffer holds more than 80% of Receive.DATA_BUFFER it is
						// cleared, dropping any partial responses before the new bytes are
						// appended.
						if(llbuffer>(Receive.DATA_BUFFER*0.8))
						{
							owner.receive.mDataBuffer.clear();
						}
						HiUtils.addAllBytes(owner.receive.mDataBuffer, received);
						synchronized (owner.commands) {
							for (int i = 0; i < owner.commands.size(); i++) {
								Command cmd = owner.commands.get(i);
								if (cmd.getSendTimes() > 0) {
									// Only commands already sent search the buffer for their
									// reply, and one whose reply is found leaves the list.
									cmd.findResponse(owner.receive.mDataBuffer);
									if (cmd.hasResponse()) {
										owner.commands.remove(cmd);
									}
								}
							}
						}

						// While blOverDay is set, data still fills the buffer and satisfies
						// commands but is not posted to listeners.
						if (!owner.receive.blOverDay)
						{
							owner.receive.mH.obtainMessage(1280, 1286,
									0, received).sendToTarget();
						}
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
						}
					}
				}
				else if (owner.state == RunState.ReConnect) {
					L.i("read thread reconnect");
					owner.receive.mDataBuffer.clear();
					owner.receive.mComm.close();
					timesReconnect = 0;
					reconnect = false;
					// At most five failed attempts, one second apart; the loop also stops if
					// running clears or another thread changes state.
					while (timesReconnect < 5 && owner.running
							&& owner.state == RunState.ReConnect && reconnect == false) {
						L.ii("Try ReConnect Once...");
						boolean more = owner.receive.mComm.reconnect();
						if (more) {
							L.ii("ReConnect Success!");
							reconnect = true;
						}
						if (owner.state != RunState.ReConnect) {
							break;
						} else {
							if (!reconnect) {
								timesReconnect++;
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
							} else {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
								}
								// After a successful reconnect and a one-second pause, state
								// returns to Normal and the read timeout restarts from now, so the
								// next empty read does not time out at once.
								synchronized (owner.state) {
									owner.state = RunState.Normal;
								}
								lastreadtime=System.currentTimeMillis();
								owner.receive.mH.obtainMessage(1280, 1284, 1285).sendToTarget();
								break;
							}
						}
					}

					// Five failures end the read loop, and the state still being ReConnect
					// triggers the final close and 1282 message below.
					if (!reconnect) {
						owner.running = false;
					}
				} else if (owner.state == RunState.PAUSE) {
					L.i("read thread pause");
					Thread.sleep(10);
				} else {
					L.i("read thread default");
				}
			}
		} catch (Exception e) {
			// Any exception not caught inside the loop, including an interrupted sleep, ends the
			// loop and is only logged.
			L.i(e);
		}

		L.i("read thread end");
		if (owner.state == RunState.ReConnect) {
			owner.receive.mComm.close();
			owner.receive.mH.obtainMessage(1280, 1282, 1285).sendToTarget();
		}

		return super.onBGThread(objects);
	}

	@Override
	public void onException(Exception e, Object... params) {
		L.ii("Read Task Exception");
		super.onException(e, params);
	}

}
