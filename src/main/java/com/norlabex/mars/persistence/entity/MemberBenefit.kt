package com.norlabex.mars.persistence.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.norlabex.mars.beans.auth.Groups

/**
 * What one member level (groups) gets, one text per benefit as the server sends it. The defaults
 * are the table's column defaults.
 */
@Entity(tableName = "member_benefits")
data class MemberBenefit(
    @PrimaryKey @ColumnInfo(defaultValue = "'ROLE_LV0'") val groups: Groups = Groups.ROLE_LV0,
    @ColumnInfo(defaultValue = "''") val advance: String = "",
    @ColumnInfo(defaultValue = "''") val contest: String = "",
    @ColumnInfo(defaultValue = "''") val discount: String = "",
    @ColumnInfo(defaultValue = "''") val dividend: String = "",
    @ColumnInfo(defaultValue = "''") val experience: String = "",
    @ColumnInfo(defaultValue = "''") val mine: String = "",
    @ColumnInfo(defaultValue = "'\u25cb'") val official: String = "\u25cb",
    @ColumnInfo(defaultValue = "'20'") val result: String = "20",
    @ColumnInfo(defaultValue = "''") val ror: String = "",
    @ColumnInfo(name = "manual_mode", defaultValue = "''") val manualMode: String = "",
    @ColumnInfo(name = "full_manual_mode", defaultValue = "''") val fullManualMode: String = "",
    @ColumnInfo(name = "re_roast", defaultValue = "''") val reRoast: String = "",
    @ColumnInfo(name = "results_export", defaultValue = "''") val resultsExport: String = "",
    @ColumnInfo(name = "result_twice_vs", defaultValue = "''") val resultTwiceVs: String = "",
    @ColumnInfo(name = "result_backup", defaultValue = "''") val resultBackup: String = "",
    @ColumnInfo(name = "share_inbox", defaultValue = "''") val shareInbox: String = "",
    @ColumnInfo(name = "share_mine", defaultValue = "''") val shareMine: String = "",
    @ColumnInfo(name = "share_result", defaultValue = "''") val shareResult: String = "",
)
