/* Stand-in for the Tencent IM SDK's TIMValueCallBack (the real SDK's native library can't load on the JVM). */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
