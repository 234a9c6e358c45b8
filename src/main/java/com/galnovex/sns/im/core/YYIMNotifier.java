/*
 * Decides whether an incoming chat message or to-do item should produce a system notification, a
 * sound or a vibration, and then builds and posts it. notifyChatMsg and notifyTodo check the push
 * and reminder settings, a do-not-disturb time window, per-chat and per-group mute flags and
 * silence mode. Only while the app is not in the foreground do they build text in sendNotification
 * or sendTodoNotification, which both hand off to send for posting through NotificationManager.
 * Sound and vibration come separately from notifyOnNewMsg, which is throttled. A single instance
 * holds the context, listener, media player, last-alert time and the set of posted request codes
 * that cancelNotificaton clears.
 */
package com.galnovex.sns.im.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class YYIMNotifier {
    private static final String TAG = "YYIMNotifier";

    /**
     * Built during class initialization, so the constructor runs the first time the class is
     * touched, and the context returned by YYIMChat must already be usable then because its
     * methods are called straight away.
     */
    private static YYIMNotifier instance = new YYIMNotifier();
    /**
     * Labels are chosen by position: sendNotification reads indexes 1 to 4 and 8 to 16, so
     * reordering or inserting entries changes which label each message type shows.
     */
    private static final String[] NOTIFY_MESSAGE = new String[]{
            "发来一段文字", "[图片]", "[语音]", "[文件]", "[位置]",
            "%1个联系人发来%2条消息", "[多图文消息]", "[单图文消息]",
            "[分享消息]", "[视频聊天消息]", "[自定义消息]", "[红包]", "[小视频]", "[视频]", "[荣耀红包]", "[聊天记录]", "[金豆雨]"
    };

    /**
     * Id of a notification that cancelDefaultNotification removes before a preview is posted; it
     * is never added to requestCodes here.
     */
    private int DEFAULT_REQUEST_CODE = 6292872;
    /**
     * Ids of every notification posted by the two send paths, which cancelNotificaton walks; as a
     * HashSet, a repeated id such as the same sender's hash is stored once.
     */
    private Set<Integer> requestCodes = new HashSet<Integer>();

    private MediaPlayer ringtone = null;
    private Vibrator vibrator = null;

    private Context appContext = null;
    /**
     * Milliseconds of the last sound or vibration attempt, compared in notifyOnNewMsg to enforce a
     * 5000 ms gap.
     */
    private long lastNotifiyTime = 0;

    private NotificationManager notificationManager;
    /**
     * Assigned only here, so the listener in the settings at construction time is the one used;
     * each getNotifi helper falls back to a default when it is null.
     */
    private YYMessageNotifyListener messageNotifyListener;
    private String appName, packageName;

    public static synchronized YYIMNotifier getInstance() {
        return instance;
    }

    private YYIMNotifier() {
        this.appContext = YYIMChat.getInstance().getAppContext();
        this.notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        this.messageNotifyListener = YYIMChatManager.getInstance().getYmSettings().getMessageNotifyListener();

        this.appName = (String) appContext.getApplicationInfo().loadLabel(appContext.getPackageManager());
        this.packageName = appContext.getPackageName();
        this.vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * enabled needs push not disabled and reminders on; the flag named foreground is true when the
     * app is not in the foreground, so the banner is posted only then, while sound and vibration
     * can still run in the foreground.
     */
    public synchronized void notifyTodo(YYTodoItem item) {
        boolean enabled = !YYIMChatManager.getInstance().getYmSettings().isNoPushMessage() && YYIMSettings.getInstance().isMessageRemind();
        boolean foreground = !JUMPHelper.isAppRunningForeground(appContext);
        boolean invalid = YYIMSettings.getInstance().isNoInterrption() && isInNoDisturbTime();

        if (enabled && !invalid) {
            if (foreground) {
                YYIMLogger.d(TAG, "send notification!");
                sendTodoNotification(item);
            }

            // The per-user notify check is keyed by the session manager's getUserId here, whereas
            // notifyChatMsg keys it by the message's partner id.
            String sessionId = YYIMSessionManager.getInstance().getUserId();
            if (YYIMChatManager.getInstance().isUserMessageNotify(sessionId)) {
                // play sound and vibrate
                notifyOnNewMsg();
            }
        }
    }

    public synchronized void notifyChatMsg(YYMessage message) {

        boolean isTomsg = !YYIMChatManager.getInstance().getYmSettings().isNoPushMessage() && YYIMSettings.getInstance().isMessageRemind();
        boolean isGroupMsg = message.isGroupChat();

        // Group mute is looked up by the message's sender id.
        boolean chatGroupNoDisturb = YYIMChatManager.getInstance().IsChatGroupMsgNoDistub(message.getFromId());// 群组免打扰
//      增加@人，@全体的群组消息通知
        if (message.isAT()) {
            // A message flagged isAT overrides a muted group, so mentions still alert.
            chatGroupNoDisturb = false;
        }

        boolean chatNoDisturb = YYIMChatManager.getInstance().IsChatMsgNoDistub(message.getFromId());
        boolean isBackground = !JUMPHelper.isAppRunningForeground(appContext);
        boolean silenceMode = isSilenceMode(message, chatNoDisturb);
        // True only when the no-interruption option is on and the current minute lies inside the
        // configured window.
        boolean isinvalid = YYIMSettings.getInstance().isNoInterrption() && isInNoDisturbTime();

        // Messages whose bare sender id equals this fixed id give neither a notification nor a
        // sound.
        if (null != message && "ixvatra_ai_bot_pre".equals(JUMPHelper.getBareId(message.getFromId()))) {
            return;
        }
        // && binds tighter than ||, so a single chat must be unmuted or a group chat unmuted or
        // mentioned; for example a non-mention group message in a muted group makes
        // chatGroupNoDisturb true and nothing happens.
        if (isTomsg && !isinvalid && !silenceMode && (!isGroupMsg && !chatNoDisturb || isGroupMsg && !chatGroupNoDisturb)) {
            if (isBackground) {
                YYIMLogger.d(TAG, "send notification!");
                sendNotification(message);
            }

            // Direction 0 takes the sender as the conversation partner, any other direction takes
            // the recipient, so the notify check always uses the other side's id.
            String sessionId = message.getDirection() == 0 ? message.getFromId() : message.getToId();

            if (YYIMChatManager.getInstance().isUserMessageNotify(sessionId)) {
                // play sound and vibrate
                notifyOnNewMsg();
            }
        }
    }

    /**
     * Compares at minute resolution with the start included and the end excluded. With a 22:00 to
     * 07:00 window the else-branch applies: 23:30 gives afterStart true, so it is quiet time;
     * 06:59 gives beforeEnd true; 07:00 gives both false.
     */
    private boolean isInNoDisturbTime() {
        int scH = YYIMSettings.getInstance().getNoInterrptionStartTimeH();
        int scM = YYIMSettings.getInstance().getNoInterrptionStartTimeM();
        int ecH = YYIMSettings.getInstance().getNoInterrptionEndTimeH();
        int ecM = YYIMSettings.getInstance().getNoInterrptionEndTimeM();
        boolean timeInvalid;
        Calendar cal = Calendar.getInstance();
        int currHour = cal.get(Calendar.HOUR_OF_DAY);
        int currMin = cal.get(Calendar.MINUTE);
        boolean afterStart = currHour > scH || (currHour == scH && currMin >= scM);
        boolean beforeEnd = currHour < ecH || (currHour == ecH && currMin < ecM);
        //如果是同一个点
        if (scH == ecH && scM == ecM) {
            timeInvalid = true;
        } else if (scH < ecH || (scH == ecH && scM <= ecM)) {
            //在同一天内
            timeInvalid = afterStart && beforeEnd;
        } else {
            //跨天
            timeInvalid = afterStart || beforeEnd;
        }
        return timeInvalid;
    }

    /**
     * 判断 currHour:currMin 是否严格位于 scH:scM 与 ecH:ecM 之间
     */
    private boolean compileTime(int scH, int scM, int ecH, int ecM, int currHour, int currMin) {
        return (scH < currHour || scH == currHour && scM < currMin) && (ecH > currHour || ecH == currHour && ecM > currMin);
    }

    /**
     * Returns false, so the message may still alert, for a group message that mentions the user,
     * for an unmuted single chat, or when the partner is followed; every other message follows the
     * global silence-mode flag.
     */
    private boolean isSilenceMode(YYMessage message, boolean chatNoDisturb) {
        boolean silenceMode = YYIMSettings.getInstance().isSilenceMode();
        // 群聊消息@或者单聊消息并且非免打扰 都不算沉默模式
        boolean messageMode = (message.getChat_type().equals("groupchat") && message.isAT()) || ((message.getChat_type().equals("chat") && !chatNoDisturb));

        // 是否是关注的人
        if (messageMode || IMFollowManger.getInstance().isFollowed(message.getOppoId())) {
            return false;
        } else {
            return silenceMode;
        }

    }


    /**
     * With preview on, the item id becomes the request code, so a later notification for the same
     * id replaces the earlier one, and the default notification is cleared first. With preview
     * off, a timestamp hash gives each call its own notification.
     */
    private void sendTodoNotification(YYTodoItem item) {
        try {
            CharSequence contentTitle = appName;
            CharSequence contentText;

            int requestCode = 0;
            int msgCount = 0;

            if (YYIMChatManager.getInstance().getYmSettings().isNewmsgPreview()) {
                // 预览内容
                contentText = "待办通知: " + item.getContent();
                requestCode = item.getId();
                requestCodes.add(requestCode);
                cancelDefaultNotification();
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    msgCount = item.getNewMessageCount();
                }
            } else {
                // 隐藏内容
                contentText = "您收到了一条新消息";
                // Hash of the current millisecond time as a string; two calls in the same
                // millisecond share a code and replace each other.
                requestCode = getRequestCode(String.valueOf(System.currentTimeMillis()));
                requestCodes.add(requestCode);
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    msgCount = item.getNewMessageCount();
                }
            }

            Intent customIntent = getNotifiIntent(item);
            // Without a listener-supplied intent, tapping opens the app's launch activity.
            Intent notifyIntent = customIntent == null ? appContext.getPackageManager().getLaunchIntentForPackage(packageName) : customIntent;

            this.send(contentTitle, contentText, requestCode, notifyIntent, msgCount);
        } catch (Exception e) {
            YYIMLogger.d(e.getMessage());
        }
    }

    /**
     * Builds an auto-cancelling notification whose tap fires a PendingIntent that shares the
     * request code with the notification id; FLAG_UPDATE_CURRENT makes a reused code replace the
     * extras of the earlier intent.
     */
    private void send(CharSequence contentTitle, CharSequence contentText, int requestCode, Intent notifyIntent, int msgCount) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                    .setSmallIcon(getIcon(), getIconLevel())
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, requestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            // 设置 新消息数量
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                Object localObject = notification.getClass().getDeclaredField("extraNotification").get(notification);
                localObject.getClass().getDeclaredMethod("setMessageCount", new Class[]{Integer.TYPE}).invoke(localObject, msgCount);
            }
            // The request code is the notification id, which is why cancelNotificaton can remove
            // it by the same number.
            notificationManager.notify(requestCode, notification);
        } catch (Exception e) {
            YYIMLogger.d(e.getMessage());
        }
    }

    /**
     * Title comes from the listener, else the app name. In preview mode the listener's text wins;
     * if it is empty the text is a name prefix plus a label for the message type, so a picture
     * (type 8) from a user stored as N reads "N:" followed by the image label.
     */
    private void sendNotification(YYMessage message) {
        try {
            CharSequence contentTitle = getNotifiTitle(message);
            String contentText;
            int requestCode = 0;
            int msgCount = 0;
            if (YYIMChatManager.getInstance().getYmSettings().isNewmsgPreview()) {
                String groupName = "";

                if (message.isGroupChat()) {
                    // Groups are named by the partner id, public accounts and users by the sender
                    // id; an unknown id leaves the prefix empty.
                    YYUser tmpGroup = YYIMChatManager.getInstance().queryUser(message.getOppoId());
                    groupName = tmpGroup != null ? tmpGroup.getName() + ":" : groupName;
                } else if (message.isSystemChat()) {
                    groupName = "系统消息:";
                } else if (message.isPubAccountChat()) {
                    YYPubAccount tmpGroup = YYIMChatManager.getInstance().queryPubAccount(message.getFromId());
                    groupName = tmpGroup != null ? tmpGroup.getName() + ":" : groupName;
                } else {
                    YYUser tmpGroup = YYIMChatManager.getInstance().queryUser(message.getFromId());
                    groupName = tmpGroup != null ? tmpGroup.getName() + ":" : groupName;
                }

                contentTitle = TextUtils.isEmpty(contentTitle) ? appName : contentTitle;
                contentText = getNotifiMessage(message);

                if (TextUtils.isEmpty(contentText)) {
                    contentText = groupName;
                    // A type not listed below leaves only the name prefix as the text.
                    switch (message.getType()) {
                        // 文本
                        case 2:
                            // A text message carrying a business entity is labelled by its
                            // extend_type; the first matching value is used, and anything else
                            // falls back to the plain message body.
                            if (message.getChatContent().getYyAppBusinessEntity() != null && !TextUtils.isEmpty(message.getChatContent().getYyAppBusinessEntity().getExtend_type()) && message.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourMessage")) {
                                // 荣誉红包-红包消息
                                contentText += NOTIFY_MESSAGE[14];
                                break;
                            } else if (message.getChatContent().getYyAppBusinessEntity() != null && !TextUtils.isEmpty(message.getChatContent().getYyAppBusinessEntity().getExtend_type()) && message.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourRainMessage")) {
                                // 荣誉红包-红包雨
                                contentText += NOTIFY_MESSAGE[16];
                                break;
                            } else if (message.getChatContent().getYyAppBusinessEntity() != null && !TextUtils.isEmpty(message.getChatContent().getYyAppBusinessEntity().getExtend_type()) && message.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourPublicMessage")) {
                                // 公共消息
                                contentText += genSummary(message.getChatContent().getYyAppBusinessEntity().getFrom_name());
                                break;
                            } else if (message.getChatContent().getYyAppBusinessEntity() != null && !TextUtils.isEmpty(message.getChatContent().getYyAppBusinessEntity().getExtend_type()) && message.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourShareMessage")) {
                                // 分享消息
                                contentText += genSummary(message.getChatContent().getYyAppBusinessEntity().getFrom_name());
                                break;
                            } else {
                                contentText += message.getChatContent().getMessage();
                                break;
                            }
                        // 图片
                        case 8:
                            contentText += NOTIFY_MESSAGE[1];
                            break;
                        // 语音
                        case 64:
                            contentText += NOTIFY_MESSAGE[2];
                            break;
                        // 文件
                        case 4:
                            contentText += NOTIFY_MESSAGE[3];
                            break;
                        // 位置
                        case 128:
                            contentText += NOTIFY_MESSAGE[4];
                            break;
                        // 单聊-多图文
                        case 32:
                            // Copies the article list and appends the title of the first article
                            // that shows a cover picture; if none does, only the prefix remains.
                            List<YYMessagePubContent> items = new ArrayList<YYMessagePubContent>();
                            items.addAll(message.getChatContent().getPubContentMap());
                            for (YYMessagePubContent item : items) {
                                if (item.isShowCoverPic()) {
                                    contentText += item.getTitle();
                                    break;
                                }
                            }
                            break;
                        // 单聊-单图文
                        case 16:
                            contentText += message.getChatContent().getMessagePubContent().getTitle();
                            break;
                        case 256:
                            contentText += NOTIFY_MESSAGE[8];
                            break;
                        // 视频会话
                        case 2048:
                            contentText += NOTIFY_MESSAGE[9];
                            break;
                        // 聊天记录
                        case 15:
                            contentText += NOTIFY_MESSAGE[15];
                            break;
                        case 512:
                            contentText += NOTIFY_MESSAGE[10];
                            break;
                        // 视频 / 小视频
                        case 10:
                            // Type 10 picks the video label when isVideo is true and the
                            // short-video label otherwise.
                            if (message.getChatContent().isVideo()) {
                                contentText += NOTIFY_MESSAGE[13];
                            } else {
                                contentText += NOTIFY_MESSAGE[12];
                            }
                            break;
                        // 红包消息
                        case 9:
                            contentText += NOTIFY_MESSAGE[11];
                            // The red-packet label is followed by the packet's own message when
                            // both content and entity are present.
                            if (message.getChatContent() != null && message.getChatContent().getYyRedPacketEntity() != null) {
                                contentText += (message.getChatContent().getYyRedPacketEntity().getMessage());
                            }
                            break;
                    }
                }

                // Sender-id hash as the code means successive previews from the same sender
                // replace one another rather than piling up.
                requestCode = getRequestCode(message.getFromId());
                requestCodes.add(requestCode);
                msgCount = 0;
                // Clears the default notification before the per-sender one is posted.
                cancelDefaultNotification();
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    // The badge count on that device maker is the sender's unread total; elsewhere
                    // it stays 0 in this branch.
                    msgCount = YYIMChatManager.getInstance().getUnreadMsgsCount(message.getFromId());
                }
            } else {
                contentTitle = TextUtils.isEmpty(contentTitle) ? appName : contentTitle;
                contentText = "您收到了一条新消息";
                // Hidden-content mode gives each message its own notification via a timestamp
                // hash, with a count of 1 except on the one device maker, which uses the unread
                // total.
                requestCode = getRequestCode(String.valueOf(System.currentTimeMillis()));
                requestCodes.add(requestCode);
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    msgCount = YYIMChatManager.getInstance().getUnreadMsgsCount(message.getFromId());
                } else {
                    msgCount = 1;
                }
            }
            Intent customIntent = getNotifiIntent(message);
            Intent notifyIntent = customIntent == null ? appContext.getPackageManager().getLaunchIntentForPackage(packageName) : customIntent;
            this.send(contentTitle, contentText, requestCode, notifyIntent, msgCount);
        } catch (Exception e) {
            YYIMLogger.d(e.getMessage());
        }
    }

    /**
     * Falls back to level 0 when there is no listener or it throws.
     */
    private int getIconLevel() {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationIconLevel();
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return 0;
    }

    /**
     * A listener result of 0 is treated as unset and replaced by the app's own icon, as is any
     * listener exception.
     */
    private int getIcon() {
        if (messageNotifyListener != null) {
            try {
                int resId = messageNotifyListener.getNotificationIcon();
                return resId == 0 ? appContext.getApplicationInfo().icon : resId;
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return appContext.getApplicationInfo().icon;
    }

    /**
     * null means no custom title; sendNotification then substitutes the app name.
     */
    private String getNotifiTitle(YYMessage message) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationTitle(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return null;
    }

    private String getNotifiTotal(YYMessage message, int sessionCount, int messageCount) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationTotal(message, sessionCount, messageCount);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return null;
    }

    /**
     * null or empty makes sendNotification build the text itself from the message type.
     */
    private String getNotifiMessage(YYMessage message) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationMessage(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return null;
    }

    /**
     * null makes the caller use the app's launch intent.
     */
    private Intent getNotifiIntent(YYMessage message) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationResponse(message);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return null;
    }

    /**
     * Same fallback as the message version, for to-do items.
     */
    private Intent getNotifiIntent(YYTodoItem item) {
        if (messageNotifyListener != null) {
            try {
                return messageNotifyListener.getNotificationResponse(item);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
        return null;
    }

    /**
     * Throttled to one attempt per 5000 ms; the timestamp is updated before the ringer mode and
     * settings are checked, so a silent call still starts the 5 second window. Every exception is
     * caught and logged.
     */
    public void notifyOnNewMsg() {

        try {
            // 此处过滤,防止短时间播放多次
            if (System.currentTimeMillis() - lastNotifiyTime < 5000) {
                return;
            }
            lastNotifiyTime = System.currentTimeMillis();

            // check if in silent mode
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            boolean vibrate = false;
            boolean ring = false;
            // Silent mode allows nothing, vibrate mode only vibration, normal and any other mode
            // both; each is further gated by its own setting.
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    vibrate = false;
                    ring = false;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    vibrate = true;
                    ring = false;
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    vibrate = true;
                    ring = true;
                    break;
                default:
                    vibrate = true;
                    ring = true;
                    break;
            }

            if (vibrate && YYIMChatManager.getInstance().getYmSettings().isNewmsgVibration()) {
                // Vibrates for 500 ms.
                vibrator.vibrate(500);
            }

            if (ring && YYIMChatManager.getInstance().getYmSettings().isNewmsgRingmode()) {
                // The player is created lazily and reused; release nulls it, so the next ring
                // creates a new one.
                if (ringtone == null) {
                    ringtone = new MediaPlayer();
                }
                if (ringtone.isPlaying()) {
                    ringtone.stop();
                }

                Uri ringUri = YYIMChatManager.getInstance().getYmSettings().getNewmsgRingUri();
                // Falls back to the system default notification sound when no custom sound is set;
                // if that is also null, no sound plays.
                if (ringUri == null) {
                    ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }
                if (ringUri == null) {
                    YYIMLogger.d(TAG, "cant get ringtone");
                    return;
                }

                // reset returns the reused player to its idle state, which setDataSource requires
                // after earlier playback; prepare then loads the sound synchronously before start.
                ringtone.reset();
                ringtone.setAudioStreamType(AudioManager.STREAM_RING);
                ringtone.setDataSource(appContext, ringUri);
                ringtone.prepare();
                ringtone.start();
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }

    }

    /**
     * Cancels every id recorded so far, including ones the user already dismissed; the set itself
     * is not emptied.
     */
    void cancelNotificaton() {
        if (notificationManager != null) {
            for (int requestCode : requestCodes) {
                notificationManager.cancel(requestCode);
            }
        }
    }

    /**
     * Frees the media player; a later notifyOnNewMsg creates a new one.
     */
    public void release() {
        if (ringtone != null) {
            ringtone.release();
            ringtone = null;
        }
    }

    void cancelDefaultNotification() {
        notificationManager.cancel(DEFAULT_REQUEST_CODE);
    }

    /**
     * 以传入字符串的 hashCode 作为通知请求码
     */
    private int getRequestCode(String input) {
        // Equal strings always give the same code, so one sender maps to one notification id;
        // different strings can collide, and the code may be negative.
        return input.hashCode();
    }

    private String genSummary(String body) {
        // Wraps the text in square brackets, so "abc" becomes "[abc]", matching the style of the
        // bracketed labels.
        return "[" + body + "]";
    }

}
