package com.norlabex.mars.persistence.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.norlabex.mars.beans.message.CrmMessageType

/**
 * A CRM message as the server sends it and the message list stores it. message_id is unique, so
 * receiving a message again replaces the stored row.
 */
@Entity(
    tableName = "pushMessage",
    indices = [Index(value = ["message_id"], name = "index_pushMessage_messageId", unique = true)]
)
class PushMessage(
    @PrimaryKey(autoGenerate = true) val uid: Int?,
    @ColumnInfo(name = "message_type", defaultValue = "'MESSAGE_WEB_PAGE_POPU'") val messageType: CrmMessageType,
    val id: String?,
    @ColumnInfo(name = "message_id", defaultValue = "''") val messageId: String,
    @ColumnInfo(name = "message_title") val messageTitle: String?,
    @ColumnInfo(name = "message_body") val messageBody: String?,
    @ColumnInfo(name = "message_image") val messageImage: String?,
    val content: String?,
    val createTimestamp: Long,
    @ColumnInfo(defaultValue = "false") var read: Boolean,
    @ColumnInfo(defaultValue = "false") var visible: Boolean,
)
