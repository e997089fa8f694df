/*
 * Collects parameters in a TreeMap, so iteration follows key order. Values may be strings, longs
 * or nested EEventExtend objects. getExtentMap returns that same map rather than a copy.
 */
package com.ew.commonlogsdk.open;

import java.util.Map;
import java.util.TreeMap;

public class EEventExtend {
    private Map<String, Object> params = new TreeMap<>();
    private Map<String, Object> sortedParams= new TreeMap<>();

    public EEventExtend() {
    }




    public void addParam(String key, String value) {
        // Keys that are empty after trimming are dropped. A null value is stored as an empty
        // string, and a repeated key replaces the previous value.
        if (key.trim().equals("")) {
            return;
        }

        if (value == null) {
            params.put(key, "");
        } else {
            params.put(key, value);
        }
    }

    public void addParam(String key, long value) {
        if (key.trim().equals("")) {
            return;
        }
        params.put(key, value);
    }

    public void addParam(String key, EEventExtend value) {
        if (key.trim().equals("")) {
            return;
        }
        params.put(key, value);
    }

    public Map<String, Object> getExtentMap() {
        return params;
    }

}
