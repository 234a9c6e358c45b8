package com.galnovex.ai.xiaoyoulibrary.interfaces;

/**
 * 定义返回键事件
 */

public interface BackListener {
    /**
     * 在返回键点击时触发
     */
    boolean onBackPressed();
}
