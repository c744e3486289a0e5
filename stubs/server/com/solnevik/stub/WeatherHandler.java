// Part of the stand-in server: the weather service. Answers GetWeatherDetail (by cityCode),
// dress/getdress (by cityid) and WeatherInfo/GetCityCodeByIp (the body is a city code) from the
// cities kept in stubs/server/data/weather.json, each [name, current temperature, weather codes
// of the 7 days from yesterday, AQI index, car-plate limit]. Dates and hours are counted from now.
package com.solnevik.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Rereads weather.json on each request, so edits show without a restart. The IP kind answers with
 * the "ip" string as plain text; the others take the digits after citycode or cityid (any case),
 * look up that city, and build either dress briefs from its temperature and today's code or a
 * detail dated from the current clock.
 */
class WeatherHandler implements HttpHandler {
    static final int DETAIL = 0, DRESS = 1, IP = 2;
    private final int kind;

    WeatherHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject data = JSON.parseObject(new String(StubServer.data("weather.json"), StandardCharsets.UTF_8));
        if (kind == IP) {
            StubServer.reply(exchange, "text/plain", data.getString("ip").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String query = exchange.getRequestURI().getQuery();
        // For a=1&cityId=101&b=2 this gives 101; a query with neither key stays whole and so finds
        // no city.
        String code = query.replaceAll("(?i)^(.*&)?(citycode|cityid)=(\\d*).*$", "$3");
        JSONArray city = data.getJSONObject("cities").getJSONArray(code);
        if (city == null) {
            StubServer.reply(exchange, "{\"status\":1,\"msg\":\"no such city\"}");
            return;
        }
        int ct = city.getIntValue(1);
        String[] wt = city.getString(2).split(",");
        JSONObject reply = kind == DRESS ? dress(ct, Integer.parseInt(wt[1])) : detail(city, ct, wt);
        StubServer.reply(exchange, reply.toJSONString());
    }

    private static JSONObject dress(int ct, int wt) {
        JSONObject msg = new JSONObject();
        msg.put("dressing", brief(ct < 5 ? "寒冷" : ct < 15 ? "较冷" : ct < 25 ? "舒适" : "炎热"));
        msg.put("flu", brief(ct < 10 ? "较易发" : "少发"));
        msg.put("sport", brief(wt >= 4 ? "较不宜" : "较适宜"));
        JSONObject reply = new JSONObject();
        reply.put("status", 0);
        reply.put("msg", msg);
        return reply;
    }

    private static JSONObject brief(String text) {
        JSONObject o = new JSONObject();
        o.put("brief", text);
        return o;
    }

    private static JSONObject detail(JSONArray city, int ct, String[] wt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        int hour = day.get(Calendar.HOUR_OF_DAY);
        day.add(Calendar.DATE, -1);
        JSONArray fcd = new JSONArray();
        for (int i = 0; i < wt.length; i++, day.add(Calendar.DATE, 1)) {
            fcd.add(day(format.format(day.getTime()), ct - 5 + i % 3, ct + 4 + i % 2, Integer.parseInt(wt[i])));
        }
        JSONObject curr = day(format.format(Calendar.getInstance().getTime()), ct - 4, ct + 5, Integer.parseInt(wt[1]));
        curr.put("ct", ct);
        curr.put("st", ct - 2);
        curr.put("rh", "45");
        curr.put("wd", "北风");
        curr.put("ws", 3);
        JSONArray fch = new JSONArray();
        for (int i = 0; i < 7; i++) {
            JSONObject h = new JSONObject();
            h.put("h", String.valueOf((hour + i) % 24));
            h.put("tm", ct + (i < 4 ? i : 6 - i));
            h.put("wt", Integer.parseInt(wt[1]));
            fch.add(h);
        }
        int index = city.getIntValue(3);
        JSONObject aqi = new JSONObject();
        aqi.put("index", city.getString(3));
        aqi.put("grade", index <= 50 ? "优" : index <= 100 ? "良" : index <= 150 ? "轻度"
                : index <= 200 ? "中度" : index <= 300 ? "重度" : "严重");
        JSONObject sun = new JSONObject();
        sun.put("sr", "06:40");
        sun.put("ss", "18:10");
        JSONObject limit = new JSONObject();
        limit.put("hasResult", !city.getString(4).isEmpty());
        limit.put("ln", city.getString(4).split(","));
        JSONObject detail = new JSONObject();
        detail.put("c", city.getString(0));
        detail.put("curr", curr);
        detail.put("fcd", fcd);
        detail.put("fch", fch);
        detail.put("aqi", aqi);
        detail.put("sun", sun);
        detail.put("limit", limit);
        detail.put("serverTime", System.currentTimeMillis());
        JSONObject reply = new JSONObject();
        reply.put("status", 0);
        reply.put("data", detail);
        return reply;
    }

    private static JSONObject day(String date, int tl, int th, int wt) {
        JSONObject o = new JSONObject();
        o.put("d", date);
        o.put("tl", tl);
        o.put("th", th);
        o.put("wt", wt);
        return o;
    }
}
