package com.branerel.metricobserver.stomp.dto;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One STOMP frame: a command, its headers and a body, written and read as text.
 */
public class StompMessage {

    private static final String TERMINATE = "\u0000";

    private final String command;
    private final Map<String, String> headers;
    private final String body;

    public StompMessage(String command, Map<String, String> headers, String body) {
        this.command = command;
        this.headers = headers;
        this.body = body;
    }

    public String getCommand() {
        return command;
    }

    public String getBody() {
        return body;
    }

    public String findHeader(String name) {
        return headers.get(name);
    }

    public String compile() {
        StringBuilder frame = new StringBuilder(command).append('\n');
        for (Map.Entry<String, String> header : headers.entrySet()) {
            frame.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        return frame.append('\n').append(body == null ? "" : body).append(TERMINATE).toString();
    }

    /**
     * Reads a frame written by compile() or by a server. Line ends may be CRLF; where a header
     * repeats, the first value counts, as STOMP 1.2 says.
     */
    public static StompMessage from(String data) {
        int end = data.indexOf(TERMINATE);
        String frame = (end < 0 ? data : data.substring(0, end)).replace("\r\n", "\n");
        int split = frame.indexOf("\n\n");
        String head = split < 0 ? frame : frame.substring(0, split);
        String body = split < 0 ? "" : frame.substring(split + 2);
        String[] lines = head.split("\n");
        Map<String, String> headers = new LinkedHashMap<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) {
                headers.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
            }
        }
        return new StompMessage(lines[0], headers, body);
    }
}
