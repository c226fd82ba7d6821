package com.selvora.game.sdk.net;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** HttpUtility against a raw socket server that answers exactly what each case needs. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilityTest {

    interface Answer {
        byte[] to(String head) throws Exception;
    }

    private ServerSocket socket;
    private final ConcurrentLinkedQueue<Answer> answers = new ConcurrentLinkedQueue<>();
    /** each request as "head\r\n\r\nbody", the body as received (UTF-8 read) */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** the raw body bytes of the last request */
    private volatile byte[] lastBody;

    @Before
    public void start() throws Exception {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket s = socket.accept()) {
                    InputStream in = s.getInputStream();
                    ByteArrayOutputStream head = new ByteArrayOutputStream();
                    while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                        head.write(in.read());
                    }
                    String h = head.toString("ISO-8859-1");
                    int length = 0;
                    for (String line : h.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-length:")) {
                            length = Integer.parseInt(line.substring(15).trim());
                        }
                    }
                    byte[] body = new byte[length];
                    for (int n = 0; n < length; ) {
                        n += in.read(body, n, length - n);
                    }
                    lastBody = body;
                    requests.add(h + new String(body, StandardCharsets.UTF_8));
                    OutputStream out = s.getOutputStream();
                    out.write(answers.poll().to(h));
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @After
    public void stop() throws Exception {
        socket.close();
    }

    private void answer(final String status, final String headers, final byte[] body) {
        answers.add(head -> concat(("HTTP/1.1 " + status + "\r\nConnection: close\r\n" + headers
                + (headers.contains("chunked") ? "" : "Content-Length: " + body.length + "\r\n") + "\r\n")
                .getBytes("UTF-8"), body));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private HttpCallResult call(HttpUtility http, String params, HttpUtility.HttpMethod method) {
        return http.callHttpRequestAndResponse("http://127.0.0.1:" + socket.getLocalPort() + "/api/a.php",
                "utf-8", params, method);
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void statusBodyAndCharset() throws Exception {
        answer("200 OK", "", utf8("{\"msg\":\"支付成功\"}"));
        answer("404 Not Found", "Exception: %E8%AE%A2%E5%8D%95%E4%B8%8D%E5%AD%98%E5%9C%A8\r\n", utf8("x"));
        answer("500 Error", "", utf8("x"));
        // length unknown: the body comes in chunks and has several lines
        answer("200 OK", "Transfer-Encoding: chunked\r\n",
                utf8("6\r\n{\"a\":\n\r\na\r\n\"多行\"}\n\r\n0\r\n\r\n"));
        HttpUtility http = new HttpUtility();

        HttpCallResult r = call(http, "x=1&y=%E4%B8%AD", HttpUtility.HttpMethod.GET);
        assertEquals(200, r.state);
        assertEquals("{\"msg\":\"支付成功\"}", r.result);
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /api/a.php?x=1&y=%E4%B8%AD HTTP/1.1"));
        assertTrue(requests.get(0).contains("Accept-Charset: utf-8"));
        r = call(http, "", HttpUtility.HttpMethod.GET);
        assertEquals(404, r.state);
        assertEquals("订单不存在", r.result);
        r = call(http, "", HttpUtility.HttpMethod.GET);
        assertEquals(500, r.state);
        assertEquals("", r.result);
        assertEquals("{\"a\":\n\"多行\"}\n", call(http, "", HttpUtility.HttpMethod.GET).result);
        socket.close();
        assertEquals(HttpUtility.CALLRESULT_USER_ERROR, call(http, "", HttpUtility.HttpMethod.GET).state);
    }

    @Test
    public void compressedAnswersAreReadInAnyEncodingTheClientAccepts() throws Exception {
        ByteArrayOutputStream gz = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(gz)) {
            out.write(utf8("{\"ret\":1,\"msg\":\"压缩\"}"));
        }
        answer("200 OK", "Content-Encoding: gzip\r\n", gz.toByteArray());
        // a server that uses deflate when the client offers it
        answers.add(head -> {
            boolean deflate = head.contains("deflate");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (OutputStream out = deflate ? new DeflaterOutputStream(body) : body) {
                out.write(utf8("{\"ret\":1}"));
            }
            return concat(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + body.size() + "\r\n"
                    + (deflate ? "Content-Encoding: deflate\r\n" : "") + "\r\n").getBytes("UTF-8"), body.toByteArray());
        });
        answer("200 OK", "Content-Encoding: identity\r\n", utf8("{\"ret\":2}"));
        HttpUtility http = new HttpUtility();
        assertEquals("{\"ret\":1,\"msg\":\"压缩\"}", call(http, "", HttpUtility.HttpMethod.GET).result);
        assertEquals("{\"ret\":1}", call(http, "", HttpUtility.HttpMethod.GET).result);
        assertEquals("{\"ret\":2}", call(http, "", HttpUtility.HttpMethod.GET).result);
    }

    @Test
    public void postSendsTheFormInUtf8AndCookiesAsNameValuePairs() throws Exception {
        answer("200 OK", "Set-Cookie: sid=abc; Path=/; HttpOnly\r\nSet-Cookie: lang=zh\r\n", utf8("1"));
        answer("200 OK", "", utf8("2"));
        HttpUtility http = new HttpUtility();
        String form = "role=勇者\uD83D\uDE00&nul=\u0000";
        assertEquals("1", call(http, form, HttpUtility.HttpMethod.POST).result);
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /api/a.php HTTP/1.1"));
        assertTrue(requests.get(0).contains("Content-Type: application/x-www-form-urlencoded"));
        assertEquals(Arrays.toString(utf8(form)), Arrays.toString(lastBody));

        char[] big = new char[70000];
        Arrays.fill(big, 'a');
        HttpCallResult r = call(http, new String(big), HttpUtility.HttpMethod.POST);
        assertEquals(200, r.state);
        assertEquals(70000, lastBody.length);
        assertTrue(requests.get(1), requests.get(1)
                .matches("(?s).*\r\nCookie: (sid=abc; lang=zh|lang=zh; sid=abc)\r\n.*"));
    }
}
