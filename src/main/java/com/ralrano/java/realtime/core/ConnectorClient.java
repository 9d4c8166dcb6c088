/*
 * Turns an asynchronous websocket into blocking connect, disconnect and request/response calls.
 * connect and disconnect move a ConnectorStateEngine and then wait up to 15 seconds on a latch
 * that the socket listener built in openSocket counts down. send tags the body with a
 * clientRequestId and parks a PendingRequest in a concurrent map. It then blocks until
 * handleRawMessage passes a reply carrying that id to handleResponse, which stores the reply and
 * releases the waiter. Messages without a clientRequestId go to the api as pushed messages, and
 * server requestIds seen in replies are kept for checkRequestId.
 */
package com.ralrano.java.realtime.core;

import com.ralrano.java.HttpStatusCode;
import com.ralrano.java.Timber;
import com.ralrano.java.internal.RalranoClient;
import com.ralrano.java.internal.RalranoResponse;
import com.ralrano.java.internal.LogLevel;
import com.ralrano.java.realtime.android.RalranoRealtimeAndroidApi;
import com.ralrano.java.realtime.core.listeners.RealtimeSdkListener;
import com.ralrano.java.realtime.core.models.ConnectResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.NotActiveException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ConnectorClient {

    /**
     * Static, so every instance shares whichever layer was set last; sendFast logs through it.
     */
    private static PlatformAbstractionLayer platformAbstractionLayer;

    private RalranoApi api;

    private Gson gson;
    private ConnectorStateEngine stateEngine;
    /**
     * Recreated by connectAndWait before each attempt; the socket listener's onConnect and onError
     * count it down.
     */
    private CountDownLatch connectLatch;
    /**
     * Recreated by disconnectAndWait; onDisconnect counts it down only when a requested disconnect
     * is in progress.
     */
    private CountDownLatch disconnectLatch;
    private RalranoWebSocketAbstractionLayer webSocket;
    protected RealtimeSdkListener sdkListener;
    /**
     * Keyed by clientRequestId. The sending thread writes it while the socket thread reads it; the
     * constructor sets initial capacity 10, load factor 0.75 and concurrency level 1.
     */
    private Map<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>(10, 0.75f, 1);
    /**
     * Server requestIds recorded by handleResponse; checkRequestId reads them and removes some.
     */
    private List<String> receivedRequestIds = new ArrayList<>();


    public ConnectorClient(RalranoApi api) {
        this.api = api;
        stateEngine = new ConnectorStateEngine(this);
        gson = RalranoRealtimeAndroidApi.gson;
    }

    private Map<String, Object> sendRaw(String type, Map<String, Object> body, Map<String, String> headers) throws NotActiveException {
        // Refuses to write when the state engine is not CONNECTED, so the socket is never sent to
        // while stopped or changing state.
        if (!isConnected()) {
            throw new NotActiveException("WS is not connected");
        }

        String bodyString = RalranoRealtimeAndroidApi.gson.toJson(body);
        webSocket.send(type, bodyString, headers);
        // The returned map is a fixed local acknowledgement that the frame was handed to the
        // socket, not a server reply.
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("success", "message sent");
        return responseMap;
    }

    private void awaitResponse(PendingRequest pending) {
        try {
            // Waits at most 15 seconds; on timeout the latch is still open and pending.response
            // stays null, which send returns as is.
            pending.latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Timber.tag("Connectivity networking").log(LogLevel.Error, e);
        } finally {
            // Removes the entry whether the reply arrived, timed out or the wait was interrupted;
            // a reply arriving later hits the "No data found" log.
            pendingRequests.remove(pending.clientRequestId);
        }
    }

    private void handleResponse(JsonObject tree) {

        // Delivery ids from an offline message list are acknowledged before the reply is matched,
        // and only when the list has at least one entry.
        if (tree.get("_type").getAsString().equals(".OfflineChatMessageListResponse")) {

            List<String> deliveryIds = collectDeliveryIds(tree);

            if (deliveryIds.size() > 0) {

                api.sendDeliveryList(deliveryIds);
            }
        }

        String requestId = tree.get("clientRequestId").getAsString();

        if (requestId == null) {
            Timber.tag("Connectivity networking").log(LogLevel.Error, "Request id from server was null. " + tree.toString());
            return;
        }

        // Records the server's requestId for checkRequestId.
        if (tree.has("requestId"))
            receivedRequestIds.add(tree.get("requestId").getAsString());

        PendingRequest pending = pendingRequests.get(requestId);

        if (pending != null) {
            // The response is set before the countdown, so the thread leaving await in
            // awaitResponse sees it.
            pending.response = tree;
            pending.latch.countDown();
        } else {
            Timber.tag("Connectivity networking").log(LogLevel.Error, "No data found for request id: " + requestId);
        }
    }

    private void handleRawMessage(String rawMessage) {
        // Null or empty frames are dropped before parsing.
        if (rawMessage == null || rawMessage.length() == 0)
            return;

        JsonParser parser = new JsonParser();
        JsonObject tree = parser.parse(rawMessage).getAsJsonObject();

        String type = tree.get("_type").getAsString();

        if (type != null) {

            // A clientRequestId marks a reply to send; anything else is a server push handed to
            // the api with its _type.
            if (tree.has("clientRequestId")) {

                handleResponse(tree);

            } else {

                api.notifyMessageReceived(type, tree);
            }
        } else {
            Timber.tag("Connectivity networking").log(LogLevel.Error, "_type field not found in message");
        }
    }

    private synchronized RalranoResponse<ConnectResponse> connectAndWait() {

        // The latch is created before the CONNECT action, so an onConnect that fires quickly
        // counts down this attempt's latch.
        connectLatch = new CountDownLatch(1);

        Timber.tag("Connectivity life cycle").log(LogLevel.Verbose, "connecting");

        stateEngine.performAction(ConnectorStateEngine.ConnectionAction.CONNECT);

        try {

            if (connectLatch.await(15, TimeUnit.SECONDS)) {

                // The latch is also released by onError while CONNECTING, so the state is checked
                // to tell success from failure.
                if (stateEngine.getConnectionState() == ConnectorStateEngine.ConnectionState.CONNECTED) {

                    return RalranoResponse.success(new ConnectResponse(webSocket.userId, webSocket.username));

                } else {

                    return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Error connecting");
                }
            } else {

                Timber.tag("Connectivity life cycle").log(LogLevel.Error, "Timeout waiting to connect");
                // On timeout the state engine is given GENERAL_ERROR so it leaves the connecting
                // state before the error is returned.
                stateEngine.performAction(ConnectorStateEngine.ConnectionAction.GENERAL_ERROR);

                return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Timeout waiting to connect");
            }

        } catch (InterruptedException e) {

            Timber.tag("Connectivity life cycle").log(LogLevel.Error, e);

            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Error while connecting");
        }

    }

    private List<String> collectDeliveryIds(JsonObject tree) {

        // For example, messageList [{"deliveryId":"a"},{"deliveryId":"b"}] yields ["a","b"], and
        // an empty array yields an empty list.
        List<String> deliveryIds = new ArrayList<>();

        JsonElement messageListArray = tree.get("messageList");

        for (JsonElement elem : messageListArray.getAsJsonArray()) {

            JsonObject singleMessage = elem.getAsJsonObject();
            String deliveryId = singleMessage.get("deliveryId").getAsString();
            deliveryIds.add(deliveryId);
        }

        return deliveryIds;
    }

    /**
     * Synchronized on the instance like connectAndWait, so a connect and a disconnect never wait
     * at the same time.
     */
    private synchronized RalranoResponse<Void> disconnectAndWait() {

        disconnectLatch = new CountDownLatch(1);

        Timber.tag("Connectivity life cycle").log(LogLevel.Verbose, "disconnecting");

        stateEngine.performAction(ConnectorStateEngine.ConnectionAction.DISCONNECT);

        try {

            if (disconnectLatch.await(15, TimeUnit.SECONDS)) {

                return RalranoResponse.success(null);

            } else {

                Timber.tag("Connectivity life cycle").log(LogLevel.Error, "Timeout waiting to disconnect");
                stateEngine.performAction(ConnectorStateEngine.ConnectionAction.GENERAL_ERROR);
                return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Timeout waiting to disconnect");
            }

        } catch (InterruptedException e) {

            Timber.tag("Connectivity life cycle").log(LogLevel.Error, e);

            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Error while disconnecting");
        }

    }

    private boolean isConnected() {

        return getConnectionState().equals(ConnectorStateEngine.ConnectionState.CONNECTED);
    }

    void disconnectSocket() {
        // Uses the socket that openSocket created, so openSocket must have run first.
        webSocket.disconnect();
    }

    void openSocket(String username, String userId) {

        // Replaces the current socket; its listener is what drives the state engine and releases
        // the latches.
        webSocket = api.createWebSocket(username, userId, new WebSocketListener() {

            @Override
            public void onConnect() {
                Timber.tag("Connectivity life cycle").log(LogLevel.Verbose, "WebSocket connected");
                // The state becomes CONNECTED before the latch is released, so connectAndWait sees
                // CONNECTED when it wakes.
                stateEngine.performAction(ConnectorStateEngine.ConnectionAction.CONNECTED);
                connectLatch.countDown();
            }

            @Override
            public void onDisconnect() {

                // A drop during a requested disconnect only releases the latch; any other drop is
                // reported to the SDK listener on the callback executor. DISCONNECTED is applied
                // in both cases.
                if (stateEngine.getConnectionState() == ConnectorStateEngine.ConnectionState.DISCONNECTING
                        && disconnectLatch.getCount() == 1) {

                    disconnectLatch.countDown();

                } else {

                    RalranoClient.getCallbackExecutor().execute(new Runnable() {
                        @Override
                        public void run() {

                            if (sdkListener != null) {

                                sdkListener.onDisconnect();
                            }
                        }
                    });
                }

                stateEngine.performAction(ConnectorStateEngine.ConnectionAction.DISCONNECTED);
            }

            @Override
            public void onError(final Exception error) {
                Timber.tag("Connectivity networking").log(LogLevel.Error, error);

                // The state is read before GENERAL_ERROR changes it; only an error during
                // connecting releases connectLatch, so connectAndWait returns an error without
                // waiting the full 15 seconds.
                boolean lastStateIsConnecting = stateEngine.getConnectionState() == ConnectorStateEngine.ConnectionState.CONNECTING;

                stateEngine.performAction(ConnectorStateEngine.ConnectionAction.GENERAL_ERROR);

                if (lastStateIsConnecting) {

                    connectLatch.countDown();
                }


            }

            @Override
            public void onMessage(String message) {

                handleRawMessage(message);

            }
        });

        // A connectivity session connects without a match id. Any other api is cast to
        // RalranoMatchApi, so other types would throw ClassCastException.
        if (api instanceof RalranoConnectivityApi) {

            webSocket.connect(null);

        } else {

            String matchId = ((RalranoMatchApi) api).matchId;

            webSocket.connect(matchId);
        }
    }

    /**
     * Returns true for frames without a requestId. When the id has been seen, match-found and
     * match-not-found frames are accepted once and then forgotten, and match-update frames are
     * accepted every time. All other frames return false, including any with an id not yet seen.
     */
    protected boolean checkRequestId(JsonElement jsonElement, String type) {
        if (!jsonElement.getAsJsonObject().has("requestId")) {
            return true;
        }
        String requestId = jsonElement.getAsJsonObject().get("requestId").getAsString();
        if (receivedRequestIds.contains(requestId)) {
            // return true for the first time and false for other times
            if (type.equals(RalranoConnectivityMessage.MATCH_FOUND_MESSAGE)
                    || type.equals(RalranoConnectivityMessage.MATCH_NOT_FOUND_MESSAGE)) {
                receivedRequestIds.remove(requestId);
                return true;
            } else if (type.equals(RalranoConnectivityMessage.MATCH_UPDATE_MESSAGE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Connect to underlying Ralrano service
     *
     * @return the connection result
     */
    public RalranoResponse<ConnectResponse> connect() {
        // Only STOPPED starts a connection; CONNECTED and every state in between get an error
        // right away.
        if (stateEngine.getConnectionState() == ConnectorStateEngine.ConnectionState.CONNECTED)
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Connected now");

        else if (stateEngine.getConnectionState() == ConnectorStateEngine.ConnectionState.STOPPED) {

            return connectAndWait();
        }

        return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Action is running");

    }


    /**
     * Disconnect from underlying Ralrano Service
     *
     * @return the disconnection result
     */
    public RalranoResponse<Void> disconnect() {
        // Only CONNECTED starts a disconnect; STOPPED and the in-between states get an error right
        // away.
        if (stateEngine.getConnectionState() == ConnectorStateEngine.ConnectionState.STOPPED)
            return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "You are not connected");

        else if (stateEngine.getConnectionState() == ConnectorStateEngine.ConnectionState.CONNECTED) {

            return disconnectAndWait();
        }

        return RalranoResponse.error(HttpStatusCode.WebSocketNotConnected.code(), "Action is running");
    }

    /**
     * Gets connection state
     *
     * @return any of ConnectionState enums
     */
    public ConnectorStateEngine.ConnectionState getConnectionState() {
        return stateEngine.getConnectionState();
    }

    public String getConnectivityId() {

        return api.getConnectivityId();
    }

    /**
     * Gets platform abstraction which provides some necessary methods
     *
     * @return PlatformAbstractionLayer instance
     */
    public PlatformAbstractionLayer getPlatformAbstractionLayer() {
        return platformAbstractionLayer;
    }

    public String getServiceUrl() {
        return api.getServiceUrl();
    }

    /**
     * Send a custom <type> of message to server
     *
     * @param type    arbitrary message type field that is sent inside message body
     * @param body    message content
     * @param headers message header
     * @return result received from server as a json object, or null on failure
     */
    public JsonObject send(String type, Map<String, Object> body, Map<String, String> headers) throws
            NotActiveException {

        if (isConnected()) {

            try {

                // The id is the current time in milliseconds and is written into the caller's body
                // map, so the map is changed by this call.
                String requestId = String.valueOf(System.currentTimeMillis());

                body.put("clientRequestId", requestId);

                PendingRequest pending = new PendingRequest(requestId);

                // Registered before the frame is written, so a reply arriving quickly still finds
                // its entry.
                pendingRequests.put(requestId, pending);

                sendRaw(type, body, headers);

                awaitResponse(pending);

                // Null when no reply arrived within 15 seconds; checked failures are logged and
                // also give null, while runtime exceptions are rethrown.
                return pending.response;

            } catch (RuntimeException e) {
                throw e;
            } catch (Throwable t) {

                Timber.tag("Connectivity networking").log(LogLevel.Error, t);

                return null;
            }
        } else {

            throw new NotActiveException("WS is not connected");
        }
    }

    /**
     * Send a custom <type> of message to server without waiting for a response
     *
     * @param type    arbitrary message type field that is sent inside message body
     * @param body    message content
     * @param headers message header
     */
    public void sendFast(String type, Map<String, Object> body, Map<String, String> headers) {

        // When not connected the error is logged first; sendRaw then throws NotActiveException,
        // which the Throwable branch logs, so nothing reaches the caller.
        if (!isConnected()) {

            platformAbstractionLayer.logError("WS is not connected");
        }

        try {

            sendRaw(type, body, headers);

        } catch (RuntimeException e) {

            throw e;

        } catch (Throwable t) {

            Timber.tag("Connectivity networking").log(LogLevel.Error, t);
        }

    }

    /**
     * Set abstraction over the platform to cover platform-specific methods
     *
     * @param artaLayer platform abstraction
     */
    public void setPlatformAbstractionLayer(PlatformAbstractionLayer artaLayer) {
        platformAbstractionLayer = artaLayer;
    }

    /**
     * Register/Unregister callbacks and events
     *
     * @param eventListener your callbacks for events
     */
    public void setRealtimeSdkListener(RealtimeSdkListener eventListener) {
        this.sdkListener = eventListener;
    }

    /**
     * One per send call; handleResponse stores the reply and releases its single-count latch.
     */
    private class PendingRequest {
        CountDownLatch latch;
        String clientRequestId;
        JsonObject response;

        PendingRequest(String cId) {
            this.clientRequestId = cId;
            this.latch = new CountDownLatch(1);
        }
    }

}
