/*
 * Supplies fixed defaults for IESNApiProvider: loadApp does nothing, the string getters return
 * empty strings, getAppType returns 0 and isDebug returns false.
 */
package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.Map;

public class EsnApiProvider extends IESNApiProvider {

    @Override
    public void loadApp(String appId) {

    }

    public String getVersion() {
        return "";
    }

    public int getAppType() {
        return 0;
    }

    public String getQzid() {
        return "";
    }


    public String getAccessToken() {
        return "";
    }

    public boolean isDebug() {
        return false;
    }

    @Override
    public Map<String, String> autoAppendEsnParams(Map<String, String> params) {
        return params;
    }

    @Override
    public boolean interceptUploadFile(File file, MessageResUploadTask.MediaType mediaType, ResHttpCallBack.ResUploadCallBack callBack) {
        return false;
    }


}
