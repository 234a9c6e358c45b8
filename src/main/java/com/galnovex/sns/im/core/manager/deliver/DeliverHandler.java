package com.galnovex.sns.im.core.manager.deliver;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.core.manager.intelligent.IntelligentHandler;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.TodoCenterDBTable;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.intelligent.YYIntelligentContent;
import com.galnovex.sns.im.entity.message.YYMucMessageReadState;
import com.galnovex.sns.im.entity.multilogin.YYVersionEntity;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.entity.todocenter.YYTodoType;
import com.galnovex.sns.im.entity.user.YYUserProfile;
import com.galnovex.sns.im.util.CacheUtil;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.support.CustomOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.MucOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserProfileOnlineDeliverPacket;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sollazo.AbstractConnectionListener;
import org.sollazo.JUMPConnection;
import org.sollazo.JUMPException;
import org.sollazo.PacketListener;
import org.sollazo.filter.JumpReplyFilter;
import org.sollazo.filter.OrJumpFilter;
import org.sollazo.util.StringUtils;

/**
 * 离线消息管理类，主要是对消息免打扰，提交推送这种用户偏好设置管理
 */
public class DeliverHandler extends PacketHandler {

    public static final String TAG = DeliverHandler.class.getSimpleName();

    /**
     * Built eagerly when the class loads, so getInstance always returns this one object; the
     * private constructor keeps any other instance from being made.
     */
    private static final DeliverHandler instance = new DeliverHandler();
    /**
     * One listener object serves both monitor and cancelMonitor, because removePacketListener
     * needs the same reference that was added.
     */
    private DeliverPacketListener listener;
    /**
     * Performs every server request this class makes; results come back through YYIMCallBack.
     */
    private DeliverRestHandler restHandler;

    private DeliverHandler() {
        super();
        listener = new DeliverPacketListener();
        restHandler = new DeliverRestHandler();
    }

    public static synchronized DeliverHandler getInstance() {
        return instance;
    }

    /**
     * Chains the four reply filters with OrJumpFilter, nesting as ((profile or user) or muc) or
     * custom, so a packet of any of the four classes reaches listener. processPacket acts on only
     * three of these classes, and any other packet that passes is left alone.
     */
    @Override
    public void monitor() {
        JumpReplyFilter ProfileMatchQuery = new JumpReplyFilter(UserProfileOnlineDeliverPacket.class);
        JumpReplyFilter UserMatchQuery = new JumpReplyFilter(UserOnlineDeliverPacket.class);
        JumpReplyFilter MucMatchQuery = new JumpReplyFilter(MucOnlineDeliverPacket.class);
        JumpReplyFilter ExtraQuery = new JumpReplyFilter(CustomOnlineDeliverPacket.class);

        OrJumpFilter orMatchQuery = new OrJumpFilter(ProfileMatchQuery, UserMatchQuery);
        orMatchQuery = new OrJumpFilter(orMatchQuery, MucMatchQuery);
        orMatchQuery = new OrJumpFilter(orMatchQuery, ExtraQuery);
        getConnect().addPacketListener(listener, orMatchQuery);

        //首次登陆时，需要拉取用户偏好设置
        getConnect().addConnectionListener(new AbstractConnectionListener() {

            // Runs on every authentication of this connection, including reconnects, so the local
            // flags are rebuilt from the server after each one.
            @Override
            public void authenticated(JUMPConnection connection) {
                getUserProfile();

            }

        });
    }

    /**
     * Detaches the packet listener; settings and rows already written stay as they are.
     */
    @Override
    public void cancelMonitor() {
        getConnect().removePacketListener(listener);
    }

    /**
     * 获取用户的属性列表
     */
    public void getUserProfile() {

        // Fetches the whole profile and treats it as authoritative. On success, the chat flags are
        // cleared and rebuilt from the server lists inside one synchronous DB transaction. Then
        // the global remind, quiet-hours, silence and no-push settings are copied into
        // YYIMSettings and the chat manager. onError and onProgress do nothing, so a failed fetch
        // keeps the previous local state.
        restHandler.getUserProfile(new YYIMCallBack<YYUserProfile>() {
            @Override
            public void onSuccess(final YYUserProfile profile) {
                YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first is what lets a chat missing from the server lists lose
                        // its flag; without it, a chat no longer in muteItems would stay muted
                        // here. Notification is off because a single notifyRecentChatChange
                        // follows the whole batch.
                        updateAllMsgDataChatExtra(false, false, false);

                        // Each id is routed by isGroupChat and reduced with getBareId before the
                        // row lookup. Every update in this batch passes false for notify.
                        if (profile.getMuteItems() != null) {
                            for (String id : profile.getMuteItems()) {
                                if (JUMPHelper.isGroupChat(id)) {
                                    updateChatGroupMsgDataDistub(JUMPHelper.getBareId(id), true, false);
                                } else {
                                    updateMsgDataMute(JUMPHelper.getBareId(id), true, false);
                                }
                            }
                        }

                        if (profile.getStickItems() != null) {
                            for (String id : profile.getStickItems()) {
                                if (JUMPHelper.isGroupChat(id)) {
                                    updateChatGroupMsgDataTop(JUMPHelper.getBareId(id), true, false);
                                } else {
                                    updateMsgDataTop(JUMPHelper.getBareId(id), true, false);
                                }
                            }
                        }

                        // Only group ids are honored in the assistant list; a user id found there
                        // is skipped.
                        if (profile.getGroupAssistantItems() != null) {
                            for (String id : profile.getGroupAssistantItems()) {
                                if (JUMPHelper.isGroupChat(id)) {
                                    updateChatGroupMsgCollectToGroup(JUMPHelper.getBareId(id), true, false);
                                }
                            }
                        }
                        //获取用户的智能回复开关
                        updateIntelligentAbleGlobal(profile.getIntelligentable());
                        //获取用户智能回复时间戳
                        updateIntelligentTime(profile.getIntelligentWordsTime());
                        // One change notice for the whole batch, sent after the flags and
                        // intelligent settings are written.
                        YYIMDBNotifier.getInstance().notifyRecentChatChange();

                    }
                });

                // Runs after the transaction call returns. When the profile block is absent, the
                // remind, preview, sound, vibration and quiet-hour settings keep their current
                // values.
                if (profile.getProfile() != null) {
                    YYIMSettings.getInstance().setMessageRemind(profile.getProfile().isRemind());
                    YYIMSettings.getInstance().setNewmsgPreview(profile.getProfile().isPreview());
                    YYIMSettings.getInstance().setNewmsgRingmode(profile.getProfile().isSound());
                    YYIMSettings.getInstance().setNewmsgVibration(profile.getProfile().isVibration());

                    // Quiet-hour fields arrive as strings and go through safeParseInt; the results
                    // are stored as given, with no range check like the one in setNoInterruption.
                    YYIMSettings.getInstance().setNoInterrptionStartTimeH(JUMPHelper.safeParseInt(profile.getProfile().getNoDisturbBeginTimeHour()));
                    YYIMSettings.getInstance().setNoInterrptionStartTimeM(JUMPHelper.safeParseInt(profile.getProfile().getNoDisturbBeginTimeMinute()));
                    YYIMSettings.getInstance().setNoInterrptionEndTimeH(JUMPHelper.safeParseInt(profile.getProfile().getNoDisturbEndTimeHour()));
                    YYIMSettings.getInstance().setNoInterrptionEndTimeM(JUMPHelper.safeParseInt(profile.getProfile().getNoDisturbEndTimeMinute()));

                    // Only a non-empty switch overrides the setting: "on" turns silence mode on,
                    // and any other text, such as "off", turns it off. notifySilenceInit fires
                    // only in that case.
                    if (!TextUtils.isEmpty(profile.getProfile().getSilenceModeSwitch())) {
                        YYIMSettings.getInstance().setSilenceMode(profile.getProfile().getSilenceModeSwitch().equals("on"));
                        YYIMDBNotifier.getInstance().notifySilenceInit();
                    }


                    // Same rule as the silence switch, but without any notification.
                    if (!TextUtils.isEmpty(profile.getProfile().getNoDisturbSwitch())) {
                        YYIMSettings.getInstance().setNoInterrption(profile.getProfile().getNoDisturbSwitch().equals("on"));
                    }
                }

                // noPushStatus 1 means no push, and every other value, including 0, means push.
                // This line and notifyMultiNoPush run even when the profile block is null.
                YYIMChatManager.getInstance().getYmSettings().setNoPushMessage(profile.getNoPushStatus() == 1);
                YYIMDBNotifier.getInstance().notifyMultiNoPush();
            }

