/*
 * Maps one list entry's fields: an itemclickParam object, a name and a link, each null when its
 * key is absent.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listtext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParamDTO implements Serializable {

    @SerializedName("itemclickParam")
    public ItemclickParamDTO itemclickParam;
    @SerializedName("name")
    public String name;
    @SerializedName("link")
    public String link;
}
