/*
 * One-method callback with a no-argument onFinish hook.
 */
package x.grammar;

public interface X4Callback {
    void onFinish();
}
