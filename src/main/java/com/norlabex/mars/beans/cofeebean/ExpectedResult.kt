/*
 * Carries a roast target made of a required shell degree, an optional kernel degree and an
 * optional flavor, and moves it through an Android Parcel. writeToParcel and
 * CREATOR.createFromParcel must agree on one field order, with a 0/1 flag ahead of each nullable
 * field.
 */
package com.norlabex.mars.beans.cofeebean

import android.os.Parcel
import android.os.Parcelable

data class ExpectedResult(
    var roastDegreeShell: Int,
    var roastDegreeKernel: Int?,
    var flavor: Flavor?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.roastDegreeShell)
        // A 0 flag on its own means null. A 1 flag is followed by the value, which tells the
        // reader whether to read one more int.
        if (this.roastDegreeKernel == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.roastDegreeKernel?:0)
        }

        if (this.flavor == null ) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.flavor?.writeToParcel(out, flags)
        }
    }

    companion object CREATOR: Parcelable.Creator<ExpectedResult> {
        override fun createFromParcel(parcel: Parcel): ExpectedResult {
            return ExpectedResult(
                parcel.readInt(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    Flavor.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<ExpectedResult?> {
            return arrayOfNulls(size)
        }
    }
}
