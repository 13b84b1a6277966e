/*
 * Single-method callback that receives an Intent carrying a result.
 */
package com.selsaza.mooc.util.fileStoreSAF;

import android.content.Intent;

public interface SAFListener {
    void onResult(Intent data);
}
