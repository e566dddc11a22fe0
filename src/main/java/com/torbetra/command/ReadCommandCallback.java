/*
 * Callback registered by TorbetraCommand.setReadCmdCallback, with one method each for caster
 * settings, base location, mainframe modes and station number.
 */
package com.torbetra.command;

public interface ReadCommandCallback {
   public abstract void onCaster(String ip, int port, String mountPoint, String userName, String password, int radioMode);
   public abstract void onLocation(double centerX, double centerY, double centerZ, double antennaUndulation, double antennaHeight, int ecutoff, int outputRate);
   public abstract void onMainframe(int workMode, int dataLinkMode);
   public abstract void onStationNumber(String stationNumber);
}
