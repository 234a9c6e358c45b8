/*
 * Uploads one file through a blocking HTTP POST and keeps the outcome in instance fields, which
 * the getters then read. upload builds a query map from creator, token, the encoded name, size,
 * the caller's extras and an optional muc flag. It appends the map to a URL built from the
 * configured server and keys, attaches the file and an Authorization header, and runs the request
 * on the calling thread. A local callback then sets downLoadPath and isSuccess. The fields persist
 * between calls, so an instance reflects only its latest upload.
 */
package com.galnovex.sns.im.util.net;

import android.util.Log;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.message.UrlUtils;
import com.galnovex.sns.im.wallspace.WallSpaceManager;
import com.galnovex.sns.im.wallspace.wsconfig.WSConfigUtil;
import com.galnovex.sns.im.wallspace.wsconfig.WSSettings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileUploadTask {

	private String downLoadPath;
	private String thumbPath;
	private int code = -1;
	private boolean isSuccess;

	/**
	 * Delegates with isIM false, so no muc parameter is sent.
	 */
	public boolean upload(File file, String name, String fullName, Map<String, Object> exts) {

		return upload(file, name, fullName, exts, false);
	}

	public boolean upload(File file, String name, String fullName, Map<String, Object> exts, boolean isIM) {

		Map<String, String> params = new HashMap<>();
		try {
			// Any exception here makes the method return false before a request is built.
			params.put("creator", fullName);

		} catch (Exception e1) {
			YYIMLogger.d(e1);
			return false;
		}
		Log.i("upload", "cached token is : " + (WallSpaceManager.getInstance().getToken(true) != null ? "[set]" : "null"));
		params.put("token", WallSpaceManager.getInstance().getToken(true));
		try {
			// The name is URL-encoded as UTF-8. If the charset is rejected, name is left out and
			// the upload still proceeds.
			params.put("name", URLEncoder.encode(name, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			Log.e(getClass().getName(), "not support: " + e);
		}
		//default 0
		params.put("uploaded", "0");
		// File length in bytes. File.length() gives 0 for a file that does not exist.
		params.put("size", Long.toString(file.length()));
		if (exts != null) {
			for (Map.Entry<String, Object> entry : exts.entrySet()) {
				// Extras are put after the fixed keys, so an extra named "name" or "size" replaces
				// the value set above.
				params.put(entry.getKey(), entry.getValue().toString());
			}
		}

		if (isIM) {
			// Added after the extras, so it overrides any muc they supplied.
			params.put("muc", String.valueOf(1));
		}
		String etpKey = WSSettings.getInstance().getEtpKey();
		String appKey = WSSettings.getInstance().getAppKey();
		// With appKey "a" and etpKey "e", the base becomes server + "/a/e/upload" before the
		// params are passed to plusExtendUrlParam.
		String xmlUrl = UrlUtils.plusExtendUrlParam(
				WSConfigUtil.getFileUploadServer() + "/"+appKey+"/" + etpKey + "/upload", params);
		BaseBuilder builder = YYHttpClient.post().addFile(file.getName(), file.getName(), file).url(xmlUrl);
		builder.addHeader("Authorization",	WallSpaceManager.getInstance().getToken(false));
		StringCallback callback = new StringCallback() {

			@Override
			public void onSuccess(String response) {

				YYIMLogger.d(response);
				try {
					JSONObject jo = new JSONObject(response);
					// optString yields "" when attachId is absent. Any body that parses as a JSON
					// object therefore counts as success.
					downLoadPath = jo.optString("attachId");
					Log.e("Message updalo", downLoadPath + thumbPath);
					isSuccess = true;
				} catch (Exception e) {
					YYIMLogger.d(e);
					isSuccess = false;
				}
			}

			@Override
			public void onError(Request request, Throwable e) {

				isSuccess = false;
			}

		};

		// run the request synchronously and dispatch the result to the callback
		try {
			// Blocks the caller. An exception from execute or parsing routes to onError, and
			// onSuccess catches its own JSON failures.
			String response = callback.parseNetworkResponse(builder.build().execute());
			callback.onSuccess(response);
		} catch (Exception e) {
			callback.onError(null, e);
		}
		return this.isSuccess;
	}

	/**
	 * Holds the attachId from the last parsed response, or null if none has been parsed.
	 */
	public String getDownLoadPath() {

		return downLoadPath;
	}

	/**
	 * 获取缩略图
	 * 
	 * @return the thumbPath
	 */
	public String getThumbPath() {
		return thumbPath;
	}

	public int getCode() {

		return code;
	}
}
