/*
 * A singleton that tracks the current network type and relays connectivity broadcasts to
 * registered listeners. process accepts only the connectivity-change action and moves the work
 * onto a shared thread pool. There it refreshes netType while a network is available, then calls
 * notifyObserver. notifyObserver re-checks availability and calls onConnect(netType) or
 * onDisConnect on each listener. Listeners are added and removed on the caller's thread and read
 * on pool threads.
 */
package com.galnovex.sns.im.util.net;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;

import java.util.HashSet;
import java.util.Set;

/**
 * 网络状态监听服务
 */
public class YYIMNetManager {

	/**
	 * Created eagerly at class load, so the constructor reads the app context from YYIMChat at
	 * that moment.
	 */
	private static YYIMNetManager instance = new YYIMNetManager();

	private static final String TAG = "NetworkStateReceiver";

	/** 当前网络类型 */
	private YMNetworkUtil.NetType netType = YMNetworkUtil.NetType.NONE;

	/**
	 * A set, so registering the same listener twice keeps a single entry.
	 */
	private Set<INetworkListener> netWorkHandler = new HashSet<INetworkListener>();

	public static YYIMNetManager getInstance() {

		return instance;
	}

	private YYIMNetManager() {

		try {
			// On failure the error is logged and netType stays NONE.
			netType = YMNetworkUtil.getAPNType(YYIMChat.getInstance().getAppContext());
		} catch (Exception e) {
			YYIMLogger.d(TAG, "construct " + e);
		}
	}

	/**
	 * 网络状况变化监听
	 * 
	 * @param context
	 * @param intent
	 */
	public void process(final Context context, Intent intent) {

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {

					YYIMLogger.i(TAG, "network state change!");
					// When no network is available, netType keeps its last value instead of
					// resetting to NONE.
					if (!YMNetworkUtil.isNetworkAvailable(context)) {
						YYIMLogger.i(TAG, "network unavailable!");
					} else {
						netType = YMNetworkUtil.getAPNType(context);
						YYIMLogger.i(TAG, "network type:" + netType.name());
					}
					if (netWorkHandler != null && netWorkHandler.size() > 0) {
						notifyObserver();
					}
				}
			});

		}
	}

	public boolean isNetworkAvailable() {

		return YMNetworkUtil.isNetworkAvailable(YYIMChat.getInstance().getAppContext());
	}

	/**
	 * notify : 通知执行
	 */
	private void notifyObserver() {

		try {
			if (netWorkHandler != null && netWorkHandler.size() > 0) {
				// Availability is queried again through the app context, not the context passed to
				// process.
				if (isNetworkAvailable()) {
					for (INetworkListener listener : netWorkHandler) {
						if (listener != null) {
							listener.onConnect(netType);
						}
					}
				} else {
					for (INetworkListener listener : netWorkHandler) {
						if (listener != null) {
							listener.onDisConnect();
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception from any listener ends this pass, so listeners not yet reached are
			// skipped.
			YYIMLogger.d(e);
		}

	}

	/**
	 * Null is ignored. This only adds the listener; nothing is called until the next connectivity
	 * broadcast.
	 */
	public void registerHandlerAndRun(INetworkListener m) {

		if (m != null) {
			this.netWorkHandler.add(m);

		}
	}

	public void unregisterHandlerAndStop(INetworkListener m) {

		if (m != null) {
			this.netWorkHandler.remove(m);
		}
	}

}
