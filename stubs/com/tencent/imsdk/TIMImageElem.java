/* Stand-in for the Tencent IM SDK's TIMImageElem: a local path before sending, the uploaded sizes after. */
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path = "";
    private ArrayList<TIMImage> imageList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<TIMImage> getImageList() {
        return imageList;
    }

    void setImageList(ArrayList<TIMImage> list) {
        imageList = list;
    }

    @Override
    TIMElem copy() {
        TIMImageElem e = new TIMImageElem();
        e.path = path;
        e.imageList = new ArrayList<>(imageList);
        return e;
    }
}
