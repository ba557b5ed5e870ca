package com.sybevik.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * Stand-in for the dashboard server's SignalR hub, which can't be had here: okhttp's
 * MockWebServer on a free loopback port, answering SignalR's negotiate request and the JSON hub
 * protocol over WebSockets. RegisterDevice(Type, Id, Name) remembers the caller's device;
 * ChooseDbd(Type, DashboardId, DashboardName, DashboardThumbnail, DashboardParams) sends
 * editDevice with those five and the caller's device Id and Name to every open connection.
 */
public class StandInHub implements Closeable {

    private static final String RECORD_SEPARATOR = "\u001e";

    private final MockWebServer server = new MockWebServer();
    /** Open connections, each with its registered device: Type, Id, Name (nulls until then). */
    private final Map<WebSocket, String[]> devices = new ConcurrentHashMap<>();
    /** Each hub method call received: the method's name, then its arguments. */
    private final BlockingQueue<List<String>> calls = new LinkedBlockingQueue<>();

    public StandInHub() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/hub/negotiate")) {
                    // The client opens the WebSocket with the token as its id.
                    String token = UUID.randomUUID().toString();
                    return new MockResponse().setBody("{\"negotiateVersion\":1,\"connectionId\":\"" + token
                            + "\",\"connectionToken\":\"" + token + "\",\"availableTransports\":"
                            + "[{\"transport\":\"WebSockets\",\"transferFormats\":[\"Text\",\"Binary\"]}]}");
                }
                return new MockResponse().withWebSocketUpgrade(new Connection());
            }
        });
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public String url() {
        return server.url("/hub").toString();
    }

    /** The next hub method call, or null when none comes within the time limit. */
    public List<String> nextCall() throws InterruptedException {
        return calls.poll(10, TimeUnit.SECONDS);
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    private class Connection extends WebSocketListener {
        private boolean handshakeDone;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            devices.put(webSocket, new String[3]);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // The client sends its text records in binary frames.
            onMessage(webSocket, bytes.utf8());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            for (String record : text.split(RECORD_SEPARATOR)) {
                JsonObject message = new JsonParser().parse(record).getAsJsonObject();
                if (!handshakeDone) {
                    // The handshake asks for the JSON protocol; an empty object accepts it.
                    handshakeDone = true;
                    webSocket.send("{}" + RECORD_SEPARATOR);
                } else if (message.get("type").getAsInt() == 1) {
                    // An invocation; pings (6) need no answer, a close (7) ends with the socket.
                    invoke(webSocket, message.get("target").getAsString(), message.getAsJsonArray("arguments"));
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            devices.remove(webSocket);
            webSocket.close(code, null);
        }
    }

    private void invoke(WebSocket caller, String method, JsonArray arguments) {
        List<String> call = new ArrayList<>();
        call.add(method);
        for (JsonElement argument : arguments) {
            call.add(argument.isJsonNull() ? null : argument.getAsString());
        }
        calls.add(call);
        if (method.equals("RegisterDevice")) {
            devices.put(caller, call.subList(1, 4).toArray(new String[0]));
        } else if (method.equals("ChooseDbd")) {
            String[] device = devices.get(caller);
            arguments.add(device[1]);
            arguments.add(device[2]);
            JsonObject editDevice = new JsonObject();
            editDevice.addProperty("type", 1);
            editDevice.addProperty("target", "editDevice");
            editDevice.add("arguments", arguments);
            for (WebSocket connection : devices.keySet()) {
                connection.send(editDevice + RECORD_SEPARATOR);
            }
        }
    }
}
