/*
 * Declares hooks that EsnApiProvider fills with defaults: app loading, the version, app type,
 * Qzid, token and debug getters, a method that takes and returns a parameter map, and
 * interceptUploadFile, given a file, its media type and an upload callback.
 */
package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.Map;

public abstract class IESNApiProvider {

    public abstract void loadApp(String appId);

    public abstract String getVersion();

    public abstract int getAppType();

    public abstract String getQzid();

    public abstract String getAccessToken();

    public abstract boolean isDebug();

    public abstract Map<String,String> autoAppendEsnParams(Map<String,String> params);

    public abstract boolean interceptUploadFile(File resFile, MessageResUploadTask.MediaType resType, ResHttpCallBack.ResUploadCallBack callBack);
}
