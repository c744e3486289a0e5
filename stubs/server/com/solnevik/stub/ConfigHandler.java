// Part of the stand-in server: answers the online-config request (getallconfig.ashx) with the
// parameters kept in stubs/server/data/config.json, in the envelope {"r", "status", "msg"}.
package com.solnevik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class ConfigHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String params = new String(StubServer.data("config.json"), StandardCharsets.UTF_8);
        StubServer.reply(exchange, "{\"r\":\"ok\",\"status\":0,\"msg\":" + params + "}");
    }
}
