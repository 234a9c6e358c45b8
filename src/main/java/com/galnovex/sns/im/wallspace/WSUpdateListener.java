/*
 * Callbacks for wall-space updates: replies by uid, posts and praises.
 */
package com.galnovex.sns.im.wallspace;

public interface WSUpdateListener {

	public void onNewReply(String uid);
	/**
	 * 通知btn更新
	 */
	public void onNewPost();
	/**
	 * 通知阅读更新
	 */
	public void onNewPraise();
}