            // A failed fetch leaves all local preferences untouched; the next authentication calls
            // getUserProfile again.
            @Override
            public void onError(final int code, final String message) {

            }

            @Override
            public void onProgress(int progress, String status) {
            }

        });
    }

    /**
     * 设置用户的属性列表
     *
     * @param callBack
     */
    public void setUserProfile(Map<String, String> params, final YYIMCallBack callBack) {
        // Adds the signed-in user id and sends params unchanged. Callers use server field names as
        // keys, for example {"sound": "true"}.
        String esnUserName = YYIMSessionManager.getInstance().getUserId();
        restHandler.setUserProfile(params, esnUserName, callBack);
    }

    /**
     * 更新智能回复的公司开关
     *
     * @param intelligentable
     */
    private void updateIntelligentAbleGlobal(String intelligentable) {
        // The raw string is stored as is under INTELLIGENT_WRODS_ABLE; nothing here parses or
        // validates it.
        YYIMPreferenceConfig.getInstance().setString("INTELLIGENT_WRODS_ABLE", intelligentable);
    }

    /**
     * 更新智能回复的时间戳
     *
     * @param intelligentWordsTime
     */
    private void updateIntelligentTime(long intelligentWordsTime) {
        // Compares the profile stamp with the stored one, which reads as 0 when never saved.
        // Example: stored 0 and profile 1650 differ, so loadIntelligentWords(null) is called;
        // equal stamps skip the load. Nothing here writes the new stamp.
        long time = YYIMPreferenceConfig.getInstance().getLong("INTELLIGENT_WRODS_TIME", 0L);
        if (time != intelligentWordsTime) {
            IntelligentHandler.getInstance().loadIntelligentWords(null);
        }
    }

    /**
     * 设置震动
     *
     * @param callBack
     */
    public void setRemindVibration(final boolean isChecked, final YYIMCallBack callBack) {
        // Sends {"vibration": "true"} or "false" and updates YYIMSettings only after the server
        // accepts it, so a failed request leaves the local switch as it was. callBack may be null;
        // results are forwarded only when it is set.
        Map<String, String> params = new HashMap<String, String>();
        params.put("vibration", String.valueOf(isChecked));
        setUserProfile(params, new YYIMCallBack() {
            @Override
            public void onSuccess(Object t) {
                YYIMSettings.getInstance().setNewmsgVibration(isChecked);
                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 设置声音
     *
     * @param callBack
     */
    public void setRemindSound(final boolean isChecked, final YYIMCallBack callBack) {
        // Same flow as vibration but with the "sound" key; success sets the local ring-mode
        // setting.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sound", String.valueOf(isChecked));
        setUserProfile(params, new YYIMCallBack() {
            @Override
            public void onSuccess(Object t) {
                YYIMSettings.getInstance().setNewmsgRingmode(isChecked);
                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 设置推送内容预览
     *
     * @param callBack
     */
    public void setRemindPreview(final boolean isChecked, final YYIMCallBack callBack) {
        // Same flow with the "preview" key; the local preview flag changes only on success.
        Map<String, String> params = new HashMap<String, String>();
        params.put("preview", String.valueOf(isChecked));
        setUserProfile(params, new YYIMCallBack() {
            @Override
            public void onSuccess(Object t) {
                YYIMSettings.getInstance().setNewmsgPreview(isChecked);
                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 设置是否推送
     *
     * @param callBack
     */
    public void setMessageRemind(final boolean isChecked, final YYIMCallBack callBack) {
        // Same flow with the "remind" key, which drives the global message-remind setting.
        Map<String, String> params = new HashMap<String, String>();
        params.put("remind", String.valueOf(isChecked));
        setUserProfile(params, new YYIMCallBack() {
            @Override
            public void onSuccess(Object t) {
                YYIMSettings.getInstance().setMessageRemind(isChecked);
                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 设置人的消息的免打扰
     *
     * @param key         esnUserName
     * @param callBack
     */
    public void setUserMessageMute(final String esnUserName, String key,
                                   final YYIMCallBack callBack) {
        // Only relays the REST result, and no local mute flag is written here. The local row
        // changes when getUserProfile runs again or a setMute packet reaches setSetMutePacket.
        restHandler.setUserMessageMute(esnUserName, key, new YYIMCallBack() {

            @Override
            public void onSuccess(Object t) {

                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }

    /**
     * 设置群在小助手消息开
     *
     * @param key
     * @param callBack
     */
    public void setGroupMessageInAssistant(String key, final YYIMCallBack callBack) {
        // Relays the result only. The group's collect-to-assistant flag is written locally by
        // setsetIntoGroupAssistant or by the profile load.
        restHandler.setGroupMessageInAssistant(key, new YYIMCallBack() {

            @Override
            public void onSuccess(Object t) {
                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 设置群在小助手消息关
     *
     * @param key
     * @param callBack
     */
    public void cancelGroupMessageInAssistant(String key, final YYIMCallBack callBack) {
        // Removal counterpart of setGroupMessageInAssistant. The local flag changes on a
        // cancelFromGroupAssistant packet or on a later profile load.
        restHandler.cancelGroupMessageInAssistant(key, new YYIMCallBack() {

            @Override
            public void onSuccess(Object t) {
                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onError(code, message);
                }

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 关闭人消息的免打扰
     *
     * @param esnUserName //管理者的userName
     * @param key
     * @param callBack
     */
    public void cancelUserMessageMute(String esnUserName, String key, final YYIMCallBack callBack) {
        // Relay only, like setUserMessageMute. The local flag clears on a cancelMute packet, or on
        // the next profile load, which resets flags before reapplying the mute list.
        restHandler.cancelUserMessageMute(esnUserName, key, new YYIMCallBack() {

            @Override
            public void onSuccess(Object t) {

                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {

                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }

    /**
     * 设置消息提交推送
     *
     * @param callBack
     */
    public void setUserMessagePush(String esnUserName, String key,
                                   final YYIMCallBack callBack) {
        // Relays the REST result to a non-null callBack; nothing local is written here.
        restHandler.setUserMessagePush(esnUserName, key, new YYIMCallBack() {

            @Override
            public void onSuccess(Object t) {

                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {

                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }

    /**
     * 移除消息提交推送
     *
     * @param callBack
     */
    public void cancelUserMessagePush(String esnUserName,
                                      String key, final YYIMCallBack callBack) {
        // Counterpart of setUserMessagePush; it also writes nothing locally and only forwards the
        // result.
        restHandler.cancelUserMessagePush(esnUserName, key, new YYIMCallBack() {

            @Override
            public void onSuccess(Object t) {

                if (callBack != null) {
                    callBack.onSuccess(t);
                }
            }

            @Override
            public void onError(int code, String message) {

                if (callBack != null) {
                    callBack.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

        });
    }

    /**
     * 设置多端没推还是没推
     *
     * @param isNoPush
     * @param callBack
     */
    public void setNoPushStatus(boolean isNoPush, final YYIMCallBack<String> callBack) {
        //0 推 1 不推 默认推
        restHandler.setNoPushStatus(isNoPush, callBack);
    }

    /**
     * 设置是否开启消息免打扰,和开始时间结束时间
     *
     * @param bFlag
     * @param callBack
     */
    public void setNoInterruption(boolean bFlag, int timeStartH, int timeStartM, int timeEndH, int timeEndM,
                                  final YYIMCallBack callBack) {
        // Out-of-range fields are replaced, not rejected: start hour becomes 23, start minute 0,
        // end hour 7 and end minute 0. Example: (25, 30, -1, 75) is sent as 23:30 to 07:00. Local
        // quiet-hour settings are not changed here; they follow a setNoDisturb packet or the next
        // profile load.
        if (bFlag) {
            timeStartH = timeStartH < 0 || timeStartH > 23 ? 23 : timeStartH;
            timeStartM = timeStartM < 0 || timeStartM > 59 ? 0 : timeStartM;
            timeEndH = timeEndH < 0 || timeEndH > 23 ? 7 : timeEndH;
            timeEndM = timeEndM < 0 || timeEndM > 59 ? 0 : timeEndM;
            restHandler.setNoInterruptionTime(timeStartH, timeStartM, timeEndH, timeEndM, callBack);
        } else {
            // When disabling, the four time arguments are ignored.
            restHandler.closeNoInterrption(callBack);
        }
    }

    /**
     * 设置勿扰状态
     *
     * @param isSilence
     * @param callBack
     */
    public void setSilenceMode(boolean isSilence, final YYIMCallBack callBack) {
        // Server request only. The silence flag in YYIMSettings changes when a setSilenceMode or
        // cancelSilenceMode packet arrives, or when the profile is reloaded.
        restHandler.setSilenceMode(isSilence, callBack);
    }


    /**
     * 更新所有msg消息的置顶和免打扰
     *
     * @param disturb
     * @param top
     */
    private void updateAllMsgDataChatExtra(boolean disturb, boolean top, boolean bNofify) {
        // The extra carries no chat key, so bulkUpdateChatExtra applies these two flags across its
        // rows instead of to a single chat. The only caller here is getUserProfile, which passes
        // all false.
        YYChatExtra extra = new YYChatExtra();
        extra.setChatDisturb(disturb ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        extra.setChatTop(top ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.bulkUpdateChatExtra(extra, bNofify);
    }

    /**
     * 更新msg表中某个人的免打扰状态
     *
     * @param key
     * @param disturb
     */
    private void updateMsgDataMute(String key, boolean disturb) {
        // Notifying overload used by live setMute and cancelMute packets, so each change reaches
        // listeners at once.
        updateMsgDataMute(key, disturb, true);
    }

    private void updateMsgDataMute(String key, boolean disturb, boolean bNotify) {
        // Read-modify-write: an existing row keeps its other fields, so a pinned chat stays pinned
        // when only mute changes. A missing row is created with the key, so the first mute of a
        // chat is still stored.
        YYChatExtra extra = YYIMChatDBUtil.queryChatExtra(key);
        if (extra == null) {
            extra = new YYChatExtra(key);
        }
        extra.setChatDisturb(disturb ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatExtra(extra, bNotify);
    }

    /**
     * 更新msg表中某个群的免打扰状态
     *
     * @param key
     * @param disturb
     */
    private void updateChatGroupMsgDataDistub(String key, boolean disturb) {
        // Notifying overload used by live group mute packets.
        updateChatGroupMsgDataDistub(key, disturb, true);
    }

    private void updateChatGroupMsgDataDistub(String key, boolean disturb, boolean bNotify) {
        // Same read-modify-write as the user case but on the group extra row, so the top and
        // assistant flags survive.
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(key);
        if (extra == null) {
            extra = new YYChatGroupExtra(key);
        }
        extra.setChatDisturb(disturb ? YYChatGroupExtra.SETTING_ON : YYChatGroupExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(extra, bNotify);
    }

    /**
     * 更新msg表中某个群的消息是否进入小助手状态
     *
     * @param key
     * @param collect
     */
    private void updateChatGroupMsgCollectToGroup(String key, boolean collect, boolean bNotify) {
        // Shares the group extra row with mute and top and changes only the collect-to-assistant
        // field. The batched profile load passes false for notify, and the live packet path passes
        // true.
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(key);
        if (extra == null) {
            extra = new YYChatGroupExtra(key);
        }
        extra.setCollectToAssistant(collect ? YYChatGroupExtra.SETTING_ON : YYChatGroupExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(extra, bNotify);
    }

    /**
     * 更新某个人的提交推送
     *
     * @param eId
     * @param top
     */
    private void updateMsgDataTop(String eId, boolean top) {
        // Notifying overload used by live stick packets.
        updateMsgDataTop(eId, top, true);
    }

    /**
     * Stick maps to the chatTop field.
     */
    private void updateMsgDataTop(String eId, boolean top, boolean bNotify) {
        // Existing mute state is preserved and only the top field changes; a new row is created
        // for a chat that has no extra yet.
        YYChatExtra extra = YYIMChatDBUtil.queryChatExtra(eId);
        if (extra == null) {
            extra = new YYChatExtra(eId);
        }
        extra.setChatTop(top ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatExtra(extra, bNotify);
    }

    /**
     * 更新某个群的提交推送
     *
     * @param eId
     * @param top
     */
    private void updateChatGroupMsgDataTop(String eId, boolean top) {
        // Notifying overload used by live group stick packets.
        updateChatGroupMsgDataTop(eId, top, true);
    }

    private void updateChatGroupMsgDataTop(String eId, boolean top, boolean bNotify) {
        // Group counterpart of updateMsgDataTop over YYChatGroupExtra rows.
        YYChatGroupExtra extra = YYIMChatDBUtil.queryChatGroupExtra(eId);
        if (extra == null) {
            extra = new YYChatGroupExtra(eId);
        }
        extra.setChatTop(top ? YYChatGroupExtra.SETTING_ON : YYChatGroupExtra.SETTING_OFF);
        YYIMChatDBUtil.insertOrUpdateChatGroupExtra(extra, bNotify);
    }

    private class DeliverPacketListener implements PacketListener {

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            // Profile packets are tested first. A packet of any other class, including a plain
            // CustomOnlineDeliverPacket, matches no branch and is ignored.
            if (packet instanceof UserProfileOnlineDeliverPacket) {
                setRemindSettingOnlineDeliverPacket((UserProfileOnlineDeliverPacket) packet);
            } else if (packet instanceof UserOnlineDeliverPacket) {
                UserOnlineDeliverPacket userOnlineDeliverPacket = (UserOnlineDeliverPacket) packet;
                setUserOnlineDeliverPacket((UserOnlineDeliverPacket) packet);
                // Fires for every user packet after handling, whatever its category, and even when
                // setUserOnlineDeliverPacket returned early for missing attributes. Observers
                // therefore also see categories this class does not act on.
                YYIMDBNotifier.getInstance().notifyUserDeliver(userOnlineDeliverPacket.getCategory(), userOnlineDeliverPacket.getAttributes());
            } else if (packet instanceof MucOnlineDeliverPacket) {
                setMucOnlineDeliverPacket((MucOnlineDeliverPacket) packet);
            }
        }

        private void setMucOnlineDeliverPacket(MucOnlineDeliverPacket packet) {
            // Categories are matched by enum name, for example "revoke". Unknown categories, or a
            // null packet or category, are ignored.
            if (packet != null && packet.getCategory() != null) {
                // revoke identifies the message by its packetId attribute and passes the resource
                // part of from as the revoking user.
                if (packet.getCategory().equals(DeliverType.revoke.toString())) {
                    //撤销消息
                    YYIMChatDBUtil.updateMessageToRevoke(String.valueOf(packet.getAttributes().get("packetId")), getFromUserid(packet));
                } else if (packet.getCategory().equals(DeliverType.setSafeModel.toString())) {
                    processChatGroupSafeMode(packet);
                } else if (packet.getCategory().equals(DeliverType.assignAdmin.toString())) {
                    processChatGroupAssignAdmin(packet);
                } else if (packet.getCategory().equals(DeliverType.cancelAdmin.toString())) {
                    processChatGroupCancelAdmin(packet);
                } else if (packet.getCategory().equals(DeliverType.statRead.toString())) {
                    processChatGroupStatRead(packet);
                } else if (packet.getCategory().equals(DeliverType.intelligentAnalysis.toString())) {
                    processIntelligentMessageResult(packet);
                }
            }

        }

        /**
         * iq 协议中，from格式为 xxx@org/xxx userid
         *
         * @param packet
         * @return
         */
        private String getFromUserid(CustomOnlineDeliverPacket packet) {
            // Returns the text after the first slash: "g1@org/u7" gives "u7", and "g1@org/a/b"
            // gives "a". With no slash, or an empty from, it returns null.
            String jid = packet.getFrom();
            if (TextUtils.isEmpty(jid)) {
                return null;
            }
            String[] split = jid.split("/");
            if (split != null && split.length > 1) {
                return split[1];
            }
            return null;
        }

        /**
         * 处理已读消息
         *
         * @param deliverPacket
         */
        private void processChatGroupStatRead(final MucOnlineDeliverPacket deliverPacket) {
            // The state object is built from the whole packet, and updateOrInsertMucState inserts
            // a row the first time and overwrites it later.
            YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
                @Override
                public void run() {
                    YYMucMessageReadState state = new YYMucMessageReadState(deliverPacket);
                    YYIMChatDBUtil.updateOrInsertMucState(state);
                }
            });
        }


        /**
         * 群取消管理员
         *
         * @param deliverPacket
         */
        private void processChatGroupCancelAdmin(final MucOnlineDeliverPacket deliverPacket) {
            // The bare part of from names the group; the resource part, read later with
            // parseResource, names the operator.
            final String chatGroupId = JUMPHelper.getBareId(deliverPacket.getFrom());
            if (deliverPacket.getAttributes() != null) {
                // userJids must be a List of strings. With no attributes or no list, nothing
                // happens.
                final List userJids = (List) deliverPacket.getAttributes().get("userJids");
                if (userJids != null) {
                    YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
                        @Override
                        public void run() {
                            ContentValues values = new ContentValues();
                            // isOperHand starts true when the current user made the change and
                            // becomes true when the current user is among those demoted; a notice
                            // message is written only in those cases.
                            String assignAdminId = JUMPHelper.getBareId(StringUtils.parseResource(deliverPacket.getFrom()));
                            boolean isOperHand = assignAdminId.equals(YYIMSessionManager.getInstance().getUserId());
                            String operHand = "";
                            for (Object obj : userJids) {
                                String userJid = (String) obj;
                                //撤销的userJid在MucOnlineDeliverPacket中为jid
                                userJid = JUMPHelper.getBareId(userJid);
                                if (userJid.equals(YYIMSessionManager.getInstance().getUserId())) {
                                    isOperHand = true;
                                }
                                // Builds a comma list of the demoted ids: [u1, u2] yields "u1,u2".
                                if (TextUtils.isEmpty(operHand)) {
                                    operHand += userJid;
                                } else {
                                    operHand += "," + userJid;
                                }
                                // The same ContentValues is reused on each pass with identical
                                // content. The update touches only rows whose stored affiliation
                                // value is below member's, and it resets assign_admin_time to 0.
                                values.put("affiliation", MucMemberItem.Affiliation.member.getValue());
                                values.put("assign_admin_time", 0);
                                YYIMDBHandler.getInstance().update(ChatGroupMemberDBTable.CONTENT_URI, values,
                                        "id =? and chat_group_id =? and affiliation <?",
                                        new String[]{JUMPHelper.getFullId(userJid), JUMPHelper.getFullId(chatGroupId), String.valueOf(MucMemberItem.Affiliation.member.getValue())});
                            }
                            // One member-list notice after all rows change, not one per user.
                            YYIMDBNotifier.getInstance().notifyMember(chatGroupId);

                            // The notice is skipped when from begins with "group" or names a sence
                            // group. Its timestamp is local time plus the server offset, to match
                            // the server clock.
                            if (isOperHand && !deliverPacket.getFrom().startsWith("group")
                                    && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(deliverPacket.getFrom()))) {
                                YYMessage message = new YYMessage();
                                String gid = assignAdminId;
                                long delayStamp = System.currentTimeMillis() + YYIMSettings.getInstance().getServerDiffLoacalTime();
                                YYMessageContent mc = new YYMessageContent("", 1001);
                                mc.setOppId(gid);
                                mc.setOperHand(operHand);
                                // Same builder as the assign path, but with 108 in place of 107.
                                // The operator id goes in as gid, and operHand lists the affected
                                // users.
                                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(mc), JUMPHelper.getBareId(deliverPacket.getFrom()), gid, 108, delayStamp);
                                YYIMChatDBUtil.addMessageToDB(message, true, true);
                            }
                        }
                    });
                }
            }
        }

        /**
         * 群设置管理员
         *
         * @param deliverPacket
         */
        private void processChatGroupAssignAdmin(final MucOnlineDeliverPacket deliverPacket) {
            // Mirror of processChatGroupCancelAdmin for promotion, but without an isOperHand
            // check, so every receiver gets the notice unless the skip rule below applies.
            final String chatGroupId = JUMPHelper.getBareId(deliverPacket.getFrom());
            if (deliverPacket.getAttributes() != null) {
                final List userJids = (List) deliverPacket.getAttributes().get("userJids");
                if (userJids != null) {
                    YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
                        @Override
                        public void run() {
                            ContentValues values = new ContentValues();
                            String operHand = "";
                            for (Object obj : userJids) {
                                String userJid = (String) obj;
                                //设置的userJid在MucOnlineDeliverPacket中为jid
                                userJid = JUMPHelper.getBareId(userJid);
                                if (TextUtils.isEmpty(operHand)) {
                                    operHand += userJid;
                                } else {
                                    operHand += "," + userJid;
                                }
                                values.put("affiliation", MucMemberItem.Affiliation.admin.getValue());
                                // assignAdminTime must be a Long in the attribute map and is
                                // stored on each promoted row. The affiliation > admin condition
                                // limits the change to rows whose stored value is above admin's.
                                values.put("assign_admin_time", ((Long) deliverPacket.getAttributes().get("assignAdminTime")).longValue());
                                YYIMDBHandler.getInstance().update(ChatGroupMemberDBTable.CONTENT_URI, values,
                                        "id =? and chat_group_id =? and affiliation >?",
                                        new String[]{JUMPHelper.getFullId(userJid), JUMPHelper.getFullId(chatGroupId), String.valueOf(MucMemberItem.Affiliation.admin.getValue())});
                            }
                            YYIMDBNotifier.getInstance().notifyMember(chatGroupId);

                            // Same skip rule as cancel: a from starting with "group", or a sence
                            // group, gets no notice.
                            if (!deliverPacket.getFrom().startsWith("group")
                                    && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(deliverPacket.getFrom()))) {
                                YYMessage message = new YYMessage();
                                String assignAdminId = JUMPHelper.getBareId(StringUtils.parseResource(deliverPacket.getFrom()));
                                String gid = assignAdminId;
                                long delayStamp = System.currentTimeMillis() + YYIMSettings.getInstance().getServerDiffLoacalTime();
                                YYMessageContent mc = new YYMessageContent("", 1001);
                                mc.setOppId(gid);
                                mc.setOperHand(operHand);
                                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(mc), JUMPHelper.getBareId(deliverPacket.getFrom()), gid, 107, delayStamp);
                                YYIMChatDBUtil.addMessageToDB(message, true, true);
                            }
                        }
                    });
                }
            }
        }

        /**
         * 设置群是否是私密群
         *
         * @param deliverPacket
         */
        private void processChatGroupSafeMode(MucOnlineDeliverPacket deliverPacket) {
            // Runs inline on the listener thread, without a transaction; safeModel is stored as 1
            // or 0 in SAFE_MODE.
            String chatGroupId = JUMPHelper.getBareId(deliverPacket.getFrom());
            if (deliverPacket.getAttributes() != null) {
                boolean safeModel = JUMPHelper.safeParseBoolean(deliverPacket.getAttributes().get("safeModel"));
                ContentValues values = new ContentValues();
                values.put("SAFE_MODE", safeModel ? 1 : 0);
                YYIMChatDBUtil.updateChatGroup(chatGroupId, values);

                // The cached group, if loaded, is updated too, so cache readers see the new mode
                // without a reload; notifyChatGroup then informs listeners.
                YYChatGroup chatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(chatGroupId);
                if (chatGroup != null) {
                    chatGroup.setSafeMode(safeModel);
                }
                YYIMDBNotifier.getInstance().notifyChatGroup();
            }
        }

        private void setUserOnlineDeliverPacket(UserOnlineDeliverPacket packet) {
            // Without attributes no category is handled, though processPacket still calls
            // notifyUserDeliver.
            if (packet.getAttributes() == null) return;
            if (packet.getCategory().equals(DeliverType.revoke.toString())) {
                YYIMChatDBUtil.updateMessageToRevoke(String.valueOf(packet.getAttributes().get("packetId")), getFromUserid(packet));
            } else if (packet.getCategory().equals(DeliverType.removeContacts.toString())) {
                // bareJID is normalised with getBareId before the local chat is deleted.
                String bareId = String.valueOf(packet.getAttributes().get("bareJID"));
                bareId = JUMPHelper.getBareId(bareId);
                YYIMChatManager.getInstance().deleteChatById(bareId);
            } else if (packet.getCategory().equals(DeliverType.checkVersion.toString())) {//多端登录时通知

                // ts, upgrade and version must all be present, since a missing one throws on
                // toString.
                long ts = JUMPHelper.safeParseLong(packet.getAttributes().get("ts").toString());
                boolean u = Boolean.parseBoolean(packet.getAttributes().get("upgrade").toString());
                String v = packet.getAttributes().get("version").toString();

                // Versions are split on '-'. With four parts on both sides, a broadcast goes out
                // only when parts 0, 2 and 3 match and part 1 differs: remote a-2-c-d against
                // local a-1-c-d broadcasts, while a-1-c-d or b-2-c-d does not. Any other part
                // count always broadcasts.
                String[] version = v.split("-");
                String[] localVersion = YYIMProviderHandler.getInstance().getEsnApiProvider().getVersion().split("-");
                if (version.length == 4 && localVersion.length == 4) {
                    if (version[0].equals(localVersion[0])
                            && !version[1].equals(localVersion[1])
                            && version[2].equals(localVersion[2])
                            && version[3].equals(localVersion[3])) {

                        // Receivers get ts, the upgrade flag and the version text as a
                        // YYVersionEntity extra under JUMP_CHECK_VERSION.
                        YYVersionEntity versionEntity = new YYVersionEntity(ts, u, v);
                        Intent i = new Intent(CommonConstants.JUMP_CHECK_VERSION);
                        i.putExtra(CommonConstants.JUMP_CHECK_VERSION, versionEntity);
                        YYIMChat.getInstance().getAppContext().sendBroadcast(i);
                    }
                } else {
                    // Fallback used when either version does not split into four parts.
                    YYVersionEntity versionEntity = new YYVersionEntity(ts, u, v);
                    Intent i = new Intent(CommonConstants.JUMP_CHECK_VERSION);
                    i.putExtra(CommonConstants.JUMP_CHECK_VERSION, versionEntity);
                    YYIMChat.getInstance().getAppContext().sendBroadcast(i);
                }
            } else if (packet.getCategory().equals(DeliverType.TODO_ADD.toString())) {

                processTodoAddPacket(packet);

            } else if (packet.getCategory().equals(DeliverType.TODO_DONE.toString())
                    || packet.getCategory().equals(DeliverType.TODO_DELETE.toString())) {

                processTodoDonePacket(packet);
            } else if (packet.getCategory().equals(DeliverType.TODO_TYPE_ADD.toString())) {

                processTodoTypeAddPacket(packet);

            } else if (packet.getCategory().equals(DeliverType.intelligentAnalysis.toString())) {

                // Same handler the MUC path uses; it runs inline here as well.
                processIntelligentMessageResult(packet);
            } else if (packet.getCategory().equals(DeliverType.ESN_APP_UPDATE.toString())) {

                processAppH5UpdatePacket(packet);
            } else if (packet.getCategory().equals(DeliverType.TODO_READ.toString())) {

                processTodoOneReadPacket(packet);
            } else if (packet.getCategory().equals(DeliverType.innerGroupUpdate.toString())) {
                processInnerGroupUpdateResult(packet);
            }
        }

        /**
         * Runs inline on the listener thread. The analysis result is set on the message's
         * intelligent content, and the whole content is serialised back into the message column so
         * the stored row carries it.
         */
        private void processIntelligentMessageResult(CustomOnlineDeliverPacket packet) {
            Map<String, Object> map = packet.getAttributes();
            String intelligentResult = (String) map.get("intelligentAnalysisResult");
            String messageId = (String) map.get("messageId");
            //更新本地数据库---修改原消息的intell对应的回复
            YYMessage message = YYIMChatDBUtil.getMessageId(messageId);
            // If no message with this id exists locally, the result is ignored. Only messages
            // that already carry intelligent content are rewritten.
            if (message == null) {
                return;
            }
            // Messages without intelligent content are left untouched.
            YYIntelligentContent yyIntelligentContent = message.getChatContent().getYyIntelligentContent();
            if (yyIntelligentContent != null) {
                yyIntelligentContent.setIntelligentResult(intelligentResult);
                ContentValues contentValues = new ContentValues();
                contentValues.put("message", YYMessageContent.parseContent(message.getChatContent()));
                YYIMChatDBUtil.updateMessage(messageId, contentValues);
            }
        }

        private void processTodoLatestReadPacket(final UserOnlineDeliverPacket deliverPacket) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, Object> map = (Map<String, Object>) deliverPacket.getAttributes().get("detailData");

                        long latestReadTs = JUMPHelper.safeParseLong(String.valueOf(map.get("latestReadTs")));

                        int unReadCount = JUMPHelper.safeParseInt(deliverPacket.getAttributes().get("unReadCount").toString());

                        //更新数据库
                        YYIMChatDBUtil.batchUpdateTodoReadStates(latestReadTs, false);

                        JUMPHelper.updateTodoNewCount(unReadCount);

                        YYIMDBNotifier.getInstance().notifyTodoCenterStateChange();

                    } catch (Exception e) {

                    }

                }
            });

        }


        private void processTodoOneReadPacket(final UserOnlineDeliverPacket deliverPacket) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> attributes = deliverPacket.getAttributes();
                        if (attributes != null) {

                            Map<String, Object> map = (Map<String, Object>) attributes.get("detailData");
                            int id = JUMPHelper.safeParseInt(String.valueOf(map.get("id")));
                            int todoCount = JUMPHelper.safeParseInt(attributes.get("todoCount").toString());
                            //更新数据库
                            YYIMChatDBUtil.UpdateOrInsertTodoItemDB(id);
                            //更新计数
                            JUMPHelper.updateTodoNewCount(todoCount);
                            //更新消息界面

                            YYTodoItem todoItem = ToDoCenterHandler.getInstance().getLastTodoItem();
                            // The last item is read after the DB write, so the summary reflects
                            // the updated row.
                            JUMPHelper.updateLastTodoItem(todoItem, todoCount, 0);
                            //更新界面
                            YYIMDBNotifier.getInstance().notifyTodoCenterChange();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
            });
        }

        /**
         * Background broadcast of INNER_GROUP_UPDATE carrying result and groupId. If either key is
         * missing, toString throws, the catch takes it, and no broadcast is sent.
         */
        private void processInnerGroupUpdateResult(final UserOnlineDeliverPacket deliverPacket) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        Map<String, Object> attributes = deliverPacket.getAttributes();

                        int result = JUMPHelper.safeParseInt(attributes.get("result").toString());
                        String groupId = JUMPHelper.safeParseString(attributes.get("groupId").toString());

                        Intent resultIntent = new Intent(CommonConstants.INNER_GROUP_UPDATE);
                        resultIntent.putExtra("result", result);
                        resultIntent.putExtra("groupId", groupId);
                        YYIMChat.getInstance().getAppContext().sendBroadcast(resultIntent);

                    } catch (Exception e) {
                    }
                }
            });
        }


        /**
         * Broadcasts JUMP_APP_H5_UPDATE with qzid and appid from the attributes. A missing key
         * gives a null extra, while a non-String value throws and the broadcast is skipped.
         */
        private void processAppH5UpdatePacket(final UserOnlineDeliverPacket deliverPacket) {

            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String, Object> body = deliverPacket.getAttributes();

                        //获取qzid，和appid
                        String qzid = (String) body.get("qzid");
                        String appid = (String) body.get("appid");
                        //发送广播

                        Intent intent = new Intent(CommonConstants.JUMP_APP_H5_UPDATE);
                        intent.putExtra("qzid", qzid);
                        intent.putExtra("appid", appid);
                        YYIMChat.getInstance().getAppContext().sendBroadcast(intent);

                    } catch (Exception e) {

                    }
                }
            });

        }

        /**
         * Each category changes a single setting. Silence mode is written straight to YYIMSettings
         * with no notification, and categories not listed are ignored.
         */
        private void setRemindSettingOnlineDeliverPacket(
                UserProfileOnlineDeliverPacket packet) {

            if (packet.getCategory().equals(DeliverType.setStick.toString())) {
                setStickPacket(packet, true);
            } else if (packet.getCategory().equals(DeliverType.cancelStick.toString())) {
                setStickPacket(packet, false);
            } else if (packet.getCategory().equals(DeliverType.setMute.toString())) {
                setSetMutePacket(packet, true);
            } else if (packet.getCategory().equals(DeliverType.cancelMute.toString())) {
                setSetMutePacket(packet, false);
            } else if (packet.getCategory().equals(DeliverType.setNoPushStatus.toString())) {
                setsetNoPushStatusPacket(packet);
            } else if (packet.getCategory().equals(DeliverType.setNoDisturb.toString())) {
                setsetNoDisturb(packet, true);
            } else if (packet.getCategory().equals(DeliverType.cancelNoDisturb.toString())) {
                setsetNoDisturb(packet, false);
            } else if (packet.getCategory().equals(DeliverType.setIntoGroupAssistant.toString())) {
                setsetIntoGroupAssistant(packet, true);
            } else if (packet.getCategory().equals(DeliverType.cancelFromGroupAssistant.toString())) {
                setsetIntoGroupAssistant(packet, false);
            } else if (packet.getCategory().equals(DeliverType.setSilenceMode.toString())) {
                YYIMSettings.getInstance().setSilenceMode(true);
            } else if (packet.getCategory().equals(DeliverType.cancelSilenceMode.toString())) {
                YYIMSettings.getInstance().setSilenceMode(false);
            }
        }

        private void processTodoTypeAddPacket(CustomOnlineDeliverPacket packet) {

            try {
                String typeString = (String) packet.getAttributes().get("detailData");

                YYTodoType.ResultBean resultBean = JSON.parseObject(typeString, YYTodoType.ResultBean.class);

                //修改缓存
                List<YYTodoType.ResultBean> typeBeans = ToDoCenterHandler.getInstance().getTodoTypes();

                typeBeans.add(resultBean);

                String tagKey = JUMPHelper.getTagByUserMark("todo_tabs");

                CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).put(tagKey, (Serializable) typeBeans);

            } catch (Exception e) {

            }
        }

        private void processTodoDonePacket(final CustomOnlineDeliverPacket deliverPacket) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //1.解析成bean
                        YYTodoItem todoItem = JSON.parseObject(deliverPacket.getAttributes().get("detailData").toString(), YYTodoItem.class);

                        //2.获取未读计数
                        int todoCount = JUMPHelper.safeParseInt(deliverPacket.getAttributes().get("todoCount").toString());
                        int todoUnReadCount = JUMPHelper.safeParseInt(deliverPacket.getAttributes().get("unReadCount").toString());

                        ContentValues values = new ContentValues();
                        values.put("doneStatus", todoItem.getDoneStatus());
                        values.put("readStatus", 1);
                        if (!TextUtils.isEmpty(todoItem.getMUrl())) {
                            values.put("url", todoItem.getMUrl());
                        }
                        String userId = YYIMSessionManager.getInstance().getFullUserId();

                        String[] selectionArgs = {userId, String.valueOf(todoItem.getId())};

                        YYIMDBHandler.getInstance().update(TodoCenterDBTable.CONTENT_URI, values, "userId =? and todo_id =?", selectionArgs);
                        //3.更新数据

                        JUMPHelper.updateLastTodoItem(todoItem, todoCount, todoUnReadCount);
                        //4.通知listview和侧滑更新页面和通知消息
                        YYIMDBNotifier.getInstance().notifyTodoCenterChange();
                    } catch (Exception e) {

                    }
                }
            });
        }

        /**
         * Background insert of a new item, followed by the summary update, a list notification and
         * a system notification through YYIMNotifier. Any exception, such as a missing detailData
         * or count, stops the remaining steps.
         */
        private void processTodoAddPacket(final CustomOnlineDeliverPacket deliverPacket) {
            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        //1.解析成bean
                        YYTodoItem todoItem = JSON.parseObject(deliverPacket.getAttributes().get("detailData").toString(), YYTodoItem.class);
                        //2.获取未读计数
                        int todoCount = JUMPHelper.safeParseInt(deliverPacket.getAttributes().get("todoCount").toString());
                        int todoUnReadCount = JUMPHelper.safeParseInt(deliverPacket.getAttributes().get("unReadCount").toString());
                        // toContentValue stores getFullId(userId), the id done/delete match on.
                        todoItem.setUserId(YYIMSessionManager.getInstance().getUserId());
                        //3.更新数据库
                        YYIMDBHandler.getInstance().insert(TodoCenterDBTable.CONTENT_URI, todoItem.toContentValue());

                        //3.更新最后一条和未读的数目
                        JUMPHelper.updateLastTodoItem(todoItem, todoCount, todoUnReadCount);
                        //4.通知listview和侧滑更新页面和通知消息
                        YYIMDBNotifier.getInstance().notifyTodoCenterChange();
                        // Posted last, after the row and counts are stored.
                        YYIMNotifier.getInstance().notifyTodo(todoItem);

                    } catch (Exception e) {

                    }
                }
            });
        }

        /**
         * Live assistant toggle; it writes the group flag with notification on.
         */
        private void setsetIntoGroupAssistant(
                UserProfileOnlineDeliverPacket packet, boolean value) {
            if (packet.getAttributes() == null) return;
            String id = String.valueOf(packet.getAttributes().get("bareJID"));
            updateChatGroupMsgCollectToGroup(JUMPHelper.getBareId(id), value, true);
        }

        /**
         * The flag is set before the attribute check, so a packet without attributes still
         * switches quiet hours on or off and keeps the old times. With attributes, all four time
         * keys must be present and are stored as parsed, on cancel as well as set.
         */
        private void setsetNoDisturb(UserProfileOnlineDeliverPacket packet, boolean value) {

            YYIMSettings.getInstance().setNoInterrption(value);
            if (packet.getAttributes() == null) return;
            int timeStartH = JUMPHelper
                    .safeParseInt(packet.getAttributes().get("noDisturbBeginTimeHour").toString());
            int timeStartM = JUMPHelper
                    .safeParseInt(packet.getAttributes().get("noDisturbBeginTimeMinute").toString());
            int timeEndH = JUMPHelper.safeParseInt(packet.getAttributes().get("noDisturbEndTimeHour").toString());
            int timeEndM = JUMPHelper.safeParseInt(packet.getAttributes().get("noDisturbEndTimeMinute").toString());
            YYIMSettings.getInstance().setNoInterrptionStartTimeH(timeStartH);
            YYIMSettings.getInstance().setNoInterrptionStartTimeM(timeStartM);
            YYIMSettings.getInstance().setNoInterrptionEndTimeH(timeEndH);
            YYIMSettings.getInstance().setNoInterrptionEndTimeM(timeEndM);
        }

        /**
         * Value 1 disables push and any other number enables it, the same rule as the profile
         * load.
         */
        private void setsetNoPushStatusPacket(UserProfileOnlineDeliverPacket packet) {
            if (packet.getAttributes() == null) return;
            int noPushStatus = JUMPHelper
                    .safeParseInt(packet.getAttributes()
                            .get("noPushStatus").toString());
            YYIMChatManager.getInstance().getYmSettings().setNoPushMessage(noPushStatus == 1);
            YYIMDBNotifier.getInstance().notifyMultiNoPush();
        }

        /**
         * Routes by isGroupChat like the profile load, but uses the notifying overloads so each
         * change is published at once.
         */
        private void setSetMutePacket(UserProfileOnlineDeliverPacket packet, boolean bSetMute) {
            if (packet.getAttributes() == null) return;
            String id = String.valueOf(packet.getAttributes().get("bareJID"));
            if (JUMPHelper.isGroupChat(id)) {
                updateChatGroupMsgDataDistub(JUMPHelper.getBareId(id), bSetMute);
            } else {
                updateMsgDataMute(JUMPHelper.getBareId(id), bSetMute);
            }
        }

        /**
         * Same routing as setSetMutePacket, toggling the top flag on user or group rows.
         */
        private void setStickPacket(UserProfileOnlineDeliverPacket packet, boolean bSetTop) {
            if (packet.getAttributes() == null) return;
            String id = String.valueOf(packet.getAttributes().get("bareJID"));
            if (JUMPHelper.isGroupChat(id)) {
                updateChatGroupMsgDataTop(JUMPHelper.getBareId(id), bSetTop);
            } else {
                updateMsgDataTop(JUMPHelper.getBareId(id), bSetTop);
            }
        }
    }

    /**
     * 事件类型
     */
    public enum DeliverType {
        /*修改用户偏好设置*/
        setStick,
        /**
         * Constant names are compared with packet categories through toString, so renaming a
         * constant stops it from matching its category.
         */
        cancelStick,
        setMute,
        cancelMute,

		/*更新用户偏好设置*/
        addProfile, deleteProfile, removeProfile,

        //撤销消息
        revoke,

        //用户多端推送提醒
        setNoPushStatus,//设置成功回调
        //移除联系人
        removeContacts,
        /**
         * setNoDisturb and cancelNoDisturb both go to setsetNoDisturb; only the boolean differs.
         */
        setNoDisturb,
        cancelNoDisturb,
        //检查版本，多端切换
        checkVersion,

        setIntoGroupAssistant,
        cancelFromGroupAssistant,
        /**
         * 勿扰模式
         */
        setSilenceMode,

        cancelSilenceMode,
        /**
         * 群成员操作相关
         */
        setSafeModel,//设置群是否私密
        /**
         * assignAdmin and cancelAdmin arrive as MUC packets whose from carries the group and the
         * operator.
         */
        assignAdmin,//群主设置管理员
        cancelAdmin,//群主撤销管理员
        statRead,//群消息已读


        //todo
        TODO_ADD,
        TODO_DONE,
        TODO_TYPE_ADD,
        TODO_DELETE,
        TODO_LATEST_READ,
        TODO_READ,

        /**
         * intelligentAnalysis is accepted from both MUC and user packets.
         */
        intelligentAnalysis,

        //直接控制客户端的命令

        clientCommand,

        //h5 打包更新命令
        ESN_APP_UPDATE,
        //群更新成功回调
        innerGroupUpdate,

        //信令透传
        commandResponse,
    }

}
