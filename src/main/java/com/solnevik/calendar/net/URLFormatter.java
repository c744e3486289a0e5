package com.solnevik.calendar.net;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLFormatter {

    private static final Pattern TOKEN = Pattern.compile("\\[(\\w+)\\]");

    /**
     * Fills each [TOKEN] of url with the URL-encoded value of that key, whatever the case of either;
     * a token with no value is left empty.
     */
    public static String parseUrl(String url, Map<String, String> params) {
        Matcher m = TOKEN.matcher(url);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String value = null;
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getKey().equalsIgnoreCase(m.group(1))) {
                    value = param.getValue();
                }
            }
            try {
                value = value == null ? "" : URLEncoder.encode(value, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }
}
