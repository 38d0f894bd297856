/*
 * Keeps a single shared OkHttp client and WebSocket in static fields, guarded by the class lock.
 * startRequest creates both lazily and opens the socket to a fixed wss URL. sendMessage pushes one
 * fixed text frame if a socket exists. When the peer closes the socket or it fails, the listener
 * clears the shared field, so the next startRequest reconnects. destroy also stops the client's
 * dispatcher threads.
 */
package com.zaldara.pythonclass.tools.net;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {
    /**
     * 1000 is the normal-closure status code defined by the WebSocket protocol.
     */
    private static final int NORMAL_CLOSURE_STATUS = 1000;
    private static OkHttpClient sClient;
    private static WebSocket sWebSocket;
    public static synchronized void startRequest() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        // Only one socket is opened. Repeated calls while the field is set do nothing.
        if (sWebSocket==null) {
            Request request = new Request.Builder().url("wss://terminal.example/terminals/websocket/2?token=YOUR_TOKEN").build();
            EchoWebSocketListener listener = new EchoWebSocketListener();
            sWebSocket = sClient.newWebSocket(request, listener);
        }

    }
    private static void sendMessage(WebSocket webSocket) {
        // The frame is a JSON array of two strings.
        webSocket.send("[\"stdin\", \"Photo!!!\"]");
    }


    public static void sendMessage() {
        WebSocket webSocket;
        // The field is read under the class lock, but the send runs outside it, so sending does
        // not hold the lock used by start and close.
        synchronized (WebSocketClient.class) {
            webSocket = sWebSocket;
        }
        if (webSocket != null) {
            sendMessage(webSocket);
        }
    }

    public static synchronized void closeWebSocket() {
        if (sWebSocket != null) {
            sWebSocket.close(NORMAL_CLOSURE_STATUS, "Goodbye!");
            // Clearing the field lets the next startRequest open a new socket.
            sWebSocket = null;
        }
    }

    /**
     * Closes the open socket and stops the dispatcher threads; the next startRequest builds a fresh
     * client and socket.
     */
    public static synchronized void destroy() {
        closeWebSocket();
        if (sClient != null) {
            sClient.dispatcher().executorService().shutdown();
            sClient = null;
        }
    }

    /**
     * Callbacks run on OkHttp's threads. Only onClosing and onFailure change shared state, through
     * resetWebSocket.
     */
    public static class EchoWebSocketListener extends WebSocketListener{
        private static final String TAG = "EchoWebSocketListener";

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Log.e(TAG, "Receiving(text): " + text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            Log.e(TAG, "Receiving(bytes): " + bytes.hex());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the peer's close with a normal closure so the closing handshake can finish.
            webSocket.close(NORMAL_CLOSURE_STATUS, null);
            Log.e(TAG, "Closing: " + code + " " + reason);
            resetWebSocket(webSocket);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.e(TAG, "Closed: " + code + " " + reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            t.printStackTrace();
            resetWebSocket(webSocket);
        }
    }

    /**
     * Clears the shared field only when it still refers to the socket that reported the close or
     * failure.
     */
    private static void resetWebSocket(WebSocket webSocket) {
        synchronized (WebSocketClient.class) {
            // A late callback of a socket already replaced leaves the new one in place.
            if (sWebSocket == webSocket) sWebSocket = null;
        }
    }
}
