/*
 * Returns an app's extra info from the local database through an eagerly created singleton. When
 * the row is missing or was stored on an earlier calendar day, it also asks the API provider to
 * reload it. The reload does not change the return value, so the caller gets the current local
 * row, which may be stale or null.
 */
package com.galnovex.sns.im.core.manager.message;

import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.util.JUMPHelper;

import java.util.Calendar;

/**
 * 消息拓展信息管理类
 */
public class MessageAppExtraManager {

    private static final MessageAppExtraManager instance = new MessageAppExtraManager();

    private MessageAppExtraManager(){}

    public static MessageAppExtraManager getInstance(){
        return instance;
    }

    /**
     * 查询应用扩展信息
     * 若数据不存在，或数据过期，则重新加载
     * @param fullId
     * @return 本地已有的扩展信息，没有时为null
     */
    public YYMessageAppExtra queryApp(String fullId) {
        int appId = JUMPHelper.getAppId(fullId);
        // These two app ids return null with no lookup and no reload.
        if(appId == -100 || appId == -110){
            return null;
        }
        YYMessageAppExtra app = YYIMChatDBUtil.queryApp(fullId);
        if(app==null || isExpire(app)){
            YYIMProviderHandler.getInstance().getEsnApiProvider().loadApp(fullId);
        }
        return app;
    }

    /**
     * Compares calendar days in the device's default time zone, not elapsed hours. A ts from 23:59
     * yesterday is expired at 00:01 today, while one from 00:01 today is still fresh at 23:59.
     */
    private boolean isExpire(YYMessageAppExtra app) {
        Calendar calendar = Calendar.getInstance();
        // 获取现在是一年中的第几天
        int curDay = calendar.get(Calendar.DAY_OF_YEAR);
        int curYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(app.getTs());
        if (calendar.get(Calendar.YEAR) < curYear) {
            return true;
        }
        int dbDay = calendar.get(Calendar.DAY_OF_YEAR);
        int difDay = curDay - dbDay;
        if(difDay >= 1){
            return true;
        }
        return false;
    }


}
