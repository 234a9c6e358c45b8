/*
 * Feeds user ids to a background daemon thread that asks the user provider to load them one at a
 * time. add queues an id unless it is empty, already waiting, or was handed to the provider less
 * than 30 seconds ago. The worker stamps each id in mLoadingMap as its load starts, and removeTask
 * clears the stamp so the id can be queued again at once. getInstance builds the singleton and
 * starts the thread, and shunDown ends the loop and drops the singleton so the next getInstance
 * builds a fresh one.
 */
package com.galnovex.sns.im.core;

import android.text.TextUtils;

import com.galnovex.sns.im.log.YYIMLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;

public class LoadUserBuffer {

    private static LoadUserBuffer instance;

    private static final String TAG = LoadUserBuffer.class.getSimpleName();

    public static final int MAX_USER_SIZE = 100;

    private ArrayBlockingQueue<String> queue = new ArrayBlockingQueue<String>(MAX_USER_SIZE);

    private volatile boolean done = false;

    /**
     * Maps an id to the time its load began. It is guarded by its own lock because the worker and
     * callers of add and removeTask all touch it.
     */
    private final HashMap<String, Long> mLoadingMap = new HashMap<>();
    private final int TASK_VALID_TIME = 1000 * 30;

    private Thread executeThread = new Thread("MessageSendManage") {

        @Override
        public void run() {
            executeUpload(this);
        }
    };

    {
        executeThread.setDaemon(true);
    }

    public static synchronized LoadUserBuffer getInstance() {
        if (instance == null) {
            instance = new LoadUserBuffer();
            instance.startUp();
        }
        return instance;
    }

    private void executeUpload(Thread thread) {
        while (!done && executeThread == thread) {
            final String userId = nextUserId();
            if (!TextUtils.isEmpty(userId)) {
                synchronized (mLoadingMap) {
                    mLoadingMap.put(userId, System.currentTimeMillis());
                }
                try {
                    YYIMProviderHandler.getInstance().getUserProvider().loadUser(userId);
                } catch (RuntimeException e) {
                    YYIMLogger.d(TAG, e);
                }
            }
        }
    }

    public void shunDown() {
        this.done = true;
        this.instance = null;
    }

    private String nextUserId() {
        if (done) {
            return null;
        }

        String userId = null;
        try {
            // An interrupt yields null, which executeUpload skips before waiting again.
            userId = queue.take();
        } catch (InterruptedException e) {
            YYIMLogger.d(TAG, e);
        }
        return userId;
    }

    private void startUp() {
        done = false;
        executeThread.start();
    }

    public boolean add(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }

        synchronized (mLoadingMap) {
            // Example: an id stamped at t=0 is rejected at t=10s and accepted again from t=30s on,
            // unless removeTask cleared it first.
            if (mLoadingMap.get(userId) != null && (System.currentTimeMillis() - mLoadingMap.get(userId)) < TASK_VALID_TIME) {
                return false;
            }
        }

        boolean isExist = false;
        if (queue != null && queue.size() > 0) {
            for (String item : queue) {
                if (item.equals(userId)) {
                    isExist = true;
                    break;
                }
            }
        }
        if (!isExist && queue != null) {

            // offer does not block: with 100 ids already waiting it returns false and the id is
            // dropped.
            if (queue.offer(userId)) {
                return true;
            } else {
                YYIMLogger.d(TAG, "加载人员数据到达最大限制数量" + MAX_USER_SIZE);
            }
        }

        return false;
    }

    public void removeTask(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        synchronized (mLoadingMap) {
            mLoadingMap.remove(userId);
        }
    }
}
