/*
 * Extends Location with cache metadata, raw fix, tags, floor and timestamps, and parcels it all in
 * one fixed order. writeToParcel and the CREATOR must stay in step field by field. The raw
 * location is optional and is marked by an int flag. Elapsed-realtime nanos are written and read
 * only when reflection finds the method. clone makes a copy with its own tags list and raw
 * location.
 */
package com.cyrenex.android.common.parcel;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyrenex.android.common.util.LocationEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * The ParcelableLocation get location's parcelable.
 */
public final class ParcelableLocation extends Location implements Parcelable {
	private int locationType = LocationEnum.LOCATION_OUTDOOR.getValue();
	private String name;
	private int source = 1;
	private Location rawLocation;
	private long gpsTimestamp;
	private List<String> tags;
	private long expiry;
	private long timestamp;
	private int version;
	private int floor = -9999;

	public static final Parcelable.Creator<ParcelableLocation> CREATOR;

	static {
		CREATOR = new Parcelable.Creator<ParcelableLocation>() {

			@Override
			public ParcelableLocation createFromParcel(Parcel in) {
				return readFromParcel(in);
			}

			@Override
			public ParcelableLocation[] newArray(int size) {
				return new ParcelableLocation[size];
			}

			private ParcelableLocation readFromParcel(Parcel in) {
				// The provider is read first because the constructor needs it.
				ParcelableLocation location = new ParcelableLocation(in.readString());
				readLocationFields(location, in);
				location.setLocationType(in.readInt());
				location.setSource(in.readInt());
				location.setFloor(in.readInt());
				location.setTimestamp(in.readLong());
				location.setName(in.readString());
				if (in.readInt() != 0) {
					// The raw location's provider is not parcelled, so it takes the outer
					// location's provider.
					ParcelableLocation raw = new ParcelableLocation(location.getProvider());
					readLocationFields(raw, in);
					location.rawLocation = raw;
				}
				location.setGpsTimestamp(in.readLong());
				// A fresh instance has null tags, and readStringList needs an existing list to
				// fill.
				if (location.getTags() == null)
					location.setTags(new ArrayList<String>());
				in.readStringList(location.getTags());
				location.setExpiry(in.readLong());
				location.setVersion(in.readInt());
				return location;
			}

			private void readLocationFields(ParcelableLocation location, Parcel in) {
				location.setTime(in.readLong());
				try {
					// getMethod throws when the method is absent; the catch then skips reading the
					// nanos, matching writeLocation so the following reads stay aligned.
					if (location.getClass().getMethod("setElapsedRealtimeNanos", long.class) != null) {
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
		};
	}

	public ParcelableLocation(String provider) {
		super(provider);
	}

	/**
	 * Copies every parcelled Location field except the provider, which the caller sets when
	 * constructing the target.
	 */
	private static void copyLocation(Location to, Location from) {
		to.setTime(from.getTime());
		try {
			if (to.getClass().getMethod("setElapsedRealtimeNanos", long.class) != null) {
				to.setElapsedRealtimeNanos(from.getElapsedRealtimeNanos());
			}
		} catch (Exception e) {
		}
		to.setLatitude(from.getLatitude());
		to.setLongitude(from.getLongitude());
		to.setAltitude(from.getAltitude());
		to.setSpeed(from.getSpeed());
		to.setBearing(from.getBearing());
		to.setAccuracy(from.getAccuracy());
		to.setExtras(from.getExtras());
	}

	private static void writeLocation(Parcel dest, Location from) {
		dest.writeLong(from.getTime());
		try {
			if (from.getClass().getMethod("getElapsedRealtimeNanos") != null) {
				dest.writeLong(from.getElapsedRealtimeNanos());
			}
		} catch (Exception e) {
		}
		dest.writeDouble(from.getLatitude());
		dest.writeDouble(from.getLongitude());
		dest.writeDouble(from.getAltitude());
		dest.writeFloat(from.getSpeed());
		dest.writeFloat(from.getBearing());
		dest.writeFloat(from.getAccuracy());
		dest.writeBundle(from.getExtras());
	}

	public Location getRawLocation() {
		return rawLocation;
	}

	public void setVersion(int var) {
		version = var;
	}

	public void setTimestamp(long var) {
		timestamp = var;
	}

	public void setName(String Name) {
		name = Name;
	}

	public void setTags(List<String> tagsList) {
		tags = tagsList;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setLocationType(int Type) {
		locationType = Type;
	}

	public void setGpsTimestamp(long var) {
		gpsTimestamp = var;
	}

	public void setSource(int var) {
		source = var;
	}

	public void setExpiry(long var) {
		expiry = var;
	}

	@Override
	public Object clone() {
		ParcelableLocation dest = new ParcelableLocation(getProvider());
		copyLocation(dest, this);
		dest.locationType = locationType;
		dest.source = source;
		dest.floor = floor;
		dest.timestamp = timestamp;
		dest.name = name;
		if (rawLocation != null) {
			dest.rawLocation = new Location(rawLocation.getProvider());
			copyLocation(dest.rawLocation, rawLocation);
		}
		dest.gpsTimestamp = gpsTimestamp;
		if (tags != null) {
			dest.tags = new ArrayList<String>(tags);
		}
		dest.expiry = expiry;
		dest.version = version;
		return dest;
	}

	public void setFloor(int floorVar) {
		floor = floorVar;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order must match readFromParcel exactly; any change here needs the same change there.
		out.writeString(getProvider());
		writeLocation(out, this);
		out.writeInt(locationType);
		out.writeInt(source);
		out.writeInt(floor);
		out.writeLong(timestamp);
		out.writeString(name);
		out.writeInt(rawLocation != null ? 1 : 0);
		if (rawLocation != null)
			writeLocation(out, rawLocation);
		out.writeLong(gpsTimestamp);
		// Null tags are written as an empty list, so the unparcelled copy has an empty list rather
		// than null.
		out.writeStringList(tags == null ? new ArrayList<String>() : tags);
		out.writeLong(expiry);
		out.writeInt(version);
	}
}
