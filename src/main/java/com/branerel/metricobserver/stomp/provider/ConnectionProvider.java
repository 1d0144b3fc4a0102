/*
 * Reactive transport contract: raw frames arrive as strings, go out through send, and connection
 * state changes arrive through lifecycle.
 */
package com.branerel.metricobserver.stomp.provider;

import com.branerel.metricobserver.stomp.dto.LifecycleEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;

public interface ConnectionProvider {

    Observable<String> messages();
    Completable send(String stompMessage);

    Observable<LifecycleEvent> lifecycle();

    Completable disconnect();
}
