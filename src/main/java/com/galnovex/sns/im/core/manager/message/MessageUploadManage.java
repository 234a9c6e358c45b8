/*
 * Uploads a message's local resource file on a daemon worker thread that reads from a bounded
 * queue of 100 tasks. It reports the uploaded result string, or error code 2001, through the
 * caller's callback. upload queues a task; the worker takes it, maps the message type to a media
 * type and passes the file to the shared MessageResUploadTask. getInstance lazily creates and
 * starts the singleton, and shunDown sets done and clears it. Unlike MessageSendManage, startUp
 * here only starts the thread built in the instance initialiser.
 */
package com.galnovex.sns.im.core.manager.message;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 文件上传队列
 */
public class MessageUploadManage {

	public static final String TAG = MessageUploadManage.class.getSimpleName();

	/**最大限制数量*/
	public static final int MAX_UPLOAD_SIZE = 100;
	private ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(MAX_UPLOAD_SIZE);
	private volatile boolean done = false;

	private static MessageUploadManage instance;
	public static MessageUploadManage getInstance(){
		if(instance==null) {
			instance = new MessageUploadManage();
			instance.startUp();
		}
		return instance;
	}

	/**
	 * A single upload task object shared by all queued uploads.
	 */
	private MessageResUploadTask resUploadTask = new MessageResUploadTask();//上传

	private MessageUploadManage(){}

	/**
	 * The instance initialiser runs before the constructor body, so the worker already exists when
	 * getInstance calls startUp.
	 */
	private Thread executeThread ;{
		executeThread= new Thread("MessageUploadManage") {

			@Override
			public void run() {
				executeUpload(this);
			}

		};
		executeThread.setDaemon(true);
	}

	/**
	 * 执行上传任务(包括不同类型消息的上传)
	 * @param message 上传任务
	 * @param yyimCallBack 上传结果回调
	 */
	public void upload(YYMessage message, YYIMCallBack<String> yyimCallBack) {
		// The result of addRunnable is ignored, so when the queue is full the upload is dropped
		// and yyimCallBack is never called.
		addRunnable(new MessageUpload(message, yyimCallBack));
	}

	private class MessageUpload implements Runnable {
		YYMessage yyMessage;
		YYIMCallBack<String> yyimCallBack;
		public MessageUpload(YYMessage yyMessage, YYIMCallBack<String> yyimCallBack) {
			super();
			this.yyMessage = yyMessage;
			this.yyimCallBack = yyimCallBack;
		}
		@Override
		public void run() {
			YYMessageContent content = yyMessage.getChatContent();
			String res_local = yyMessage.getRes_local();
			File uploadFile = new File(res_local);
			// The fourth argument is true exactly when content.getOriginal() is 0; for example, an
			// original of 1 passes false.
			resUploadTask.upload(uploadFile, "", getMessageMediaType(yyMessage), !(content.getOriginal() != 0), new ResHttpCallBack.ResUploadCallBack() {

				@Override
				public void onFailure(Request request,
						Throwable e) {
					if(yyimCallBack != null) {
						// Every failure maps to code 2001, whatever the throwable.
						yyimCallBack.onError(2001, "上传失败");
					}
				}

				@Override
				public void onProgress(int progress, int total) {
				}

				@Override
				public void onSuccess(String arg0) {
					if(yyimCallBack != null) {
						yyimCallBack.onSuccess(arg0);
					}
				}
			});
		}

	}



	/**
	 * Add a runnable to the upload queue
	 * @param runnable
	 * @return if the queue is full,return false
	 */
	public boolean addRunnable(Runnable runnable) {
		if (!queue.offer(runnable)) {
			YYIMLogger.d(TAG, "消息到达最大限制数量" + MAX_UPLOAD_SIZE);
			return false;
		}
		return true;
	}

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
		executeThread.start();
	}

	private void executeUpload(Thread current) {
		// Same loop as the send queue: it stops once done is set or executeThread points to
		// another thread.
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
			// Blocks until a task arrives; an interrupt yields null, and the loop skips it.
			runnable = queue.take();
		} catch (InterruptedException e) {
			YYIMLogger.d(TAG, e);
		}
		return runnable;
	}

	private MessageResUploadTask.MediaType getMessageMediaType(YYMessage msg){
		// Type 64 uploads as file media and type 8 as image. Type 10 splits on isVideo, and every
		// other type uploads as doc.
		switch (msg.getType()) {
			case 64:
				return MessageResUploadTask.MediaType.file;
			case 8:
				return MessageResUploadTask.MediaType.image;
			case 10:
				//区分小视频和短视频
				YYMessageContent content = msg.getChatContent();

				if (content.isVideo()){
					return MessageResUploadTask.MediaType.video;
				}else {
					return MessageResUploadTask.MediaType.micVideo;
				}
			default:
				return MessageResUploadTask.MediaType.doc;
			}
	}


}
