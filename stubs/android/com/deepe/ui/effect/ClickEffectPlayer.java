/* Stand-in for the APICloud host: plays the click effect a page asks for, as the system click sound. */
package com.deepe.ui.effect;

import android.content.Context;
import android.media.AudioManager;

public class ClickEffectPlayer {

    private static ClickEffectPlayer instance;
    private final AudioManager audioManager;

    private ClickEffectPlayer(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized ClickEffectPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new ClickEffectPlayer(context.getApplicationContext());
        }
        return instance;
    }

    public void play() {
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
