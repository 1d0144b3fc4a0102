/*
 * Matches a path against a message's destination header by exact, case-sensitive string equality,
 * with no wildcards.
 */
package com.branerel.metricobserver.stomp.pathmatcher;

import com.branerel.metricobserver.stomp.dto.StompMessage;

/*
 *  SimplePathMatcher matches on exact destination equality
 **/
public class SimplePathMatcher implements PathMatcher {

    @Override
    public boolean matches(String path, StompMessage msg) {
        String dest = msg.findHeader("destination");
        // A message without a destination header never matches any path.
        if (dest == null) {
            return false;
        }
        return path.equals(dest);
    }
}
