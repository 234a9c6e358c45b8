/*
 * Serves byte buffers for keys through a two-level cache: memory is checked on the calling thread,
 * then a background task tries disk, then the data-process handler, then its error handler, and
 * reports through the callback handler. Each response key owns one CacheEntity that points at its
 * current BufferWorkerTask, so a newer request for that key cancels or reuses the older task.
 * Cache maintenance runs as message codes on separate background tasks. A shared lock lets callers
 * pause loading. Without setFileCache nothing is cached, but the data and error handlers still
 * run.
 */
package com.galnovex.sns.im.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 缓存文件对外调用处理类
 * 
 * <pre>
 * 1.一个用户可以创建多个CacheEntity，针对多个请求（列表加载KEY为页数，会话加载KEY为用户ID）
 * 2.每个CacheEntity通过AsyncEntity绑定当前正在执行的BufferWorkerTask
 * </pre>
 * 
 */
public class FileCacheWork {
	   /**
     * 清除硬盘缓存消息
     */
    protected static final int MESSAGE_CLEAR = 0;
    
    /**
     * 初始化硬盘缓存消息
     */
    protected static final int MESSAGE_INIT_DISK_CACHE = 1;
    
    /**
     * 刷新缓存到磁盘消息
     */
    protected static final int MESSAGE_FLUSH = 2;
    
    /**
     * 关闭硬盘缓存消息
     */
    protected static final int MESSAGE_CLOSE = 3;
    
    /**
     * 通过key删除缓存消息
     */
    protected static final int MESSAGE_DELETE_BY_KEY = 4;
    
