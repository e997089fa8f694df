/*
 * Builds an in-memory event from an id, a timestamp, a content map and an upload level. The given
 * content is copied into the record's own HashMap, so the caller's map is not kept.
 * fromEventDbRecord converts a stored EventDbRecord into this form. addContent can merge more
 * entries later, and a repeated key overwrites the earlier value.
 */
package com.ew.commonlogsdk.bean;

import java.util.HashMap;
import java.util.Map;

public class EventRecord {
    private final Long id;
    private final long timestamp;
    private final Map<String, Object> content = new HashMap<>();
    private int uploadLevel = 1;

    public EventRecord(Long id, long timestamp, Map<String, Object> content, int uploadLevel) {
        this.id = id;
        this.timestamp = timestamp;
        this.uploadLevel = uploadLevel;
        addContent(content);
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

    public EventRecord addContent(Map<String, Object> content) {
        // Null or empty input is skipped. The method returns this, so calls can be chained.
        if (content != null && !content.isEmpty()) {

            this.content.putAll(content);
        }
        return this;
    }

    @Override
    public String toString() {
        // Falls back to Object's class-and-hash string, so, unlike EventDbRecord, the content is
        // not printed.
        return super.toString();
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public static EventRecord fromEventDbRecord(EventDbRecord dbRecord) {
        if (dbRecord == null) {
            return null;
        }
        return new EventRecord(dbRecord.getId(), dbRecord.getTimestamp(), dbRecord.getContent(), dbRecord.getUploadLevel());
    }
}
