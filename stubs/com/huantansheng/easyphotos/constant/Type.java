// Stand-in for com.huantansheng.easyphotos.constant.Type (EasyPhotos, not served): the filter
// values the app passes to AlbumBuilder.filter.
package com.huantansheng.easyphotos.constant;

public class Type {

    private Type() {
    }

    public static String image() {
        return "image";
    }

    public static String all() {
        return "all";
    }
}
