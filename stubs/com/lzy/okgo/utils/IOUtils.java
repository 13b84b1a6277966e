// Stands in for OkGo's IOUtils (com.lzy.okgo, not served).
package com.lzy.okgo.utils;

import java.io.Closeable;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
