/*
 * Copies meeting entries into the Android calendar provider through the ContentResolver.
 * addCalenderEvent finds a calendar id, turns the entity into event columns and inserts them, then
 * returns the new row id. modifyCalenderEvent and delCalenderEvent work on that id, so the caller
 * must keep it. toValues is shared by adding and modifying. Every provider call swallows
 * exceptions, so a missing permission shows up as -1 or as no change.
 */
package com.galnovex.sns.im.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galnovex.sns.im.entity.YYCalendarEntity;

import java.util.TimeZone;

/**
 * Mirrors booked meetings into the device's calendar (needs the calendar permissions).
 */
public class CalenderUtil {

    /**
     * The first calendar of the device, or -1 when there is none or it cannot be read.
     */
    private static long getCalendarId(Context context) {
        Cursor cursor = null;
        try {
            // Only _ID is asked for, so column 0 of the first row is the id. With several
            // calendars, the provider's row order decides which one is used.
            cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            // no permission: no calendar
        } finally {
            // Runs on every path, including the early return with an id, so the cursor is always
            // closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    private static ContentValues toValues(YYCalendarEntity entity) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, entity.getTitle());
        values.put(CalendarContract.Events.DTSTART, entity.getBeginTime());
        values.put(CalendarContract.Events.DTEND, entity.getEndTime());
        // A null location is left out rather than stored as null, so an update keeps the event's
        // location.
        if (entity.getLocation() != null) {
            values.put(CalendarContract.Events.EVENT_LOCATION, entity.getLocation());
        }
        return values;
    }

    /**
     * Adds the event to the device's first calendar.
     *
     * @return the new event's id, or -1 when it could not be added
     */
    public static long addCalenderEvent(Context context, YYCalendarEntity entity) {
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            return -1;
        }
        ContentValues values = toValues(entity);
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // The calendar provider refuses an event insert without a time zone, so the device's
        // default zone is always supplied.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        try {
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            // parseId reads the number at the end of the returned content URI. A null URI means no
            // row was inserted.
            return uri == null ? -1 : ContentUris.parseId(uri);
        } catch (Exception e) {
            return -1;
        }
    }

    public static void modifyCalenderEvent(Context context, long eventId, YYCalendarEntity entity) {
        try {
            // unset fields (no title, times of 0) keep the event's current values
            ContentValues values = toValues(entity);
            if (entity.getTitle() == null) values.remove(CalendarContract.Events.TITLE);
            // Example: a begin time of 0 and an end time of 1000 update only the end (and the
            // title if set), leaving the stored start alone.
            if (entity.getBeginTime() == 0) values.remove(CalendarContract.Events.DTSTART);
            if (entity.getEndTime() == 0) values.remove(CalendarContract.Events.DTEND);
            context.getContentResolver().update(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), values, null, null);
        } catch (Exception e) {
            // no permission: the event stays as it was
        }
    }

    public static void delCalenderEvent(Context context, long eventId) {
        try {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (Exception e) {
            // no permission: the event stays
        }
    }
}
