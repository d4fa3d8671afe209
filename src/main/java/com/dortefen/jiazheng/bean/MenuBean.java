/*
 * Holds one menu entry as plain fields with getters and setters: ids, price, name, state, info,
 * icon and jump settings, a small icon, a type title and a price-size style. It can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move all
 * thirteen fields in one fixed order, with ints and strings interleaved. CREATOR calls that
 * constructor to rebuild the object on the receiving side.
 */
package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MenuBean implements Parcelable {

    private String pid;
    private String price;
    private String name;
    private int state;
    private String info;
    /**
     * Read and written only through getJumpType and setJumpType; no accessor in this class uses
     * the name type.
     */
    private int type;

    /**
     * {
     * "icon":"在首页X-Tag最右边显示的图标",
     * "servicetypetitle":"在首页显示的结算方式标题,如: 按小时服务",
     * "jump":"后台判断是否需要跳转的标志 [是/否] 是为可以跳,否的话不可以跳",
     * "jumpurl":"跳转到后台对应的url地址,前提是配置了可跳"
     * }
     */

    private String icon;
    private String serviceTypeTitle;
    /**
     * Kept as the raw string flag described above; nothing here turns it into a boolean or checks
     * that jumpUrl is set when it says yes.
     */
    private String jump;
    private String jumpUrl;
    private String smallIcon;
    /**
     * Has a setter but no getter in this class; its value still travels through the parcel as the
     * last int.
     */
    private int mainType;// 区分价格字体大小
    private String typeName;// 标题

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public String getServiceTypeTitle() {
        return serviceTypeTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setServiceTypeTitle(String serviceTypeTitle) {
        this.serviceTypeTitle = serviceTypeTitle;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getSmallIcon() {
        return smallIcon;
    }

    public void setSmallIcon(String smallIcon) {
        this.smallIcon = smallIcon;
    }

    /**
     * Returns the int field type, which is separate from the String typeName.
     */
    public int getJumpType() {
        return type;
    }

    public void setJumpType(int type) {
        this.type = type;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Writes typeName, not the int type behind setJumpType, despite the parameter name.
     */
    public void setTypeName(String type) {
        this.typeName = type;
    }

    public void parseJson(JSONObject json) {

    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format and must match the Parcel constructor step for step.
        // For example, swapping the price and name writes without swapping the reads would
        // silently exchange the two values on the receiving side. Adding a field means appending
        // it in the same position on both sides.
        dest.writeInt(this.state);
        dest.writeInt(this.type);
        dest.writeString(this.pid);
        dest.writeString(this.price);
        dest.writeString(this.name);
        dest.writeString(this.info);
        dest.writeString(this.icon);
        dest.writeString(this.serviceTypeTitle);
        dest.writeString(this.jump);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.smallIcon);
        dest.writeString(this.typeName);
        dest.writeInt(this.mainType);
    }

    /**
     * Leaves every String null and every int 0 until the setters are called.
     */
    public MenuBean() {
    }

    protected MenuBean(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: two ints, eleven strings, then mainType.
        this.state = in.readInt();
        this.type = in.readInt();
        this.pid = in.readString();
        this.price = in.readString();
        this.name = in.readString();
        this.info = in.readString();
        this.icon = in.readString();
        this.serviceTypeTitle = in.readString();
        this.jump = in.readString();
        this.jumpUrl = in.readString();
        this.smallIcon = in.readString();
        this.typeName = in.readString();
        this.mainType = in.readInt();
    }

    /**
     * Android looks up this static field by name when unparcelling. createFromParcel delegates to
     * the protected constructor. newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<MenuBean> CREATOR = new Parcelable.Creator<MenuBean>() {
        public MenuBean createFromParcel(Parcel source) {
            return new MenuBean(source);
        }

        public MenuBean[] newArray(int size) {
            return new MenuBean[size];
        }
    };

    @Override
    public String toString() {
        // Builds a one-line dump for logs; a null String prints as null inside the quotes.
        return "MenuBean{" +
            "pid='" + pid + '\'' +
            ", price='" + price + '\'' +
            ", name='" + name + '\'' +
            ", state=" + state +
            ", info='" + info + '\'' +
            ", type=" + typeName +
            ", icon='" + icon + '\'' +
            ", serviceTypeTitle='" + serviceTypeTitle + '\'' +
            ", jump='" + jump + '\'' +
            ", jumpUrl='" + jumpUrl + '\'' +
            ", smallIcon='" + smallIcon + '\'' +
            ", typeName='" + typeName + '\'' +
            ", mainType=" + mainType +
            '}';
    }
}
