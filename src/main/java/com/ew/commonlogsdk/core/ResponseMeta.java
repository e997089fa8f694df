/*
 * Carries a tid string read through getTid. The field is protected and has no setter, so only
 * subclasses or same-package code can assign it.
 */
package com.ew.commonlogsdk.core;

public class ResponseMeta {
    protected String tid;

    public ResponseMeta() {
    }

    public String getTid() {
        return tid;
    }

    @Override
    public String toString() {
        return "ResponseMeta{" +
                "tid='" + tid + '\'' +
                '}';
    }
}
