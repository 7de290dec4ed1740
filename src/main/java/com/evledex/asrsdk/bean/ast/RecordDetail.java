package com.evledex.asrsdk.bean.ast;

/**
 * A record's detail as last fetched, kept as JSON under the record id.
 */
public class RecordDetail {
    private String id;
    private String content;

    public RecordDetail() {
    }

    public RecordDetail(String id, String content) {
        this.id = id;
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
