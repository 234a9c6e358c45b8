/*
 * Parses one page of history into result, whose items reuse the incremental to-do bean so the same
 * code can handle both.
 */
package com.galnovex.sns.im.entity.todocenter;

import java.util.List;

/**
 * A page of to-do history (REST).
 */
public class YYTodoHistory {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * A to-do of the history: the same data as an incremental item.
     */
    public static class ResultBean extends YYToDoList.ResultBean.ItemsBean {
    }
}
