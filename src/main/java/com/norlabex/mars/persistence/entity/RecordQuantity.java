package com.norlabex.mars.persistence.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Counts kept per cloud list (table_name): how many items the user has, the user's limit, and the
 * list's total as the server reported it.
 */
@Entity(tableName = "record_quantity")
public final class RecordQuantity {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "table_name")
    public String tableName;

    @ColumnInfo(name = "user_total_size")
    public int userTotalSize;

    @ColumnInfo(name = "user_limit_size")
    public int userLimitSize;

    public Integer total;

    public RecordQuantity(@NonNull String tableName, int userTotalSize, int userLimitSize, Integer total) {
        this.tableName = tableName;
        this.userTotalSize = userTotalSize;
        this.userLimitSize = userLimitSize;
        this.total = total;
    }
}
