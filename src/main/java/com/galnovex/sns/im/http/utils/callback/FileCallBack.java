/*
 * Streams a download straight into destFile on the worker thread, reports progress after each
 * chunk and hands the file to onSuccess; a non-2xx answer throws before the file is touched.
 */
package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Writes the answer's body into a file and delivers that file. A 206 answer continues the part
 * already in the file; any other 2xx answer replaces it.
 */
public abstract class FileCallBack extends Callback<File> {

    private final File destFile;

    public FileCallBack(File destFile) {
        this.destFile = destFile;
    }

    /**
     * @param progress bytes written so far
     * @param total    bytes expected in all, -1 when the answer does not say
     */
    public void onProgress(int progress, int total) {
    }

    @Override
    public File parseNetworkResponse(Response response) throws IOException {
        response.checkSuccessful();
        // Appending needs both a 206 and an existing file; a 206 with no file present starts a new
        // one from offset zero.
        boolean append = response.code() == HttpURLConnection.HTTP_PARTIAL && destFile.exists();
        long done = append ? destFile.length() : 0;
        long length = response.body().contentLength();
        // total is the bytes already on disk plus this answer's length, e.g. 1000 bytes present
        // and 500 sent gives 1500.
        int total = length < 0 ? -1 : (int) (done + length);
        File dir = destFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(destFile, append);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                // Called on the worker thread rather than the main thread, so any UI update made
                // from it must be posted.
                onProgress((int) done, total);
            }
        } finally {
            out.close();
            in.close();
        }
        return destFile;
    }
}
