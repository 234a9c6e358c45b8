/*
 * Receives a JSON payload plus a listener for reporting the action result.
 */
package com.galnovex.xy.imlibrary.interfaces;

import org.json.JSONObject;

public interface IMLabelCallback{
	public void onCallback(JSONObject data, LabelActionResultListener listener);
}
