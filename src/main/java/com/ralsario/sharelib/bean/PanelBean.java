/*
 * Pairs a share-channel key with its PanelDataBean and makes the pair Parcelable. The key is
 * written first and the nested data second, and the Parcel constructor reads them back in the same
 * order.
 */
package com.ralsario.sharelib.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一个分享渠道：panelKey（weixin_friends、weixin_chat、sinaweibo、share_qrcode、copylink、save_photo）和它的数据
 */
public class PanelBean implements Parcelable {
    private String panelKey;
    private PanelDataBean panelData;

    public PanelBean() {
    }

    protected PanelBean(Parcel in) {
        panelKey = in.readString();
        // Uses PanelDataBean's own class loader so readParcelable can find that class. A panelData
        // written as null reads back as null.
        panelData = in.readParcelable(PanelDataBean.class.getClassLoader());
    }

    public String getPanelKey() {
        return panelKey;
    }

    public void setPanelKey(String panelKey) {
        this.panelKey = panelKey;
    }

    public PanelDataBean getPanelData() {
        return panelData;
    }

    public void setPanelData(PanelDataBean panelData) {
        this.panelData = panelData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(panelKey);
        // writeParcelable also records the class name, which readParcelable uses to find
        // PanelDataBean.CREATOR.
        dest.writeParcelable(panelData, flags);
    }

    public static final Creator<PanelBean> CREATOR = new Creator<PanelBean>() {
        @Override
        public PanelBean createFromParcel(Parcel in) {
            return new PanelBean(in);
        }

        @Override
        public PanelBean[] newArray(int size) {
            return new PanelBean[size];
        }
    };
}
