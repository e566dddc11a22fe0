/*
 * Chains the read-back of receiver settings. A mainframe reply leads to a caster read, a caster
 * reply to a location read, and a location reply to a station-number read. The station-number
 * reply ends the chain: it may complete a pending set-station, and on the first full round after
 * connecting it sets cmdRespond, requests GGA and GST output and notifies the GPS-connected
 * listener. Each step logs what it received and sends its next request only if mCommand is set.
 */
package com.torbetra.bluetooth;

import com.torbetra.command.ReadCommandCallback;
import com.torbetra.util.L;

class ReadCommandResponseCallback implements ReadCommandCallback {

    final GeneralBluetooth bluetooth;

    ReadCommandResponseCallback(GeneralBluetooth bluetooth) {
        this.bluetooth = bluetooth;
    }

    @Override
    public void onCaster(String hostname, int port, String username, String pwd, String node,
            int serverType) {
        // The password is left out of the log.
        L.i("GeneralBluetooth====onCaster:onCaster==>Hostname:" + hostname
                + ";== Port:" + port
                + ";== Username:" + username
                + ";== Password:***"
                + ";== Mountpoint:" + node
                + ";== ServerType:" + serverType
        );
        if (bluetooth.mCommand != null) {
            byte[] byteBuf = bluetooth.mCommand.readLoction();
            bluetooth.sendCommand(byteBuf);
        }
    }

    @Override
    public void onLocation(double dLat, double dLon, double dH, double dUH, double dAntH,
            int difCutoff, int ggaHz) {
        L.i("GeneralBluetooth====onLocation:onLocation==>>B:" + dLat + "== L:" + dLon
                + "== H:" + dH + "== UH:" + dUH + "== Antenna:" + dAntH + "== Cutoff:" + difCutoff
                + "== GGAHz:" + ggaHz);
        if (bluetooth.mCommand != null) {
            byte[] byteBuf = bluetooth.mCommand.readStationNumber();
            bluetooth.sendCommand(byteBuf);
        }
    }

    @Override
    public void onMainframe(int workMode, int dataLink) {
        L.i("GeneralBluetooth====onMainframe:onMainframe==>>WorkMode:" + workMode
                + "==DataLink:" + dataLink);
        if (bluetooth.mCommand != null) {
            // When isReadMainframe is set and a listener exists, the chain stops here and reports
            // true; otherwise reading continues with the caster.
            if (bluetooth.isReadMainframe && bluetooth.onReadMainframeListener != null) {
                bluetooth.onReadMainframeListener.OnReadMainframe(true);
            } else {
                byte[] byteBuf = bluetooth.mCommand.readCaster();
                bluetooth.sendCommand(byteBuf);
            }
        }
    }

    @Override
    public void onStationNumber(String baseID) {
        L.i("GeneralBluetooth====onUhfBaseId:onVV==>>uhfBaseID:" + baseID);
        // Acts only once cmdRespond is already true and the command structure says radio base ID
        // reading is unsupported. It stores mBaseID, not the baseID just read.
        if (bluetooth.cmdRespond && !bluetooth.getCommandStructure().isSupportReadRadioBaseId()) {
            bluetooth.getCommandStructure().setWorkMode(bluetooth.mWorkMode);
            bluetooth.getCommandStructure().setDataLinKMode(bluetooth.mDataLink);
            bluetooth.getCommandStructure().setUhfBaseID(bluetooth.mBaseID);
            bluetooth.isSuccess = true;

            if (bluetooth.mOnSetStationListener != null) {
                bluetooth.mOnSetStationListener.OnSetStation(bluetooth.isSuccess);
            }
        }
        // Runs once per connection: setting cmdRespond makes later station-number replies skip
        // this block, and MainframeReconnectTask reads the flag to decide whether to keep the
        // link.
        if (!bluetooth.isReadMainframe && !bluetooth.cmdRespond && bluetooth.mGpsConnectedListener != null) {
            bluetooth.cmdRespond = true;
            if (bluetooth.mCommand != null) {
                byte[] byteBuf = bluetooth.mCommand.requestGGA();
                bluetooth.sendCommand(byteBuf);
                byteBuf = bluetooth.mCommand.requestGST();
                bluetooth.sendCommand(byteBuf);
            }
            // Passes the current gpsConnected value, which GpsConnectedForwarder set true on
            // connect.
            bluetooth.mGpsConnectedListener.OnGpsConnected(bluetooth.gpsConnected);
        }
    }
}
