/*
 * Holds the notice source parsed from the message content. Being Serializable, it can be passed
 * with Java serialization, for example inside a Bundle.
 */
package com.galnovex.sns.im.entity.esnnotify;

import java.io.Serializable;

/**
 * The source of a notice from the notify_app public account, carried in a message content under
 * esnSrcData: the space (qz_id), the source type and its detail, and the notice text.
 */
public class ESNSrcData implements Serializable {

    /**
     * qz_id and type are ints, so they read 0 when absent; type_detail and content stay null.
     */
    private int qz_id;
    private int type;
    private String type_detail;
    private String content;

    public int getQz_id() {
        return qz_id;
    }

    public void setQz_id(int qz_id) {
        this.qz_id = qz_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getType_detail() {
        return type_detail;
    }

    public void setType_detail(String type_detail) {
        this.type_detail = type_detail;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
