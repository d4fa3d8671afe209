/*
 * Models one home-menu cell. It combines a first-level service (the parent fields) with one chosen
 * second-level item from that service's itemlist. The three-argument parseJson reads the parent
 * keys, then the item at index spread, then uses layout to decide whether this cell carries the
 * parent title. The two-argument variant reads only parent-level keys from a detail-page object of
 * similar shape. Both catch JSONException, so a missing key leaves the bean partly filled instead
 * of reaching the caller. writeToParcel and the Parcel constructor must keep the same 25-field
 * order.
 */
package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortefen.android.lib.commons.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在首页刷新接口 实例model
 */

public class NewMenuBean implements Parcelable {

    /**
     * 一级menu对应的model
     */
    private String parentName;// 一级 标题
    private String parentId;// 一级 服务ID
    private int classification;// 传参
    private int categoryType;// 传参
    private int parentJumpType;// 传参
    /**
     * Copied straight from spreadstyle. The SPREAD_* constants below name values 1 to 3, but
     * nothing in this class checks the stored number against them.
     */
    private int spreadStyle;// 页面样式和二级title是否显示
    private String parentNote;// 有多行文字时 这个字段有值

    /**
     * 二级menu对应的model
     *
     */
    private String name;// title
    private String id;// 服务ID
    private String note;// 文字介绍
    /**
     * Kept as the raw server string, such as 2 元/次; this class does no splitting.
     */
    private String price;// 报价 2 元/次 以 元/ 对元切字

    /**
     * After parsing, a JSON null here becomes an empty string, so callers test for "" rather than
     * null.
     */
    private String priceUnion;// 是否可以合并以使用 "/" 切字
    private int logicId;// 传参
    /**
     * Child-level jump flag, separate from parentJumpType, which comes from the first-level
     * object's own jumptype.
     */
    private int jumpType;// 页面tag是否跳转以显示后面的icon
    private String serviceTypeTitle;// 授时计价方式 如 按小时
    private String noteTextColor; // 如:"#666666"
    private String jumpUrl;
    private String iconUrl; // 页面tag
    private String iconColor; // 页面tag color
    private String smallIconUrl; // ICON的跟着文字的小图标URL, 可以为空，为空时只有一个小图标显示任务组合两个
    private String smallIconColor; // ICON的跟着文字的小图标ColorR,例如："#FFFFFF"
    private String tagText; // 例如:"0积分"
    private String tagColor; // 例如:"#000000"
    /**
     * Set only when the source JSON has the key. The three-argument parse reads the item's
     * encryptkey; the two-argument parse reads the parent's key. Otherwise it stays null on a new
     * bean.
     */
    private String encryptkey;
    /**
     * Stays null unless the chosen item has a phone key; a null value therefore means no phone
     * action.
     */
    private String phone; // 电话icon调用拨打电话功能

    /*************************************************/
    public static final int SHOW_DIRECT = 1; //直接显示二级菜单
    public static final int SHOW_CHILD_NO_TITLE = 2; //显示子分类
    public static final int SHOW_CHILD_WITH_TITLE = 3; //显示子分类，多一个子分类的title显示(通常用于一个界面显示两个子分类的情况)

    /**
     * Named values for spreadStyle; the parse methods store spreadstyle as is without comparing it
     * to these.
     */
    public static final int SPREAD_ONE_COLUMN = 1; //一列显示
    public static final int SPREAD_TWO_COLUMN = 2; //两列显示
    public static final int SPREAD_THREE_COLUMN = 3; //三列显示


