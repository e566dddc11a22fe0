/*
 * Keeps the most recent telemetry values of one drone in a single process-wide object. Writers
 * push each decoded value through its setter as it arrives, and readers poll the getters, so every
 * read returns whatever the last write left. Before the first write, a value reads as its Java
 * default (0, 0.0, false or null). No value is derived, converted or validated here: setters store
 * their argument as given and getters return it unchanged. Because one object is shared rather
 * than passed around, any caller can read or overwrite any field. Values from an earlier
 * connection therefore remain until something sets them again.
 */
package com.calmevel.android.swellpro;

import android.location.Location;

/**
 * Live telemetry of the connected drone, written by BriteVelApp (MAVLink) and RtkStatusHelper (the
 * USB box) and read by the screens.
 */
public class AppSession {

    /**
     * Created on the first getInstance call and never replaced or cleared by this class, so every
     * caller shares the same fields.
     */
    private static AppSession instance;

    /**
     * The method is synchronized, so two threads making the first call at once cannot each build
     * their own object. After creation, every call returns the same reference.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    // HEARTBEAT
    private byte autopilot;
    /**
     * Stored as passed; no mapping between mode numbers and names happens here.
     */
    private int mode;
    private int flightState;
    // SYS_STATUS
    private String sensorsStatus;
    /**
     * A double, so callers hand in a value already converted from the raw short of msg_sys_status.
     * Nothing here scales it.
     */
    private double batteryVoltage;
    /**
     * One signed byte, the same type as msg_sys_status.battery_remaining, so that value can be
     * passed without a cast.
     */
    private byte batteryRemaining;
    private double load;
    /**
     * The same short types as the msg_sys_status counters, so the decoded values can be stored
     * without widening or casting.
     */
    private short errorsComm;
    private short dropRateComm;
    private short errorsCount1;
    private short errorsCount2;
    private short errorsCount3;
    private short errorsCount4;
    private byte i2cError;
    // ATTITUDE, in degrees
    private double roll;
    private double pitch;
    private double yaw;
    // VFR_HUD
    private float speed;
    private float airSpeed;
    private float climb;
    private float altitude;
    // GPS_RAW_INT / GPS2_RAW and GLOBAL_POSITION_INT
    private int satelliteCount;
    /**
     * The raw and converted coordinate pairs are independent fields. Setting one pair never
     * updates the other, and nothing here converts between them.
     */
    private double latitude;
    private double longitude;
    private double convertedLatitude;
    private double convertedLongitude;
    // RANGEFINDER
    private float lidarAlt;
    /**
     * The setter stores a float exactly as given; no scaling or range check happens in this class.
     */
    private float rangefinderVoltage;
    private float flowVelocityX;
    private float flowVelocityY;
    /**
     * A short, unlike the float X and Y components, so it keeps whatever resolution the caller
     * passes in.
     */
    private short flowVelocityZ;
    private byte missionAckType;
    private int reachedCommand;
    // FC_STATUS (206) and APP_MAIN (207)
    private float relativeAlt;
    private int remoteState;
    private byte sprayState;
    private short imuStatus;
    private short compassStatus;
    // Not written by the MAVLink handler
    private int altMode;
    private double flowVolume;
    private int abState;
    private double sprayDose;
    private String droneId;
    private int droneType;
    private String serialNumber;
    // RTK base station, the phone and the flight screens
    private double rtkLatitude;
    private double rtkLongitude;
    private String rtkStatusText;
    /**
     * The Location reference itself is stored and returned. A caller that changes the returned
     * object changes what every later reader sees.
     */
    private Location phoneLocation;
    private int missionIndex;
    private int selectedItem;

