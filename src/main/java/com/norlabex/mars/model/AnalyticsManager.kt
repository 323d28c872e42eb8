/*
 * Defines an enum of result-statistics keys and a Parcelable record holding a history id, a
 * profile role and a profile name, so that the record can be passed between Android components.
 * writeToParcel and createFromParcel must handle the same fields in the same order.
 */
package com.norlabex.mars.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.norlabex.mars.beans.roast.ProfileRole

class AnalyticsManager {
    enum class ResultStatistics {
        export_history_single, export_history_list, compare_history
    }

    @Keep
    data class CompareHistoryObject(
        val historyId: String,
        val profileRole: ProfileRole,
        val profileName: String,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(historyId)
            out.writeParcelable(profileRole, flags)
            out.writeString(profileName)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CompareHistoryObject> = CompareHistoryObjectCreator()
        }

        class CompareHistoryObjectCreator : Parcelable.Creator<CompareHistoryObject> {
            override fun createFromParcel(parcel: Parcel): CompareHistoryObject {
                // Reads the fields back in the order writeToParcel wrote them. Each !! throws if
                // the parcel yields null.
                return CompareHistoryObject(
                    parcel.readString()!!,
                    parcel.readParcelable(CompareHistoryObject::class.java.classLoader)!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<CompareHistoryObject?> {
                return arrayOfNulls(size)
            }
        }
    }
}
