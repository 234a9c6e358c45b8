/*
 * Gathers change notifications from the IM data layer and turns them into Android broadcasts that
 * only the app's own package receives. Most notify methods mark an action as pending in one of two
 * shared maps and ask runTask to schedule a timer task 500 ms out. Calls that arrive while that
 * task is still waiting only update the maps, so a burst of changes produces one broadcast per
 * action. The task empties both maps on the timer's background thread, and shouldNotify can hold
 * back USER_CHANGE. A few methods also send an Intent that carries data right away, and a static
 * block builds every action name from a prefix taken from JUMPHelper.
 */
package com.galnovex.sns.im.core;

import android.content.Context;
import android.content.Intent;

import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class YYIMDBNotifier {

    public static String PRE_TAG = "";
    
    public static String MESSAGE_ADD;
    public static String MESSAGE_UPDATE;
    public static String MESSAGE_CHANGE;
    /**
     * 单条消息发送状态改变
     */
    public static String MESSAGE_SINGLE_PENDING_STATE_CHANGE;
    /**
     * 多条消息发送状态改变
     */
    public static String MESSAGE_BATCH_PENDING_STATE_CHANGE;

    public static String ROSTER_CHANGE;
    public static String ROSTER_DEL;

    public static String USER_CHANGE;

    public static String CHAT_GROUP_CHANGE;
    public static String MEMBER_CHANGE;

    public static String MEMBER_ADD;
    public static String MEMBER_DEL;
    
    public static String FILE_CHANGE;

    public static String ROSTER_INVITE_CHANGE;
    
    public static String CHAT_EXTRA_CHANGE;
    
    public static String CHAT_GROUP_EXTRA_CHANGE;

    public static String PUB_ACCOUNT_CHANGE;

    public static String CLOUD_FILE_CHANGE;

    public static String RECENT_CHAT_CHANGE;

    public static String NETMEETING_RECORD_INSERT;
    public static String NETMEETING_RECORD_UPDATE;

    public static String HISTORY_MESSAGE_UPDATE;
    //全局免干扰
    public static String SILENCE_MODE_INIT;
    public static String MULTI_NO_PUSH;
    //群状态改变时候带上新的状态
    public static String CHAT_GROUP_CHANGE_WITH_DATA;
    //用户在线审批状态通知
    public static String USER_ONLIN_EDELIVER;
    //群内消息状态改变
    public static String MUC_MESSAGE_STATE_CHANGE;

    public static String COMBINE_MESSAGE;
    public static String GET_IM_APP;

    public static String TODO_CENTER_CHANGE;
    public static String TODO_CENTER_STATE_CHANGE;


    static {
        // If getPreTag throws, the exception is dropped and PRE_TAG keeps its empty default, so
        // every action below is built without a prefix.
        try{
            PRE_TAG = JUMPHelper.getPreTag();
        }catch (Exception e){
          
        }

      
        // Each action is the runtime prefix plus a fixed suffix, so receivers have to register
        // with these fields rather than with literal strings.
        MESSAGE_ADD                         = PRE_TAG + "com.galnovex.sns.im.provider.Chats.INSERT";
        MESSAGE_UPDATE                      = PRE_TAG + "com.galnovex.sns.im.provider.Chats.UPDATE";
        MESSAGE_CHANGE                      = PRE_TAG + "com.galnovex.sns.im.provider.Chats";
        MESSAGE_SINGLE_PENDING_STATE_CHANGE = PRE_TAG + "com.galnovex.sns.im.provider.Chats.SINGLE_STATE";
        MESSAGE_BATCH_PENDING_STATE_CHANGE  = PRE_TAG + "com.galnovex.sns.im.provider.Chats.BATCH_STATE";
        ROSTER_CHANGE                       = PRE_TAG + "com.galnovex.sns.im.provider.Roster";
        ROSTER_DEL                          = PRE_TAG + "com.galnovex.sns.im.provider.Roster.DEL";
        USER_CHANGE                         = PRE_TAG + "com.galnovex.sns.im.provider.user";
        CHAT_GROUP_CHANGE                   = PRE_TAG + "com.galnovex.sns.im.provider.chatgroup";
        MEMBER_CHANGE                       = PRE_TAG + "com.galnovex.sns.im.provider.Member";
        MEMBER_ADD                          = PRE_TAG + "com.galnovex.sns.im.provider.Member.INSERT";
        MEMBER_DEL                          = PRE_TAG + "com.galnovex.sns.im.provider.Member.DEL";
        FILE_CHANGE                         = PRE_TAG + "com.galnovex.sns.im.provider.File";
        ROSTER_INVITE_CHANGE                = PRE_TAG + "com.galnovex.sns.im.provider.RosterInvite";
        CHAT_EXTRA_CHANGE                   = PRE_TAG + "com.galnovex.sns.im.provider.ChatExtra";
        // Resolves to the same string as CHAT_GROUP_CHANGE, so a receiver for either action also
        // gets broadcasts meant for the other.
        CHAT_GROUP_EXTRA_CHANGE             = PRE_TAG + "com.galnovex.sns.im.provider.chatgroup";
        PUB_ACCOUNT_CHANGE                  = PRE_TAG + "com.galnovex.sns.im.provider.PubAccount";
        CLOUD_FILE_CHANGE                   = PRE_TAG + "com.galnovex.sns.im.provider.CloudFile";
        RECENT_CHAT_CHANGE                  = PRE_TAG + "com.galnovex.sns.im.provider.recentChats";
        NETMEETING_RECORD_INSERT            = PRE_TAG + "com.galnovex.sns.im.provider.netmeeting_record.INSERT";
        NETMEETING_RECORD_UPDATE            = PRE_TAG + "com.galnovex.sns.im.provider.netmeeting_record.UPDATE";
        HISTORY_MESSAGE_UPDATE              = PRE_TAG + "com.galnovex.sns.im.provider.Chats.historyUpdate";

        // These suffixes begin with a dot instead of the provider path; with an empty prefix the
        // action is just ".silence_mode_init".
        SILENCE_MODE_INIT                   = PRE_TAG + ".silence_mode_init";
        MULTI_NO_PUSH                       = PRE_TAG + ".multi_no_push";
        CHAT_GROUP_CHANGE_WITH_DATA         = PRE_TAG + "com.galnovex.sns.im.provider.chatgroup_withdata";
        USER_ONLIN_EDELIVER                 = PRE_TAG + ".user_onlin_edeliver";
        MUC_MESSAGE_STATE_CHANGE            = PRE_TAG + ".muc_message_state_change";
        COMBINE_MESSAGE                     = PRE_TAG + ".combine_message";
        GET_IM_APP                          = PRE_TAG + ".get_im_app";

        TODO_CENTER_CHANGE                  = PRE_TAG + ".todo_center_change";
        TODO_CENTER_STATE_CHANGE            = PRE_TAG + ".todo_center_state_change";


    }

    private static YYIMDBNotifier instance = new YYIMDBNotifier();

    /**
     * A daemon Timer runs all tasks one after another on a single background thread, so broadcasts
     * leave that thread and not the caller's.
     */
    private Timer timer = new Timer(true);

    /**
     * Flag per parameterless action. A value of true means a broadcast is owed. After sending, the
     * task sets the flag back to false rather than removing the key.
     */
    private static ConcurrentHashMap<String, Boolean> notifyMap = new ConcurrentHashMap<String, Boolean>();

    /**
     * Holds one payload per action, and a later put replaces an earlier one. For example, two
     * notifyMember calls with "g1" and then "g2" inside one window deliver only "g2". Each entry
     * is removed once it has been sent.
     */
    private static ConcurrentHashMap<String, Serializable> paramNotifyMap = new ConcurrentHashMap<String, Serializable>();

    /**
     * True from scheduling until the task starts. While it is true, unforced runTask calls
     * schedule nothing, because the pending task will pick up their map entries.
     */
    private boolean isRunning = false;

    /**
     * Delay in milliseconds passed to Timer.schedule, and also the amount by which shouldNotify
     * lowers the user countdown on each pass.
     */
    private static int DEFAULT_NOTIFY_TIME = 500;

    private static int DEFAULT_USER_NOTIFY_TIME = 500;

    /**
     * Countdown for USER_CHANGE that shouldNotify lowers and resetNotifyTime restores.
     */
    private static int userDefaultTime = DEFAULT_USER_NOTIFY_TIME;

    private YYIMDBNotifier() {

    }

    /**
     * Each check of USER_CHANGE lowers the countdown by 500 and, while it stays positive,
     * schedules a forced retry and withholds the broadcast. With both constants at 500, the
     * countdown reaches 0, the retry is skipped, the countdown resets and the broadcast goes out.
     * A countdown of 1200 would instead retry after 700 ms and then after 200 ms, and send when it
     * reaches -300.
     */
    private boolean shouldNotify(String action) {
        if (action.equals(USER_CHANGE)) {
            userDefaultTime = userDefaultTime - DEFAULT_NOTIFY_TIME;
            if (userDefaultTime > 0) {
                runTask(userDefaultTime, true);
                return false;
            }
            resetNotifyTime(action);
        }
        return true;
    }

    private static void resetNotifyTime(String action) {
        if (action.equals(USER_CHANGE)) {
            userDefaultTime = DEFAULT_USER_NOTIFY_TIME;
        }
    }

    public synchronized static YYIMDBNotifier getInstance() {
        return instance;
    }

    /**
     * With force, the pending-task check is skipped and a new task is always added, even if one is
     * already queued. Each task sends whatever is pending when it runs, so a later task may find
     * nothing to send.
     */
    private void runTask(int time, boolean force) {
        if (!force && isRunning) {
            return;
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Cleared before the maps are read, so notify calls made while this task is
                // sending schedule a fresh task instead of relying on this one.
                isRunning = false;
                for (String key : notifyMap.keySet()) {
                    if (notifyMap.get(key) && shouldNotify(key)) {
                        sendBroadcast(key);
                        // Cleared only after a successful check. A flag held back by shouldNotify
                        // stays true for the retry task.
                        notifyMap.put(key, false);
                    }
                }
                for (String key : paramNotifyMap.keySet()) {
                    if (shouldNotify(key)) {
                        // A payload goes out through the two-argument sendBroadcast, which stores
                        // it in an extra keyed by the action string itself.
                        sendBroadcast(key, paramNotifyMap.get(key));
                        paramNotifyMap.remove(key);
                    }
                }
            }
        };

        // Runs once after time milliseconds. The flag is set after scheduling, which leaves a
        // short window where a second unforced call can also schedule a task.
        timer.schedule(timerTask, time);
        isRunning = true;
    }

    /**
     * 审批状态变更通知上层
     */
    public void notifyUserDeliver(String Category, Map<String, Object> attributes) {
        // Sent at once with no batching.
        Intent intent = new Intent(USER_ONLIN_EDELIVER);
        intent.putExtra("category", Category);
        // The map must be Serializable at runtime, for example a HashMap, or this cast throws
        // ClassCastException.
        intent.putExtra("attributes", (Serializable) attributes);
        sendAppBroadcast(intent);
    }

    /**
     * 统一待办数据有变化
     */
    public void notifyTodoCenterChange() {
        notifyMap.put(TODO_CENTER_CHANGE, true);
        // Forced, so every call schedules its own task even while another one is pending.
        runTask(DEFAULT_NOTIFY_TIME, true);
    }

    /**
     * 统一待办状态有变化
     */
    public void notifyTodoCenterStateChange() {
        notifyMap.put(TODO_CENTER_STATE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, true);
    }

    /**
     * 合并转发消息阅读状态
     */
    public void notifyCombineMessage() {
        notifyMap.put(COMBINE_MESSAGE, true);
        runTask(DEFAULT_NOTIFY_TIME, true);
    }

    public void notifyMessage() {
        notifyMap.put(MESSAGE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyHistoryMessage() {
        notifyMap.put(HISTORY_MESSAGE_UPDATE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMessageInsert(YYMessage message) {
        // The batched MESSAGE_CHANGE is queued even when message is null. Only the immediate
        // MESSAGE_ADD broadcast is skipped.
        notifyMessage();
        if(message == null)
            return;
        Intent intent = new Intent(MESSAGE_ADD);
        String chatId = "";
        // direction 1: sent by the current user, so the chat is the receiver
        if (message.getDirection().intValue() == 1) {
            chatId = JUMPHelper.getBareId(message.getToId());
        } else {
            chatId = JUMPHelper.getBareId(message.getFromId());
        }
        // The message is stored under the chat's bare id as its extra key, and "group_chat_id"
        // tells receivers which key to read.
        intent.putExtra(chatId, message);
        intent.putExtra("group_chat_id", chatId);
        sendAppBroadcast(intent);
    }

    public void notifyMessageSinglePendingStateChange() {
        notifyMap.put(MESSAGE_SINGLE_PENDING_STATE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMessageBatchPendingStateChange() {
        notifyMap.put(MESSAGE_BATCH_PENDING_STATE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifySilenceInit() {
        notifyMap.put(SILENCE_MODE_INIT, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMultiNoPush() {
        notifyMap.put(MULTI_NO_PUSH, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMucMessageStateChange() {
        notifyMap.put(MUC_MESSAGE_STATE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMetMeetingRecordInsert(YYVoipPubAccountContent content) {
        Intent intent = new Intent(NETMEETING_RECORD_INSERT);
        // The record is keyed by the bare id of its chat group, in the same way the message extra
        // is keyed in notifyMessageInsert.
        intent.putExtra(JUMPHelper.getBareId(content.getContent().getChatGroupId()), content);
        sendAppBroadcast(intent);
    }

    public void notifyMetMeetingRecordUpdate() {
        notifyMap.put(NETMEETING_RECORD_UPDATE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyRecentChatChange() {
        notifyMap.put(RECENT_CHAT_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMessageUpdate() {
        // Queues the batched MESSAGE_CHANGE and sends MESSAGE_UPDATE at once, with no extras.
        notifyMessage();
        Intent intent = new Intent(MESSAGE_UPDATE
        );
        sendAppBroadcast(intent);
    }

    public void notifyFile() {
        notifyMap.put(FILE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMember(String groupId) {
        // Carries the group id as a payload, so the last group queued in a window is the one
        // delivered.
        paramNotifyMap.put(MEMBER_CHANGE, groupId);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyMemberInsert(String groupId) {
        // Queues both MEMBER_ADD and MEMBER_CHANGE with the same group id, and one task delivers
        // both.
        paramNotifyMap.put(MEMBER_ADD, groupId);
        notifyMember(groupId);
    }

    public void notifyMemberDel(String groupId) {
        paramNotifyMap.put(MEMBER_DEL, groupId);
        notifyMember(groupId);
    }

    public void notifyChatGroup(String groupId) {
        // Uses the payload map, while the no-argument overload uses the flag map under the same
        // action. Both kinds can go out from one task, one with the group id extra and one
        // without.
        paramNotifyMap.put(CHAT_GROUP_CHANGE, groupId);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyChatGroup() {
        notifyMap.put(CHAT_GROUP_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyChatGroup(YYChatGroup group) {
        // Queues the batched change and sends the group itself at once under the separate
        // CHAT_GROUP_CHANGE_WITH_DATA action.
        notifyChatGroup();
        Intent intent = new Intent(CHAT_GROUP_CHANGE_WITH_DATA);
        intent.putExtra("chatgroup", group);
        sendAppBroadcast(intent);
    }

    public void notifyRoster() {
        notifyMap.put(ROSTER_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyRotserDel(List<String> userId) {
        notifyRoster();
        Intent intent = new Intent(ROSTER_DEL);
        // The list must be Serializable at runtime, for example an ArrayList, or this cast throws
        // ClassCastException.
        intent.putExtra("userId", (Serializable) userId);
        sendAppBroadcast(intent);
    }

    public void notifyUser() {
        notifyMap.put(USER_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyChatExtra() {
        notifyMap.put(CHAT_EXTRA_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyChatGroupExtra() {
        // Since the action equals CHAT_GROUP_CHANGE, this sets the same flag as notifyChatGroup(),
        // and the two merge into one broadcast.
        notifyMap.put(CHAT_GROUP_EXTRA_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyPubAccounts() {
        notifyMap.put(PUB_ACCOUNT_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyCloudFile() {
        notifyMap.put(CLOUD_FILE_CHANGE, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }

    public void notifyImApp() {
        notifyMap.put(GET_IM_APP, true);
        runTask(DEFAULT_NOTIFY_TIME, false);
    }
    /**
     * Sends a bare action with no extras and no batching. The timer task uses it for the flag map.
     */
    public static void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendAppBroadcast(intent);
    }

    public static void sendBroadcast(String action, Serializable data) {
        Intent intent = new Intent(action);
        // The extra key is the action string, so receivers read the payload with the action they
        // registered for.
        intent.putExtra(action, data);
        sendAppBroadcast(intent);
    }

    private static void sendAppBroadcast(Intent intent) {
        Context context = YYIMChat.getInstance().getAppContext();
        // Limits delivery to receivers in this app's package. It needs YYIMChat to already hold an
        // application context.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

}
