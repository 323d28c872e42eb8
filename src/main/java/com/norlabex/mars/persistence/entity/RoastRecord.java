package com.norlabex.mars.persistence.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.ProfileRole;
import com.norlabex.mars.beans.roast.RecordR1RoastData;

import java.util.Date;

import history.BeanHistoryRecord;

/**
 * One roast result kept on the device. A null upload_time marks it as not yet uploaded; cloud_id
 * is the result id the cloud assigned. profile, roastData and userData are stored as JSON text.
 * The column for updateDate is named updatw_date in the schema.
 */
@Entity(tableName = "local_record")
public class RoastRecord {
    @PrimaryKey(autoGenerate = true)
    public Integer uid;

    @ColumnInfo(name = "end_time")
    public Date endTime;

    public boolean visible;

    @ColumnInfo(name = "upload_time")
    public Date uploadTime;

    @ColumnInfo(name = "user_account")
    public String userAccount;

    @ColumnInfo(name = "support_model")
    public DeviceModel supportModel;

    @ColumnInfo(name = "cloud_id")
    public String cloudId;

    @ColumnInfo(name = "struct_type")
    public String structType;

    @ColumnInfo(name = "struct_version")
    public int structVersion;

    public int revision;

    @ColumnInfo(name = "create_date")
    public Date createDate;

    @ColumnInfo(name = "updatw_date")
    public Date updateDate;

    @ColumnInfo(name = "device_mac")
    public String deviceMac;

    @ColumnInfo(name = "device_fw")
    public String deviceFw;

    @ColumnInfo(name = "os_ver")
    public String osVer;

    @ColumnInfo(name = "app_ver")
    public String appVer;

    public Profile profile;

    public RecordR1RoastData roastData;

    public BeanHistoryRecord userData;

    @NonNull
    @ColumnInfo(defaultValue = "")
    public ProfileRole role;

    public RoastRecord(Integer uid, Date endTime, boolean visible, Date uploadTime, String userAccount,
                       DeviceModel supportModel, String cloudId, String structType, int structVersion, int revision,
                       Date createDate, Date updateDate, String deviceMac, String deviceFw, String osVer, String appVer,
                       Profile profile, RecordR1RoastData roastData, BeanHistoryRecord userData, ProfileRole role) {
        this.uid = uid;
        this.endTime = endTime;
        this.visible = visible;
        this.uploadTime = uploadTime;
        this.userAccount = userAccount;
        this.supportModel = supportModel;
        this.cloudId = cloudId;
        this.structType = structType;
        this.structVersion = structVersion;
        this.revision = revision;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.deviceMac = deviceMac;
        this.deviceFw = deviceFw;
        this.osVer = osVer;
        this.appVer = appVer;
        this.profile = profile;
        this.roastData = roastData;
        this.userData = userData;
        this.role = role;
    }

    /** The local id (uid), under the name the upload code reads it by. */
    public Integer getId() {
        return uid;
    }

    /** The user's bean notes (userData), under the name the record lists read them by. */
    public BeanHistoryRecord getBean() {
        return userData;
    }

    /** The recorded roast (roastData), under the name the record lists read it by. */
    public RecordR1RoastData getRecord() {
        return roastData;
    }
}
