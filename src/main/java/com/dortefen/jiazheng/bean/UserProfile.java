package com.dortefen.jiazheng.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * The signed-in user's profile (api/user/getuserinfo): nickname, avatar, phone, gender (0 unset, 1
 * male, 2 female), birthday ("yyyy-MM-dd"), level (1 normal, 2 silver, 3 gold, 4 platinum), points,
 * the profile's completion rate and whether the user also works for the service ("1"). It travels
 * between screens as a Parcelable; equal fields give equal hash codes, by which the profile screen
 * sees that it was edited.
 */
public class UserProfile implements Parcelable {

    private String nickName;
    private String headImage;
    private String mobile;
    private int gender;
    private String birthday;
    private int level;
    private String integral;
    private String completionRate;
    private String isServant;
    /** "1" when the user is a member (and so holds a member card). */
    private String member;

    public UserProfile() {
    }

    protected UserProfile(Parcel in) {
        nickName = in.readString();
        headImage = in.readString();
        mobile = in.readString();
        gender = in.readInt();
        birthday = in.readString();
        level = in.readInt();
        integral = in.readString();
        completionRate = in.readString();
        isServant = in.readString();
        member = in.readString();
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(headImage);
        dest.writeString(mobile);
        dest.writeInt(gender);
        dest.writeString(birthday);
        dest.writeInt(level);
        dest.writeString(integral);
        dest.writeString(completionRate);
        dest.writeString(isServant);
        dest.writeString(member);
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getMobile() {
        return mobile;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getLevel() {
        return level;
    }

    public String getIntegral() {
        return integral;
    }

    public String getCompletionRate() {
        return completionRate;
    }

    public String getMember() {
        return member;
    }

    public String getIsServant() {
        return isServant;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserProfile)) {
            return false;
        }
        return Arrays.equals(fields(), ((UserProfile) o).fields());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(fields());
    }

    private Object[] fields() {
        return new Object[]{nickName, headImage, mobile, gender, birthday, level, integral,
                completionRate, isServant};
    }
}
