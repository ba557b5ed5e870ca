/*
 * Drives SignalRModule's promise methods through JsSide.call against a StandInHub. It covers a
 * full connect, register, choose and stop round trip, a send after the connection has closed,
 * sends and stop with no connection, and failed connects. JUnit makes a new instance for each
 * test, so each test gets its own JsSide, event queue and module.
 */
package com.sybevik.signalr;

import static com.sybevik.stubs.JsSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.JavaOnlyMap;
import com.sybevik.stubs.JsSide;
import com.sybevik.stubs.StandInHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignalRModuleTest {

    /**
     * Outcomes as JsSide.call records them, the Promise method name first and then its arguments.
     * RESOLVED is resolve called with an empty string; REJECTED is reject called with two empty
     * strings.
     */
    private static final List<Object> RESOLVED = Arrays.asList("resolve", "");
    private static final List<Object> REJECTED = Arrays.asList("reject", "", "");

    private final JsSide js = new JsSide(RuntimeEnvironment.getApplication());
    private final SignalRModule module = (SignalRModule) js.nativeModule("SignalRModule");

    @Test
    public void connectsSendsToTheHubPassesEditDeviceOnAndStops() throws Exception {
        try (StandInHub hub = new StandInHub()) {
            assertEquals(RESOLVED, call(promise -> module.connectHub(hub.url(), promise)));

            assertEquals(RESOLVED, call(promise -> module.registerDevice("TV", "device-1", "Lobby", promise)));
            // The hub records each call as its method name followed by the arguments it received,
            // in order.
            assertEquals(Arrays.asList("RegisterDevice", "TV", "device-1", "Lobby"), hub.nextCall());

            assertEquals(RESOLVED, call(promise -> module.chooseDbd("TV", "dash-7", "Sales", "sales.png", "{}", promise)));
            assertEquals(Arrays.asList("ChooseDbd", "TV", "dash-7", "Sales", "sales.png", "{}"), hub.nextCall());
            // The broadcast reaches JS as a "websocket" event. Its map joins the five ChooseDbd
            // arguments with the device Id and Name sent earlier by RegisterDevice.
            assertEquals(Arrays.asList("websocket", JavaOnlyMap.of("Type", "TV", "DashboardId", "dash-7",
                    "DashboardName", "Sales", "DashboardThumbnail", "sales.png", "DashboardParams", "{}",
                    "DeviceId", "device-1", "DeviceName", "Lobby")), js.nextEvent());

            assertEquals(RESOLVED, call(module::stopConnect));
            // Stopping emits a final event with err null.
            assertEquals(Arrays.asList("websocket", JavaOnlyMap.of("err", null)), js.nextEvent());
        }
    }

    @Test
    public void sendRejectsWhenTheConnectionClosesFirst() throws Exception {
        try (StandInHub hub = new StandInHub()) {
            assertEquals(RESOLVED, call(promise -> module.connectHub(hub.url(), promise)));
            // Every AsyncTask started from here on first stops the hub connection on a new thread
            // and only then runs. registerDevice's send therefore meets a closed connection, and
            // the test expects it to reject.
            ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
                module.hubConnection.stop().blockingAwait();
                task.run();
            }).start());
            assertEquals("reject", call(promise -> module.registerDevice("TV", "device-1", "Lobby", promise)).get(0));
            // stopConnect still resolves when the connection has already been stopped.
            assertEquals(RESOLVED, call(module::stopConnect));
        }
    }

    @Test
    public void whileNotConnectedSendsRejectAndStopResolves() throws Exception {
        // stopConnect resolves even when connectHub was never called, while both sends reject with
        // the REJECTED shape.
        assertEquals(RESOLVED, call(module::stopConnect));
        assertEquals(REJECTED, call(promise -> module.registerDevice("TV", "device-1", "Lobby", promise)));
        assertEquals(REJECTED, call(promise -> module.chooseDbd("TV", "dash-7", "Sales", "sales.png", "{}", promise)));
    }

    @Test
    public void connectRejectsWhenTheUrlIsEmptyOrNothingListens() throws Exception {
        // With an empty URL only the method name is checked, because the reject arguments vary.
        assertEquals("reject", call(promise -> module.connectHub("", promise)).get(0));
        int port;
        // The OS picks a free port and its socket is closed straight away, so nothing listens
        // there when connectHub tries it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        List<Object> outcome = call(promise -> module.connectHub("http://localhost:" + port + "/hub", promise));
        assertEquals(Arrays.asList("reject", ""), outcome.subList(0, 2));
        // The failure message is the third reject argument itself, so a mismatch shows the actual
        // text.
        assertTrue(String.valueOf(outcome.get(2)), String.valueOf(outcome.get(2)).contains("ConnectException"));
    }
}
