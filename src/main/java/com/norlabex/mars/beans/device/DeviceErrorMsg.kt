/*
 * Holds an optional device error time, code and message, and moves them through an Android Parcel.
 * Writing and reading follow the same field order.
 */
package com.norlabex.mars.beans.device

import android.os.Parcel
import android.os.Parcelable

data class DeviceErrorMsg(
    var errorTime: Long?,
    var errorCode: Int?,
    var errorMsg: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable number is preceded by a 0/1 flag, and only a 1 flag is followed by the
        // long or int itself.
        if (errorTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(errorTime?:0L)
        }

        if (errorCode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(errorCode?: 0)
        }

        // No flag here: writeString and readString carry a null string themselves.
        out.writeString(errorMsg)
    }

    companion object CREATOR: Parcelable.Creator<DeviceErrorMsg> {
        override fun createFromParcel(parcel: Parcel): DeviceErrorMsg {
            return DeviceErrorMsg(
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readLong()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DeviceErrorMsg?> {
            return arrayOfNulls(size)
        }

    }
}
