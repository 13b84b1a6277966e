// Stand-in for org.dync.zxinglibrary.zxing.ScanListener (the dync zxing scanner library, not
// served by any Maven repository): a decoded code, or why decoding failed.
package org.dync.zxinglibrary.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

public interface ScanListener {

    void scanResult(Result rawResult, Bundle bundle);

    void scanError(Exception e);
}
