/*
 * Views expose a Context to presenters through this.
 */
package com.selsaza.mooc.base;

import android.content.Context;

public interface BaseView {

    Context getBaseContext();
}
