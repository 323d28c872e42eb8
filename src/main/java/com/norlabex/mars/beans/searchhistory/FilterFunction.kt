/*
 * Lists the search filter modes and makes them Parcelable by writing only each constant's name,
 * which ParcelCreator reads back with valueOf; CREATOR is the static field Android looks up when
 * reading a parcel.
 */
package com.norlabex.mars.beans.searchhistory

import android.os.Parcel
import android.os.Parcelable

enum class FilterFunction: Parcelable {
    Official,
    Advance,
    Contest,
    Manual,
    Distributors,
    Mine,
    History,
    ShareResult,
    ShareProfile,;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    class ParcelCreator : Parcelable.Creator<FilterFunction> {
        override fun createFromParcel(parcel: Parcel): FilterFunction {
            // Throws if the string is null or no longer names a constant, so renaming a constant
            // breaks reading parcels written under the old name.
            return FilterFunction.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<FilterFunction?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterFunction> = ParcelCreator()
    }
}
