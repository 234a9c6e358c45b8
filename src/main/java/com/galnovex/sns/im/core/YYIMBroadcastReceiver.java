/*
 * Routes three broadcasts and ignores any other action. Boot completion starts YYIMService tagged
 * with the boot action, the connection alarm checks the connection and schedules the alarm again,
 * and connectivity changes go to the network manager.
 */
package com.galnovex.sns.im.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galnovex.sns.im.util.net.YYIMNetManager;

public class YYIMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent newIntent = new Intent(context, YYIMService.class);
            newIntent.putExtra("EXTRA_START_ACTION", Intent.ACTION_BOOT_COMPLETED);
            context.startService(newIntent);
        } else if ("YYIM_JUMP_CONNECTION_DEAMON_ALARM".equals(intent.getAction())) {
            JUMPManager.getInstance().checkConnection();
            JUMPManager.getInstance().startDemonAlarm(YYIMChat.getInstance().getAppContext(), 1);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            YYIMNetManager.getInstance().process(context, intent);
        }

    }

}
