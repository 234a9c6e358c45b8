package com.galnovex.ai.xiaoyoulibrary.bean.newselectbean;

/**
 * 例子
 * "content":{
 "modelData":{
 "itemClickAction": "ask"
 },
 "showData":{
 "listData": [
 {
 "text": "供应商一",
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
 }
 */
public class SelectListContent {

    /**
     * Both parts are null until set.
     */
    private SelectListModelData modelData;

    private SelectListShowData showData;

    public void setShowData(SelectListShowData showData) {
        this.showData = showData;
    }

    public SelectListShowData getShowData() {
        return showData;
    }

    public void setModelData(SelectListModelData modelData) {
        this.modelData = modelData;
    }

    public SelectListModelData getModelData() {
        return modelData;
    }

}
