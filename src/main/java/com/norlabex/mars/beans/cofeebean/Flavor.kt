/*
 * Lists coffee flavor categories, each tied to a string resource. A flavor is parcelled as its
 * constant name, so ExpectedResult can nest it.
 */
package com.norlabex.mars.beans.cofeebean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.sandbox.smart.cn.R

enum class Flavor(@StringRes val res: Int) : Parcelable {
    GA(R.string.flavor_GA),
    Fruity(R.string.flavor_Fruity),
    Floral(R.string.flavor_Floral),
    Nutty(R.string.flavor_Nutty),
    Cocoa(R.string.flavor_Cocoa),
    Caramel(R.string.flavor_Caramel),
    Spices(R.string.flavor_Spices),
    Other(R.string.flavor_Other);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.name)
    }

    companion object CREATOR: Parcelable.Creator<Flavor> {
        override fun createFromParcel(parcel: Parcel): Flavor {
            // Throws if the string is null or does not match a constant name exactly. For example,
            // "nutty" fails but "Nutty" works.
            return Flavor.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Flavor?> {
            return arrayOfNulls(size)
        }
    }
}
