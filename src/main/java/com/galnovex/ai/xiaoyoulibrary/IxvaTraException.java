/*
 * Checked throwable that carries only a message. It extends Throwable directly, so catch
 * (Exception) blocks do not catch it.
 */
package com.galnovex.ai.xiaoyoulibrary;

public class IxvaTraException extends Throwable {
    public IxvaTraException(String message) {
        super(message);
    }
}
