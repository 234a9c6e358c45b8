/*
 * Groups the callback interfaces for an animation's start, per-value view updates and stop; the
 * private constructor blocks instances.
 */
package com.galnovex.ai.xiaoyoulibrary.animation;

import android.view.View;

public class AnimationListener {
    private AnimationListener() {
    }

    public interface Start {
        public void onStart();
    }

    public interface Update<V extends View> {
        public void update(V view, float value);
    }

    public interface Stop {
        public void onStop();
    }
}
