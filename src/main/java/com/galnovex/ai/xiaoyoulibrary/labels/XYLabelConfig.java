/*
 * Holds only string constants naming click action kinds and app types, which labels compare
 * incoming action values against.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

/**
 * 定义传过来的常量
 */
public class XYLabelConfig {

    //用的URL进行网页跳转
    public static final String CLICK_ACTION_WEBLINK = "weblink";
    //点击按钮要在机器人平台进行AI交互
    public static final String CLICK_ACTION_AIROBOT = "airobot";
    //打开自有应用
    public static final String CLICK_ACTION_APPLINK = "applink";
    //打开H5应用
    public static final String CLICK_ACTION_APPTYPE_H5 = "H5";
    //打开原生应用
    public static final String CLICK_ACTION_APPTYPE_ORIGIN = "origin";
    public static final String OPEN_H5_APP_ACTION = "h5_app_action";


}
