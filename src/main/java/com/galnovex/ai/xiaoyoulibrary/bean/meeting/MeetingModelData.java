/*
 * Empty model-data type for meetings, which declares no fields or methods.
 */
package com.galnovex.ai.xiaoyoulibrary.bean.meeting;

public class MeetingModelData {
}
