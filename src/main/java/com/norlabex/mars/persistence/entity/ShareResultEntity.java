/*
 * Room builds each local_share_result row into this class through the constructor, matching
 * parameters to fields by name, and writes the public fields back as columns. Only structVersion
 * and revision are primitive, so they are the only columns sure to be NOT NULL.
 */
package com.norlabex.mars.persistence.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.RecordR1RoastData;
import com.norlabex.mars.beans.roast.ShareMethod;

import java.util.Date;

import history.BeanHistoryRecord;

/**
 * A roast result shared with this user, kept locally. profile, roastData and userData are stored
 * as JSON text, share_method by its constant name.
 */
@Entity(tableName = "local_share_result")
public final class ShareResultEntity {
    /**
     * Pass null for a new share; the id SQLite assigns on insert then becomes the row's key.
     */
    @PrimaryKey(autoGenerate = true)
    public Integer uid;

    @ColumnInfo(name = "create_time")
    public Date createTime;

    @ColumnInfo(name = "cloud_id")
    public String cloudId;

    @ColumnInfo(name = "struct_type")
    public String structType;

    @ColumnInfo(name = "struct_version")
    public int structVersion;

    public int revision;

    /**
     * Named receive_date_time here, while the shared-profile table names its receive column
     * receive_shareDate.
     */
    @ColumnInfo(name = "receive_date_time")
    public Date receiveDateTime;

    @ColumnInfo(name = "share_method")
    public ShareMethod shareMethod;

    public Profile profile;

    public RecordR1RoastData roastData;

    public BeanHistoryRecord userData;

    public ShareResultEntity(Integer uid, Date createTime, String cloudId, String structType, int structVersion,
                             int revision, Date receiveDateTime, ShareMethod shareMethod, Profile profile,
                             RecordR1RoastData roastData, BeanHistoryRecord userData) {
        this.uid = uid;
        this.createTime = createTime;
        this.cloudId = cloudId;
        this.structType = structType;
        this.structVersion = structVersion;
        this.revision = revision;
        this.receiveDateTime = receiveDateTime;
        this.shareMethod = shareMethod;
        this.profile = profile;
        this.roastData = roastData;
        this.userData = userData;
    }
}
