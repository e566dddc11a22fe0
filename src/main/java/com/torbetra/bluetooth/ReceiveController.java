/*
 * Control state for a Receive's read loop: the running flag, a RunState and the list of pending
 * commands. start() launches a new ReadTask in the task pool. pause, resume and stopReconnect
 * change the state only while a loop exists. stop() drops the loop and posts a stop message
 * through the receive's handler.
 */
package com.torbetra.bluetooth;

import android.os.Message;

import com.torbetra.model.RunState;
import com.torbetra.util.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙读的逻辑控制.
 * 
 * 
 */
class ReceiveController {

	private ReadTask readLoop;

	final Receive receive;
	final List<Command> commands;

	boolean running;// 是否正在接收

	RunState state;

	public ReceiveController(Receive receive) {
		this.receive = receive;
		commands = new ArrayList<Command>();
		running = false;
		state = RunState.Normal;
	}

	public void start() {
		if (receive.mComm != null) {
			// A new ReadTask replaces any previous one. running starts false, and
			// requestReconnect, pause and resume do nothing until it is true.
			running = false;
			readLoop = new ReadTask(this);
			// The read loop runs until stopped, so it goes to the pool, not the serial queue of postTask.
			TaskManager.getInstance().runTask(readLoop);
		}
	}

	public void addCommand(Command command) {
		synchronized (commands) {

			// Duplicates are ignored, so registering the same command twice keeps a single entry.
			if (!commands.contains(command)) {
				commands.add(command);
			}

		}
	}

	public void requestReconnect() {
		if (running) {
			// Only the Normal state becomes ReConnect, so a paused loop stays paused, yet the
			// message below is still posted through mH.
			synchronized (state) {
				if (state == RunState.Normal) {
					state = RunState.ReConnect;// 重连标志
				}
			}

			Message msg = receive.mH.obtainMessage();
			msg.what = 1280;
			msg.arg1 = 1283;
			msg.arg2 = 1285;
			msg.sendToTarget();
		}

	}

	public void removeCommand(Command command) {
		synchronized (commands) {
			commands.remove(command);
		}
	}

	public void stopReconnect() {
		synchronized (state) {
			if (readLoop != null) {
				if (state == RunState.ReConnect) {
					state = RunState.PAUSE;
					running = false;
				}
			}
		}
	}

	public void pause() {
		synchronized (state) {
			if (readLoop != null) {
				if (running) {
					if (state == RunState.Normal) {
						state = RunState.PAUSE;
					}
				}
			}

		}
	}
	
	public void resume() {
		synchronized (state) {
			if (readLoop != null) {
				if (running) {
					// Resume does not override a pending reconnect; a paused state returns to
					// Normal.
					if (state != RunState.ReConnect) {
						state = RunState.Normal;
					}
				}
			}
		}

	}

	public void stop() {
		if (readLoop != null) {
			// Clearing readLoop makes pause, resume and stopReconnect no-ops until start() runs
			// again, and a second stop() posts nothing.
			running = false;
			state = RunState.Normal;
			readLoop = null;
			Message msg = receive.mH.obtainMessage();
			msg.what = 1280;
			msg.arg1 = 1282;
			msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

}
