/*
 * Serves only as a container for two nested callback interfaces of the same shape, one for
 * uploading and one for downloading message resources. On success, an upload passes an attachment
 * id and a download passes a local path.
 */
package com.galnovex.sns.im.util.message;

import com.galnovex.sns.im.http.Request;

/**
 * Callbacks of a message resource's upload and download.
 */
public class ResHttpCallBack {

    public interface ResUploadCallBack {

        /**
         * @param attachId the id the file server gave the upload
         */
        void onSuccess(String attachId);

        /**
         * @param request null when the failure came before any request
         */
        void onFailure(Request request, Throwable e);

        void onProgress(int progress, int total);
    }

    public interface ResDownloadCallBack {

        void onSuccess(String localPath);

        void onFailure(Request request, Throwable e);

        void onProgress(int progress, int total);
    }
}
