/*
 * Lists every chat row type with the number a row returns from getRowType; most message kinds come
 * as a left and right pair, while welcome, question and several query kinds have one entry only.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem;

/**
 * item的所有枚举
 */

public enum ItemEnum
{
    /**
     * 文本
     */
    TEXT_LEFT_MESSAGE_ENUM(0),
    TEXT_RIGHT_MESSAGE_ENUM(1),

    /**
     * 日历
     */
    CALENDAR_LEFT_MESSAGE_ENUM(2),
    CALENDAR_RIGHT_MESSAGE_ENUM(3),

    /**
     * 天气
     */
    WEATHER_LEFT_MESSAGE_ENUM(4),
    WEATHER_RIGHT_MESSAGE_ENUM(5),

    /**
     * 联系人
     */
    PERSON_LEFT_MESSAGE_ENUM(6),
    PERSON_RIGHT_MESSAGE_ENUM(7),

    /**
     * 新闻 菜谱
     */
    NEWS_COOK_LEFT_MESSAGE_ENUM(8),
    NEWS_COOK_RIGHT_MESSAGE_ENUM(9),/**
     * 欢迎消息  欢迎消息无气泡
     */
    XY_WELCOME_MESSAGE_ENUM(10),
    /**
     * 日历选择
     */
    CALENDAR_LEFT_SELECT_MESSAGE_ENUM(11),
    CALENDAR_RIGHT_SELECT_MESSAGE_ENUM(12),
    /**
     * 问题选择 没有右边
     */
    QUESTION_LEFT_SELECT_MESSAGE_ENUM(13),
    /**
     * 会议通知
     */
    MEETING_LEFT_MESSAGE_ENUM(14),

    /**
     * 供应商查询
     */
    SUPPLIER_LEFT_MESSAGE_ENUM(15),
    /**查询订单图文**/
    ORDER_LEFT_MESSAGE_ENUM(16),

    /**
     * 故障修报修
     */
    REPORT_MALFUNCTION_LEFT_MESSAGE_ENUM(17),


    /**
     * 多列的单选
     */
    LIST_TEXT_SELECT(19),
    LIST_SELECT_TEXT_SELECT(20),

    /**
     * 找图片
     */
    FIND_PICRURES_LEFT_MESSAGE_ENUM(113),
    /**查询故障信息**/
    QUERY_MALFUNCTION_LEFT_MESSAGE_ENUM(18);
    /**
     * The number is not the ordinal: QUERY_MALFUNCTION is declared last yet holds 18, and
     * FIND_PICRURES holds 113, so convert with toNumber rather than ordinal().
     */
    private int num;

    ItemEnum(int num)
    {
        this.num = num;
    }

    public int toNumber()
    {
        return num;
    }
}
