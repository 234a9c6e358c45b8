/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.AppBean;

public class AppModelData{
}
