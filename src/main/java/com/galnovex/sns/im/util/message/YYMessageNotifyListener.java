package com.galnovex.sns.im.util.message;

import android.content.Intent;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;

/**
 * 消息通知显示
 */
public interface YYMessageNotifyListener {

    /**
     * Icon resource id used for the notification.
     */
    int getNotificationIcon();

    /**
     * Level applied to the notification icon.
     */
    int getNotificationIconLevel();

    /**
     * 显示标题
     *
     * @param message
     * @return
     */
    String getNotificationTitle(YYMessage message);

    /**
     * 显示消息内容
     *
     * @param message
     * @return
     */
    String getNotificationMessage(YYMessage message);

    /**
     * 显示消息数量
     *
     * @param message
     * @param unreadCount 未读消息数量
     * @param totalCount  消息总数量
     * @return
     */
    String getNotificationTotal(YYMessage message, int unreadCount, int totalCount);

    /**
     * 点击通知回传
     *
     * @param message
     * @return
     */
    Intent getNotificationResponse(YYMessage message);

    /**
     * 点击待办通知回传
     *
     * @param todo
     * @return
     */
    Intent getNotificationResponse(YYTodoItem todo);

}
