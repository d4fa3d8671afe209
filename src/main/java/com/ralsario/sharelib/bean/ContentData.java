/*
 * Carries a title with lines of text as a Parcelable, so it can be put into an Intent or Bundle
 * and passed between screens.
 */
package com.ralsario.sharelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 模板2的一块内容描述：标题和若干行内容
 */
public class ContentData implements Parcelable {
    private String title;
    private List<String> content;

    public ContentData() {
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, title first and then the
     * list; changing one order without the other would mix up the data.
     */
    protected ContentData(Parcel in) {
        title = in.readString();
        // createStringArrayList gives null where a null list was written, so a null content list
        // survives the round trip.
        content = in.createStringArrayList();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringList(content);
    }

    public static final Creator<ContentData> CREATOR = new Creator<ContentData>() {
        @Override
        public ContentData createFromParcel(Parcel in) {
            return new ContentData(in);
        }

        @Override
        public ContentData[] newArray(int size) {
            return new ContentData[size];
        }
    };
}
