package com.google.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Share payload handed to ShareContentActivity under the "PAYLOAD" extra.
 */
public class gc1 implements Parcelable {

    private String text;
    private String mimeType;
    private String title;
    private int flag;
    private String subject;
    private String sectionType;
    private String contentUri;
    private String webUrl;

    public gc1() {
    }

    protected gc1(Parcel in) {
        text = in.readString();
        mimeType = in.readString();
        title = in.readString();
        flag = in.readInt();
        subject = in.readString();
        sectionType = in.readString();
        contentUri = in.readString();
        webUrl = in.readString();
    }

    public static final Creator<gc1> CREATOR = new Creator<gc1>() {
        @Override
        public gc1 createFromParcel(Parcel in) {
            return new gc1(in);
        }

        @Override
        public gc1[] newArray(int size) {
            return new gc1[size];
        }
    };

    /** Text to share. */
    public String a() {
        return text;
    }

    public void u(String text) {
        this.text = text;
    }

    /** MIME type. */
    public String b() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /** Title of the share screen. */
    public String c() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 1 hides download and set-as. */
    public int d() {
        return flag;
    }

    /** Subject. */
    public String q() {
        return subject;
    }

    /** Section type name. */
    public String r() {
        return sectionType;
    }

    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
    }

    /** Content URI string. */
    public String s() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    /** Web URL of an image to show and download. */
    public String t() {
        return webUrl;
    }

    @Override
    public int describeContents() {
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
        return "gc1{title=" + title + ", mimeType=" + mimeType + ", text=" + text + ", subject=" + subject
                + ", sectionType=" + sectionType + ", contentUri=" + contentUri + ", webUrl=" + webUrl
                + ", flag=" + flag + "}";
    }
}
