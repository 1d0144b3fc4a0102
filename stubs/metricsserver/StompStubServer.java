package metricsserver;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the metrics server, which can't be had here: a STOMP-over-websocket server. OkHttp's
 * MockWebServer upgrades every request to a websocket; this class answers CONNECT with CONNECTED
 * and prints each SEND frame's destination and body on a line of its own. Nothing else of STOMP.
 * Start it with: mvn -q test-compile exec:java -Dexec.args=PORT
 */
public class StompStubServer extends WebSocketListener {

    private final MockWebServer server = new MockWebServer();

    // Each SEND frame as printed: the destination, a space, the body.
    public final BlockingQueue<String> sends = new LinkedBlockingQueue<>();

    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(StompStubServer.this);
            }
        });
        server.start(port);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        String frame = text.replace("\r\n", "\n");
        int split = frame.indexOf("\n\n");
        String[] head = frame.substring(0, split < 0 ? frame.length() : split).split("\n");
        if (head[0].equals("CONNECT") || head[0].equals("STOMP")) {
            webSocket.send("CONNECTED\nversion:1.2\n\n\u0000");
        } else if (head[0].equals("SEND") && split >= 0) {
            String destination = "";
            for (String header : head) {
                if (header.startsWith("destination:") && destination.isEmpty()) {
                    destination = header.substring("destination:".length());
                }
            }
            String body = frame.substring(split + 2);
            int end = body.indexOf('\u0000');
            String line = destination + " " + (end < 0 ? body : body.substring(0, end));
            System.out.println(line);
            sends.add(line);
        }
    }

    public static void main(String[] args) throws Exception {
        new StompStubServer().start(Integer.parseInt(args[0]));
        System.out.println("STOMP stub server on port " + args[0]);
        Thread.currentThread().join();
    }
}
