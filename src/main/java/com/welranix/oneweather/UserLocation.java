package com.welranix.oneweather;

/**
 * A saved location: its name and the database id DatabaseManager gives it.
 */
public class UserLocation {

    private long id;
    private String locationName;

    public UserLocation(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setId(long id) {
        this.id = id;
    }
}
