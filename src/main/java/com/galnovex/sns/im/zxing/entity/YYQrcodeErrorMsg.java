/*
 * Carries a single int code, 0 until set. The class itself does not check which codes are valid.
 */
package com.galnovex.sns.im.zxing.entity;

/**
 * The error body of a QR code request: detailCode 4001, 4031 (expired) or 4032.
 */
public class YYQrcodeErrorMsg {

    private int detailCode;

    public int getDetailCode() {
        return detailCode;
    }

    public void setDetailCode(int detailCode) {
        this.detailCode = detailCode;
    }
}
