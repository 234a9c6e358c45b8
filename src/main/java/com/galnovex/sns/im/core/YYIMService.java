/*
 * A long-running Android Service that keeps the instant-messaging connection alive. Every start
 * command schedules JUMPManager's keep-alive alarm. A start whose EXTRA_START_ACTION extra is the
 * boot-completed action also initializes YYIMChat. Binding returns a LocalBinder that gives
 * in-process callers the service instance. powerReceiver holds a partial wake lock while the
 * screen is off and releases it when the screen comes on.
 */
package com.galnovex.sns.im.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.galnovex.sns.im.log.YYIMLogger;

/**
 * 长连接服务
 */
public class YYIMService extends Service {

	private static final String TAG = "YYIMService";

	public static final String EXTRA_START_ACTION = "EXTRA_START_ACTION";

	private PowerManager.WakeLock wakeLock = null;

	public class LocalBinder extends Binder {
		YYIMService getService() {
			return YYIMService.this;
		}
	}

	/**
	 * getService is package-private, so only code in this package can reach the service through
	 * the binder.
	 */
	private final IBinder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		YYIMLogger.i(TAG, "galnovex im service created");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The alarm is scheduled before the intent check. A null intent, which Android passes when
		// it restarts a sticky service, still reschedules it.
		JUMPManager.getInstance().startDemonAlarm(this, 1);
		if (intent != null) {
			if (Intent.ACTION_BOOT_COMPLETED.equals(intent
					.getStringExtra(EXTRA_START_ACTION))) {
				YYIMChat.getInstance().init(getApplicationContext());
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private class powerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				releaseWakeLock();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				acquireWakeLock();
			}
		}
	}

	/**
	 * Creates and acquires a lock only when none is held. The lock has no timeout, so it stays
	 * held until releaseWakeLock runs.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getCanonicalName());
			if (null != wakeLock) {
				YYIMLogger.i(TAG, "call acquireWakeLock");
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		// The field is cleared after release, so the next screen-off creates and acquires a fresh
		// lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			YYIMLogger.i(TAG, "call releaseWakeLock");
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		YYIMLogger.d(TAG, "service onBind");
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true makes Android call onRebind for later binds instead of onBind.
		return true;
	}
}
