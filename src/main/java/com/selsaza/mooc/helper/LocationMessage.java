/*
 * Mutable holder for a location message: title, description, coordinates and a cover image URL.
 * Each field has a plain getter and setter with no checks.
 */
package com.selsaza.mooc.helper;

/**
 * 位置消息（自定义消息 "[位置]" 的内容）
 */
public class LocationMessage {

    private String title;
    private String desc;
    /**
     * The coordinates are primitive doubles, so coordinates that were never set read as 0.0, 0.0
     * instead of null and cannot be told apart from a real point at that spot.
     */
    private double latitude;
    private double longitude;
    private String coverUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
