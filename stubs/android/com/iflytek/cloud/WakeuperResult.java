package com.iflytek.cloud;

/**
 * Stand-in of the speech SDK's wake-up result: one JSON string whose "id" is the index of the
 * wake word heard.
 */
public class WakeuperResult {

    private final String resultString;

    public WakeuperResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
