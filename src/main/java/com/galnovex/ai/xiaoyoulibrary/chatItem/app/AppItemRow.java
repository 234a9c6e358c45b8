/*
 * Binds an app-launch message. The message JSON is parsed into an AppBean once and cached back on
 * the message; the bean's text goes into the holder's text view, which is tagged with the message
 * pid. On the first bind of a message whose show data lists apps, the first app goes to the chat
 * activity's static listener with the action_open_app command.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.app;

import android.content.Context;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.AppBean.AppBean;
import com.galnovex.ai.xiaoyoulibrary.bean.AppBean.YouZoneApp;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseItemRow;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseViewHolder;

import java.util.List;

public abstract class AppItemRow extends BaseItemRow
{
    private Context context;

    public AppItemRow(Context context)
    {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, BaseBean message)
    {
        if (message == null)
            return;
        if (holder instanceof AppRowViewHolder)
        {
            AppRowViewHolder viewHolder = (AppRowViewHolder) holder;
            AppBean appBean =getmessageBean(message);
            // 已绑定过同一条消息则跳过
            if (viewHolder.chat_text_message != null && viewHolder.chat_text_message.getTag()!=null
                    && viewHolder.chat_text_message.getTag().equals(appBean.getPid()))
                return;


            if (appBean == null || appBean.getShowData() == null || appBean.getModelData() == null)
                return;

            String text = appBean.getText();
            viewHolder.chat_text_message.setText(text);
            viewHolder.chat_text_message.setTag(appBean.getPid());
            List<YouZoneApp> app = appBean.getShowData().getApp();
            // Only the first app in the list is opened, and only on the message's first bind (the
            // adapter marks it loaded after that bind).
            if (app != null && app.size() > 0 && !message.isLoad())
            {
                YouZoneApp appinfo = app.get(0);
                XYAIChatActivityNew.xyMessageListener.callback(context, "action_open_app", appinfo, null);
                //app直接去打开内容
            }
        }
    }

    private AppBean getmessageBean(BaseBean baseBean)
    {
        // A bean parsed on an earlier bind is reused; the message text goes through Gson only when
        // none is stored, and storing the result lets later binds skip parsing.
        AppBean messageBean = (AppBean) baseBean.getMessageBean();
        if (messageBean == null)
        {
            messageBean = getAppBean(baseBean);
        }
        baseBean.setMessageBean(messageBean);
        return messageBean;
    }

    private static AppBean getAppBean(BaseBean baseBean)
    {
        // The pid is copied from the message rather than taken from the JSON, which lets the
        // bind-time tag comparison match on rebinds.
        AppBean appBean = new Gson().fromJson(baseBean.getMessage().toString(), AppBean.class);
        appBean.setPid(baseBean.getPid());
        return appBean;
    }

}
