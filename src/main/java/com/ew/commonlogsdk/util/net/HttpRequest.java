/*
 * Mutable holder for one request's settings, read field by field by HttpMethod.execute; unless
 * changed it is a GET with a 10-second timeout.
 */
package com.ew.commonlogsdk.util.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange: url, method, headers, body and timeout. {@link HttpMethod#execute} sends it.
 */
public class HttpRequest {
    private String url;
    private RequestMethod method = RequestMethod.GET;
    /**
     * Insertion-ordered, so headers reach the connection in the order added; adding the same name
     * again replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;
    /**
     * Milliseconds, applied to both the connect and the read timeout.
     */
    private int timeoutMs = 10000;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    /**
     * Returns the live map, so changes made through it reach this request.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }
}
