/*
 * Contract for testing whether a subscription path matches a received StompMessage.
 */
package com.branerel.metricobserver.stomp.pathmatcher;

import com.branerel.metricobserver.stomp.dto.StompMessage;

public interface PathMatcher {
    boolean matches(String path, StompMessage msg);
}
