/*
 * Maps one response: a nodeId, a DataDTO payload and a boxed status, which is null rather than 0
 * when absent.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listtext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponsesDTO implements Serializable {

    @SerializedName("nodeId")
    public String nodeId;
    @SerializedName("data")
    public DataDTO data;
    @SerializedName("status")
    public Integer status;
}
