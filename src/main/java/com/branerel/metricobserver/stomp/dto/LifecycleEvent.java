/*
 * Carries one connection state change from the socket provider to its listeners, with the cause
 * attached for failures.
 */
package com.branerel.metricobserver.stomp.dto;

/**
 * A change of the connection: opened, closed, or failed with an exception.
 */
public class LifecycleEvent {

    public enum Type {
        OPENED, CLOSED, ERROR
    }

    private final Type type;
    /**
     * Null except on ERROR events, as the provider builds them.
     */
    private final Exception exception;

    public LifecycleEvent(Type type) {
        this(type, null);
    }

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }
}