    /**
     * Fills the bean from one first-level menu object. spread is the index of this bean's item in
     * itemlist, and layout controls parentName. For example, spread 1 with SHOW_CHILD_WITH_TITLE
     * takes every item field from itemlist[1] but leaves parentName unset, because only the spread
     * 0 cell gets the title under that layout.
     */
    public void parseJson(JSONObject json, int spread, int layout) {
        try {
            // getString and getInt throw JSONException on a missing key, which jumps to the catch
            // and skips every later step. Because the parent keys are read first, a failure in the
            // item section still leaves these parent fields set.
            setParentId(json.getString("id"));// 一级 服务ID
            setParentJumpType(json.getInt("jumptype"));// 传参
            setParentNote(json.getString("note"));// 有多行文字时 这个字段有值
            setClassification(json.getInt("classification"));// 传参
            setCategoryType(json.getInt("categorytype"));// 传参
            setSpreadStyle(json.getInt("spreadstyle"));// 默认页面的样式
            // If itemlist is absent, the item fields keep their current values (null or 0 on a new
            // bean) and control goes straight to the layout switch.
            if (json.has("itemlist")) {
                JSONArray itemlist = json.getJSONArray("itemlist"); //二级菜单list
                // spread must be a valid index. For example, spread 3 on a three-item list throws
                // JSONException, so none of the item fields and no parentName get set.
                JSONObject object2 = itemlist.getJSONObject(spread);

                setName(object2.getString("name"));// title
                setId(object2.getString("id"));// 服务ID
                setPrice(object2.getString("price"));// 2 元/次 以 元/ 对元切字
                // For a JSON null, getString returns the text null. The replace turns that into
                // "", so "priceunion": null is stored as an empty string.
                setPriceUnion(object2.getString("priceunion").replace("null", ""));// 这个字段有值, 则 以 "/" 为间隔划分段落
                setNote(object2.getString("note"));// 文字介绍
                setLogicId(object2.getInt("logicid"));// 传参
                setJumpType(object2.getInt("jumptype"));// 页面tag是否跳转以显示后面的icon
                setJumpUrl(object2.getString("jumpurl").replace("null", ""));// 跳转的URL如果需要
                setServiceTypeTitle(object2.getString("servicetypetitle").replace("null", ""));// 授时计价方式 如 按小时
                setNoteTextColor(object2.getString("notetextcolor").replace("null", ""));// 如:"#666666"
                String iconUrl = object2.getString("iconurl");//页面tag
                // Stores "" when StringUtils.isEmptyNull accepts the value. Otherwise it reads the
                // same key again and stores it unchanged, without the null replace used by the
                // neighbouring fields.
                setIconUrl(StringUtils.isEmptyNull(iconUrl) ? "" : object2.getString("iconurl"));
                setIconColor(object2.getString("iconcolor").replace("null", ""));// 页面tag color
                setSmallIconUrl(object2.getString("smalliconurl").replace("null", ""));// ICON的跟着文字的小图标URL, 可以为空，为空时只有一个小图标显示任务组合两个
                setSmallIconColor(object2.getString("smalliconcolor").replace("null", ""));// ICON的跟着文字的小图标ColorR,例如："#FFFFFF"
                setTagText(object2.getString("tagtext").replace("null", ""));//例如:"0积分"
                setTagColor(object2.getString("tagcolor").replace("null", ""));// 例如:"#000000"
                // Optional keys are tested with has() first, so their absence does not throw and
                // abort the layout step that follows.
                if (object2.has("encryptkey"))
                    setEncryptkey(object2.getString("encryptkey"));
                //电话icon调用拨打电话功能  有表示需要
                if (object2.has("phone")) {
                    setPhone(object2.getString("phone"));
                }
            }

            // Reached only if every required key above was present. SHOW_DIRECT, or any value
            // outside the three constants, leaves parentName as it was.
            switch (layout) {
                case SHOW_DIRECT:
                    break;
                case SHOW_CHILD_NO_TITLE:
                    //显示子分类,无标题
                    setParentName(json.getString("name"));// 一级 标题
                    break;
                case SHOW_CHILD_WITH_TITLE:
                    //只展示对应的父 标题
                    if (spread == 0)
                        setParentName(json.getString("name"));// 一级 标题
                    break;
            }
        } catch (JSONException e) {
            // The exception is only printed. The method then returns normally with whatever fields
            // were set before the failing key.
            e.printStackTrace();
        }

    }

