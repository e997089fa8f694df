/*
 * Parses the reply to the version check into a ResponseData; sending, signing and retries come
 * from BaseRequest.
 */
package com.ew.commonlogsdk.core;

import com.ew.commonlogsdk.bean.ResponseData;

import org.json.JSONObject;

/**
 * Asks the server whether this SDK version is the newest: "isNew" (1 = current) and "last".
 */
class VersionRequest extends BaseRequest {

    @Override
    protected Object parseBody(String responseBody) throws Exception {
        JSONObject resJson = new JSONObject(responseBody);
        ResponseData responseData = new ResponseData();
        // optInt and optString give 0 and the empty string for absent keys, so a reply of {} still
        // succeeds with isNew 0; only text that is not a JSON object fails.
        responseData.setIsNew(resJson.optInt("isNew"));
        responseData.setLast(resJson.optString("last"));
        return responseData;
    }

    @Override
    protected String getPath() {
        return "";
    }

    @Override
    protected String getTag() {
        return this.getClass().getSimpleName();
    }
}
