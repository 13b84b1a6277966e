/* Stand-in for the Tencent IM SDK's TIMImageType: the sizes an uploaded image is kept in. */
package com.tencent.imsdk;

public enum TIMImageType {
    Original,
    Thumb,
    Large
}
