/*
 * Declares an empty class with no fields or methods, so an instance holds no data.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean;

public class ModelData {
}
