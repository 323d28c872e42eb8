package com.norlabex.mars.persistence.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norlabex.mars.beans.auth.Groups;
import com.norlabex.mars.beans.auth.VipSource;

import java.util.Date;

/**
 * The signed-in user, keyed by email. The table holds at most the current account. group is the
 * member level stored by its Groups name; vip_source is a JSON array.
 */
@Entity(tableName = "user")
public final class UserEntity implements java.io.Serializable {
    @NonNull
    @PrimaryKey
    public String email;

    @NonNull
    public String id;

    @NonNull
    @ColumnInfo(name = "nick_name")
    public String nickName;

    @ColumnInfo(name = "token_id")
    public String tokenId;

    @ColumnInfo(name = "region_code")
    public String regionCode;

    @ColumnInfo(name = "phone_iso_code")
    public String phoneIsoCode;

    @ColumnInfo(name = "phone_code")
    public String phoneCode;

    @ColumnInfo(name = "phone_number")
    public String phoneNumber;

    @ColumnInfo(name = "gender_code")
    public String genderCode;

    public Date birth;

    public Groups group;

    public int experiences;

    @ColumnInfo(name = "vip_expiry_date")
    public Date vipExpiryDate;

    @ColumnInfo(name = "vip_source")
    public VipSource[] vipSource;

    public UserEntity(@NonNull String email, @NonNull String id, @NonNull String nickName, String tokenId,
                      String regionCode, String phoneIsoCode, String phoneCode, String phoneNumber,
                      String genderCode, Date birth, Groups group, int experiences, Date vipExpiryDate,
                      VipSource[] vipSource) {
        this.email = email;
        this.id = id;
        this.nickName = nickName;
        this.tokenId = tokenId;
        this.regionCode = regionCode;
        this.phoneIsoCode = phoneIsoCode;
        this.phoneCode = phoneCode;
        this.phoneNumber = phoneNumber;
        this.genderCode = genderCode;
        this.birth = birth;
        this.group = group;
        this.experiences = experiences;
        this.vipExpiryDate = vipExpiryDate;
        this.vipSource = vipSource;
    }

    /** The nickname (nick_name), under the name the Kotlin screens read. */
    public String getNickname() {
        return nickName;
    }

    /** The gender code (gender_code), e.g. "M". */
    public String getGender() {
        return genderCode;
    }

    public Date getBirthDate() {
        return birth;
    }

    /** The country name code of the phone number (phone_iso_code), e.g. "JP". */
    public String getAreaCode() {
        return phoneIsoCode;
    }

    public String getPhone() {
        return phoneNumber;
    }

    /** The dialling prefix of the phone number (phone_code), e.g. "+81". */
    public String getPhonePrefix() {
        return phoneCode;
    }

    /** The member level, the same as group. */
    public Groups getGroups() {
        return group;
    }

    /** The user id, under the name the screens read it by. */
    public String getUserId() {
        return id;
    }

    /** The account the user signed in with: the email, which is also the key of local records. */
    public String getAccountId() {
        return email;
    }

    /** The login token; null when signed out. */
    public String getToken() {
        return tokenId;
    }

    /** The region code the user registered with. */
    public String getRegion() {
        return regionCode;
    }

    /** When the VIP level ends; null for non-VIP users. */
    public Date getExpiryDate() {
        return vipExpiryDate;
    }

    /** Where the VIP level came from (store purchase or other), as stored. */
    public VipSource[] getVipSources() {
        return vipSource;
    }
}
