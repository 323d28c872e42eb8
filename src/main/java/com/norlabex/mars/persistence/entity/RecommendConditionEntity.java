package com.norlabex.mars.persistence.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Paging keys of one cloud list, stored in remote_keys under the list's tableName: the page
 * before the last one loaded and the next page to load (null at the end).
 */
@Entity(tableName = "remote_keys")
public final class RecommendConditionEntity {
    @NonNull
    @PrimaryKey
    public String tableName;

    public Integer preKey;

    public Integer nextKey;

    public RecommendConditionEntity(@NonNull String tableName, Integer preKey, Integer nextKey) {
        this.tableName = tableName;
        this.preKey = preKey;
        this.nextKey = nextKey;
    }
}
