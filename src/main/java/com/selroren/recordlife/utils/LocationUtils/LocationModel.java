/*
 * Holds a place's name, coordinates and radius, with plain getters and setters and a Parcelable
 * form. The parcel constructor reads the four fields in the same order that writeToParcel writes
 * them: location, latitude, longitude, radius. The framework uses CREATOR to rebuild instances and
 * arrays from parcels.
 */
package com.selroren.recordlife.utils.LocationUtils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked or located for a video: kept in Video.position as Gson JSON and handed between
 * screens as a Parcelable.
 */
public class LocationModel implements Parcelable {
    private String location;
    private double latitude;
    private double longitude;
    private float radius;

    /**
     * Empty instance for callers that fill it through the setters.
     */
    public LocationModel() {
    }

    /**
     * Reads must match writeToParcel in order and type; one mismatch shifts every later field.
     */
    protected LocationModel(Parcel in) {
        location = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        radius = in.readFloat();
    }

    public static final Creator<LocationModel> CREATOR = new Creator<LocationModel>() {
        @Override
        public LocationModel createFromParcel(Parcel in) {
            return new LocationModel(in);
        }

        @Override
        public LocationModel[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new LocationModel[size];
        }
    };

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts a null location, and readString gives it back as null.
        dest.writeString(location);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
    }
}
