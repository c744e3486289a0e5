// Part of the stand-in server: answers the hot-dream request (getdreamhotword.ashx) with the dream
// ids (dreams.db _id) kept in stubs/server/data/hot_dreams.json, as {"status":0,"msg":[ids]}.
package com.solnevik.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class HotDreamHandler implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String ids = new String(StubServer.data("hot_dreams.json"), StandardCharsets.UTF_8).trim();
        StubServer.reply(exchange, "{\"status\":0,\"msg\":" + ids + "}");
    }
}
