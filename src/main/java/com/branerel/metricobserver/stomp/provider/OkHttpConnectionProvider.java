/*
 * Wraps one OkHttp websocket as streams: the listener pushes received text into one subject and
 * open, close and failure states into another, while send and disconnect are deferred actions on
 * the current socket. The socket is made on the first subscription to messages() and kept for the
 * provider's life, so a new address needs a new provider.
 */
package com.branerel.metricobserver.stomp.provider;

import com.branerel.metricobserver.stomp.dto.LifecycleEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * A websocket over OkHttp. The socket opens when messages() is first subscribed to, so a caller
 * that subscribes to lifecycle() before it sees every event.
 */
public class OkHttpConnectionProvider implements ConnectionProvider {

    /**
     * Shared by all providers, so reconnects reuse one client's threads and connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final PublishSubject<String> messages = PublishSubject.create();
    private final PublishSubject<LifecycleEvent> lifecycle = PublishSubject.create();
    private volatile WebSocket webSocket;

    public OkHttpConnectionProvider(String url) {
        this.url = url;
    }

    @Override
    public Observable<String> messages() {
        // Every subscription calls open, but open returns early after the first, so one provider
        // opens one socket.
        return messages.doOnSubscribe(disposable -> open());
    }

    private synchronized void open() {
        if (webSocket != null) {
            return;
        }
        webSocket = CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                messages.onNext(text);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // Answering the server's close with the same code completes the closing handshake,
                // after which onClosed reports CLOSED.
                socket.close(code, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                // The Throwable is wrapped because LifecycleEvent holds an Exception.
                lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(t)));
            }
        });
    }

    @Override
    public Completable send(String stompMessage) {
        return Completable.fromAction(() -> {
            WebSocket socket = webSocket;
            // send returns false once the socket is closing or closed or its outgoing queue is
            // full; either case fails the Completable, so callers keep their data.
            if (socket == null || !socket.send(stompMessage)) {
                throw new IllegalStateException("Websocket is not open: " + url);
            }
        });
    }

    @Override
    public Observable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    @Override
    public Completable disconnect() {
        return Completable.fromAction(() -> {
            WebSocket socket = webSocket;
            if (socket != null) {
                socket.close(1000, null);
            }
        });
    }
}
