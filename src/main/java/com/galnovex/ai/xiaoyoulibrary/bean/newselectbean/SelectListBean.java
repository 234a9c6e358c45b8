package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

/**
 * 例子
 {
 "code": 0,
 "content": {
 "modelData": {
 "itemClickAction": "ask"
 },
 "showData": {
 "listData": [
 {
 "text": "供应商一中的商一中的商一中的商一中的商一中的商一中的商一中的商一中的商一中的商一中的1",
 "value": "abc"
 },
 {
 "text": "供应商二",
 "value": "kkk"
 },
 {
 "text": "供应商三",
 "value": "aaa"
 },
 {
 "text": "供应商四",
 "value": "bbb"
 },
 {
 "text": "供应商五",
 "value": "bbb"
 }
 ]
 },
 "voiceQuestion": "主要是电话是什么"
 },
 "originquestion": "",
 "text": "provide you followings suppliers, please select one:",
 "inContext": false,
 "modelID": 19
 }
 */
public class SelectListBean extends NewMessageBean {

    /**
     * Wraps modelData and showData. In the example, content also carries voiceQuestion, but this
     * class has no field for it.
     */
    private SelectListContent content;

    public void setContent(SelectListContent content) {
        this.content = content;
    }

    public SelectListContent getContent() {
        return content;
    }

}
