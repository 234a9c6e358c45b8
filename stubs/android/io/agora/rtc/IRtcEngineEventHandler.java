/* Stand-in for Agora's RTC SDK (voice and video engine): the engine's event handler. The stand-in engine sends no media, so nothing calls it. */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onError(int err) {
    }
}
