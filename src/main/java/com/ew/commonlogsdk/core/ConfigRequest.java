/*
 * Posts to the "conf" path with a body that is gzipped and then encrypted, and returns the reply's
 * "data" string in a ResponseData. setHostUrl joins the host and "conf" into baseUrl, which
 * getBaseUrl returns, so the host must be set first. Failures that ErrorCodes classes as network
 * errors are retried, and getMaxRetries reports 3 as the limit.
 */
package com.ew.commonlogsdk.core;

import android.util.Log;

import com.ew.commonlogsdk.bean.ResponseData;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.StringUtils;
import com.ew.commonlogsdk.util.net.HttpRequest;
import com.ew.commonlogsdk.util.net.RequestMethod;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigRequest extends BaseRequest {
    String baseUrl = "";

    public ConfigRequest() {

    }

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
        // Avoids a doubled or missing slash: "host/" and "host" both become "host/conf".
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
        // Order matters: compress, then encrypt with the base class key. A null cipher result
        // becomes an empty body.
        byte[] gzip = StringUtils.gzip(data.getBytes(StandardCharsets.UTF_8));
        String encrypt = encrypt(gzip, getKey());
        return StringUtils.nullToEmpty(encrypt);
    }

    @Override
    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * A JSON parse error is logged and an empty ResponseData is returned instead of being thrown,
     * even though the method declares Exception.
     */
    protected ResponseData parseResponse(String response) throws Exception {
        ResponseData responseData = new ResponseData();
        try {

            JSONObject resJson = new JSONObject(response);
            String data = resJson.optString("data");
            responseData.setData(data);
        } catch (JSONException jsonException) {
            //解析出错
            Log.d(getTag(), "get conf error" + jsonException);
        }
        return responseData;
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        return ErrorCodes.isNetworkError(error);
    }

    @Override
    protected int getMaxRetries() {
        return 3;
    }

    @Override
    protected String getPath() {
        return "conf";
    }

    @Override
    protected int getTimeoutSeconds() {
        return 10;
    }
}
