package com.branerel.metricobserver.stomp;

import com.branerel.metricobserver.stomp.dto.StompMessage;
import com.branerel.metricobserver.stomp.pathmatcher.RabbitPathMatcher;
import com.branerel.metricobserver.stomp.pathmatcher.SimplePathMatcher;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StompTest {

    private static StompMessage to(String destination) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("destination", destination);
        return new StompMessage("MESSAGE", headers, "");
    }

    @Test
    public void matchersJudgeTheDestinationHeader() {
        SimplePathMatcher simple = new SimplePathMatcher();
        assertTrue(simple.matches("/topic/a", to("/topic/a")));
        assertFalse(simple.matches("/topic/a", to("/topic/A")));

        RabbitPathMatcher rabbit = new RabbitPathMatcher();
        assertTrue(rabbit.matches("a.*.c", to("a.b.c")));
        assertFalse(rabbit.matches("a.*.c", to("a.b.x.c")));
        assertTrue(rabbit.matches("a.#", to("a.b.x.c")));
        assertFalse(rabbit.matches("a.b", to("a.b.c")));
        assertTrue(rabbit.matches("a.#", to("a")));
        assertTrue(rabbit.matches("a.#.c", to("a.c")));
        assertTrue(rabbit.matches("#.c", to("c")));
        assertFalse(rabbit.matches("a.#.c", to("a.bc")));

        StompMessage noDestination = new StompMessage("MESSAGE", new LinkedHashMap<>(), "");
        assertFalse(simple.matches("/topic/a", noDestination));
        assertFalse(rabbit.matches("#", noDestination));
    }

    @Test
    public void frameReadBackKeepsCommandHeadersAndBody() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("destination", "/app/metrics");
        headers.put("content-type", "application/json");
        String text = new StompMessage("SEND", headers, "{\"a\":\"b:c\n\nd\"}").compile();
        assertTrue(text.endsWith("\u0000"));

        StompMessage read = StompMessage.from(text);
        assertEquals("SEND", read.getCommand());
        assertEquals("/app/metrics", read.findHeader("destination"));
        assertEquals("application/json", read.findHeader("content-type"));
        assertEquals("{\"a\":\"b:c\n\nd\"}", read.getBody());
        assertNull(read.findHeader("receipt"));

        StompMessage connected = StompMessage.from("CONNECTED\r\nversion:1.2\r\nversion:1.0\r\n\r\n\u0000");
        assertEquals("CONNECTED", connected.getCommand());
        assertEquals("1.2", connected.findHeader("version"));
    }
}
