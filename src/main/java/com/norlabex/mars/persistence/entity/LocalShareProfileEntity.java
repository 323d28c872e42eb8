/*
 * Room builds each local_share_profile row into this class through the constructor, matching
 * parameters to fields by name, and writes the public fields back as columns. No field is marked
 * @NonNull, so only the int columns are sure to be NOT NULL.
 */
package com.norlabex.mars.persistence.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norlabex.mars.beans.cofeebean.ExpectedResult;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.device.DeviceVoltage;
import com.norlabex.mars.beans.roast.ProfileRole;
import com.norlabex.mars.beans.roast.ShareMethod;

import java.util.Date;

/**
 * A roast profile shared with this user, kept locally for the share inbox. expected_result is
 * JSON text; coffeeRawBean, localeDictionary and data hold the JSON text as received.
 */
@Entity(tableName = "local_share_profile")
public final class LocalShareProfileEntity {
    /**
     * Boxed so a new share can carry null and take the key SQLite assigns on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer uid;

    @ColumnInfo(name = "create_time")
    public Date createTime;

    @ColumnInfo(name = "cloud_id")
    public String cloudId;

    public String name;

    public ProfileRole role;

    @ColumnInfo(name = "support_model")
    public DeviceModel supportModel;

    /**
     * A DeviceVoltage here, while local_profile keeps the voltage as a String, so copying between
     * the two needs a conversion.
     */
    @ColumnInfo(name = "support_voltage")
    public DeviceVoltage supportVoltage;

    @ColumnInfo(name = "struct_type")
    public String structType;

    @ColumnInfo(name = "struct_version")
    public int structVersion;

    public int revision;

    @ColumnInfo(name = "expected_result")
    public ExpectedResult expectedResult;

    @ColumnInfo(name = "roast_degree_shell")
    public Integer roastDegreeShell;

    @ColumnInfo(name = "share_method")
    public ShareMethod shareMethod;

    /**
     * The column name mixes snake and camel case; SQL must spell it receive_shareDate exactly.
     */
    @ColumnInfo(name = "receive_shareDate")
    public Date receiveShareDate;

    /**
     * Named raw_bean_weight, while local_profile's column is rawBeanWeight, and it has no default
     * value.
     */
    @ColumnInfo(name = "raw_bean_weight")
    public int rawBeanWeight;

    /**
     * Plain String, as are localeDictionary and data, so Room stores the text unchanged and checks
     * nothing; readers must parse the JSON themselves.
     */
    public String coffeeRawBean;

    public String localeDictionary;

    public String data;

    /**
     * Room matches these parameter names to field names when reading rows, so the two must stay
     * equal.
     */
    public LocalShareProfileEntity(Integer uid, Date createTime, String cloudId, String name, ProfileRole role,
                                   DeviceModel supportModel, DeviceVoltage supportVoltage, String structType,
                                   int structVersion, int revision, ExpectedResult expectedResult,
                                   Integer roastDegreeShell, ShareMethod shareMethod, Date receiveShareDate,
                                   int rawBeanWeight, String coffeeRawBean, String localeDictionary, String data) {
        this.uid = uid;
        this.createTime = createTime;
        this.cloudId = cloudId;
        this.name = name;
        this.role = role;
        this.supportModel = supportModel;
        this.supportVoltage = supportVoltage;
        this.structType = structType;
        this.structVersion = structVersion;
        this.revision = revision;
        this.expectedResult = expectedResult;
        this.roastDegreeShell = roastDegreeShell;
        this.shareMethod = shareMethod;
        this.receiveShareDate = receiveShareDate;
        this.rawBeanWeight = rawBeanWeight;
        this.coffeeRawBean = coffeeRawBean;
        this.localeDictionary = localeDictionary;
        this.data = data;
    }
}
