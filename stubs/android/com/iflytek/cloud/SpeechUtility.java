package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in of the speech SDK's start-up object ("appid=..." parameters); the stand-in engines are
 * only created once it exists. No cloud is contacted.
 */
public class SpeechUtility {

    static SpeechUtility utility;

    /**
     * The params are ignored here, while the iFlytek SDK reads the appid from them.
     */
    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }
}
