package com.iflytek.cloud;

/**
 * Stand-in of the speech SDK's error codes (the SDK is not on Maven Central): only the code the
 * project reads.
 */
public class ErrorCode {

    public static final int SUCCESS = 0;
}
