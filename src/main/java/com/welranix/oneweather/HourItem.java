/*
 * Holds one hour of forecast data as display-ready strings, written through setters and read back
 * by HourViewAdapter when it fills a list row. No getter or setter converts or validates anything,
 * so any formatting must happen before a value is set.
 */
package com.welranix.oneweather;

public class HourItem {
    /**
     * Read and written through getTime and setTime rather than accessors named after the field.
     */
    private String hourlytime;
    private String listHour;
    /**
     * Base file name of the hour's icon; the adapter turns it into an assets path by adding a
     * prefix and ".png".
     */
    private String icon;
    /**
     * The adapter searches this text for "night" or "rain" to pick the row's text colour, so it
     * must be non-null for any item that gets shown.
     */
    private String iconforbackground;
    private String summary;
    private String temperature;
    private String apparentTemperature;
    private String precipProbability;
    private String listWind;

    public String getTime() {
        return hourlytime;
    }

    public void setTime(String hourlytime) {
        this.hourlytime = hourlytime;
    }

    public String getListHour() {
        return listHour;
    }

    public void setListHour(String listHour) {
        this.listHour = listHour;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) { this.icon = icon;}

    public String getIconForBackground() {
        return iconforbackground;
    }

    public void setIconForBackground(String iconforbackground) {this.iconforbackground = iconforbackground;}

    public String getSummary() {return summary;}

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getApparentTemperature() {
        return apparentTemperature;
    }

    public void setApparentTemperature(String apparentTemperature) {
        this.apparentTemperature = apparentTemperature;
    }

    public String getPrecipProbability() {
        return precipProbability;
    }

    public void setPrecipProbability(String precipProbability) {
        this.precipProbability = precipProbability;
    }

    public String getListWind() {
        return listWind;
    }

    public void setListWind(String listWind) {
        this.listWind = listWind;
    }

}
