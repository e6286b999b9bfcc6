/*
 * Carries share settings between screens as a Parcelable. The Parcel constructor reads the eight
 * fields in exactly the order writeToParcel writes them, and CREATOR is how the platform rebuilds
 * an instance from a parcel. Most fields have setters, but flag, subject and webUrl have none, so
 * the shown code sets them only when an instance is read from a parcel.
 */
package com.google.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Share payload handed to ShareContentActivity under the "PAYLOAD" extra.
 */
public class SharePayload implements Parcelable {

    private String text;
    private String mimeType;
    private String title;
    private int flag;
    private String subject;
    private String sectionType;
    private String contentUri;
    private String webUrl;

    public SharePayload() {
    }

    /**
     * Reads with the same types and in the same order as writeToParcel. Adding or reordering a
     * field in one place without the other shifts every value after it.
     */
    protected SharePayload(Parcel in) {
        text = in.readString();
        mimeType = in.readString();
        title = in.readString();
        flag = in.readInt();
        subject = in.readString();
        sectionType = in.readString();
        contentUri = in.readString();
        webUrl = in.readString();
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR; the system uses it
     * to unparcel single instances and to build typed arrays.
     */
    public static final Creator<SharePayload> CREATOR = new Creator<SharePayload>() {
        @Override
        public SharePayload createFromParcel(Parcel in) {
            return new SharePayload(in);
        }

        @Override
        public SharePayload[] newArray(int size) {
            return new SharePayload[size];
        }
    };

    /** Text to share. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** MIME type. */
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Title of the share screen. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 1 hides download and set-as. */
    public int getFlag() {
        return flag;
    }

    /** Subject. */
    public String getSubject() {
        return subject;
    }

    /** Section type name. */
    public String getSectionType() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    /** Content URI string. */
    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    /** Web URL of an image to show and download. */
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeInt(flag);
        dest.writeString(subject);
        dest.writeString(sectionType);
        dest.writeString(contentUri);
        dest.writeString(webUrl);
    }

    @Override
    public String toString() {
        return "SharePayload{title=" + title + ", mimeType=" + mimeType + ", text=" + text + ", subject=" + subject
                + ", sectionType=" + sectionType + ", contentUri=" + contentUri + ", webUrl=" + webUrl
                + ", flag=" + flag + "}";
    }
}
