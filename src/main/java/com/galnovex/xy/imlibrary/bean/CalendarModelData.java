package com.galnovex.xy.imlibrary.bean;

/**
 * model data 实体
 */
public class CalendarModelData {
}
