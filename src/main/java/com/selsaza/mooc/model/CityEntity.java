/*
 * Holds one region entry, an id and a display name, for use as an item in a wheel picker.
 */
package com.selsaza.mooc.model;

import com.kathline.picker.entity.WheelItem;

/**
 * 省、市、区中的一项，由 CityHelper 从地区 JSON 生成
 */
public class CityEntity implements WheelItem {

    private String id;
    private String name;

    public CityEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * The wheel shows only the name; callers reach the id through getId.
     */
    @Override
    public String getWheelText() {
        return name;
    }
}
