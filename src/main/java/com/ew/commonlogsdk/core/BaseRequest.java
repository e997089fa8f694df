/*
 * Subclasses supply the parse step and the log tag, and may override signing, retry, timeout and
 * body encoding. The caller adds params, body and callback first; setHostUrl then queues send on a
 * shared pool thread. Each attempt maps the HTTP outcome, or the exception it threw, to an ExError
 * code, and the loop runs until there is a parsed result or a final error.
 */
package com.ew.commonlogsdk.core;

import android.util.Log;

import com.ew.commonlogsdk.bean.LogConfig;
import com.ew.commonlogsdk.open.Callback;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.CipherUtils;
import com.ew.commonlogsdk.util.Md5Utils;
import com.ew.commonlogsdk.util.config.ConfigHolder;
import com.ew.commonlogsdk.util.net.HttpMethod;
import com.ew.commonlogsdk.util.net.HttpRequest;
import com.ew.commonlogsdk.util.net.NetConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One request to the log server. setHostUrl sends it off the caller's thread; each attempt builds
 * a fresh HttpRequest through configureRequest and prepareUrl. A failed attempt is tried again
 * while shouldRetry accepts the error and failCount is below getMaxRetries. The callback gets
 * exactly one onSuccess or onError, never an exception.
 */
abstract class BaseRequest {
    /**
     * Shared by every request; a cached pool starts threads as needed, so concurrent sends do not
     * wait on each other.
     */
    private static final ExecutorService SENDER = Executors.newCachedThreadPool();

    /**
     * Insertion order is the query order; adding a key again replaces its value in place.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    private String body;
    private Callback callback;
    private String hostUrl = "";
    /**
     * Counts the failed attempts of this object; send compares it with getMaxRetries.
     */
    protected int failCount = 0;

    public void addParam(String key, Object value) {
        params.put(key, value);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Sets where the request goes and sends it.
     */
    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
        // The send starts at once, so params, body and callback must already be set.
        SENDER.execute(new Runnable() {
            public void run() {
                send();
            }
        });
    }

    protected String getBaseUrl() {
        return hostUrl;
    }

    protected String getUrl() {
        return getBaseUrl();
    }

    protected abstract String getPath();

    protected abstract String getTag();

    protected abstract Object parseBody(String responseBody) throws Exception;

    /** 1: plain body; 3: gzipped and encrypted body (see encodeBody). Sent as header "m". */
    public int getMethod() {
        return 1;
    }

    protected boolean needsSign() {
        return true;
    }

    /**
     * The default of false makes the first failure final, whatever getMaxRetries says.
     */
    protected boolean shouldRetry(ExError error) {
        return false;
    }

    protected int getMaxRetries() {
        return 1;
    }

    protected int getTimeoutSeconds() {
        return 15;
    }

    protected String encodeBody(String data) {
        return data;
    }

    protected String getKey() {
        LogConfig config = ConfigHolder.getInstance().getConfig();
        // With no config yet the key is empty, so the sign is the md5 of the body hash alone.
        return config == null ? "" : config.getAppsec();
    }

    protected String encrypt(byte[] data, String key) {
        try {
            return CipherUtils.encrypt(data, key);
        } catch (Exception e) {
            Log.d(getTag(), "encrypt error " + e);
            // A failure gives null rather than an exception, so callers must check the result.
            return null;
        }
    }

    protected HttpRequest configureRequest(HttpRequest request) {
        request.addHeader("m", String.valueOf(getMethod()));
        // 15 seconds becomes 15000 ms.
        request.setTimeoutMs(getTimeoutSeconds() * 1000);
        return request;
    }

    /**
     * Puts the params (and, when needsSign, the sign md5(md5(body) + appsec)) in the query.
     */
    protected void prepareUrl(HttpRequest request) {
        // A URL already on the request is kept; getUrl fills it in only when it is absent.
        if (request.getUrl() == null) {
            request.setUrl(getUrl());
        }
        // Working on a copy keeps the sign out of params, so params stays as the caller left it
        // across attempts.
        Map<String, Object> query = new LinkedHashMap<>(params);
        if (needsSign() && !query.containsKey("sign")) {
            // A null body is hashed as the empty string; a sign that the caller put in params is
            // sent unchanged.
            query.put("sign", Md5Utils.md5(Md5Utils.md5(body == null ? "" : body) + getKey()));
        }
        StringBuilder url = new StringBuilder(request.getUrl());
        // E.g. base h gives h?a=1&sign=..., and base h?x=2 gives h?x=2&a=1&sign=..., because a URL
        // that already has a query gets & first.
        char sep = url.indexOf("?") < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                url.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                sep = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this line is not expected to
            // run.
            throw new IllegalStateException(e);
        }
        request.setUrl(url.toString());
    }

    protected void handleResult(Object result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    protected void handleError(ExError error) {
        Log.d(getTag(), "request failed: " + error);
        if (callback != null) {
            callback.onError(error);
        }
    }

    private void send() {
        while (true) {
            ExError error;
            try {
                HttpRequest request = configureRequest(NetConfig.getDefault());
                prepareUrl(request);
                if (body != null) {
                    request.setBody(encodeBody(body));
                }
                HttpMethod.Response response = HttpMethod.execute(request);
                if (response.code != 200) {
                    // Any status other than 200 fails, and the response body is kept in the
                    // message.
                    error = new ExError(ErrorCodes.RESPONSE_NOT_OK, "HTTP " + response.code + " " + response.body);
                } else if (response.body == null || response.body.isEmpty()) {
                    error = new ExError(ErrorCodes.RESPONSE_NULL_DATA, "empty response");
                } else {
                    Object result;
                    try {
                        result = parseBody(response.body);
                    } catch (Exception e) {
                        error = new ExError(ErrorCodes.DATA_ERROR_3, "bad response: " + e);
                        result = null;
                    }
                    // A null parse result counts as a failure, as does a parse exception.
                    if (result != null) {
                        handleResult(result);
                        return;
                    }
                    error = new ExError(ErrorCodes.DATA_ERROR_3, "bad response");
                }
            } catch (SocketTimeoutException e) {
                error = new ExError(ErrorCodes.TIME_OUT, e.toString());
            } catch (IOException e) {
                error = new ExError(ErrorCodes.NETWORK_UNAVAILABLE, e.toString());
            } catch (Exception e) {
                error = new ExError(ErrorCodes.REQUEST_EXCEPTION, e.toString());
            }
            failCount++;
            // With shouldRetry true and getMaxRetries 1, the first failure makes failCount 1 and
            // retries, and the second makes it 2 and ends, so there are at most two attempts.
            if (!shouldRetry(error) || failCount > getMaxRetries()) {
                handleError(error);
                return;
            }
        }
    }
}
