/*
 * Parcelable wrapper extending BaseBean that carries a list of AddressManageList entries,
 * parcelling each element through AddressManageList.CREATOR.
 */
package com.dortefen.jiazheng.modules.address.addresslist.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.jiazheng.bean.BaseBean;

import java.util.ArrayList;

public class AddressManageListBean extends BaseBean implements Parcelable {
    private ArrayList<AddressManageList> list = new ArrayList<>();

    public AddressManageListBean(Parcel in) {
        // Replaces the default empty list with one rebuilt from the parcel through each element's
        // CREATOR.
        list = in.createTypedArrayList(AddressManageList.CREATOR);
    }

    public ArrayList<AddressManageList> getList() {
        return list;
    }

    public void setList(ArrayList<AddressManageList> list) {
        this.list = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the list; the parcel constructor reads it back with the matching typed-list
        // call.
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AddressManageListBean> CREATOR = new Creator<AddressManageListBean>() {
        public AddressManageListBean createFromParcel(Parcel source) {
            return new AddressManageListBean(source);
        }

        public AddressManageListBean[] newArray(int size) {
            return new AddressManageListBean[size];
        }
    };
}
