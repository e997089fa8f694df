/*
 * Sends a POST to the "app" path with a body that is gzipped and then encrypted, and turns the
 * server's "timestamp" into a clock offset. setHostUrl is the only writer of baseUrl, which
 * getBaseUrl returns, so the host must be set before the URL is used. Until then baseUrl is empty.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.bean.ResponseData;
import com.ew.commonlogsdk.util.StringUtils;
import com.ew.commonlogsdk.util.net.HttpRequest;
import com.ew.commonlogsdk.util.net.RequestMethod;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

class AppRequest extends BaseRequest {
    String baseUrl = "";

    @Override
    protected Object parseBody(String responseBody) throws Exception {
        return parseResponse(responseBody);
    }

    @Override
    public int getMethod() {
        return 3;
    }

    @Override
    protected HttpRequest configureRequest(HttpRequest req) {
        HttpRequest request = super.configureRequest(req);
        request.setMethod(RequestMethod.POST);
        request.addHeader("Content-Encoding", "gzip");
        return request;
    }


    @Override
    public void setHostUrl(String hostUrl) {
        // Joins host and path with exactly one slash: both "host/" and "host" become "host/app".
        if (hostUrl.endsWith("/")) {
            super.setHostUrl(baseUrl = hostUrl + getPath());
        } else {
            super.setHostUrl(baseUrl = hostUrl + "/" + getPath());
        }
    }

    @Override
    protected String getBaseUrl() {
        return baseUrl;
    }

    @Override
    protected String encodeBody(String data) {
        // Compression comes before encryption, which matches the Content-Encoding gzip header. A
        // null from encrypt is sent as an empty body.
        byte[] gzip = StringUtils.gzip(data.getBytes(StandardCharsets.UTF_8));
        String encrypt = encrypt(gzip, getKey());
        return StringUtils.nullToEmpty(encrypt);
    }

    @Override
    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * The offset is the server value minus System.currentTimeMillis() at parse time. For example,
     * a server value of 1000500 against a device value of 1000000 gives 500. A missing or
     * non-numeric "timestamp" makes getLong throw out to the caller.
     */
    protected ResponseData parseResponse(String response) throws Exception {
        JSONObject resJson = new JSONObject(response);
        ResponseData responseData = new ResponseData();

        long currentTimeMillis = System.currentTimeMillis();
        long serverTimestamp = resJson.getLong("timestamp");
        // A positive timeOffset means the server clock is ahead of the device.
        long timeOffset = serverTimestamp - currentTimeMillis;
        responseData.setTimeOffset(timeOffset);
        return responseData;
    }

    @Override
    protected String getPath() {
        return "app";
    }

}
