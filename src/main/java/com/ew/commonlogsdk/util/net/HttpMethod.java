/*
 * Sends an HttpRequest over HttpURLConnection on the calling thread and returns its status and
 * body as text; isReachable only probes a url. Both use one timeout for connect and for read, and
 * both disconnect in a finally block, so the connection is released on success and on failure
 * alike.
 */
package com.ew.commonlogsdk.util.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls over HttpURLConnection.
 */
public class HttpMethod {

    /** The status code and body text of a finished exchange. */
    public static class Response {
        public final int code;
        public final String body;

        Response(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /**
     * True when the url answers with any HTTP status within the timeout.
     */
    public static boolean isReachable(String url, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            // Any real status, even 404 or 500, counts as reachable; -1 from a reply that is not
            // valid HTTP, or an IOException such as a timeout or refused connection, gives false.
            return conn.getResponseCode() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static Response execute(HttpRequest request) throws IOException {
        // Opened before the try, so a malformed url or a failing open throws to the caller without
        // reaching the finally.
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(request.getTimeoutMs());
            conn.setReadTimeout(request.getTimeoutMs());
            conn.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only POST writes a body, so a body set on a GET is ignored; a null POST body is sent
            // as zero bytes.
            if (request.getMethod() == RequestMethod.POST) {
                conn.setDoOutput(true);
                byte[] body = request.getBody() == null ? new byte[0]
                        : request.getBody().getBytes(StandardCharsets.UTF_8);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // Statuses from 400 up are read from the error stream, which may be null, so their
            // body is still returned instead of getInputStream throwing.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        buf.write(chunk, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            // Decoded as UTF-8 whatever charset the server names; an absent or empty stream gives
            // "".
            return new Response(code, buf.toString("UTF-8"));
        } finally {
            conn.disconnect();
        }
    }
}
