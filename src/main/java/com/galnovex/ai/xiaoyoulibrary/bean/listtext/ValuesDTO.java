/*
 * Maps one values element, whose nameValuePairs object parses into a ParamDTO.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listtext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValuesDTO implements Serializable {

    @SerializedName("nameValuePairs")
    public ParamDTO nameValuePairs;
}
