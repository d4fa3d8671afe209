/*
 * Test helper that starts an HTTP server on a free loopback port, records every request and lets a
 * test-supplied Answer write the reply. Each request is read in full, body included, and added to
 * requests before the Answer runs, so the Answer and the test see the same Received. The hits
 * value handed to the Answer is the list size right after adding, so the first request sees 1. url
 * builds absolute addresses against the bound port, and send and sendJson write the status,
 * Content-Type and body.
 */
package com.dortefen.android.lib.network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * A local HTTP server for the library's own tests: records each request and answers through the
 * test's handler.
 */
public class RecordingServer {

    /** One request as received. */
    public static class Received {
        public String method;
        public String path;
        public String query;
        public Map<String, List<String>> headers;
        public String body;

        /**
         * Returns the first value of the named header, or null when it is absent. The HttpServer
         * header map matches names without regard to case.
         */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }
    }

    /** Answers one request; hits counts the requests so far, this one included. */
    public interface Answer {
        void answer(Received request, HttpExchange exchange, int hits) throws IOException;
    }

    /**
     * Copy-on-write so a test can read the list while handler threads add to it.
     */
    public final List<Received> requests = new CopyOnWriteArrayList<Received>();

    private final HttpServer server;

    public RecordingServer(final Answer answer) throws IOException {
        // Port 0 asks the system for any free port, read back later in url; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Received r = new Received();
                r.method = exchange.getRequestMethod();
                r.path = exchange.getRequestURI().getRawPath();
                r.query = exchange.getRequestURI().getRawQuery();
                r.headers = exchange.getRequestHeaders();
                r.body = read(exchange.getRequestBody());
                requests.add(r);
                try {
                    // hits is the list size just after this request was added.
                    answer.answer(r, exchange, requests.size());
                } finally {
                    // Closing in finally ends the exchange even when the Answer throws or returns
                    // without replying.
                    exchange.close();
                }
            }
        });
        // A pool of threads lets a slow Answer, such as one that sleeps, run without holding up
        // other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // A length of -1 tells HttpServer there is no body, whereas 0 would announce a chunked
        // body of unknown length.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // The request body is decoded as UTF-8 whatever charset the request declares.
        return out.toString("UTF-8");
    }
}
