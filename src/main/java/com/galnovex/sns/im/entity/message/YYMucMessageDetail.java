/*
 * Holds a group chat's read details for one message: a statRead value and two string lists,
 * readMem and list, with no logic beyond accessors.
 */
package com.galnovex.sns.im.entity.message;

import java.util.List;

/**
 * <p>
 * 〈聊天室 消息已读未读详情〉
 * <p>
 */
public class YYMucMessageDetail {

    private int statRead;
    private List<String> readMem;
    private List<String> list;

    public int getStatRead() {
        return statRead;
    }

    public void setStatRead(int statRead) {
        this.statRead = statRead;
    }

    public List<String> getReadMem() {
        return readMem;
    }

    public void setReadMem(List<String> readMem) {
        this.readMem = readMem;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
