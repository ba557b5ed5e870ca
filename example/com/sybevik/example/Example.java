/*
 * Looks up SignalRModule by name through the app's own package registry, then, in order, connects
 * to a local StandInHub, registers a device, chooses a dashboard and stops, printing each outcome.
 * The order matters: the hub's ChooseDbd reply reads the caller's registered device, so choosing
 * first would broadcast null Id and Name.
 */
package com.sybevik.example;

import static com.sybevik.stubs.JsSide.call;

import com.sybevik.signalr.SignalRModule;
import com.sybevik.stubs.JsSide;
import com.sybevik.stubs.StandInHub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: the app runs under Robolectric, and this plays the JS side's part against
 * the stand-in hub, printing each promise's outcome and each "websocket" event.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        JsSide js = new JsSide(RuntimeEnvironment.getApplication());
        SignalRModule module = (SignalRModule) js.nativeModule("SignalRModule");
        // Try-with-resources shuts the hub's server down even when a call times out and throws.
        try (StandInHub hub = new StandInHub()) {
            System.out.println("connectHub(" + hub.url() + ") -> "
                    + call(promise -> module.connectHub(hub.url(), promise)));
            System.out.println("registerDevice(TV, device-1, Lobby) -> "
                    + call(promise -> module.registerDevice("TV", "device-1", "Lobby", promise)));
            System.out.println("chooseDbd(TV, dash-7, Sales, sales.png, {}) -> "
                    + call(promise -> module.chooseDbd("TV", "dash-7", "Sales", "sales.png", "{}", promise)));
            // This is the editDevice broadcast that the hub sends back after ChooseDbd; it prints
            // null if nothing arrives within ten seconds.
            System.out.println("event: " + js.nextEvent());
            System.out.println("stopConnect() -> " + call(module::stopConnect));
            // Stopping produces one more event, whose map has err set to null.
            System.out.println("event: " + js.nextEvent());
        }
    }
}
