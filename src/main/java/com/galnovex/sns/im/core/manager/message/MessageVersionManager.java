/*
 * Tracks, per conversation, the highest session version reached without gaps, and holds early
 * versions until the gap closes. The gap-free mark is the chat version kept in YYIMSettings, and
 * pending versions sit in the shared instance's map. Each push runs later on the common thread
 * pool, so the caller does not wait.
 */
package com.galnovex.sns.im.core.manager.message;

import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class MessageVersionManager {

    private Map<String, ArrayList<Long>> messageVersionArrayMap;

    public static final MessageVersionManager instance = new MessageVersionManager();

    public static MessageVersionManager getInstance(){
        return instance;
    }

    private MessageVersionManager(){
        messageVersionArrayMap = new HashMap<>();
    }

    public void pushMessageAndCheckVersion(final YYMessage message){
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Direction 0 keys the entry by the sender id; any other direction keys it by
                    // the receiver id.
                    String key = message.getDirection().equals(0) ? message.getFromId() : message.getToId();
                    long oldVersion = YYIMSettings.getInstance().getChatVersion(key);
                    ArrayList<Long> list = messageVersionArrayMap.get(key);
                    if(list == null) {
                        list = new ArrayList<>();
                    }

                    // With no stored version (zero or negative), the incoming version becomes the
                    // starting point and pending entries are left as they are.
                    if(oldVersion <= 0 ){
                        YYIMSettings.getInstance().setChatVersion(key, message.getSessionVersion());
                        YYIMLogger.d("processMessageVersion", "old version = 0 " + ", version:" + message.getSessionVersion());
                    }else {
                        // A stale or repeated version changes no stored version; it only drops
                        // pending entries below the current one.
                        if(message.getSessionVersion() <= oldVersion){
                            // 移除小于本地版本的已缓存版本号
                            while(list.size() > 0 && list.get(0) < oldVersion){
                                list.remove(0);
                            }
                        }else if(message.getSessionVersion() - oldVersion == 1){
                            // 供下面判断的临时变量
                            long tempNumber = message.getSessionVersion();
                            // 补齐跳跃的缺失的version
                            while(list.size() > 0){
                                // 只判断列表中最小的版本
                                long SONumber = list.get(0);
                                // 与已连上的最大版本不连号的话，就结算之前的连号
                                if(SONumber - tempNumber > 1){
                                    break;
                                }
                                // 连号的话，就从列表中删除，把SONumber赋值给tempNumber
                                list.remove(0);
                                // Entries that are consecutive or equal are consumed. For example,
                                // stored 5, incoming 6 and pending [7, 8, 10]: 6 takes 7, then 8,
                                // and stops at 10, so 8 is saved and [10] stays pending.
                                tempNumber = SONumber;
                            }
                            YYIMSettings.getInstance().setChatVersion(key, tempNumber);
                            YYIMLogger.d("processMessageVersion", "version:" + tempNumber);
                        }else {
                            // A jump of two or more is parked, and the list is sorted so that
                            // index 0 always holds the smallest pending version, which both loops
                            // above rely on.
                            list.add(message.getSessionVersion());
                            Collections.sort(list, new Comparator<Long>() {
                                @Override
                                public int compare(Long o1, Long o2) {
                                    return o1 < o2 ? -1 :
                                            1;
                                }
                            });
                            // 跳号的情况，先缓存版本号，等待后续的消息到来
                        }

                    }
                    // Writing the list back keeps a newly created list. Any exception in the task
                    // is caught and dropped, so nothing reaches the caller.
                    messageVersionArrayMap.put(key,list);
                }catch (Exception e){

                }
            }
        });

    }
}
