// Stand-in for the app's servers (online config, weather, hot dreams, icons), which cannot be had:
// a small HTTP server on this machine's loopback. The app's setting "server" (net.WebUtils) points
// its placeholder hosts at it; requests are told apart by their path.
package com.solnevik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {

    private final HttpServer server;

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        handle("/api/getallconfig.ashx", new ConfigHandler());
        handle("/api/getdreamhotword.ashx", new HotDreamHandler());
        server.start();
    }

    /** The origin to put in the app's "server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** A file of stubs/server/data. */
    static byte[] data(String name) throws IOException {
        return Files.readAllBytes(new File("stubs/server/data", name).toPath());
    }

    static void reply(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        reply(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
