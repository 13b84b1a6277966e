// Stand-in for com.huantansheng.easyphotos.engine.ImageEngine (EasyPhotos, not served): the image
// loader handed to EasyPhotos.createAlbum. The stand-in picker shows no album screen, so it asks
// nothing of the engine.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
