package com.branerel.metricobserver.stomp.pathmatcher;

import com.branerel.metricobserver.stomp.dto.StompMessage;

import java.util.ArrayList;

/*
*   RabbitPathMatcher has a slightly different wildcard for . separated words: ‘*’, meaning match a
*   single word, and ‘#’, meaning match 0 or more words.
**/
public class RabbitPathMatcher implements PathMatcher {
    private static final String ANY_WORDS = "(\\..*)?";

    @Override
    public boolean matches(String path, StompMessage msg) {
        String dest = msg.findHeader("destination");
        if (dest == null) {
            return false;
        }

        // Example: "a.*.c" becomes "\.a\.[^.]+\.c", which matches ".a.b.c" but not ".a.b.x.c".
        // '#' takes its own dot along, so it can also match zero words.
        String[] split = path.split("\\.");
        ArrayList<String> transformed = new ArrayList<>();
        for (String s : split) {
            switch (s) {
                case "*":
                    transformed.add("[^.]+");
                    break;
                case "#":
                    transformed.add(ANY_WORDS);
                    break;
                default:
                    // A star inside a word becomes ".*", which can also run across dots.
                    String replaced = s.replaceAll("\\*", ".*");
                    transformed.add(replaced);
                    break;
            }
        }

        StringBuilder sb = new StringBuilder();
        for (String s : transformed) {
            if (!s.equals(ANY_WORDS)) {
                sb.append("\\.");
            }
            sb.append(s);
        }
        String join = sb.toString();

        // String.matches requires the whole destination to match, not just part of it.
        return ("." + dest).matches(join);
    }
}
