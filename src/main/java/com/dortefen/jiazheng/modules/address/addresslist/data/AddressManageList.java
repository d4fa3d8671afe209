/*
 * Parcelable holder that pairs a user's address info with two int status fields, complete and
 * inServiceArea, so it can pass through Android parcels. The parcel constructor and writeToParcel
 * must read and write the three fields in the same order.
 */
package com.dortefen.jiazheng.modules.address.addresslist.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressManageList implements Parcelable {
    private UserAddrInfoBean userAddrInfo;
    private int complete;
    private int inServiceArea;

    /**
     * Reads in the write order, address, then complete, then inServiceArea; reordering either side
     * would misread the ints.
     */
    protected AddressManageList(Parcel in) {
        // UserAddrInfoBean's class loader lets readParcelable find that class's CREATOR.
        userAddrInfo = in.readParcelable(UserAddrInfoBean.class.getClassLoader());
        complete = in.readInt();
        inServiceArea = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userAddrInfo, flags);
        dest.writeInt(complete);
        dest.writeInt(inServiceArea);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; it unparcels through the protected constructor.
     */
    public static final Creator<AddressManageList> CREATOR = new Creator<AddressManageList>() {
        @Override
        public AddressManageList createFromParcel(Parcel in) {
            return new AddressManageList(in);
        }

        @Override
        public AddressManageList[] newArray(int size) {
            return new AddressManageList[size];
        }
    };

    public void setUserAddrInfo(UserAddrInfoBean userAddrInfo) {
        this.userAddrInfo = userAddrInfo;
    }

    public UserAddrInfoBean getUserAddrInfo() {
        return userAddrInfo;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getComplete() {
        return complete;
    }

    public void setInServiceArea(int inServiceArea) {
        this.inServiceArea = inServiceArea;
    }

    public int getInServiceArea() {
        return inServiceArea;
    }
}
