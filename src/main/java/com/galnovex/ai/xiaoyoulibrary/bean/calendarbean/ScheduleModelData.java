/*
 * Declares no fields or methods, so instances carry no data of their own.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.calendarbean;

public class ScheduleModelData {
}
