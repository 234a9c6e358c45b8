/*
 * Holds the upload reply, filled by a JSON parser, with the result nested in DataBean.
 */
package com.galnovex.sns.im.entity.file;

/**
 * The file server's reply to an upload: error_code 0 and data with the stored path and file id.
 */
public class UploadResultEntity {

    private int error_code;
    /**
     * Read data only after error_code is 0; it stays null when the reply has no data field.
     */
    private DataBean data;

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The path and fid of the stored file, both kept as sent.
     */
    public static class DataBean {

        private String path;
        private String fid;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }
    }
}