    /**
     * 所有异步加载任务共用的线程池
     */
    private static final Executor LOAD_EXECUTOR =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);

    /**
     * Null until setFileCache and again after a close message; loads copy it to a local and
     * null-check it, so they fall back to the handlers when it is null.
     */
    private BaseFileCache fileCache;
    /**
     * Guards pauseWork; workers wait on it, and setPauseWork and onCancelled notify it.
     */
    private final Object pauseWorkLock = new Object();

    protected boolean pauseWork = false;


    private ICacheDataProcessHandler dataProcessHandler;
    private ICacheCallBackHandler callBackHandler;
    
    /**
     * One CacheEntity per String.valueOf(response key), so 7 and "7" share an entry; entries are
     * never removed here.
     */
    private Hashtable<String,CacheEntity> htCacheEntity = new Hashtable<String,CacheEntity>();

    private String prefix;

    /**
     * Creates and stores the entity on first lookup, including lookups made only to cancel.
     */
    private CacheEntity getCacheEntity(Object key) {
        CacheEntity cacheEntity = null;
        String strKey = String.valueOf(key);
        if (!htCacheEntity.containsKey(strKey)) {
            cacheEntity = new CacheEntity(key);
            htCacheEntity.put(strKey, cacheEntity);
        } else {
            cacheEntity = htCacheEntity.get(strKey);
        }
        return cacheEntity;
    }

    /**
     * A memory hit calls onSuccess on the calling thread and starts no task. On a miss the
     * response key's entity is bound to a new task, onStart fires, and the task runs with dataKey
     * and errorKey; errorKey only reaches processError, because getCacheKey ignores its second
     * argument.
     */
    public void loadFormCache(Object dataKey, Object responseKey, Object errorKey) {
        byte[] respData = null;
        final BaseFileCache cache = fileCache;
        if (cache != null) {
            respData = cache.getBufferFromMemCache(getCacheKey(dataKey, errorKey));
        }

        if (respData != null) {
            if (callBackHandler != null) {
                callBackHandler.onSuccess(responseKey, dataKey, respData);
            }
        } else {
            CacheEntity cacheEntity = getCacheEntity(responseKey);
            // False means a task for the same data key is still queued or running, so no new task
            // starts and that task's result answers this request.
            if (cancelPotentialWork(dataKey, cacheEntity)) {
                BufferWorkerTask runnable = new BufferWorkerTask(cacheEntity);
                AsyncEntity asyncDrawable = new AsyncEntity(runnable);
                if (callBackHandler != null) {
                    callBackHandler.onStart(responseKey, dataKey);
                }
                // Binding before execute lets the task's getAttachedCacheEntity recognise itself
                // as current.
                cacheEntity.setAsyncEntity(asyncDrawable);
                runnable.executeOnExecutor(LOAD_EXECUTOR, dataKey, errorKey);
            }
        }
    }

    /**
     * 对外调用的缓存加载
     * 
     * @param dataKey 请求数据的KEY
     * @param responseKey 绑定该缓存的响应对象
     */
    public void loadFormCache(Object dataKey, Object responseKey) {
        loadFormCache(dataKey, responseKey, null);
    }

    /**
     * 同步从缓存读取数据
     */
    public byte[] syncLoadFormCache(Object dataKey, Object responseKey) {
        // Runs on the calling thread in this order: memory, then disk (promoted to memory), then
        // processData (stored through addBufferToCache), then processError with the response key
        // (stored in memory only); returns null if all of them miss.
        byte[] respData = null;
        final BaseFileCache cache = fileCache;
        if (cache != null) {
            respData = cache.getBufferFromMemCache(getCacheKey(dataKey, responseKey));
        }
        if (respData == null && cache != null) {
            respData = cache.getBufferFromDiskCache(getCacheKey(dataKey, responseKey));
            if (respData != null) {
                cache.addBufferToMemCache(getCacheKey(dataKey, responseKey), respData);
            }
        }
        if (respData == null && (respData = dataProcessHandler.processData(dataKey)) != null
                && cache != null) {
            cache.addBufferToCache(getCacheKey(dataKey, responseKey), respData);
        }
        if (respData == null && (respData = dataProcessHandler.processError(responseKey)) != null
                && cache != null) {
            cache.addBufferToMemCache(getCacheKey(dataKey, responseKey), respData);
        }
        return respData;
    }

    public void setFileCache(BaseFileCache cache) {
        this.fileCache = cache;
        // Disk initialisation is queued in the background rather than done here.
        new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
    }

    public ICacheCallBackHandler getCallBackHandler() {
        return this.callBackHandler;
    }

    public void setCallBackHandler(ICacheCallBackHandler callBackHandler) {
        this.callBackHandler = callBackHandler;
    }

    public void setProcessDataHandler(ICacheDataProcessHandler handler) {
        this.dataProcessHandler = handler;
    }

    public ICacheDataProcessHandler getProcessDataHandler() {
        return this.dataProcessHandler;
    }

    /**
     * Cancels with interruption; a key never seen gets an empty entity and nothing else happens.
     */
    public void cancelWork(Object key) {
        CacheEntity cacheEntity = getCacheEntity(key);
        BufferWorkerTask bufferWorkerTask = getBufferWorkerTask(cacheEntity);
        if (bufferWorkerTask != null) {
            bufferWorkerTask.cancel(true);
        }
    }

    /**
     * Returns true when a new task should start. Example: the bound task loads page 2 and page 3
     * is asked for, so the old task is cancelled and true is returned; if page 2 is asked for
     * again while it still runs, false is returned.
     */
    public boolean cancelPotentialWork(Object dataKey, CacheEntity cacheEntity) {
        final BufferWorkerTask bufferWorkerTask = getBufferWorkerTask(cacheEntity);
        if (bufferWorkerTask != null) {
            // datakey is set only once doInBackground starts, so a task still waiting in the
            // executor has null here and is cancelled in favour of the new one.
            final Object bitmapData = bufferWorkerTask.datakey;
            if ((bitmapData == null) || (!bitmapData.equals(dataKey))) {
                bufferWorkerTask.cancel(true);
            } else if (bufferWorkerTask.getStatus() != AsyncTask.Status.FINISHED) {
                return false;
            }
        }
        return true;
    }

    private BufferWorkerTask getBufferWorkerTask(CacheEntity cacheEntity) {
        if (cacheEntity != null) {
            final AsyncEntity asyncDrawable = cacheEntity.getAsyncEntity();
            if (asyncDrawable != null) {
                return asyncDrawable.getBufferWorkerTask();
            }
        }
        return null;
    }

    /**
     * Holds its entity weakly; if the entity is collected or now points at a newer task, the task
     * skips loading and reports nothing.
     */
    public class BufferWorkerTask extends AsyncTask<Object, Void, byte[]> {
        private final WeakReference<CacheEntity> cacheEntityReference;
        private Object datakey;

        public BufferWorkerTask(CacheEntity cacheEntity) {
            this.cacheEntityReference = new WeakReference<CacheEntity>(cacheEntity);
        }

        @Override
        protected byte[] doInBackground(Object... params) {
            byte[] buffer = null;
            Object dataKey = params[0];
            Object responseKey = params[1];
            datakey = dataKey;
            // Blocks here while pauseWork is set; an interrupt from cancel(true) lands in the
            // empty catch, and the loop then exits because isCancelled is true.
            synchronized (pauseWorkLock) {
                while (pauseWork && !isCancelled()) {
                    try {
                        pauseWorkLock.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            final BaseFileCache cache = fileCache;
            // Checked after the pause, since the task may have been cancelled or replaced while
            // waiting.
            if (cache != null && !isCancelled() && getAttachedCacheEntity() != null) {
                buffer = cache.getBufferFromDiskCache(getCacheKey(dataKey, responseKey));
            }

            if (buffer != null) {
                // A disk hit is only promoted to memory, since it is already on disk.
                cache.addBufferToMemCache(getCacheKey(dataKey, responseKey), buffer);
            } else if (buffer == null && !isCancelled() && getAttachedCacheEntity() != null) {
                if (dataProcessHandler != null) {
                    buffer = dataProcessHandler.processData(dataKey);
                }

                if (buffer != null && cache != null) {
                    cache.addBufferToCache(getCacheKey(dataKey, responseKey), buffer);
                }
                if (buffer == null && dataProcessHandler != null) {
                    // params[1] is the errorKey passed by loadFormCache.
                    buffer = dataProcessHandler.processError(responseKey);
                    if (buffer != null && cache != null) {
                        cache.addBufferToMemCache(getCacheKey(dataKey, responseKey), buffer);
                    }
                }
            }
            return buffer;
        }

        @Override
        protected void onPostExecute(byte[] buffer) {
            if (isCancelled()) {
                buffer = null;
            }
            // A replaced task finds no entity and stays silent, so only the latest request for a
            // response key calls onSuccess.
            CacheEntity cacheEntity = getAttachedCacheEntity();
            if (callBackHandler != null && cacheEntity != null) {
                callBackHandler.onSuccess(cacheEntity.getResponseObject(), datakey, buffer);
            }
        }

        /**
         * Returns the CacheEntity associated with this worker task.
         */
        private CacheEntity getAttachedCacheEntity() {
            final CacheEntity cacheEntity = cacheEntityReference.get();
            final BufferWorkerTask bufferWorkerTask = getBufferWorkerTask(cacheEntity);

            // Identity check against the entity's current task tells a live task from a superseded
            // one.
            if (this == bufferWorkerTask) {
                return cacheEntity;
            }

            return null;
        }

        @Override
        protected void onCancelled(byte[] buffer) {
            super.onCancelled(buffer);
            synchronized (pauseWorkLock) {
                // Wakes threads waiting on the pause lock so they recheck pauseWork and their own
                // cancel state.
                pauseWorkLock.notifyAll();
            }
        }
    }

    protected void initDiskCacheInternal() {
        if (fileCache != null) {
            fileCache.initDiskCache();
        }
    }

    protected void clearCacheInternal() {
        if (fileCache != null) {
            fileCache.clearCache();
        }
    }

    protected void removeCacheInternal(String key) {
        if (fileCache != null) {
            // Null or empty keys are ignored.
            if (!TextUtils.isEmpty(key)) {
                fileCache.remove(key);
            }
        }
    }

    protected void flushCacheInternal() {
        if (fileCache != null) {
            fileCache.flush();
        }
    }

    protected void closeCacheInternal() {
        if (fileCache != null) {
            fileCache.close();
            // Clearing the field makes later loads skip the cache until setFileCache is called
            // again.
            fileCache = null;
        }
    }

    public void clearCache() {
        new CacheAsyncTask().execute(MESSAGE_CLEAR);
    }

    public void removeCache(String dataKey, String responseKey) {
        new CacheAsyncTask().execute(MESSAGE_DELETE_BY_KEY, getCacheKey(dataKey, responseKey));
    }

    public void initCache() {
        new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
    }

    public void flushCache() {
        new CacheAsyncTask().execute(MESSAGE_FLUSH);
    }

    public void closeCache() {
        new CacheAsyncTask().execute(MESSAGE_CLOSE);
    }
    
    public void setPrefix(String prefix){
    	this.prefix = prefix;
    }

    /**
     * 获取缓存KEY：设置了前缀时为前缀加dataKey，否则为dataKey本身
     */
    private String getCacheKey(Object dataKey, Object responseKey) {
    	// Example: prefix "u_" and dataKey 42 give "u_42"; with no prefix the key is "42".
    	// responseKey does not affect the result.
    	if (TextUtils.isEmpty(prefix)) {
    		return String.valueOf(dataKey);
    	}
    	return prefix + String.valueOf(dataKey);
    }

    /**
     * Setting true makes tasks that have not yet reached the disk read wait; setting false wakes
     * all of them.
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            if (!pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    /**
     * Started with execute(), which uses AsyncTask's default serial executor, so init, flush,
     * clear, delete and close run one at a time in submission order.
     */
    protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
        public CacheAsyncTask() {
        }

        /**
         * Background processing.
         */
        @Override
        protected Void doInBackground(Object... params) {
            // params[0] must be an Integer message code; MESSAGE_DELETE_BY_KEY also needs the
            // String cache key in params[1]; unknown codes do nothing.
            switch ((Integer) params[0]) {
            case MESSAGE_CLEAR:
                FileCacheWork.this.clearCacheInternal();
                break;
            case MESSAGE_INIT_DISK_CACHE:
                FileCacheWork.this.initDiskCacheInternal();
                break;
            case MESSAGE_FLUSH:
                FileCacheWork.this.flushCacheInternal();
                break;
            case MESSAGE_CLOSE:
                FileCacheWork.this.closeCacheInternal();
                break;
            case MESSAGE_DELETE_BY_KEY:
                FileCacheWork.this.removeCacheInternal((String) params[1]);
                break;
            }
            return null;
        }
    }
}
