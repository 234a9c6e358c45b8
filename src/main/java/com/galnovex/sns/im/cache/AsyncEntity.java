/*
 * Holds a FileCacheWork.BufferWorkerTask through a weak reference, so this wrapper does not keep
 * the task reachable; getBufferWorkerTask returns null once the task has been collected.
 */
package com.galnovex.sns.im.cache;

import java.lang.ref.WeakReference;

public class AsyncEntity {
	/**保存BufferWorkerTask引用的包裹类*/
    private final WeakReference<FileCacheWork.BufferWorkerTask> taskReference;
    
    public AsyncEntity(FileCacheWork.BufferWorkerTask asyncTask) {
        taskReference = new WeakReference<FileCacheWork.BufferWorkerTask>(asyncTask);
    }

    public FileCacheWork.BufferWorkerTask getBufferWorkerTask() {
        return taskReference.get();
    }
}
