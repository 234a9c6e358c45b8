/*
 * Adds an ordered list of download paths to the status data of ReceivedResult. Results of a file
 * upload collect their paths through add.
 */
package com.galnovex.sns.im.entity;

import com.galnovex.sns.im.wallspace.entity.ReceivedResult;

import java.util.ArrayList;
import java.util.List;

public class FileUploadResult extends ReceivedResult {

    private List<String> downloadPath;

    /**
     * Both constructors create the list, so add never meets a null downloadPath.
     */
    public FileUploadResult() {
        downloadPath = new ArrayList<String>();
    }

    /**
     * Passes statusCode and an empty string to the ReceivedResult constructor, then creates the
     * list just like the no-argument constructor.
     */
    public FileUploadResult(int statusCode) {
        super(statusCode, "");
        downloadPath = new ArrayList<String>();
    }

    /**
     * Gets download path.
     *
     * @return the download path
     */
    public List<String> getDownloadPath() {
        // Returns the live list, so changes the caller makes to it also change this result.
        return downloadPath;
    }

    /**
     * Add.
     *
     * @param downloadFileResult the download file result
     */
    public void add(String downloadFileResult) {
        // ArrayList accepts duplicates and nulls, so every call appends one entry in call order.
        this.downloadPath.add(downloadFileResult);
    }

    @Override
    public String toString() {
        return "FileUploadResult{" +
                "downloadPath=" + downloadPath +
                '}';
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FileUploadResult)) return false;

		FileUploadResult that = (FileUploadResult) o;

		// Compares only the path lists, in order, and ignores any ReceivedResult state; for
		// example, lists [a, b] and [b, a] are not equal.
		return !(getDownloadPath() != null ? !getDownloadPath().equals(that.getDownloadPath()) : that.getDownloadPath() != null);

	}

	@Override
	public int hashCode() {
		return getDownloadPath() != null ? getDownloadPath().hashCode() : 0;
	}
}