    public void setAutopilot(byte autopilot) {
        this.autopilot = autopilot;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The MAV_STATE of the heartbeat: 3 on the ground (standby), 4 in flight (active).
     */
    public int getFlightState() {
        return flightState;
    }

    public void setFlightState(int flightState) {
        this.flightState = flightState;
    }

    /**
     * Stores the reference as given, so a null argument makes the later value null.
     */
    public void setSensorsStatus(String sensorsStatus) {
        this.sensorsStatus = sensorsStatus;
    }

    public double getBatteryVoltage() {
        return batteryVoltage;
    }

    /**
     * Overwrites the previous reading outright; no averaging or history is kept.
     */
    public void setBatteryVoltage(double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public void setBatteryRemaining(byte batteryRemaining) {
        this.batteryRemaining = batteryRemaining;
    }

    public void setLoad(double load) {
        this.load = load;
    }

    public void setErrorsComm(short errorsComm) {
        this.errorsComm = errorsComm;
    }

    public void setDropRateComm(short dropRateComm) {
        this.dropRateComm = dropRateComm;
    }

    public void setErrorsCount1(short errorsCount1) {
        this.errorsCount1 = errorsCount1;
    }

    public void setErrorsCount2(short errorsCount2) {
        this.errorsCount2 = errorsCount2;
    }

    public void setErrorsCount3(short errorsCount3) {
        this.errorsCount3 = errorsCount3;
    }

    public void setErrorsCount4(short errorsCount4) {
        this.errorsCount4 = errorsCount4;
    }

    public void setI2cError(byte i2cError) {
        this.i2cError = i2cError;
    }

    /**
     * Roll, pitch and yaw are set one at a time. A reader between two of these calls can see
     * angles from different messages.
     */
    public void setRoll(double roll) {
        this.roll = roll;
    }

    public void setPitch(double pitch) {
        this.pitch = pitch;
    }

    public double getYaw() {
        return yaw;
    }

    public void setYaw(double yaw) {
        this.yaw = yaw;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setAirSpeed(float airSpeed) {
        this.airSpeed = airSpeed;
    }

    public void setClimb(float climb) {
        this.climb = climb;
    }

    public float getAltitude() {
        return altitude;
    }

    public void setAltitude(float altitude) {
        this.altitude = altitude;
    }

    public int getSatelliteCount() {
        return satelliteCount;
    }

    public void setSatelliteCount(int satelliteCount) {
        this.satelliteCount = satelliteCount;
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Latitude and longitude have separate setters, so a reader between the two calls can see a
     * new latitude with the old longitude.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setConvertedLatitude(double convertedLatitude) {
        this.convertedLatitude = convertedLatitude;
    }

    public void setConvertedLongitude(double convertedLongitude) {
        this.convertedLongitude = convertedLongitude;
    }

    public float getLidarAlt() {
        return lidarAlt;
    }

    public void setLidarAlt(float lidarAlt) {
        this.lidarAlt = lidarAlt;
    }

    public void setRangefinderVoltage(float rangefinderVoltage) {
        this.rangefinderVoltage = rangefinderVoltage;
    }

    public void setFlowVelocityX(float flowVelocityX) {
        this.flowVelocityX = flowVelocityX;
    }

    public void setFlowVelocityY(float flowVelocityY) {
        this.flowVelocityY = flowVelocityY;
    }

    public void setFlowVelocityZ(short flowVelocityZ) {
        this.flowVelocityZ = flowVelocityZ;
    }

    public void setMissionAckType(byte missionAckType) {
        this.missionAckType = missionAckType;
    }

    public void setReachedCommand(int reachedCommand) {
        this.reachedCommand = reachedCommand;
    }

    public int getAltMode() {
        return altMode;
    }

    public float getRelativeAlt() {
        return relativeAlt;
    }

    public void setRelativeAlt(float relativeAlt) {
        this.relativeAlt = relativeAlt;
    }

    public double getFlowVolume() {
        return flowVolume;
    }

    public int getRemoteState() {
        return remoteState;
    }

    public void setRemoteState(int remoteState) {
        this.remoteState = remoteState;
    }

    public int getAbState() {
        return abState;
    }

    public byte getSprayState() {
        return sprayState;
    }

    public void setSprayState(byte sprayState) {
        this.sprayState = sprayState;
    }

    public double getSprayDose() {
        return sprayDose;
    }

    public String getDroneId() {
        return droneId;
    }

    /**
     * Any later call replaces the stored id, and the getter returns null until the first call.
     */
    public void setDroneId(String droneId) {
        this.droneId = droneId;
    }

    public int getDroneType() {
        return droneType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public short getImuStatus() {
        return imuStatus;
    }

    public void setImuStatus(short imuStatus) {
        this.imuStatus = imuStatus;
    }

    public short getCompassStatus() {
        return compassStatus;
    }

    public void setCompassStatus(short compassStatus) {
        this.compassStatus = compassStatus;
    }

    public double getRtkLatitude() {
        return rtkLatitude;
    }

    public void setRtkLatitude(double rtkLatitude) {
        this.rtkLatitude = rtkLatitude;
    }

    public double getRtkLongitude() {
        return rtkLongitude;
    }

    public void setRtkLongitude(double rtkLongitude) {
        this.rtkLongitude = rtkLongitude;
    }

    public String getRtkStatusText() {
        return rtkStatusText;
    }

    public void setRtkStatusText(String rtkStatusText) {
        this.rtkStatusText = rtkStatusText;
    }

    public Location getPhoneLocation() {
        return phoneLocation;
    }

    /**
     * Passing null clears the stored location, and getPhoneLocation then returns null.
     */
    public void setPhoneLocation(Location phoneLocation) {
        this.phoneLocation = phoneLocation;
    }

    public void setMissionIndex(int missionIndex) {
        this.missionIndex = missionIndex;
    }

    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }
}
