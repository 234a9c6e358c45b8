package com.galnovex.sns.im.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.MD5Util;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.sollazo.util.StringUtils;

public class JUMPHelper {

    /**
     * 拼接jid
     *
     * @param user
     * @param domain
     * @return
     */
    public static String uniteJidAndServer(String user, String domain) {
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(domain)) {
            return user + "@" + domain;
        }
        return null;
    }

    /**
     * 判断是否是群聊
     */
    public static boolean isGroupChat(String jid) {
        // A group JID is recognized by its server part starting with the configured group domain
        // prefix. This is the same prefix that produceGroupJidFromCustomer puts in front of the IM
        // server name.
        final String server = StringUtils.parseServer(jid);
        return !TextUtils.isEmpty(server)
                && server.startsWith(YYIMChatManager.getInstance().getYmSettings().getChatGroupDomainPrefix());
    }

    /**
     * 判断是否是自己的jid, 由于id的格式是 id.appkey.etpkey, 所以返回的名字和当前用户的名字一定是相同的；
     *
     * @param jid
     * @return
     */
    public static boolean isOwn(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return false;
        }
        // The bare name of the jid must equal the session user id exactly, with case counted. A
        // null session id therefore yields false.
        String name = YYIMSessionManager.getInstance().getUserId();
        if (StringUtils.parseBareName(jid).equals(name)) {
            return true;
        }
        return false;
    }

    public static boolean isSystemChat(String jid) {
        // "IM" must be the whole string, in any case, while "admin" is matched against the bare
        // name, so "admin" on any server counts. isMultiPushSystemChat below accepts only the
        // admin form.
        return "IM".equalsIgnoreCase(jid) || "admin".equalsIgnoreCase(StringUtils.parseBareName(jid));
    }

    public static boolean isMultiPushSystemChat(String jid) {
        return "admin".equalsIgnoreCase(StringUtils.parseBareName(jid));
    }

    /**
     * 拼接完整文件路径
     */
    public static String getFullFilePath(String attachId) {
        // Empty input gives an empty string rather than null, so callers can concatenate the
        // result directly.
        if (TextUtils.isEmpty(attachId)) {
            return "";
        }

        // Absolute URLs, as isAbsoluteUrl defines them, are returned unchanged; only bare
        // attachment ids get the download endpoint.
        if (isAbsoluteUrl(attachId)) {
            return attachId;
        }

        String etpKey = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
        String appKey = YYIMChatManager.getInstance().getYmSettings().getAppKey();
        String server = YYIMChatManager.getInstance().getYmSettings().getDownloadFileServer();
        String domain = server + "/" + etpKey + "/" + appKey + "/download";
        return domain + "?attachId=" + attachId;

    }

    public static boolean isAbsoluteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://")) {
            return true;
        }
        if (url.startsWith("https://")) {
            return true;
        }
        if (url.startsWith("file://")) {
            return true;
        }
        if (url.startsWith("ftp://")) {
            return true;
        }
        return false;

    }

    /**
     * 用来显示某一时刻的完整时间
     *
     * @param timeStamp
     * @return
     */
    public static String getTime(long timeStamp) {

        // A new SimpleDateFormat is made on each call because the class is not thread-safe, so a
        // shared instance could garble output across threads. Times use the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.getDefault());
        return dateFormat.format(new Date(timeStamp));

    }

    /**
     * 用来显示某一时刻的小时，分钟
     *
     * @param timeStamp
     * @return
     */
    public static String getHourAndMin(long timeStamp) {

        SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return hourFormat.format(new Date(timeStamp));

    }

    /**
     * 用来显示某一时刻的月份，日期
     *
     * @param timeStamp
     * @return
     */
    public static String getMonthAndDay(long timeStamp) {

        SimpleDateFormat monthFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return monthFormat.format(new Date(timeStamp));
    }

    /**
     * 用来通过比较确定当前消息时间与今天的关系，进而决定是否返回特定日期形式
     *
     * @param timeStamp
     * @return
     */
    public static String getChatTime(long timeStamp) {

        String chatTime;
        // Days are compared as "yyyyMMdd" strings in the default time zone, so hour differences do
        // not matter, only the calendar day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date now = new Date(System.currentTimeMillis());
        Date date = new Date(timeStamp);
        String msgDay = sdf.format(date);
        // Compares full calendar dates of today and the two days before; anything else falls to
        // the month-day form.
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int diff = -1;
        // The calendar walks back from today at most two days. For a message sent yesterday at
        // 23:50 and read today at 00:10, i=0 does not match, the calendar moves back one day, and
        // i=1 matches, giving "昨天 23:50". Future timestamps and anything older never match and
        // fall to the month-day form.
        for (int i = 0; i < 3; i++) {
            if (sdf.format(cal.getTime()).equals(msgDay)) {
                diff = i;
                break;
            }
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        switch (diff) {
            case 0:
                chatTime = "今天 " + getHourAndMin(timeStamp);
                break;
            case 1:
                chatTime = "昨天 " + getHourAndMin(timeStamp);
                break;
            case 2:
                chatTime = "前天 " + getHourAndMin(timeStamp);
                break;
            default:
                chatTime = getMonthAndDay(timeStamp);
                break;
        }

        return chatTime;
    }

    /**
     * 判断应用是否在运行，在前台还是在后台运行
     *
     * @param context
     * @return boolean
     */
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The value starts as "background", so any path that finds no match reports the app as not
        // in the foreground.
        boolean isInBackground = true;
        // Android version > 5.0
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            if (runningProcesses != null) {
                // 只检查第一个前台进程
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    // Only the first process with IMPORTANCE_FOREGROUND is examined; the break
                    // after it ends the search whether or not its package list contained this app.
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equalsIgnoreCase(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            // android version <=  5.0
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            // The older path takes the top activity of the single most recent task and compares
            // its package with this app's package.
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return !isInBackground;
    }

    public static boolean isCallBusy() {
        TelephonyManager telephonyManager = (TelephonyManager) YYIMChat.getInstance().getAppContext().getSystemService
                (Context.TELEPHONY_SERVICE);
        // Only CALL_STATE_IDLE counts as free. Off-hook, ringing and any other value are all
        // reported as busy.
        int callState = telephonyManager.getCallState();
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                return false;
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
            default:
                return true;
        }
    }

    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one running task and returns the class name of that task's top
        // activity.
        ActivityManager.RunningTaskInfo runningTask = am.getRunningTasks(1).get(0);
        return runningTask.topActivity.getClassName();
    }

    public static String getAppName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans running processes for the one whose pid matches this process, then looks up an
        // application label using that process name as the package name.
        List l = mActivityManager.getRunningAppProcesses();
        Iterator i = l.iterator();
        PackageManager pm = context.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            // Any failure in the lookup or the String cast is swallowed and the loop continues, so
            // the result stays null when no label is found.
            try {
                if (info.pid == pid) {
                    CharSequence c = pm.getApplicationLabel(pm.getApplicationInfo(info.processName, android.content.pm.PackageManager.GET_META_DATA));
                    processName = (String) c;
                    break;
                }
            } catch (Exception e) {

            }
        }

        return processName;

    }

    /**
     * 根据cemb的userid，拼装成im的jid, 如  13141000 -> 13141000.appkey.etpkey@im.example
     *
     * @param customer
     * @return
     */
    public static String produceJidFromCustomer(String customer) {
        final YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
        // The child part is never empty, so a null return can only come from an empty IM server
        // name setting. A null customer still produces the text "null" in the child.
        final String child = customer + "." + ymSettings.getAppKey() + "." + ymSettings.getEtpKey();
        final String domain = ymSettings.getImServerName();

        return uniteJidAndServer(child, domain);
    }

    /**
     * 根据cemb的chatgroupid，拼装成im的jid
     *
     * @param chatgroupid
     * @return
     */
    public static String produceGroupJidFromCustomer(String chatgroupid) {
        final YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
        final String child = chatgroupid + "." + ymSettings.getAppKey() + "." + ymSettings.getEtpKey();
        final String domain = ymSettings.getChatGroupDomainPrefix() + "." + ymSettings.getImServerName();

        return uniteJidAndServer(child, domain);
    }

    /**
     * 处理用户id, 需要认证的用户id 为  customer + "." + imsettings.appkey + "." +  imsettings.etpkey
     *
     * @param userId
     * @return
     */
    public static String processUserId(String userId) {
        // Ids that already have both a name and a server pass through untouched, so calling this
        // again on its own output does not change it.
        if (isFullJid(userId))
            return userId;

        return produceJidFromCustomer(userId);
    }

    public static String processPubAccountId(String userId) {
        if (isFullJid(userId))
            return userId;

        return producePubAccountJidFromCustomer(userId);
    }

    /**
     * 根据cemb的公众号id，拼装成im的jid
     *
     * @param pubaccountid
     * @return
     */
    public static String producePubAccountJidFromCustomer(String pubaccountid) {
        final YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
        final String child = pubaccountid + "." + ymSettings.getAppKey() + "." + ymSettings.getEtpKey();
        // The "pubaccount." domain prefix is what isPubAccountJid later detects with a contains
        // check on the server part.
        final String domain = "pubaccount." + ymSettings.getImServerName();

        return uniteJidAndServer(child, domain);
    }

    /**
     * 处理chatgroup， 需要认证的用户id 为  customer + "." + imsettings.appkey + "." +  imsettings.etpkey
     *
     * @param groupId
     * @return
     */
    public static String processChatGroupId(String groupId) {
        if (isFullJid(groupId))
            return groupId;

        return produceGroupJidFromCustomer(groupId);
    }

    /**
     * 是否是完整的jid, 需要检查name和server
     *
     * @param userId
     * @return
     */
    public static boolean isFullJid(String userId) {

        // Both a name part and a server part must be present. A bare id without "@server" fails
        // this test, and the process* methods then expand it.
        return StringUtils.parseName(userId).length() > 0 && StringUtils.parseServer(userId).length() > 0;
    }

    /**
     * 前提是id已登录
     *
     * @param userId: 已经登录的id
     * @return : 返回userId的 id.appkey.etpkey
     */
    public static String getFullId(String userId) {
        if (userId == null)
            return null;

        final YYIMSettings settings = YYIMChatManager.getInstance().getYmSettings();
        String appEtp = settings.getAppKey() + "." + settings.getEtpKey();
        if (userId.contains(appEtp)) {
            return parseName(userId).toLowerCase(Locale.getDefault());
        }

        // When there is no resource, the suffix is appended to the whole id, so "u1" becomes
        // "u1.a1.e1".
        String resource = StringUtils.parseResource(userId);
        if (TextUtils.isEmpty(resource)) {
            return (userId + "." + appEtp).toLowerCase(Locale.getDefault());
        } else {
            // Anonymous ids come back exactly as given. Other ids with a resource have the
            // expanded bare part lowercased and the resource reattached with its original case.
            if (isAnonymousId(userId))
                return userId;
            else
                return (StringUtils.parseBareAddress(userId) + "." + appEtp).toLowerCase(Locale.getDefault()) + "/" + resource;
        }
    }

    /**
     * 前提是id已登录
     *
     * @param userId: 已经登录的id
     * @return: 返回用户名
     */
    public static String parseName(String userId) {
        if (userId == null) {
            return null;
        }
        // Splitting at the last "@" keeps any earlier "@" in the name. When "@" is missing, or is
        // the first character, the input comes back unchanged.
        int atIndex = userId.lastIndexOf("@");
        if (atIndex <= 0) {
            return userId;
        } else {
            return userId.substring(0, atIndex);
        }
    }

    /**
     * @param jid
     * @return 过滤掉app和etp信息的id
     */
    public static String getBareId(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return jid;
        }

        final int delim = jid.indexOf(".");
        if (delim > 0) {
            return jid.substring(0, delim).toLowerCase(Locale.getDefault());
        }

        return jid.toLowerCase(Locale.getDefault());

    }

    public static boolean isAnonymousId(String userId) {
        // The resource must be exactly "ANONYMOUS"; the comparison is case-sensitive.
        return "ANONYMOUS".equals(StringUtils.parseResource(userId));
    }

    public static String processAnonyousUser(String userId) {
        if (isAnonymousId(userId)) {
            // Everything before the first "/" is joined to the configured IM server name, and
            // "/ANONYMOUS" is put back on the end. If the slash is missing or comes first, the id
            // is returned unchanged.
            int slashIndex = userId.indexOf("/");
            if (slashIndex > 0) {
                String domain = YYIMChatManager.getInstance().getYmSettings().getImServerName();
                return uniteJidAndServer(userId.subSequence(0, slashIndex).toString(), domain) + "/ANONYMOUS";
            }
        }
        return userId;
    }

    /**
     * @return 0: android, 1: ios, 2: web, 3: desktop
     */
    public static int parseClient(String client) {
        // These are substring checks, and the first match wins, so "android" is tested first. "pc"
        // may appear anywhere in the string, but "desktop" must match the whole string. Any
        // unrecognized value also returns 0, the same as android.
        if (client.contains("android")) {
            return 0;
        }

        if (client.contains("ios")) {
            return 1;
        }
        if (client.contains("web")) {
            return 2;
        }
        if (client.contains("pc") || client.equals("desktop")) {
            return 3;
        }

        return 0;
    }

    /**
     * @param id       : uid or group
     * @param chattype : ["pubaccountchat", "chat", "groupchat"]
     * @return
     */
    public static String produceJid(String id, String chattype) {
        // Public-account and group ids are always rebuilt into JIDs, even when they are already
        // full. Only the "chat" and unknown types go through processUserId, which leaves full JIDs
        // alone.
        if (chattype.equals("pubaccountchat")) {
            return producePubAccountJidFromCustomer(id);
        } else if (chattype.equals("groupchat")) {
            return produceGroupJidFromCustomer(id);
        } else if (chattype.equals("chat")) {
            return processUserId(id);
        }
        return processUserId(id);
    }

    public static boolean isPubAccountJid(String jid) {
        if (TextUtils.isEmpty(jid))
            return false;

        String server = StringUtils.parseServer(jid);
        // Uses contains rather than startsWith, so "pubaccount" anywhere in the server part
        // counts.
        return server.contains("pubaccount");
    }

    public static boolean isPubaccountId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        // Checks prefixes on the raw id only, with no server parsing. This differs from
        // isPubAccountJid, which inspects the domain.
        if (id.startsWith("msgaccount") || id.startsWith("appaccount")
                || id.startsWith("pubaccount")
                ) {
            return true;
        }

        return false;
    }

    /**
     * 将秒数格式化为 mm:ss，超过一小时为 HH:mm:ss
     *
     * @param tempSecond
     * @return
     */
    public static String getTimeFromSec(long tempSecond) {
        // 75 seconds gives min 1 and sec 15, so "01:15". 3725 seconds gives min 62, which moves to
        // the hour branch: hh 1, min2 2, sec 5, so "01:02:05". Hours above 99 print with all their
        // digits.
        long min = tempSecond / 60;
        if (min < 60) {
            long sec = tempSecond % 60;
            return new StringBuilder().append(min < 10 ? "0" + min : min).append(":")
                    .append(sec < 10 ? "0" + sec : sec).toString();
        } else {
            long hh = min / 60;
            long min2 = min % 60;
            long sec = tempSecond % 60;
            return new StringBuilder().append(hh < 10 ? "0" + hh : hh).append(":")
                    .append(min2 < 10 ? "0" + min2 : min2).append(":")
                    .append(sec < 10 ? "0" + sec : sec).toString();
        }

    }

    public static String getCloudDiskOwner(String ownerConstant) {
        // Maps an owner constant to a cloud-disk owner id: the public owner becomes
        // "appKey.etpKey", the personal owner becomes an empty string, and any other value is
        // treated as a group id and expanded to its group JID. getOwnerConstant maps these back.
        if ("cloud_disk_pub_owner".equals(ownerConstant)) {
            YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
            return ymSettings.getAppKey() + "." + ymSettings.getEtpKey();
        } else if ("cloud_disk_person_owner".equals(ownerConstant)) {
            return "";
        } else {
            return processChatGroupId(ownerConstant);
        }
    }

    public static String getOwnerConstant(String owner) {
        YYIMSettings ymSettings = YYIMChatManager.getInstance().getYmSettings();
        if (owner.equals(ymSettings.getAppKey() + "." + ymSettings.getEtpKey())) {
            return "cloud_disk_pub_owner";
        } else if (TextUtils.isEmpty(owner)) {
            return "cloud_disk_person_owner";
        } else {
            return getBareId(owner);
        }
    }

    public static String getPreTag() {
        // With etpKey "e1", appKey "a1" and package "com.x", the tag is "e1_a1_com.x_". Without an
        // app context the package part is empty, giving "e1_a1__".
        return YYIMSettings.getInstance().getEtpKey() + "_"
                + YYIMSettings.getInstance().getAppKey() + "_"
                + getPacketId() + "_";
    }

    public static String getPacketId() {
        Context context = YYIMChat.getInstance().getAppContext();
        // Returns the app's package name, or an empty string when the context or its application
        // info is missing.
        if (null != context && context.getApplicationInfo() != null) {
            return context.getApplicationInfo().packageName;
        } else {
            return "";
        }
    }

    public static int getTimeFromNowInHour(long time) {
        Date a = new Date(time);
        Date now = new Date(System.currentTimeMillis());

        long e = now.getTime() - a.getTime();
        // The elapsed hours are truncated toward zero, so 90 minutes gives 1. Future times give
        // zero or a negative count.
        return (int) (e * 1.0 / (1000 * 60 * 60));
    }

    public static AbstractMessagePacket combineToMessagePacket(YYMessage message) {
        String toJid;
        // The recipient is resolved in this order: group, anonymous, the user's own id, public
        // account, then ordinary user. The first matching case decides the form of the JID.
        if (message.isGroupChat()) {
            toJid = JUMPHelper.processChatGroupId(message.getToId());
        } else if (isAnonymousId(message.getToId())) {
            toJid = processAnonyousUser(message.getToId());
        } else if (isOwn(message.getToId())) {
            // For the user's own id, the bare name is expanded again and any resource is appended.
            // A message to another of the user's own clients therefore keeps its resource.
            String uid = StringUtils.parseBareName(message.getToId());
            toJid = JUMPHelper.processUserId(uid);
            String resource = StringUtils.parseResource(message.getToId());
            if (!TextUtils.isEmpty(resource)) {
                toJid = toJid + "/" + resource;
            }
        } else if ("pubaccountchat".equals(message.getChat_type())) {
            toJid = processPubAccountId(message.getToId());
        } else {
            toJid = JUMPHelper.processUserId(message.getToId());
        }

        String fromJid;
        // The sender is resolved only as anonymous or as an ordinary user. Full JIDs pass through
        // processUserId unchanged.
        if (isAnonymousId(message.getFromId())) {
            fromJid = processAnonyousUser(message.getFromId());
        } else {
            fromJid = JUMPHelper.processUserId(message.getFromId());
        }

        AbstractMessagePacket packet;
        String stanza = message.getChat_type();
        // A switch on a String requires a non-null chat type, and the packet class is chosen from
        // it. Unknown types are built the same way as "chat".
        switch (stanza) {
            case "groupchat":
                packet = new MUCMessagePacket(toJid, AbstractMessagePacket.ContentType
                        .valueOf(message.getType()), message.getMessage());
                List<String> atuser = message.getChatContent().getAtUser();
                Set<String> mem = new HashSet<>();
                // The read flag stays 0 with no @-users, becomes 1 when "im_atall" is found, and
                // becomes 2 when only specific users are listed. ["u1","im_atall"] yields mem {u1}
                // and read 1 because the break comes after u1 was added. ["u1","u2"] yields mem
                // {u1,u2} and read 2.
                int read = 0;
                if (atuser != null && atuser.size() > 0) {

                    for (String userMark : message.getChatContent().getAtUser()) {
                        if (userMark.equals("im_atall")) {
                            read = 1;
                            break;
                        } else {
                            mem.add(userMark);
                        }
                        read = 2;
                    }
                }

                ((MUCMessagePacket) packet).setStatMem(mem);
                ((MUCMessagePacket) packet).setStatRead(read);
                break;
            case "pubaccountchat":
                // Public-account packets always pass true as the final flag, while "chat" and
                // unknown types pass the opposite of isGroupChat.
                packet = new PubAccountMessagePacket(fromJid, toJid, AbstractMessagePacket.ContentType
                        .valueOf(message.getType()), message.getMessage(), true);
                break;
            case "chat":
                packet = new MessagePacket(fromJid, toJid, AbstractMessagePacket.ContentType
                        .valueOf(message.getType()), message.getMessage(), !message.isGroupChat());
                break;
            default:
                packet = new MessagePacket(fromJid, toJid, AbstractMessagePacket.ContentType
                        .valueOf(message.getType()), message.getMessage(), !message.isGroupChat());
                break;
        }
        // The message's own pid replaces the packet id only when it is non-empty; otherwise the
        // packet keeps the id it was created with.
        if (!TextUtils.isEmpty(message.getPid())) {
            packet.setId(message.getPid());
        }
        // A positive custom content type wins over the base type. For example, cusContentType 0
        // with type 2 looks up the type id for 2.
        int id = message.getCusContentType() > 0 ? message.getCusContentType() : message.getType();
        packet.setTypeId(YYIMSettings.getInstance().getMessageTypeId(id));
        return packet;
    }

    public static void setMessageAppKey(YYMessage message) {
        // The app key is reset to an empty string first, so every message outside the notify_app
        // public-account case ends up with an empty key.
        message.setAppKey("");
        int direction = message.getDirection();
        // direction 为 1 时取接收方，否则取发送方
        String peer = direction == 1 ? message.getToId()
                : message.getFromId();
        final String pubaccountid = "notify_app";
        // The chat type must be non-null, and only public-account chats whose peer is exactly
        // "notify_app" get a key. Without ESN source data the key stays empty.
        if (message.getChat_type().equals("pubaccountchat") && peer.equals(pubaccountid)) {
            ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();
            if (esnSrcData == null) {
                return;
            }
            // The dynamic-detail check runs before the other-type check. With qz_id 12, a
            // "speech_like" message gets "-110_12", a group notice gets "-100_12", and anything
            // else uses getAppType of the source type.
            if (isDynamicDetailType(message)) {
                message.setAppKey(buildAppKey(esnSrcData.getQz_id(), -110));
            } else if (isOtherType(message)) {
                message.setAppKey(buildAppKey(esnSrcData.getQz_id(), -100));
            } else {
                message.setAppKey(buildAppKey(esnSrcData.getQz_id(), getAppType(esnSrcData.getType())));
            }

        }

    }

    public static String buildAppKey(int qz_id, int app) {
        // The key format is app, then "_", then qz_id, and getAppId reads back the first segment.
        // For example, "-110_12" yields -110.
        return app + "_" + qz_id;
    }

    public static int getAppId(String appKey) {
        try {
            // A null key throws and is caught, and a non-numeric first segment makes safeParseInt
            // fail; both return -1. That is the same value as a real app id of -1.
            return safeParseInt(appKey.split("_")[0]);
        } catch (Exception e) {
        }
        return -1;
    }

    public static boolean isDynamicDetailType(YYMessage message) {
        ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();
        if (esnSrcData == null) {
            return false;
        }
        if ("speech_add".equals(esnSrcData.getType_detail())
                || "share_speech".equals(esnSrcData.getType_detail())
                || "speech_reply_quan".equals(esnSrcData.getType_detail())
                || "reply_reply_quan".equals(esnSrcData.getType_detail())
                || "speech_like".equals(esnSrcData.getType_detail())
                || "speech_save".equals(esnSrcData.getType_detail())
                || "vote_add".equals(esnSrcData.getType_detail())
                || "vote_join".equals(esnSrcData.getType_detail())
                || "reply_praise".equals(esnSrcData.getType_detail())
                || "speech_reply".equals(esnSrcData.getType_detail())
                || "reply_reply".equals(esnSrcData.getType_detail())
                ) {
            return true;
        }
        return false;
    }

    public static boolean isOtherType(YYMessage message) {
        ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();
        if (esnSrcData == null) {
            return false;
        }

        // A source type of 0 counts as an "other" message whatever its detail string is.
        if (esnSrcData.getType() == 0) {
            return true;
        }
        if ("group_apply".equals(esnSrcData.getType_detail())
                || "group_join".equals(esnSrcData.getType_detail())
                || "group_invite".equals(esnSrcData.getType_detail())
                || "group_admin_join".equals(esnSrcData.getType_detail())
                || "group_person_accept".equals(esnSrcData.getType_detail())
                || "group_person_refuse".equals(esnSrcData.getType_detail())
                || "group_owner_trans".equals(esnSrcData.getType_detail())
                || "group_exit".equals(esnSrcData.getType_detail())
                || "group_invite_apply".equals(esnSrcData.getType_detail())
                || "group_invite_apply_noop".equals(esnSrcData.getType_detail())
                || "group_invite_refuse".equals(esnSrcData.getType_detail())
                || "diary_group".equals(esnSrcData.getType_detail())
                || "group_new_apply".equals(esnSrcData.getType_detail())
                || "group_invited_wait".equals(esnSrcData.getType_detail())
                || "member_follow".equals(esnSrcData.getType_detail())
                || "group_person_accept".equals(esnSrcData.getType_detail())
                || "group_person_refuse".equals(esnSrcData.getType_detail())
                || "qz_apply".equals(esnSrcData.getType_detail())
                || "qz_apply_new".equals(esnSrcData.getType_detail())
                || "qz_apply_del".equals(esnSrcData.getType_detail())
                || "qz_join".equals(esnSrcData.getType_detail())
                || "qz_invite".equals(esnSrcData.getType_detail())
                || "tag_request_approve_notice".equals(esnSrcData.getType_detail())
                || "qz_role_join".equals(esnSrcData.getType_detail())
                || "group_person_delete".equals(esnSrcData.getType_detail())
                || "group_delete".equals(esnSrcData.getType_detail())
                ) {
            return true;
        }

        return false;
    }

    public static String buildImGroupIdWithQz(int group_id, int qz_id) {
        // Group 7 in qz 12 gives "group_12_7". getTeamId reads segment 2, which is 7, and getQzid
        // reads segment 1, which is 12.
        return "group" + "_" + qz_id + "_" + String.valueOf(group_id);
    }

    public static int getTeamId(String im_group_id) {
        try {
            // Fewer than three segments, or an empty id, returns -1 without parsing.
            if (!TextUtils.isEmpty(im_group_id) && im_group_id.split("_").length >= 3) {
                return safeParseInt(im_group_id.split("_")[2]);
            }
        } catch (Exception e) {
        }
        return -1;
    }

    public static int getQzid(String im_group_id) {
        try {
            // There is no length check here. A missing segment throws an index exception, which is
            // caught, and the method returns -1.
            return safeParseInt(im_group_id.split("_")[1]);
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Any parse failure, including null input, returns -1, which cannot be told apart from a
     * parsed "-1".
     */
    public static int safeParseInt(String string) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
        }
        return -1;
    }

    public static long safeParseLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (Exception e) {

        }
        return -1;
    }

    public static boolean safeParseBoolean(Object o) {
        try {
            // A null object throws inside the try and yields false. Only the text "true", in any
            // case, yields true.
            return Boolean.parseBoolean(o.toString());
        } catch (Exception e) {
        }
        return false;
    }

    public static String safeParseString(Object o) {
        if (o == null)
            return "";
        return o.toString();
    }

    public static List<String> safeParseList(Object o) {
        try {
            // Because of generic erasure, only the List type is checked at runtime. A non-list
            // throws ClassCastException and yields an empty list, while null is returned as null,
            // and the element types are never checked.
            return (List<String>) o;
        } catch (Exception e) {
        }
        return new ArrayList<String>();
    }

    public static int safeGetListSize(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    public static String buildIMDGroupId(String type, String id) {
        return "dgroup_" + type + "_" + id;
    }

    public static String getDGroupFromType(String im_group_id) {
        // The id must have enough underscore-separated segments for the index read here, otherwise
        // the lookup throws.
        return im_group_id.split("_")[2];
    }

    public static String getDGroupFromId(String im_group_id) {
        return im_group_id.split("_")[3];
    }

    public static String getSgroupSence(String im_group_id) {
        // Any id starting with "group" returns "team" before any splitting. Other ids must be
        // scene groups, which start with "sgroup" and have more than three segments. For
        // "sgroup_x_meet_42" the scene is "meet" and the apply id is "42".
        if (isTeamChatGroup(im_group_id)) {
            return "team";
        } else {
            if (!isSenceGroup(im_group_id)) {
                return "";
            }
        }

        String[] temp = im_group_id.split("_");
        return temp.length > 2 ? temp[2] : "";
    }


    public static String getSgroupApplyId(String im_group_id) {
        if (!isSenceGroup(im_group_id)) {
            return "";
        }
        String[] temp = im_group_id.split("_");
        return temp.length > 3 ? temp[3] : "";
    }

    public static boolean isSenceGroup(String jid) {
        return !TextUtils.isEmpty(jid) && jid.startsWith("sgroup") && jid.split("_").length > 3;
    }

    public static boolean isTeamChatGroup(String jid) {
        return !TextUtils.isEmpty(jid) && jid.startsWith("group");
    }

    public static boolean isDealChatGroup(String jid) {
        return !TextUtils.isEmpty(jid) && jid.startsWith("jgroup");
    }

    public static boolean isDateInOneDay(long time) {
        Date a = new Date(time);
        Date now = new Date(System.currentTimeMillis());

        // True only when the time is between 0 and 60 minutes in the past, inclusive. Future times
        // return false.
        long e = now.getTime() - a.getTime();
        if (e < 0) {
            return false;
        }

        double min = (e * 1.0 / (1000 * 60));
        return min <= 60;

    }


    public static boolean isIntelligentMessage(YYMessageContent content) {
        String extend = content.getExtend();
        try {
            // Only the presence of the key is checked, not its value. Malformed extend text raises
            // JSONException, which is caught, and the result is false.
            JSONObject extendObj = new JSONObject(extend);
            if (extendObj.has("intelligentAnalysisResult")) {
                return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }

    public static boolean isBotChatMessage(YYMessage msg) {
        // The sender is compared after getBareId, so case and anything after the first dot are
        // ignored.
        return msg != null && "ixvatra_ai_bot_pre".equals(JUMPHelper.getBareId(msg.getFromId()));
    }

    public static String toString(List<String> array) {
        if (array == null) {
            return "null";
        }
        // Each element is wrapped in single quotes, so ["a","b"] gives "['a', 'b']". A null list
        // gives "null", an empty list gives "[]", and null elements print as 'null'.
        int iMax = array.size() - 1;
        if (iMax == -1) {
            return "[]";
        }

        StringBuilder b = new StringBuilder();
        b.append('[');
        b.append('\'');
        b.append(array.get(0));
        b.append('\'');
        for (int i = 1; i <= iMax; i++) {
            b.append(',').append(' ');
            b.append('\'');
            b.append(array.get(i));
            b.append('\'');
        }
        return b.append(']').toString();
    }

    /**
     * jid to bareId
     *
     * @param jid
     * @return true if don't contains "notify_app" or "notify_vmail"
     */
    public static boolean shouldLoadPubAccount(String jid) {
        String bareJid = getBareId(jid);
        String app = "notify_app";
        String vmail = "notify_vmail";

        if (!bareJid.equals(app) && !bareJid.equals(vmail)) {
            return true;
        }
        return false;

    }

    public static String getExceptionMsg(Throwable e, String tip) {
        // Falls back to the tip when the throwable's message is null or empty.
        return !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : tip;
    }

    public static String getTagByUserMark(String tag) {
        // Scopes a tag to the session user, so "sync" becomes "sync_u1" for user "u1".
        return tag + "_" + YYIMSessionManager.getInstance().getUserId();
    }


    public static String getLocalPathByAttachId(String appId, String attachId, int fileType, String ext, int downloadMark) {
        File appPath = YMStorageUtil.getCachePath(fileType, appId);
        // The file name is the MD5 of the attachId plus the extension, so the same attachId and
        // mark always map to the same cached path.
        String filename = MD5Util.encodeByMD5(attachId) + "." + ext;
        // 由于原图,缩略图,以及视频缩略图是同一个attachId,需要在文件名后附加 tag, 以便区分这三种文件
        if (downloadMark == MessageResDownloadTask.DownloadMark.DOWNLOAD_ORIGINAL.ordinal()) {
            filename = FileUtils.appendFileName(filename, "_original");
        } else if (downloadMark == MessageResDownloadTask.DownloadMark.DOWNLOAD_THRUMB.ordinal()) {
            filename = FileUtils.appendFileName(filename, "_thrumb");
        } else if (downloadMark == MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO_THUMBNAIL.ordinal()) {
            filename = FileUtils.appendFileName(MD5Util.encodeByMD5(attachId) + ".jpg", "_video_thrumb");
        }

        File file = new File(appPath, filename);
        return file.getPath();
    }

    public static String copyChatFile(String appId, int chatType, String localpath) {
        String target = "";
        try {
            // The copy goes into the cache directory for the chat type and app id and keeps the
            // source's file name. The copy is skipped when the source already sits at that path.
            if (YMStorageUtil.isFileExist(localpath)) {
                File source = new File(localpath);

                File appPath = YMStorageUtil.getCachePath(chatType, appId);
                File t = new File(appPath, source.getName());

                if (!source.getPath().equals(t.getPath()))
                    FileUtils.copyFile(localpath, t.getPath());
                // The target is set only after a successful copy. A missing source, or any
                // exception, returns an empty string.
                target = t.getPath();
            }
        } catch (Exception e) {
        }
        return target;
    }

    public static boolean isGif(String localpath) {
        // The suffix check has no dot and is case-sensitive apart from the all-lowercase and
        // all-uppercase forms, so "a.Gif" returns false.
        return !TextUtils.isEmpty(localpath)
                && (localpath.endsWith("gif") || localpath.endsWith("GIF"));
    }

    public static YYTodoItem safeGetTodoCache(int todoCount, int newCount) {
        YYTodoItem lastTodoItem = null;

        if (!YYIMSettings.getInstance().getEvenInitLastTodo() && todoCount > 0) {
            lastTodoItem = ToDoCenterHandler.getInstance().getLastTodoItemFromDb(todoCount, newCount);
        } else {
            Object object = CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).getAsObject
                    ("last_todo_item" + YYIMSessionManager.getInstance().getUserId());

            if (object != null) {
                // The cast assumes the cached object is the YYTodoItem written by
                // updateLastTodoItem or updateTodoNewCount.
                lastTodoItem = (YYTodoItem) object;
            } else if (todoCount > 0) {
                lastTodoItem = ToDoCenterHandler.getInstance().getLastTodoItemFromDb(todoCount, newCount);
            }
        }
        return lastTodoItem;
    }

    public static YYTodoItem updateLastTodoItem(YYTodoItem todo, int todoCount, int newCount) {
        YYTodoItem lastTodoItem = JUMPHelper.safeGetTodoCache(todoCount, newCount);
        if (todo != null && todo.getDoneStatus() == 0) {
            if (lastTodoItem != null) {
                if (lastTodoItem.getCreateTime() < todo.getCreateTime()) {
                    lastTodoItem.setTodo(todo);
                }
            } else {
                lastTodoItem = todo;
            }
        } else {
            if (todo != null) {
                lastTodoItem = ToDoCenterHandler.getInstance().getLastTodoItemFromDb(todoCount, newCount);
            }
        }

        if (lastTodoItem == null) {
            return null;
        }

        // Negative counts are not written, so passing -1 leaves that extend value on the item
        // untouched.
        if (todoCount >= 0) {
            lastTodoItem.setExtendValue("todoCount", todoCount);
        }

        if (newCount >= 0) {
            lastTodoItem.setExtendValue("newCount", newCount);
        }

        // The item is written back under the same per-user key that safeGetTodoCache reads, after
        // both counts are set.
        CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).put
                ("last_todo_item" + YYIMSessionManager.getInstance().getUserId(), lastTodoItem);

        return lastTodoItem;
    }

    public static void updateTodoNewCount(int newCount) {
        // Only the new-count field of an existing cache entry is updated. When nothing is cached,
        // nothing is written and the database is not consulted.
        Object object = CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).getAsObject
                ("last_todo_item" + YYIMSessionManager.getInstance().getUserId());
        if (object != null) {
            YYTodoItem lastTodoItem = (YYTodoItem) object;
            lastTodoItem.setExtendValue("newCount", newCount);
            CacheUtil.newInstance(YYIMChat.getInstance().getAppContext()).put
                    ("last_todo_item" + YYIMSessionManager.getInstance().getUserId(), lastTodoItem);
        }
    }

    public static int getAppType(int type){
        // Type 135 maps to 20067 and 51 maps to 50; every other type passes through unchanged.
        if(type==135){
            type=20067;
        }else if(type==51){
            type=50;
        }
        return type;
    }
}
