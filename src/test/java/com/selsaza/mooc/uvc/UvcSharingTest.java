/*
 * Runs the UVC sharing client and service through one bind, join, stop and destroy cycle under
 * Robolectric, doing by hand the binding Android would do. It checks the started intent's extras,
 * that the same connection is later unbound, and the service's log lines for joining and
 * destroying.
 */
package com.selsaza.mooc.uvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selsaza.mooc.Robo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UvcSharingTest {

    /** J-MOOC-30: the client binds the service, which joins the channel as a broadcaster with the camera source; stop and destroy leave it. */
    @Test
    public void bindJoinsTheChannelAndStopLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        UVCSharingClient client = UVCSharingClient.getInstance();
        // Uid 4242 and the fixed-landscape mode given here are what the started-service intent is
        // checked for below.
        client.start(app, "app-id", "token-1", "room-9", "", 4242, new VideoEncoderConfiguration(
                new VideoEncoderConfiguration.VideoDimensions(640, 480), VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                800, VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE));

        // what Android does for bindService: create the service, ask it for its binder, hand that to the connection
        Intent bound = shadowOf(app).getNextStartedService();
        assertEquals(UVCSharingService.class.getName(), bound.getComponent().getClassName());
        assertEquals(4242, bound.getIntExtra("uid", 0));
        // The fixed-landscape orientation mode travels as the int 1, and the 0 default makes a
        // missing extra fail.
        assertEquals(1, bound.getIntExtra("orientation_mode", 0));
        // The service is built from the bound intent so it sees the same extras, and create() runs
        // its onCreate before onBind.
        ServiceController<UVCSharingService> service = Robolectric.buildService(UVCSharingService.class, bound).create();
        IBinder binder = service.get().onBind(bound);
        // Index 0 is the connection the client handed to bindService, the only one registered
        // here, and the same object is checked for unbinding later.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceConnected(new ComponentName(app, UVCSharingService.class), binder);
        Robo.settle();
        assertTrue(logs().contains("uvc-->onJoinChannelSuccess room-9 4242 0"));

        client.stop(app);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
        client.destroy();
        service.destroy();
        assertTrue(logs().contains("uvc-->onDestroy: "));
    }

    /**
     * Gathers the message texts logged under the service's tag, so assertions match whole messages
     * exactly, trailing space included.
     */
    private static List<String> logs() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UVCSharingService")) {
            out.add(item.msg);
        }
        return out;
    }
}
