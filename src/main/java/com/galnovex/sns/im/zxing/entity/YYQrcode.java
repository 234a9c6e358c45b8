/*
 * Plain holder with getters and setters that checks and derives nothing, so uri matches mucqr_id
 * only if whoever sets them keeps them in step. The Bitmap is held by reference, not copied.
 */
package com.galnovex.sns.im.zxing.entity;

import android.graphics.Bitmap;

/**
 * A group's QR code: the id the server gives (mucqr_id), the link built from it and its picture.
 */
public class YYQrcode {

    private String mucqr_id;
    private String uri;
    private Bitmap qrcode;

    public String getMucqr_id() {
        return mucqr_id;
    }

    public void setMucqr_id(String mucqr_id) {
        this.mucqr_id = mucqr_id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Bitmap getQrcode() {
        return qrcode;
    }

    public void setQrcode(Bitmap qrcode) {
        this.qrcode = qrcode;
    }
}
