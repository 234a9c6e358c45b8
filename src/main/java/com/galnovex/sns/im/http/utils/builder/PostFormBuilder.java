/*
 * Chooses the body by whether addFile was called. Without files the parameters become a urlencoded
 * form; with files they become a multipart form holding the parameters first and then the files in
 * the order added.
 */
package com.galnovex.sns.im.http.utils.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST whose parameters are form fields; with files added it becomes a multipart form.
 */
public class PostFormBuilder extends BaseBuilder<PostFormBuilder> {

    /**
     * Files are uploaded as raw bytes with this generic type, whatever their real content.
     */
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private final List<MultipartBody.Part> fileParts = new ArrayList<MultipartBody.Part>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        // The file is only referenced here and is read when the request is sent, so it must still
        // exist at that point.
        fileParts.add(MultipartBody.Part.createFormData(name, filename, RequestBody.create(OCTET_STREAM, file)));
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        if (fileParts.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
            for (MultipartBody.Part part : fileParts) {
                multipart.addPart(part);
            }
            body = multipart.build();
        }
        // False keeps the parameters out of the query, since they are already in the body.
        return newRequestBuilder(false).post(body).build();
    }
}
