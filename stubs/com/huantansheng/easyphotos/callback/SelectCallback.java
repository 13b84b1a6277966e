// Stand-in for com.huantansheng.easyphotos.callback.SelectCallback (EasyPhotos fork, not served):
// the three-argument result form the app's callers override.
package com.huantansheng.easyphotos.callback;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;

public abstract class SelectCallback {

    public abstract void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginal);
}
