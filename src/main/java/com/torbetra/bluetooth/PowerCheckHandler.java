/*
 * Handles each message by passing msg.what and the voltage value from GeneralBluetooth's shared
 * instance to every IPowerCheck in the manager's list.
 */
package com.torbetra.bluetooth;

import android.os.Handler;
import android.os.Message;

class PowerCheckHandler extends Handler {

    final PowerCheckManager manager;

    PowerCheckHandler(PowerCheckManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // 通知监听者电量改变
        for (IPowerCheck i : manager.mIPowerCheckList) {
            // The voltage is read fresh for each listener from the command structure.
            i.onPowerUpdate(msg.what, GeneralBluetooth.getGeneralBluetooth(manager.mContext).getCommandStructure().getVoltageValue());
        }
    }
}
