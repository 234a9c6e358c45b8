package com.iflytek.cloud;

import java.io.Serializable;

/**
 * Stand-in of the speech SDK's recognition result: one JSON result string. Serializable so the
 * wake-upper can hand it on in an event Bundle.
 */
public class RecognizerResult implements Serializable {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
