/*
 * Appends ApiParam name-value pairs to a URL as a query string.
 */
package com.pingan.networklib.utils;

import com.pingan.networklib.ApiParam;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class Utils {

    /**
     * 把参数拼到 URL 的查询串上
     *
     * @param encode 是否按 UTF-8 做 URL 编码
     */
    public static String getFullUrl(String url, List<ApiParam> params, boolean encode) {
        StringBuilder sb = new StringBuilder(url);
        // A URL that already holds a '?' gets '&' instead, so path?a=1 plus b=2 becomes
        // path?a=1&b=2. With an empty list the separator is still added, giving path?.
        sb.append(url.contains("?") ? "&" : "?");
        for (int i = 0; i < params.size(); i++) {
            if (i > 0) {
                sb.append("&");
            }
            ApiParam param = params.get(i);
            // Without encode, names and values go in verbatim.
            sb.append(encode ? encode(param.getName()) : param.getName())
                    .append("=")
                    .append(encode ? encode(param.getValue()) : param.getValue());
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // URLEncoder uses form encoding, so a space becomes +.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
