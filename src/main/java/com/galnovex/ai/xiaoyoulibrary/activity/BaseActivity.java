/*
 * Base activity of the library's screens, adding one helper that colours the status bar on Android
 * 5 and later.
 */
package com.galnovex.ai.xiaoyoulibrary.activity;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the library's screens: an AppCompat activity (the themes are AppCompat ones and the chat
 * hosts support fragments) that can colour the status bar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Paints the status bar in the given colour; before Android 5 the bar keeps the system's.
     */
    protected void setWindowStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flag must be cleared and the system-bar-backgrounds flag set, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
