/*
 * Sends results from the native module back to the calling script's callback.
 */
package com.ixvatra.robot;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MouleUtils {

	/**
	 * Hands the map to the script's callback as JSON and keeps the callback open, since one call
	 * (openIxvaTra) sends several events through it.
	 */
	public static void successResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> result) {
		// Each call turns the whole map into one JSON object and delivers it as one success event.
		moduleContext.success(new JSONObject(result), false);
	}
}
