/*
 * Parses the incremental to-do reply. The outer flag and msg have setters only, so the data is
 * reached through getResult, whose ResultBean holds the counts and read time together with the
 * changed items.
 */
package com.galnovex.sns.im.entity.todocenter;

import java.util.List;

/**
 * To-dos changed since a timestamp (REST): flag 0 and msg, and in result the items with the
 * counts and the timestamp to ask from next time.
 */
public class YYToDoList {

    /**
     * No getter exists for flag or msg, so code here can judge a reply only by its result.
     */
    private int flag;
    private String msg;
    private ResultBean result;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private long ts;
        private long latestReadTs;
        private int todoCount;
        private int unReadCount;
        /**
         * Null when the reply carried no items, so check it before iterating.
         */
        private List<ItemsBean> items;

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public long getLatestReadTs() {
            return latestReadTs;
        }

        public void setLatestReadTs(long latestReadTs) {
            this.latestReadTs = latestReadTs;
        }

        public int getTodoCount() {
            return todoCount;
        }

        public void setTodoCount(int todoCount) {
            this.todoCount = todoCount;
        }

        public int getUnReadCount() {
            return unReadCount;
        }

        public void setUnReadCount(int unReadCount) {
            this.unReadCount = unReadCount;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        /**
         * One to-do: the data of a YYTodoItem, and when it was read.
         */
        public static class ItemsBean extends YYTodoItem {

            /**
             * YYTodoHistory.ResultBean inherits this field, so history items carry the read time
             * as well.
             */
            private long readTs;

            public long getReadTs() {
                return readTs;
            }

            public void setReadTs(long readTs) {
                this.readTs = readTs;
            }
        }
    }
}
