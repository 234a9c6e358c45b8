/*
 * Maps a view type to a pair of objects: an item row built with the context, and a view holder
 * built from that row's view under the parent together with the row itself. Every call makes a new
 * row, so no row is shared between holders. Every branch returns, so the method never yields null.
 * Several types share one row class, and any type not listed falls back to the left-side text row.
 */
package com.galnovex.ai.xiaoyoulibrary.utils;

import android.content.Context;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.createorder.OrderLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.createorder.OrderRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.list.ListLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.list.ListRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.meeting.MeetingLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.meeting.MeetingRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.newitem.NewItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.newitem.NewRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.newlist.NewListRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.newlist.NewSelectListItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.news.NewsLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.news.NewsRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.person.PersonLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.person.PersonRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction.QueryMalfunctionLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.querymalfunction.QueryMalfunctionRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.question.QuestionLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.question.QuestionRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.reportmalfunction.MalfunctionLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.reportmalfunction.MalfunctionRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.schedule.CalendarLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.schedule.CalendarRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.text.TextLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.text.TextRightItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.text.TextRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.weather.WeatherLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.weather.WeatherRowViewHolder;
import com.galnovex.ai.xiaoyoulibrary.chatItem.welcome.WelcomeLeftItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.welcome.WelcomeRowViewHolder;

/**
 * Builds the row and its view holder for a chat list view type, which is the message's model id:
 * 1002 is the user's own text (right bubble), 1001 the welcome card, 15-25 the new cards,
 * 102/104 the new select list, 121-140 the older cards (ParamUtils codes); 0, 1, 1010 and any
 * other id show as a plain bot text.
 */
public class HolderFactory {

    public static BaseViewHolder getItemViewHolder(Context context, ViewGroup parent, int viewType) {
        BaseItemRow row;
        // Case labels must all differ, so a ParamUtils constant equal to another label here, such
        // as 1002 or one of 15-25, stops the class from compiling.
        switch (viewType) {
            case 1002:
                row = new TextRightItemRow(context);
                // The right-side text row shares TextRowViewHolder with the default left-side row;
                // only the row object differs.
                return new TextRowViewHolder(row.getView(parent), row);
            case 1001:
                row = new WelcomeLeftItemRow(context);
                return new WelcomeRowViewHolder(row.getView(parent), row);
            // 21 and 24 are not among these labels, so those ids get the plain text row from the
            // default branch.
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            case 25:
                // NewItemRow gets only the context, so nothing here tells it which of the nine ids
                // it serves.
                row = new NewItemRow(context);
                return new NewRowViewHolder(row.getView(parent), row);
            case 102:
            case 104:
                // 102 and 104 likewise share one row and are not told apart here.
                row = new NewSelectListItemRow(context);
                return new NewListRowViewHolder(row.getView(parent), row);
            // The ParamUtils cases follow the numeric ones; their order does not matter because
            // switch labels are matched by value.
            case ParamUtils.WEATHER:
                row = new WeatherLeftItemRow(context);
                return new WeatherRowViewHolder(row.getView(parent), row);
            case ParamUtils.CALENDAR:
            // Both calendar constants map to the same row.
            case ParamUtils.CALENDAR_SELECT:
                row = new CalendarLeftItemRow(context);
                return new CalendarRowViewHolder(row.getView(parent), row);
            case ParamUtils.PERSON:
                row = new PersonLeftItemRow(context);
                return new PersonRowViewHolder(row.getView(parent), row);
            case ParamUtils.NEWSCOOK:
                row = new NewsLeftItemRow(context);
                return new NewsRowViewHolder(row.getView(parent), row);
            case ParamUtils.MORE_QUESTION:
                row = new QuestionLeftItemRow(context);
                return new QuestionRowViewHolder(row.getView(parent), row);
            case ParamUtils.MEETING:
                row = new MeetingLeftItemRow(context);
                return new MeetingRowViewHolder(row.getView(parent), row);
            case ParamUtils.SUPPLIER:
                row = new ListLeftItemRow(context);
                return new ListRowViewHolder(row.getView(parent), row);
            case ParamUtils.PURCHASE_ORDERS:
                row = new OrderLeftItemRow(context);
                return new OrderRowViewHolder(row.getView(parent), row);
            case ParamUtils.REPORT_MALFUNCTION:
                row = new MalfunctionLeftItemRow(context);
                return new MalfunctionRowViewHolder(row.getView(parent), row);
            case ParamUtils.QUERY_MALFUNCTION:
                row = new QueryMalfunctionLeftItemRow(context);
                return new QueryMalfunctionRowViewHolder(row.getView(parent), row);
            default:
                // Any id not matched above, including negative ones, gets the left-side text row
                // with the same holder class as 1002.
                row = new TextLeftItemRow(context);
                return new TextRowViewHolder(row.getView(parent), row);
        }
    }
}
