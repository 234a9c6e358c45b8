/*
 * Sends messages one at a time on a daemon worker thread that reads from a bounded queue of 100
 * tasks. send and resend wrap their arguments in a task; when it runs, the task picks a sender by
 * content type through createMessageSender and calls its send or resend. Offers beyond capacity
 * are dropped, logged and reported as false. The worker loops until done is set or a newer thread
 * replaces it in executeThread, blocking on take, and a RuntimeException from a task is logged
 * without stopping the loop. getInstance lazily creates and starts the singleton, and shunDown
 * clears it so the next getInstance builds a fresh one.
 */
package com.galnovex.sns.im.core.manager.message;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.manager.message.sender.CommMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.MessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.CustomMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.RedPacketMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.ShareMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.TextMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.common.VoipMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.AudioMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.FileMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.ImageMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.LocationMessageSender;
import com.galnovex.sns.im.core.manager.message.sender.media.MicVideoSender;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 消息发送
 */
public class MessageSendManage {
    public static final String TAG = MessageSendManage.class.getSimpleName();

    /**最大限制数量*/
    public static final int MAX_UPLOAD_SIZE = 100;
    /**
     * Shared by calling threads and the worker; the blocking queue carries tasks between them.
     */
    private ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(MAX_UPLOAD_SIZE);
    private volatile boolean done = false;
    /**
     * Volatile so that a running loop sees a replacement thread and exits.
     */
    private volatile Thread executeThread ;

    private static MessageSendManage instance;
    public static MessageSendManage getInstance(){
        if(instance==null) {
            instance = new MessageSendManage();
            instance.startUp();
        }
        return instance;
    }

    private MessageSendManage(){
        executeThread= new Thread("MessageSendManage") {

            @Override
            public void run() {
                executeUpload(this);
            }

        };
        // A daemon thread, so a worker blocked in take does not keep the process alive.
        executeThread.setDaemon(true);
    }

    /**
     * 发送一个消息
     * @param chatGroupId
     * @param chatContent 消息内容
     * @param chatType (YYMessage.CHAT_TYPE_XXX)
     * @param callBack 发送结果回调
     */
    public void send(String chatGroupId, YYMessageContent chatContent,
            String chatType, YYIMCallBack callBack) {
        // After shunDown, startUp is called again and starts a new worker thread when the
        // previous one has already been started.
        if(isShunDown()){
            startUp();
        }
        // If the queue is full, the task is dropped and callBack is not called.
        addRunnable(new SendMessage(chatGroupId, chatContent, chatType, callBack));
    }

    private class SendMessage implements Runnable {

        private final String chatGroupId;
        private final YYMessageContent content;
        private final String chatType;
        private final YYIMCallBack ymCallBack ;

        public SendMessage(String chatGroupId, YYMessageContent content, String chatType, YYIMCallBack ymCallBack) {
            super();
            this.chatGroupId = chatGroupId;
            this.content = content;
            this.chatType = chatType;
            this.ymCallBack = ymCallBack;
        }

        @Override
        public void run() {
            // The sender is created and run on the worker thread, not on the caller's thread.
            createMessageSender(content.getType())
            .send(chatGroupId, content, chatType, ymCallBack);
        }

    }

    /**
     * 重新发送
     * @param message
     * @param callBack
     */
    public void resend(YYMessage message, YYIMCallBack callBack){
        if(isShunDown()){
            startUp();
        }
        addRunnable(new ResendMessage( message, callBack));
    }

    private class ResendMessage implements Runnable {

        private final YYMessage yyMessage;
        private final YYIMCallBack yyimCallBack ;

        public ResendMessage(YYMessage yyMessage, YYIMCallBack yyimCallBack) {
            super();
            this.yyMessage = yyMessage;
            this.yyimCallBack = yyimCallBack;
        }

        @Override
        public void run() {
            // The sender is chosen from the stored message's type.
            createMessageSender(yyMessage.getType())
            .resend(yyMessage, yyimCallBack);
        }

    }


    /**
     * Add a runnable to the upload queue
     * @param runnable
     * @return if the queue is full,return false
     */
    public boolean addRunnable(Runnable runnable) {
        // offer never blocks; with 100 pending tasks it returns false at once.
        if (!queue.offer(runnable)) {
            YYIMLogger.d(TAG, "消息到达最大限制数量" + MAX_UPLOAD_SIZE);
            return false;
        }
        return true;
    }

    /**
     * Sets done and drops the singleton without interrupting the worker. A thread blocked in take
     * exits only after it takes and runs one more task.
     */
    public void shunDown() {
        done = true;
        instance = null;
    }

    /**
     * 队列是否已关闭
     * @return
     */
    public boolean isShunDown() {
        return done;
    }

    public void startUp() {
        done = false;
        // A Thread can be started only once, so any thread past NEW is replaced. Reassigning
        // executeThread also makes an older loop stop at its next check.
        if (executeThread.getState() != Thread.State.NEW) {
            executeThread = new Thread("MessageSendManage") {

                @Override
                public void run() {
                    executeUpload(this);
                }

            };
            executeThread.setDaemon(true);
        }
        executeThread.start();
    }

    private void executeUpload(Thread current) {
        // Leaves the loop when shut down or when this thread is no longer the current worker.
        while (!done && executeThread == current) {
            Runnable task = nextUpload();
            if (task != null) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    YYIMLogger.d(TAG, e);
                }
            }
        }
    }

    private Runnable nextUpload() {
        if (done)
            return null;
        Runnable runnable = null;
        try {
            // Blocks until a task arrives. On interrupt it returns null and the loop re-checks its
            // conditions.
            runnable = queue.take();
        } catch (InterruptedException e) {
            YYIMLogger.d(TAG, e);
        }
        return runnable;
    }

    /**
     * 消息发送工场
     * @param type 消息内容类型
     * @return
     */
    public static MessageSender createMessageSender(int type){
        MessageSender sender;
        // Each call builds a new sender. A type not listed here, such as 16, falls back to
        // CommMessageSender.
        switch (type) {
            case 4:
                sender = new FileMessageSender(); 
                break;
            case 2:
                sender = new TextMessageSender();
                break;
            case 8:
                sender = new ImageMessageSender();
                break;
            case 64:
                sender = new AudioMessageSender();
                break;
            case 128:
                sender = new LocationMessageSender();
                break;
            case 10:
                sender = new MicVideoSender();//微视频
                break;
            case 9:
                sender = new RedPacketMessageSender();
                break;
            case 256:
                sender = new ShareMessageSender();
                break;
            case 512:
                sender = new CustomMessageSender();
                break;
            case 2048:
                sender = new VoipMessageSender();
                break;
            default:
                sender = new CommMessageSender();
                break;
        }
        return sender;
    }

}
