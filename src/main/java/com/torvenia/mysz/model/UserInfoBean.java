/*
 * Carries the user profile that Gson fills from the server answer and that screens hand to each
 * other in Intents. The Parcel constructor and writeToParcel must treat the fields in exactly the
 * same order and with matching types, because a Parcel holds values by position, not by name.
 * CREATOR is what Android calls to rebuild the bean on the receiving side. Callers read uid,
 * truename, head_pic and defaultPostAddress as public fields; the others only through getters and
 * setters.
 */
package com.torvenia.mysz.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torvenia.mysz.activity.me.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's profile, as the server's passport/userinfo/get answer gives it in "data"
 * (Gson fills it, so field names are the JSON keys). Parcelable so screens can hand it on in an
 * Intent; deliberately not Serializable, so putExtra(name, bean) has one meaning.
 */
public class UserInfoBean implements Parcelable {

    private String userName;
    private String phone;
    private String signature;
    private String userPortrait;
    private String userThumbnail;
    /** Birthday in seconds. */
    private long birthdayTimestamp;
    private String gender;
    private String educationBackground;
    private String industry;
    private String profession;
    /** Account kinds bound to this user: 1 phone, 2 QQ, 3 WeChat, 4 Weibo. */
    private List<Integer> platforms;

    public String uid;
    public String truename;
    public String head_pic;
    public AddressBean defaultPostAddress;

    public UserInfoBean() {
    }

    /**
     * Reads back in the order writeToParcel wrote. A new field must go in at the same position in
     * both methods, or every later value is read from the wrong slot.
     */
    protected UserInfoBean(Parcel in) {
        userName = in.readString();
        phone = in.readString();
        signature = in.readString();
        userPortrait = in.readString();
        userThumbnail = in.readString();
        birthdayTimestamp = in.readLong();
        gender = in.readString();
        educationBackground = in.readString();
        industry = in.readString();
        profession = in.readString();
        // The 1 flag means a list was written, so a null list comes back as null, not as an empty
        // list.
        if (in.readInt() == 1) {
            platforms = new ArrayList<Integer>();
            in.readList(platforms, Integer.class.getClassLoader());
        }
        uid = in.readString();
        truename = in.readString();
        head_pic = in.readString();
        // AddressBean travels as a Serializable inside the Parcel, so it has to stay Serializable.
        // A null address reads back as null.
        defaultPostAddress = (AddressBean) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(phone);
        dest.writeString(signature);
        dest.writeString(userPortrait);
        dest.writeString(userThumbnail);
        dest.writeLong(birthdayTimestamp);
        dest.writeString(gender);
        dest.writeString(educationBackground);
        dest.writeString(industry);
        dest.writeString(profession);
        // The presence flag comes first: 0 for a null list, with nothing written after it, or 1
        // followed by the list's elements.
        dest.writeInt(platforms == null ? 0 : 1);
        if (platforms != null) {
            dest.writeList(platforms);
        }
        dest.writeString(uid);
        dest.writeString(truename);
        dest.writeString(head_pic);
        dest.writeSerializable(defaultPostAddress);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no special contents are reported.
        return 0;
    }

    /**
     * Android uses this to rebuild beans from a Parcel; newArray backs typed arrays of them.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSignature() {
        return signature;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }

    public String getUserThumbnail() {
        return userThumbnail;
    }

    public void setUserThumbnail(String userThumbnail) {
        this.userThumbnail = userThumbnail;
    }

    /**
     * Multiply by 1000 before handing it to Date or Calendar, which count milliseconds. It stays 0
     * when the answer leaves the key out.
     */
    public long getBirthdayTimestamp() {
        return birthdayTimestamp;
    }

    public String getGender() {
        return gender;
    }

    public String getEducationBackground() {
        return educationBackground;
    }

    public String getIndustry() {
        return industry;
    }

    public String getProfession() {
        return profession;
    }

    /**
     * Returns the held list itself, not a copy. It is null when the answer had no platforms; for
     * example, [1, 3] means phone and WeChat.
     */
    public List<Integer> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(List<Integer> platforms) {
        this.platforms = platforms;
    }

    public String getUid() {
        return uid;
    }
}
