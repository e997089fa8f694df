/*
 * Carries fields of a server response: method and duration (defaulting to 1 and 30), a data
 * string, counts, a time offset, last, and an isNew flag. Duration and counts have no accessors
 * here and appear only in toString.
 */
package com.ew.commonlogsdk.bean;

public class ResponseData {

    private int method = 1;
    private int duration = 30;

    private String data;
    private int counts;
    private long timeOffset;
    private String last;
    private int isNew;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    @Override
    public String toString() {
        // Prints every field and quotes the two strings, so a null data or last shows as 'null'.
        return "ResponseData{" +
                "method=" + method +
                ", duration=" + duration +
                ", counts=" + counts +
                ", timeOffset=" + timeOffset +
                ", last='" + last + '\'' +
                ", isNew=" + isNew +
                ", data='" + data + '\'' +
                '}';
    }
}
