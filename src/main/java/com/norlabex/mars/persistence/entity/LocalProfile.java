/*
 * Room builds each local_profile row into this class through the constructor, matching parameters
 * to fields by name, and writes the public fields back as columns. Columns take the field name
 * unless @ColumnInfo names them, and @NonNull fields and primitive ints become NOT NULL columns.
 */
package com.norlabex.mars.persistence.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norlabex.mars.beans.cofeebean.CoffeeRawBean;
import com.norlabex.mars.beans.cofeebean.ExpectedResult;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.roast.LocaleDictionary;
import com.norlabex.mars.beans.roast.ProfileR1;
import com.norlabex.mars.beans.roast.ProfileRole;

import java.util.Date;

/**
 * A roast profile kept on the device. uid is assigned by SQLite on insert; cloudId is the id the
 * cloud gave the profile, null until it is uploaded. expected_result, coffeeRawBean,
 * localeDictionary and data are stored as JSON text.
 */
@Entity(tableName = "local_profile")
public final class LocalProfile {
    /**
     * Boxed so it can be null: a new profile carries null here and gets the SQLite-assigned key on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer uid;

    @ColumnInfo(name = "create_time")
    public Date createTime;

    @ColumnInfo(name = "cloud_id")
    public String cloudId;

    public String name;

    @NonNull
    public ProfileRole role;

    @NonNull
    @ColumnInfo(name = "support_model")
    public DeviceModel supportModel;

    @NonNull
    @ColumnInfo(name = "support_voltage")
    public String supportVoltage;

    @NonNull
    @ColumnInfo(name = "struct_type")
    public String structType;

    @ColumnInfo(name = "struct_version")
    public int structVersion;

    public int revision;

    /**
     * The default 0 fills existing rows when a migration adds the column; inserts through Room
     * write the field itself.
     */
    @ColumnInfo(name = "custom_user_order", defaultValue = "0")
    public int customUserOrder;

    @ColumnInfo(name = "expected_result")
    public ExpectedResult expectedResult;

    @ColumnInfo(name = "roast_degree_shell")
    public Integer roastDegreeShell;

    @ColumnInfo(name = "create_date")
    public Date createDate;

    @ColumnInfo(name = "update_date")
    public Date updateDate;

    /**
     * The column name is rawBeanWeight, taken from the field, so renaming the field changes the
     * schema; the default 100 likewise only reaches rows this entity does not write.
     */
    @ColumnInfo(defaultValue = "100")
    public int rawBeanWeight;

    @NonNull
    public CoffeeRawBean coffeeRawBean;

    public LocaleDictionary localeDictionary;

    public ProfileR1 data;

    /**
     * Parameter names must stay equal to field names, since Room matches them to build objects
     * when reading rows.
     */
    public LocalProfile(Integer uid, Date createTime, String cloudId, String name, @NonNull ProfileRole role,
                        @NonNull DeviceModel supportModel, @NonNull String supportVoltage, @NonNull String structType,
                        int structVersion, int revision, int customUserOrder, ExpectedResult expectedResult,
                        Integer roastDegreeShell, Date createDate, Date updateDate, int rawBeanWeight,
                        @NonNull CoffeeRawBean coffeeRawBean, LocaleDictionary localeDictionary, ProfileR1 data) {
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
        this.customUserOrder = customUserOrder;
        this.expectedResult = expectedResult;
        this.roastDegreeShell = roastDegreeShell;
        this.createDate = createDate;
        this.updateDate = updateDate;
        this.rawBeanWeight = rawBeanWeight;
        this.coffeeRawBean = coffeeRawBean;
        this.localeDictionary = localeDictionary;
        this.data = data;
    }
}
