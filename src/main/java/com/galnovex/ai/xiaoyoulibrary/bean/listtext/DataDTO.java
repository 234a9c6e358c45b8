/*
 * Maps a JSON node for Gson, each field bound to the key named in its @SerializedName. Most object
 * fields are DataDTO again, so nested param, data, modelData, showData, extendParams, content and
 * nameValuePairs objects of any depth all parse into this one type.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listtext;

import com.google.gson.annotations.SerializedName;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;

import java.io.Serializable;

public class DataDTO extends NewMessageBean implements Serializable {

    @SerializedName("param")
    public DataDTO param;
    @SerializedName("data")
    public DataDTO data;
    @SerializedName("name")
    public String name;
    @SerializedName("modelData")
    public DataDTO modelData;
    @SerializedName("showData")
    public DataDTO showData;
    @SerializedName("bottom")
    public String bottom;
    @SerializedName("extendParams")
    public DataDTO extendParams;
    @SerializedName("content")
    public DataDTO content;
    /**
     * Boxed Boolean and Integer stay null when the key is absent, instead of reading false or 0.
     */
    @SerializedName("skipEntity")
    public Boolean skipEntity;
    @SerializedName("nameValuePairs")
    public DataDTO nameValuePairs;
    @SerializedName("row")
    public Integer row;
    @SerializedName("itemClickAction")
    public String itemClickAction;
    @SerializedName("listData")
    public ListDataDTO listData;
}
