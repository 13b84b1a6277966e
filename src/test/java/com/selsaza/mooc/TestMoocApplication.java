package com.selsaza.mooc;

import com.selsaza.mooc.util.AppContext;

/**
 * The app as the tests run it (named in robolectric.properties): when a test ends, Robolectric terminates the
 * application; its pending main-thread work runs then, and the activities still alive (as the app's AppContext
 * keeps them, topmost first) are destroyed, as a user's closed screens are. So no screen of one test still
 * observes process-wide keys (LiveDataBus), takes IM messages or holds a click back in the next one.
 */
public class TestMoocApplication extends MoocApplication {

    @Override
    public void onTerminate() {
        Robo.settle();
        while (AppContext.getTopActivity() != null) {
            Robo.destroy(AppContext.getTopActivity());
        }
        super.onTerminate();
    }
}
