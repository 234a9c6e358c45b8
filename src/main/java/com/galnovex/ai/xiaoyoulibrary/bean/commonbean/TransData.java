/*
 * Declares no members; CommonBean keeps its transData as a JSONObject instead of this type.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.commonbean;

public class TransData {
}
