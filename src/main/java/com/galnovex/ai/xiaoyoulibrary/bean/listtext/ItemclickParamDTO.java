/*
 * Maps an item-click parameter: a nested DataDTO under param plus a text string.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listtext;

import com.google.gson.annotations.SerializedName;

public class ItemclickParamDTO {

    @SerializedName("param")
    public DataDTO param;
    @SerializedName("text")
    public String text;

}
