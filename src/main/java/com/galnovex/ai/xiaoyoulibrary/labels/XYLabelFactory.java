/*
 * Creates labels either by name or by model id. getLabel matches a lower-cased name against the
 * built-in labels and otherwise loads the name as a class with an Activity constructor, throwing
 * IxvaTraException when nothing fits; its overload then binds data when data is given.
 * getComonLabel picks a CommonLabel for a NewMessageBean by fixed model ids and returns null for
 * any other id.
 */
package com.galnovex.ai.xiaoyoulibrary.labels;

import android.app.Activity;

import com.galnovex.ai.xiaoyoulibrary.IxvaTraException;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.MessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.labels.calendar.CalendarLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.calendar.CalendarListLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.contacts.ContactsListLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.contacts.SelectListLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.contactsinfo.ContactsInfoLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.contactsinfo.ContactsInfoSendLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.listener.XYLabelCallback;
import com.galnovex.ai.xiaoyoulibrary.labels.meeting.MeetingLabel;
import com.galnovex.ai.xiaoyoulibrary.labels.newlist.NewSelectListLabel;

/**
 * 标签工厂类
 */

public class XYLabelFactory {

    /**
     * 根据标签名获取标签对象，如果没有则抛出异常
     *
     * @param ctx
     * @param labelName
     * @param callback
     * @return
     * @throws IxvaTraException
     */
    public static XYLabel getLabel(Activity ctx, String labelName, XYLabelCallback callback) throws IxvaTraException {
        // Matching is case-insensitive, so "Weather" and "WEATHER" both give the weather label; a
        // null name throws NullPointerException here.
        switch (labelName.toLowerCase()) {
            case "weather":
                return new XYWeatherLabel(ctx);
            case "supplier":
                return new ListLabel(ctx);
            case "order":
                return new XYOrderLabel(ctx);
            case "malfunctionlabel":
                return new XYMalfunctionLabel(ctx);
            case "querymalfunctionlabel":
                return new XYQueryMalfunctionLabelNew(ctx);
            case "common":
                return new XYCommonLabel(ctx);
            default:
                //通过反射获取
                try {
                    // The reflection path uses the name as given, not lower-cased, so it must be a
                    // fully qualified class name.
                    Class<?> cls = Class.forName(labelName);
                    // The class needs a public constructor whose only parameter is an Activity.
                    Object label = cls.getConstructor(Activity.class).newInstance(ctx);
                    // A class that is created but is not an XYLabel falls through to the
                    // exception.
                    if(label instanceof XYLabel){
                        return (XYLabel) label;
                    }
                } catch (Exception e) {
                    // Reflection failures are only logged; the caller always receives the
                    // IxvaTraException below instead.
                    e.printStackTrace();
                }

                throw new IxvaTraException("未支持的插件类型 - " + labelName);
        }
    }


    public static XYLabel getLabel(Activity ctx, String labelName, MessageBean data,XYLabelCallback callback) throws IxvaTraException {
        XYLabel label = getLabel(ctx, labelName,callback);
        // With null data the label comes back unbound; for labels based on XYBaseLabel, the view
        // is then built only on the first getView call.
        if(data != null) {
            label.setData(data, callback);
        }
        return label;
    }

    /**
     * 根据消息的模型ID获取标签对象，不支持时返回null
     * @param ctx
     * @param messageBean
     * @return
     */
    public static CommonLabel getComonLabel(XYAIChatActivityNew ctx, NewMessageBean messageBean){
        // Stays null, so any id without a branch, such as 18, yields null, and callers must check
        // for it.
        CommonLabel labelCreator = null;
        int id = messageBean.getModelID();
        if (id == 15){
            return new ContactsListLabel(ctx,messageBean);
        }
        if (id == 16 ){
            return new ContactsInfoLabel(ctx,messageBean);
        }
        if (id == 20 ){
            return new ContactsInfoSendLabel(ctx,messageBean);
        }
        if(id == 17){
            return new CalendarLabel(ctx,messageBean);
        }
        if(id == 22){
            return new SelectListLabel(ctx,messageBean);
        }
        if(id == 19){
            return new MeetingLabel(ctx,messageBean);
        }
        if(id == 25){
            return new CalendarListLabel(ctx,messageBean);
        }
        // Model ids 102 and 104 share one label type.
        if (id == 102 || id == 104){
            return new NewSelectListLabel(ctx,messageBean);
        }

        return labelCreator;

    }

}
