/*
 * Maps the listData values array, one ValuesDTO per element; null if the key is missing.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.listtext;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ListDataDTO implements Serializable {
    @SerializedName("values")
    public List<ValuesDTO> values;
}
