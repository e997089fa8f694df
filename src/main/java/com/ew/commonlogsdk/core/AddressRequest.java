/*
 * Builds a GET request with an empty path and parses the reply into a ResponseData holding the
 * JSON "data" string. The class overrides BaseRequest hooks: configureRequest sets the method,
 * prepareUrl assigns the URL, parseBody parses the reply, and handleResult passes it on through
 * deliverResult. Only errors that ErrorCodes counts as network errors are retried. At
 * construction, a domain type is read from preferences and narrowed to 0 or 1.
 */
package com.ew.commonlogsdk.core;

import android.util.Log;

import com.ew.commonlogsdk.bean.ResponseData;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.PrefsStore;
import com.ew.commonlogsdk.util.net.HttpRequest;
import com.ew.commonlogsdk.util.net.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

class AddressRequest extends BaseRequest {

    private int domainType;

    public AddressRequest() {
        this.domainType = loadDomainType();
    }


    @Override
    protected void handleResult(Object result) {
        deliverResult((ResponseData) result);
    }

    @Override
    protected Object parseBody(String responseBody) throws Exception {
        return parseResponse(responseBody);
    }

    /**
     * Only a stored 0 stays 0. Any other value becomes 1, including the default 1 used when the
     * key is absent. For example, a stored 5 yields 1.
     */
    private int loadDomainType() {
        int domainType = PrefsStore.getInt("init_domain_type", 1);
        if (domainType == 0) {
            domainType = 0;
        } else {
            domainType = 1;
        }
        return domainType;
    }

    @Override
    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void prepareUrl(HttpRequest request) {
        // The URL is set on the request before super.prepareUrl runs, so the superclass step sees
        // it already assigned.
        String url = getUrl();
        request.setUrl(url);
        super.prepareUrl(request);
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        // Parse and data failures outside the network range are not retried.
        return ErrorCodes.isNetworkError(error);
    }

    @Override
    protected HttpRequest configureRequest(HttpRequest req) {
        HttpRequest request = super.configureRequest(req);
        request.setMethod(RequestMethod.GET);
        return request;
    }

    protected void deliverResult(ResponseData responseData) {
        super.handleResult(responseData);
    }

    /**
     * Malformed JSON is logged and swallowed, so the caller gets an empty ResponseData instead of
     * an exception. A reply without a "data" key yields the empty string from optString.
     */
    protected ResponseData parseResponse(String response) {
        ResponseData responseData = new ResponseData();
        try {

            JSONObject resJson = new JSONObject(response);
            String data = resJson.optString("data");
            responseData.setData(data);
        } catch (JSONException jsonException) {
            // 解析出错
            Log.d(getTag(), "getAddress error" + jsonException);
        }
        return responseData;
    }

    @Override
    protected String getPath() {
        return "";
    }

    @Override
    protected int getTimeoutSeconds() {
        return 10;
    }

}
