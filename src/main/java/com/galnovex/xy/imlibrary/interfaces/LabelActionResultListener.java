/*
 * Receives an untyped result object once a UI label action finishes.
 */
package com.galnovex.xy.imlibrary.interfaces;

/**
 * UI界面操作结果的回调
 */
public interface LabelActionResultListener {
	public void callback(Object object);
}
