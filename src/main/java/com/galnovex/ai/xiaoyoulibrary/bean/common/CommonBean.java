/*
 * An empty class, separate from the commonbean.CommonBean that shares its simple name.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.common;

public class CommonBean {
}
