/*
 * Sends an unsigned request with header m set to 0 and turns the JSON "timestamp" into an offset
 * from the device clock. On each prepareUrl, updateDomainType adjusts domainType. A 0 is reset to
 * 1. Otherwise, once failCount reaches 2, the base URL is probed for reachability, and domainType
 * becomes 0 if the probe fails. Only network-class errors are retried.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.bean.ResponseData;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.PrefsStore;
import com.ew.commonlogsdk.util.net.HttpMethod;
import com.ew.commonlogsdk.util.net.HttpRequest;

import org.json.JSONObject;

class TimeSyncRequest extends BaseRequest {
    private int domainType;

    public TimeSyncRequest() {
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
     * Only a stored 0 stays 0. Any other value, including the default 1 for a missing key, becomes
     * 1.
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
        // The domain check runs before getUrl on every call. With failCount at 2 or more, that
        // adds a blocking probe before the URL is set.
        updateDomainType();
        String url = getUrl();
        request.setUrl(url);
        super.prepareUrl(request);
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        return ErrorCodes.isNetworkError(error);
    }

    private void updateDomainType() {
        // A 0 lasts for one call only. The next call resets it to 1 and skips the probe, so after
        // a failed probe the values go 1, then 0, then back to 1.
        if (this.domainType == 0) {
            this.domainType = 1;
            return;
        }
        // 连续失败两次以上时检测当前地址是否可达
        if (failCount >= 2) {
            String baseUrl = getBaseUrl();
            // The reachability probe runs synchronously on the calling thread with a 5000 timeout
            // argument.
            boolean isAvailable = HttpMethod.isReachable(baseUrl, 5000);
            if (!isAvailable) {
                this.domainType = 0;
            }
        }
    }

    @Override
    protected HttpRequest configureRequest(HttpRequest req) {
        HttpRequest request = super.configureRequest(req);
        request.addHeader("m", "0");
        return request;
    }

    protected void deliverResult(ResponseData responseData) {
        super.handleResult(responseData);
    }

    /**
     * The offset is the server value minus System.currentTimeMillis() at parse time, so a server
     * value of 2000 against a device value of 1500 gives 500. A missing "timestamp" throws a
     * JSONException out to the caller.
     */
    protected ResponseData parseResponse(String response) throws Exception {
        JSONObject resJson = new JSONObject(response);
        ResponseData responseData = new ResponseData();

        long currentTimeMillis = System.currentTimeMillis();
        long serverTimestamp = resJson.getLong("timestamp");
        long timeOffset = serverTimestamp - currentTimeMillis;
        responseData.setTimeOffset(timeOffset);
        return responseData;
    }

    @Override
    protected String getPath() {
        return "";
    }

    @Override
    protected boolean needsSign() {
        return false;
    }

    @Override
    protected int getTimeoutSeconds() {
        return 10;
    }

}
