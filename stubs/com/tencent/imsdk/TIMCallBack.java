/* Stand-in for the Tencent IM SDK's TIMCallBack (the real SDK's native library can't load on the JVM). */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
