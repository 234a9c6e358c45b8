/*
 * Singleton entry point for chat-media queries and for estimating the clock offset between server
 * and device. Media lookups pass straight through to a ChatRestHandler. The offset estimate runs
 * that handler's blocking server-time request on its thread pool and stores the result in
 * YYIMSettings.
 */
package com.galnovex.sns.im.core.manager.chat;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.util.message.MessageResUploadTask.MediaType;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;

public class ChatHandler extends PacketHandler {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ChatHandler instance = new ChatHandler();
    private ChatRestHandler chatRestHandler;

    private ChatHandler() {
        chatRestHandler = new ChatRestHandler();
    }

    public void getChatMedias(final String tid, MediaType type, final int start, final int size, final YYIMCallBack<YYChatGroupMedias> yyimCallBack) {
        chatRestHandler.getChatMedias(tid,type,start,size,yyimCallBack);
    }

    public void searchChatMedia(final String tid, MediaType type, String name, final int start, final int size, final YYIMCallBack<YYChatGroupMedias> yyimCallBack) {
        chatRestHandler.searchChatMedia(tid,type,name,start,size,yyimCallBack);
    }

    /**
     * Both monitor hooks are empty; this handler registers nothing on the connection.
     */
    @Override
    public void monitor() {

    }

    @Override
    public void cancelMonitor() {

    }

    /**
     * Makes up to three attempts and keeps the first one whose round trip is under 50 ms. For
     * example, sent at 1000, server time 5000, reply at 1040: the midpoint is 1020, the offset is
     * 3980, and the 40 ms round trip ends the loop there.
     */
    public void getServerDiffLoacalTime() {
        chatRestHandler.getPool().execute(new Runnable() {
            @Override
            public void run() {
                int retryCount = 0;
                long [] sums =new long[3];
                while (retryCount < 3) {
                    long time = System.currentTimeMillis();
                    long serverTime = chatRestHandler.getServerDiffLoacalTime();
                    // A negative result means the request failed; the task ends without storing
                    // anything and discards any earlier samples.
                    if (serverTime < 0) {
                        return;
                    }
                    long nowTime = System.currentTimeMillis();
                    // offset estimated against the midpoint of the request round trip
                    long diffTime = serverTime - (nowTime + time) / 2;
                    sums[retryCount] = diffTime;
                    retryCount++;
                    if (nowTime - time < 50 ) {
                        YYIMSettings.getInstance().setServerDiffLoacalTime(diffTime);
                        return;
                    }
                }

                // Reached only when all three round trips took 50 ms or more; their offsets are
                // averaged using integer division.
                long diffTime = ( sums[0] + sums[1] + sums[2]) / 3;
                YYIMSettings.getInstance().setServerDiffLoacalTime(diffTime);
            }
        });
    }


    public static ChatHandler getInstance() {
        return instance;
    }
}