    /**
     * 用于其他页面(首页显示的推荐服务在点击后 服务明细页的json使用,结构非常相似,不单独写了)
     */
    public void parseJson(JSONObject json, int spread) {

        try {
            setParentName(json.getString("name"));// 一级 标题
            setParentId(json.getString("id"));// 一级 服务ID
            setParentJumpType(json.getInt("jumptype"));// 传参
            setParentNote(json.getString("note"));// 有多行文字时 这个字段有值
            setClassification(json.getInt("classification"));// 传参
            setCategoryType(json.getInt("categorytype"));// 传参
            setSpreadStyle(json.getInt("spreadstyle"));// 默认页面的样式
            // optString returns "" for a missing key instead of throwing, so jumpurl is optional
            // here. A JSON null still comes back as the text null, and replace blanks it.
            setJumpUrl((json.optString("jumpurl").replace("null", "")));// 跳转的URL如果需要
            // The key name differs from the three-argument parse: here the value is read from key,
            // not encryptkey.
            if (json.has("key"))
                setEncryptkey(json.getString("key"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceUnion() {
        return priceUnion;
    }

    public void setPriceUnion(String priceUnion) {
        this.priceUnion = priceUnion;
    }

    public int getLogicId() {
        return logicId;
    }

    public void setLogicId(int logicId) {
        this.logicId = logicId;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getServiceTypeTitle() {
        return serviceTypeTitle;
    }

    public void setServiceTypeTitle(String serviceTypeTitle) {
        this.serviceTypeTitle = serviceTypeTitle;
    }

    public String getNoteTextColor() {
        return noteTextColor;
    }

    public void setNoteTextColor(String noteTextColor) {
        this.noteTextColor = noteTextColor;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public String getSmallIconColor() {
        return smallIconColor;
    }

    public void setSmallIconColor(String smallIconColor) {
        this.smallIconColor = smallIconColor;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getTagColor() {
        return tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor;
    }


    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getClassification() {
        return classification;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public int getParentJumpType() {
        return parentJumpType;
    }

    public void setParentJumpType(int parentJumpType) {
        this.parentJumpType = parentJumpType;
    }

    public int getSpreadStyle() {
        return spreadStyle;
    }

    public void setSpreadStyle(int spreadStyle) {
        this.spreadStyle = spreadStyle;
    }

    public String getParentNote() {
        return parentNote;
    }

    public void setParentNote(String parentNote) {
        this.parentNote = parentNote;
    }

    public String getEncryptkey() {
        return encryptkey;
    }

    public void setEncryptkey(String encryptkey) {
        this.encryptkey = encryptkey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format and must match the Parcel constructor exactly. Strings
        // and ints are interleaved, so one misplaced call shifts every later read onto the wrong
        // field or the wrong type.
        dest.writeString(this.parentName);
        dest.writeString(this.parentId);
        dest.writeInt(this.classification);
        dest.writeInt(this.categoryType);
        dest.writeInt(this.parentJumpType);
        dest.writeInt(this.spreadStyle);
        dest.writeString(this.parentNote);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.note);
        dest.writeString(this.price);
        dest.writeString(this.priceUnion);
        dest.writeInt(this.logicId);
        dest.writeInt(this.jumpType);
        dest.writeString(this.serviceTypeTitle);
        dest.writeString(this.noteTextColor);
        dest.writeString(this.jumpUrl);
        dest.writeString(this.iconUrl);
        dest.writeString(this.iconColor);
        dest.writeString(this.smallIconUrl);
        dest.writeString(this.smallIconColor);
        dest.writeString(this.tagText);
        dest.writeString(this.tagColor);
        dest.writeString(this.encryptkey);
        dest.writeString(this.phone);
    }

    /**
     * Creates an empty bean with null Strings and zero ints, meant to be filled by parseJson or
     * the setters.
     */
    public NewMenuBean() {
    }

    protected NewMenuBean(Parcel in) {
        // Reads the 25 values in the same sequence writeToParcel wrote them.
        this.parentName = in.readString();
        this.parentId = in.readString();
        this.classification = in.readInt();
        this.categoryType = in.readInt();
        this.parentJumpType = in.readInt();
        this.spreadStyle = in.readInt();
        this.parentNote = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.note = in.readString();
        this.price = in.readString();
        this.priceUnion = in.readString();
        this.logicId = in.readInt();
        this.jumpType = in.readInt();
        this.serviceTypeTitle = in.readString();
        this.noteTextColor = in.readString();
        this.jumpUrl = in.readString();
        this.iconUrl = in.readString();
        this.iconColor = in.readString();
        this.smallIconUrl = in.readString();
        this.smallIconColor = in.readString();
        this.tagText = in.readString();
        this.tagColor = in.readString();
        this.encryptkey = in.readString();
        this.phone = in.readString();
    }

    /**
     * Android finds this static field by name when unparcelling. createFromParcel delegates to the
     * protected constructor, and newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<NewMenuBean> CREATOR = new Parcelable.Creator<NewMenuBean>() {
        public NewMenuBean createFromParcel(Parcel source) {
            return new NewMenuBean(source);
        }

        public NewMenuBean[] newArray(int size) {
            return new NewMenuBean[size];
        }
    };

    @Override
    public String toString() {
        // One-line dump of all 25 fields for logging; null Strings print as null inside the
        // quotes.
        return "NewMenuBean{" +
            "parentName='" + parentName + '\'' +
            ", parentId='" + parentId + '\'' +
            ", classification=" + classification +
            ", categoryType=" + categoryType +
            ", parentJumpType=" + parentJumpType +
            ", spreadStyle=" + spreadStyle +
            ", parentNote='" + parentNote + '\'' +
            ", name='" + name + '\'' +
            ", id='" + id + '\'' +
            ", note='" + note + '\'' +
            ", price='" + price + '\'' +
            ", priceUnion='" + priceUnion + '\'' +
            ", logicId=" + logicId +
            ", jumpType=" + jumpType +
            ", serviceTypeTitle='" + serviceTypeTitle + '\'' +
            ", noteTextColor='" + noteTextColor + '\'' +
            ", jumpUrl='" + jumpUrl + '\'' +
            ", iconUrl='" + iconUrl + '\'' +
            ", iconColor='" + iconColor + '\'' +
            ", smallIconUrl='" + smallIconUrl + '\'' +
            ", smallIconColor='" + smallIconColor + '\'' +
            ", tagText='" + tagText + '\'' +
            ", tagColor='" + tagColor + '\'' +
            ", encryptkey='" + encryptkey + '\'' +
            ", phone='" + phone + '\'' +
            '}';
    }
}
