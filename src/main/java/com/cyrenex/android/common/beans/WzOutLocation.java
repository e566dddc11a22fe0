/*
 * Extends the base location type with a technology id, a solution flag, a string map of extras and
 * an optional unprocessed original location, and carries all of it through a Parcel. writeToParcel
 * and the CREATOR's readFromParcel must keep the same field order: provider, the shared location
 * layout from writeLocation and readLocation, tech, flag id, the extra map, then a 0/1 marker
 * followed by the original location when the marker is 1. clone gives a copy whose map and
 * original location are new objects.
 */
package com.cyrenex.android.common.beans;

import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WzOutLocation extends WzLocation {

    /**
     * Holds the GNSS technology id until setTech or the parcel reader replaces it.
     */
    private int mTech = WzLocationTech.GNSS.getId();
    private SolutionFlag mSolutionFlag = SolutionFlag.NONE;
    private Location mOriginalLocation;
    private Map<String, String> mExtraMap;
    public static final Parcelable.Creator<WzOutLocation> CREATOR = new Parcelable.Creator<WzOutLocation>() {
        // Reads fields in exactly the order writeLocation writes them; a change on one side must
        // be mirrored on the other, or every later value is read from the wrong position.
        private void readLocation(Location location, Parcel in) {
            location.setTime(in.readLong());
            try {
                // The elapsed-realtime long is read only when the reflective lookup succeeds,
                // which matches the writer using the same lookup; if the lookup throws, the
                // exception is swallowed and the value is neither written nor read.
                Method m = location.getClass().getMethod("setElapsedRealtimeNanos", long.class);
                if (m != null) {
                    location.setElapsedRealtimeNanos(in.readLong());
                }
            } catch (Exception e) {
            }

            location.setLatitude(in.readDouble());
            location.setLongitude(in.readDouble());
            location.setAltitude(in.readDouble());
            location.setSpeed(in.readFloat());
            location.setBearing(in.readFloat());
            location.setAccuracy(in.readFloat());
            location.setExtras(in.readBundle());
        }

        private WzOutLocation readFromParcel(Parcel in) {
            String provider = in.readString();
            // The provider string comes first so the object can be constructed before the
            // remaining fields are filled in.
            WzOutLocation outLocation = new WzOutLocation(provider);
            readLocation(outLocation, in);
            outLocation.setTech(in.readInt());
            // SolutionFlag.valueOf throws IllegalArgumentException for an id outside 0 to 10, so
            // an unknown flag fails the whole read.
            outLocation.setSolutionFlag(SolutionFlag.valueOf(in.readInt()));
            outLocation.setExtraMap(in.readHashMap(getClass().getClassLoader()));
            if (in.readInt() == 1) {
                // Only the location fields of the original are written, not its provider, so it is
                // rebuilt with the GPS provider name.
                Location rawLocation = new Location(LocationManager.GPS_PROVIDER);
                readLocation(rawLocation, in);
                outLocation.setOriginalLocation(rawLocation);
            }
            return outLocation;
        }

        public WzOutLocation[] newArray(int size) {
            return new WzOutLocation[size];
        }

        @Override
        public WzOutLocation createFromParcel(Parcel in) {
            return readFromParcel(in);
        }
    };
    public WzOutLocation(String provider) {
        super(provider);
    }

    public WzOutLocation(Location in) {
        this(in, null);
    }

    public WzOutLocation(Location in, Location rawLocation) {
        this(in, rawLocation, null);
    }

    /**
     * The superclass constructor takes the fields of the location; the raw location and the map
     * are stored by reference, and either may be null.
     */
    public WzOutLocation(Location in, Location rawLocation, Map<String, String> extraMap) {
        super(in);
        mOriginalLocation = rawLocation;
        mExtraMap = extraMap;
    }

    /**
     * Writes the layout shared by this object and its original location; the extras go last as a
     * Bundle, which may be null.
     */
    private void writeLocation(Parcel parcel, Location location) {
        parcel.writeLong(location.getTime());
        try {
            Method m = location.getClass().getMethod("getElapsedRealtimeNanos");
            if (m != null) {
                parcel.writeLong(location.getElapsedRealtimeNanos());
            }
        } catch (Exception e) {
        }

        parcel.writeDouble(location.getLatitude());
        parcel.writeDouble(location.getLongitude());
        parcel.writeDouble(location.getAltitude());
        parcel.writeFloat(location.getSpeed());
        parcel.writeFloat(location.getBearing());
        parcel.writeFloat(location.getAccuracy());

        parcel.writeBundle(location.getExtras());
    }

    public Object clone() {
        // Goes through the Location-taking constructor, then copies tech and flag, which that
        // constructor does not set.
        WzOutLocation outLocation = new WzOutLocation(this);
        outLocation.setTech(mTech);
        outLocation.setSolutionFlag(mSolutionFlag);
        // The map and original location are copied into new objects so edits to the clone do not
        // reach this instance; null stays null.
        if (mExtraMap != null) {
            outLocation.setExtraMap(new HashMap<>(mExtraMap));
        }
        if (mOriginalLocation != null) {
            outLocation.setOriginalLocation(new Location(mOriginalLocation));
        }

        return outLocation;
    }

    /**
     * Orders by the time difference in milliseconds cast to int: a time of 5000 against 3000 gives
     * 2000. Anything that is not a WzOutLocation gives -1.
     */
    public int compareTo(Object other) {
        if (other instanceof WzOutLocation) {
            WzOutLocation outLocation = (WzOutLocation) other;
            return (int) (getTime() - outLocation.getTime());
        }
        return -1;
    }

    public Map<String, String> getExtraMap() {
        return mExtraMap;
    }

    public Location getOriginalLocation() {
        return mOriginalLocation;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        mExtraMap = extraMap;
    }

    public void setOriginalLocation(Location originalLocation) {
        mOriginalLocation = originalLocation;
    }

    public void setSolutionFlag(SolutionFlag flag) {
        mSolutionFlag = flag;
    }

    public void setTech(int tech) {
        mTech = tech;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(getProvider());
        writeLocation(parcel, this);
        parcel.writeInt(mTech);
        parcel.writeInt(mSolutionFlag.getId());
        parcel.writeMap(mExtraMap);
        // The 0/1 marker tells readFromParcel whether a second location block follows.
        if (mOriginalLocation == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            writeLocation(parcel, mOriginalLocation);
        }
    }

    /**
     * The integer id of each flag is what travels through the parcel; valueOf(int) maps it back by
     * scanning all values.
     */
    public enum SolutionFlag {
        NONE(0, "NONE"),
        FIX(1, "FIX"),
        FLOAT(2, "FLOAT"),
        SBAS(3, "SBAS"),
        DGPS(4, "DGPS"),
        SINGLE(5, "SINGLE"),
        PPP(6, "PPP"),
        DR(7, "DR"),
        INTERNAL(8, "INTERNAL"),
        WALKINERTIAL(9, "WALKINERTIAL"),
        FORCEINERTIAL(10, "FORCEINERTIAL");

        private final int mId;
        private final String mName;

        private SolutionFlag(int id, String name) {
            mId = id;
            mName = name;
        }

        public static SolutionFlag valueOf(int id) {
            for (SolutionFlag flag : SolutionFlag.values()) {
                if (flag.getId() == id) {
                    return flag;
                }
            }
            throw new IllegalArgumentException();
        }

        public final int getId() {
            return mId;
        }
    }
    public static String ERROR_FLAG = "ERROR_FLAG";
    public static String DGPS_AGE = "DGPS_AGE";
    public static String QUALITY_FLAG = "QUALITY_FLAG";
    public static String FIX_QUALITY = "fixQuality";
    public static String ACCURACY_RANGE = "ACCURACY_RANGE";
    public static String BEIDOU_IN_USE = "BEIDOU_IN_USE";
    public static String SATELLITES_IN_USE = "SATELLITES_IN_USE";
    public static String CN0_GREAT_THAN_40 = "CN0_GREAT_THAN_40";
    public static String HORIZONTAL_DILUTION = "HORIZONTAL_DILUTION";
    public static String GNSS_CPU = "GNSS_CPU";
    public static String INS_CPU = "INS_CPU";
    public static String LIVE_COUNT = "LIVE_COUNT";
}
