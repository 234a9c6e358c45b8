/*
 * Holds one image-and-text message published by a public account as a serializable value object:
 * its title, digest, cover image material id, original-article URL, a flag for showing the cover,
 * a share flag and a free-form extend string. Plain setters fill it. equals, hashCode and toString
 * all work from the same set of fields, and shareAble is left out of all three, so two instances
 * that differ only in that flag compare equal and hash alike.
 */
package com.galnovex.sns.im.entity;

import java.io.Serializable;

public class YYMessagePubContent implements Serializable {
    /**
     * Fixed stream version id; changing it makes instances serialized before the change fail to
     * deserialize.
     */
    private static final long serialVersionUID = -8598518927258092813L;
    //图文消息的封面图片素材id
    private String CoverThumbId;
    //图文消息的原文地址
    private String contentSourceUrl;
    //图文消息的描述
    private String digest;
    //是否显示封面
    private boolean showCoverPic;
    /**
     * Free-form extra string with no format imposed here; it takes part in equality and hashing
     * like the other strings.
     */
    private String extend;
    //图文消息的标题
    private String title;
    /**
     * Whether the content may be shared; it is not part of equals, hashCode or toString.
     */
    private boolean shareAble;

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getContentSourceUrl() {
        return contentSourceUrl;
    }

    public boolean isShareAble() {
        return shareAble;
    }

    public void setShareAble(boolean shareAble) {
        this.shareAble = shareAble;
    }

    public void setContentSourceUrl(String contentSourceUrl) {
        this.contentSourceUrl = contentSourceUrl;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getCoverThumbId() {
        return CoverThumbId;
    }

    public void setCoverThumbId(String coverThumbId) {
        CoverThumbId = coverThumbId;
    }

    public boolean isShowCoverPic() {
        return showCoverPic;
    }

    public void setShowCoverPic(boolean showCoverPic) {
        this.showCoverPic = showCoverPic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "YYMessagePubContent{" +
                "contentSourceUrl='" + contentSourceUrl + '\'' +
                ", digest='" + digest + '\'' +
                ", showCoverPic=" + showCoverPic +
                ", CoverThumbId='" + CoverThumbId + '\'' +
                ", title='" + title + '\'' +
                ", extend='" + extend + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof YYMessagePubContent))
            return false;

        YYMessagePubContent that = (YYMessagePubContent) o;

        if (isShowCoverPic() != that.isShowCoverPic())
            return false;
        // Each string field is compared null-safely: two nulls match, a null against a non-null
        // never matches, and otherwise String.equals decides.
        if (getContentSourceUrl() != null ? !getContentSourceUrl().equals(that.getContentSourceUrl()) : that.getContentSourceUrl() != null)
            return false;
        if (getDigest() != null ? !getDigest().equals(that.getDigest()) : that.getDigest() != null)
            return false;
        if (getCoverThumbId() != null ? !getCoverThumbId().equals(that.getCoverThumbId()) : that.getCoverThumbId() != null)
            return false;
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)
            return false;
        return getExtend() != null ? getExtend().equals(that.getExtend()) : that.getExtend() == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five strings and the cover flag that equals checks, with null counting
        // as 0 and the flag as 1 or 0, so equal objects always produce the same hash.
        int result = getContentSourceUrl() != null ? getContentSourceUrl().hashCode() : 0;
        result = 31 * result + (getDigest() != null ? getDigest().hashCode() : 0);
        result = 31 * result + (isShowCoverPic() ? 1 : 0);
        result = 31 * result + (getCoverThumbId() != null ? getCoverThumbId().hashCode() : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getExtend() != null ? getExtend().hashCode() : 0);
        return result;
    }
}
