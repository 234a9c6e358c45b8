/* Stand-in for Agora's RTC SDK (voice and video engine): where a video would be drawn. */
package io.agora.rtc.video;

import android.view.SurfaceView;

public class VideoCanvas {

    public static final int RENDER_MODE_HIDDEN = 1;

    /**
     * Agora's canvas keeps view, renderMode and uid, and this stub drops them.
     */
    public VideoCanvas(SurfaceView view) {
    }

    public VideoCanvas(SurfaceView view, int renderMode, int uid) {
    }
}
