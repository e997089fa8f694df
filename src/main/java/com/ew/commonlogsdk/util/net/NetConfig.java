package com.ew.commonlogsdk.util.net;

/**
 * Hands out requests carrying the HttpRequest defaults: GET and 10000 ms, with no url.
 */
public class NetConfig {

    /**
     * A new request each call, so settings made on one request never reach another.
     */
    public static HttpRequest getDefault() {
        return new HttpRequest();
    }
}
