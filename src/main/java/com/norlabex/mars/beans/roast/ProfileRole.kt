package com.norlabex.mars.beans.roast

import android.os.Parcel
import android.os.Parcelable

/**
 * Who a profile or result belongs to: the official, advance, contest, master, distributor and
 * manual libraries, the user's own profiles, or the user's results. Stored and sent by constant
 * name.
 */
enum class ProfileRole : Parcelable {
    Official,
    Advance,
    Contest,
    Master,
    Distributor,
    Manual,
    User,
    UserResult,
    ;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written by name, like the other parcelable enums.
        out.writeString(name)
    }

    class ParcelCreator : Parcelable.Creator<ProfileRole> {
        override fun createFromParcel(parcel: Parcel): ProfileRole {
            return ProfileRole.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ProfileRole?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileRole> = ParcelCreator()
    }
}
