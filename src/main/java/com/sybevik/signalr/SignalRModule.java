/*
 * Exposes a SignalR hub connection to JavaScript as the native module SignalRModule. connectHub
 * builds a WebSocket connection for the given URL and replaces any earlier one. On a background
 * AsyncTask it registers the editDevice handler and a close callback, then starts the connection.
 * Incoming messages and closes are emitted to JavaScript as "websocket" events. registerDevice and
 * chooseDbd send hub messages only while the shared connection is CONNECTED, and stopConnect stops
 * it. Each method resolves its promise with an empty string or rejects it with the exception
 * message.
 */
package com.sybevik.signalr;

import android.os.AsyncTask;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.HubConnectionState;
import com.microsoft.signalr.OnClosedCallback;
import com.microsoft.signalr.TransportEnum;

public class SignalRModule extends ReactContextBaseJavaModule {

    /**
     * Shared by all methods. It is null until the first connectHub call, is replaced on each later
     * call, and is never set back to null.
     */
    HubConnection hubConnection;
    ReactApplicationContext reactApplicationContext;

    public SignalRModule(ReactApplicationContext context) {
        super(context); //required by React Native
        reactApplicationContext = context;
    }

    @Override
    //getName is required to define the name of the module represented in JavaScript
    public String getName() {
        return "SignalRModule";
    }


    @ReactMethod
    public void stopConnect(final Promise promise) {
        // No connection was ever built, so stopping counts as success.
        if (hubConnection == null) {
            promise.resolve("");
            return;
        }
        // Only a CONNECTED hub is stopped; in any other state the promise resolves at once without
        // calling stop.
        if (hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            try {
                new AsyncTask<HubConnection, Void, Void>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected Void doInBackground(HubConnection... args) {
                        try {
                            // blockingAwait waits on the background thread, so the promise
                            // resolves only after the connection has closed; the onClosed callback
                            // then also emits a "websocket" event with a null err.
                            args[0].stop().blockingAwait();
                            promise.resolve("");
                        } catch (Exception e) {
                            e.printStackTrace();
                            promise.reject("", e.getMessage());
                        }
                        return null;
                    }
                }.execute(hubConnection);

            } catch (Exception e) {
                // Covers only failures in creating or scheduling the task; errors from stop are
                // handled inside doInBackground.
                e.printStackTrace();
                promise.reject("", e.getMessage());
            }

        } else {
            promise.resolve("");
        }
    }

    @ReactMethod
    public void connectHub(final String serverUrl, final Promise promise) {
        try {
            if (hubConnection == null) {
                hubConnection = HubConnectionBuilder.create(serverUrl)
                        .withTransport(TransportEnum.WEBSOCKETS).build();
            } else {
                try {
                    // The old connection's stop is not awaited, and any exception is only logged,
                    // so the new connection is built even if stopping fails.
                    hubConnection.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hubConnection = HubConnectionBuilder.create(serverUrl)
                        .withTransport(TransportEnum.WEBSOCKETS).build();
            }
            // The connection is passed as the task argument, so the task works on this instance
            // even if a later connectHub call replaces the field.
            new AsyncTask<HubConnection, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(HubConnection... args) {

                    try {
                        DeviceEventManagerModule.RCTDeviceEventEmitter mJSModule = reactApplicationContext
                                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);

                        HubConnection connection = args[0];
                        // The interval is in milliseconds, so a keep-alive ping goes out every
                        // second.
                        connection.setKeepAliveInterval(1000);

                        // The seven lambda parameters take the seven String.class types listed
                        // after it, in order, so the server's editDevice call must carry seven
                        // string arguments in that order.
                        connection.on("editDevice", (Type, DashboardId, DashboardName, DashboardThumbnail, DashboardParams, DeviceId, DeviceName) -> {

                            WritableMap event = Arguments.createMap();
                            event.putString("Type", Type);
                            event.putString("DashboardId", DashboardId);
                            event.putString("DashboardName", DashboardName);
                            event.putString("DashboardParams", DashboardParams);
                            event.putString("DashboardThumbnail", DashboardThumbnail);
                            event.putString("DeviceId", DeviceId);
                            event.putString("DeviceName", DeviceName);
                            // Both handlers emit under the same "websocket" name; JavaScript tells
                            // them apart by the keys: Type and the dashboard and device fields
                            // here, or err on close.
                            mJSModule.emit("websocket", event);

                        }, String.class, String.class, String.class, String.class, String.class, String.class, String.class);

                        connection.onClosed(new OnClosedCallback() {
                            @Override
                            public void invoke(Exception e) {
                                WritableMap event = Arguments.createMap();
                                // a clean stop closes without an exception
                                event.putString("err", e != null ? e.getMessage() : null);
                                mJSModule.emit("websocket", event);
                            }

                        });
                        // The handlers are registered before start, so they are in place when the
                        // first message arrives. Awaiting start means the promise resolves only
                        // once the connection is up.
                        connection.start().blockingAwait();
                        promise.resolve("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        promise.reject("", e.getMessage());
                    }
                    return null;
                }

            }.execute(hubConnection);
        } catch (
                Exception e) {
            // Catches failures in building the connection for serverUrl or in scheduling the task,
            // before any background work runs.
            e.printStackTrace();
            promise.reject("", e.getMessage());
        }
    }

    //Function exposed to React Native
    @ReactMethod
    public void registerDevice(final String Type, final String Id, final String Name, final Promise promise) {
        // The state is checked on the calling thread, and it can still change before the task
        // sends.
        if (hubConnection != null && hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            new AsyncTask<HubConnection, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(HubConnection... args) {

                    try {
                        // The hub method RegisterDevice is invoked without waiting for a result,
                        // so resolving here means only that send returned without throwing.
                        args[0].send("RegisterDevice", Type, Id, Name);
                        promise.resolve("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        promise.reject("", e.getMessage());
                    }
                    return null;
                }

            }.execute(hubConnection);
        } else {
            // When no connected hub exists, nothing is sent and the promise is rejected with an
            // empty code and message.
            promise.reject("", "");
        }
    }

    @ReactMethod
    public void chooseDbd(final String Type, final String DashboardId, final String DashboardName, final String DashboardThumbnail, final String DashboardParams, final Promise promise) {

        if (hubConnection != null && hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
            new AsyncTask<HubConnection, Void, Void>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(HubConnection... args) {
                    try {
                        // Follows the same pattern as registerDevice and passes the five strings
                        // to ChooseDbd in parameter order.
                        args[0].send("ChooseDbd", Type, DashboardId, DashboardName, DashboardThumbnail, DashboardParams);
                        promise.resolve("");
                    } catch (Exception e) {
                        e.printStackTrace();
                        promise.reject("", e.getMessage());
                    }
                    return null;
                }

            }.execute(hubConnection);
        } else {
            promise.reject("", "");
        }

    }


    /**
     * The fields of Event and its subclasses mirror the argument names of the hub messages handled
     * above.
     */
    class Event {
        String Type;
    }

    class RegisterEvent extends Event {
        String Id;
        String Name;
    }

    class ChooseDbdEvent extends Event {
        public String DashboardId;
        public String DashboardName;
        public String DashboardThumbnail;
        public String DashboardParams;

    }

    /**
     * Holds the same seven fields that the editDevice handler copies into its event map.
     */
    class EditDeviceEvent extends Event {

        public String DeviceId;
        public String DeviceName;
        public String DashboardId;
        public String DashboardName;
        public String DashboardThumbnail;
        public String DashboardParams;

    }
}
