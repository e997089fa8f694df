/*
 * Holds one event as it comes back from storage: a nullable Long id, the content map, a timestamp
 * and an upload level. The constructor sets every field. EventRecord.fromEventDbRecord reads these
 * four values through the getters to build its own record.
 */
package com.ew.commonlogsdk.bean;

import java.util.Map;

public class EventDbRecord {
    private Long id;
    /**
     * The default of 1 never survives, because the only constructor always overwrites it with its
     * argument.
     */
    private int uploadLevel = 1;
    private Map<String, Object> content;
    private long timestamp;

    public EventDbRecord(Long id, Map<String, Object> content, long timestamp, int uploadLevel) {
        this.id = id;
        this.content = content;
        this.timestamp = timestamp;
        this.uploadLevel = uploadLevel;
    }

    public int getUploadLevel() {
        return uploadLevel;
    }

    public void setUploadLevel(int uploadLevel) {
        this.uploadLevel = uploadLevel;
    }

    public Long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Map<String, Object> getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "EventDB{" +
                "id=" + id +
                ", content=" + content +
                ", timestamp=" + timestamp +
                ", uploadLevel=" + uploadLevel +
                '}';
    }


}
