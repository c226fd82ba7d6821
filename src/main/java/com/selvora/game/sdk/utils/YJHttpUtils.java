/*
 * Sends blocking GET and POST requests through HttpUtility. The parameter map is encoded into one
 * UTF-8, URL-encoded a=1&b=2 string, the method is passed along, and the body comes back only when
 * the status is 200. It also holds two small connection helpers: one opens a URL connection and
 * one closes a stream while ignoring errors.
 */
package com.selvora.game.sdk.utils;

import com.selvora.game.sdk.net.HttpCallResult;
import com.selvora.game.sdk.net.HttpUtility;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求工具, 基于 HttpUtility
 */
public class YJHttpUtils {

    /**
     * One charset name serves both the HttpUtility call and the URLEncoder calls, so the request
     * and its parameters are encoded the same way.
     */
    private static final String CHARSET = "utf-8";

    /**
     * 打开URL连接
     */
    public static HttpURLConnection openHttpURLConnection(String url) throws IOException {
        // The cast only holds for http and https URLs; any other scheme yields a connection that
        // is not an HttpURLConnection and makes the cast throw.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * 安静地关闭流, 可传null
     */
    public static void closeStream(Closeable stream) {
        if (stream == null) {
            // Passing null does nothing, so callers can close in a finally block even when the
            // stream was never opened.
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * GET请求, 参数拼接到查询串
     *
     * @return 响应内容, 请求失败(非200)时为null
     */
    public static String httpGet(String url, Map<String, ?> params) {
        return request(url, params, HttpUtility.HttpMethod.GET);
    }

    /**
     * POST请求, 参数以表单提交
     *
     * @return 响应内容, 请求失败(非200)时为null
     */
    public static String httpPost(String url, Map<String, ?> params) {
        return request(url, params, HttpUtility.HttpMethod.POST);
    }

    private static String request(String url, Map<String, ?> params, HttpUtility.HttpMethod method) {
        HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, CHARSET,
                encodeParams(params), method);
        // Only exactly 200 counts as success. A 201, 204 or any redirect status also gives null,
        // so callers can't tell it apart from a server error.
        if (result.state != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return result.result;
    }

    /**
     * 参数编码为 a=1&b=2 (UTF-8 URL编码), 值为null的参数不发送
     */
    private static String encodeParams(Map<String, ?> params) {
        // A null or empty map gives an empty string, not null.
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Entries with a null key or value are left out. For a map iterating a=1, b=null,
                // c="x y", the result is "a=1&c=x+y", because URLEncoder writes a space as '+'.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                // The '&' goes in only once something has been written, so skipped leading entries
                // never leave a stray separator.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), CHARSET))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is wrapped as unchecked instead of being
            // declared.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
