/*
 * Stores one set of search filters as a Room row keyed by its filter function: device model and
 * voltage, a bean weight range, region, process, roast degrees, a date range and a time period.
 * toPaging turns the stored filters into a GetSearchByPaging request, and which fields it copies
 * depends on the filter function's position in its enum. The class is Parcelable through a
 * hand-written layout that puts a presence flag before each optional value, and
 * FilterConditionCreator must read that layout back in the same order. FilterConditionFactory
 * builds blank conditions, and equals and hashCode cover all eleven fields.
 */
package com.norlabex.mars.persistence.entity

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.norlabex.mars.Common
import com.norlabex.mars.beans.cofeebean.Process
import com.norlabex.mars.beans.cofeebean.Region
import com.norlabex.mars.beans.cofeebean.RoastDegree
import com.norlabex.mars.beans.device.DeviceModel
import com.norlabex.mars.beans.device.DeviceVoltage
import com.norlabex.mars.beans.roast.GetSearchByPaging
import com.norlabex.mars.beans.sandbox.Sort
import com.norlabex.mars.beans.sandbox.SortKey
import com.norlabex.mars.beans.sandbox.SortPair
import com.norlabex.mars.beans.sandbox.TimePeriod
import com.norlabex.mars.beans.searchhistory.FilterFunction

import java.util.Date

/**
 * Because filterFunction is the primary key, the table holds at most one condition per
 * FilterFunction value. The defaultValue entries are SQL column defaults and are not used when the
 * constructor runs.
 */
@Entity(tableName = "recommend_condition")
class FilterCondition(
    @PrimaryKey @ColumnInfo(name = "filter_function", defaultValue = "") val filterFunction: FilterFunction,
    @ColumnInfo(name = "device_model") var deviceModel: DeviceModel?,
    @ColumnInfo(name = "device_voltage") var deviceVoltage: DeviceVoltage?,
    @ColumnInfo(name = "lower_bean_weight", defaultValue = "100") var lowerBeanWeight: Int,
    @ColumnInfo(name = "upper_bean_weight", defaultValue = "100") var upperBeanWeight: Int,
    val region: Region?,
    val process: Process?,
    @ColumnInfo(name = "degree") val roastDegrees: List<RoastDegree>?,
    @ColumnInfo(name = "lower_time") val lowerTime: Date?,
    @ColumnInfo(name = "upper_time") val upperTime: Date?,
    @ColumnInfo(name = "time_period") val timePeriod: TimePeriod?
) : Parcelable {

    /**
     * Checks only the bean and time filters and ignores device model, voltage and weight bounds. A
     * condition with only a model and a weight range set still returns true.
     */
    fun hasNoConditions(): Boolean {
        return region == null
                && process == null
                && roastDegrees == null
                && lowerTime == null
                && upperTime == null
                && timePeriod == null
    }

    /**
     * Starts from a fresh GetSearchByPaging and overwrites fields according to
     * filterFunction.ordinal. An ordinal with no branch, such as 3, 4 or anything above 6, returns
     * the object exactly as its constructor left it. Reordering the FilterFunction constants
     * therefore changes which branch runs.
     */
    fun toPaging(): GetSearchByPaging {
        return GetSearchByPaging().also { paging ->
            // branches follow the declaration order of FilterFunction
            when (filterFunction.ordinal) {
                // Passes the stored voltage through and clears region, process, beforeCreateDate
                // and timePeriod. afterCreateDate is not touched here.
                0 -> {
                    paging.model = deviceModel
                    paging.voltage = deviceVoltage
                    paging.lowOfRawBeanWeight = lowerBeanWeight
                    paging.upperOfRawBeanWeight = upperBeanWeight
                    paging.expectedRoastLevelSetOfBeanShell = roastDegrees
                    paging.beanRegion = null
                    paging.beanProcessSet = null
                    paging.beforeCreateDate = null
                    paging.timePeriod = null
                }
                // Forces the voltage to GA whatever deviceVoltage holds, and clears every date and
                // time-period field. Process becomes a one-element set only when it is non-null;
                // otherwise beanProcessSet keeps its constructed value.
                1 -> {
                    paging.model = deviceModel
                    paging.voltage = DeviceVoltage.GA
                    paging.lowOfRawBeanWeight = lowerBeanWeight
                    paging.upperOfRawBeanWeight = upperBeanWeight
                    paging.expectedRoastLevelSetOfBeanShell = roastDegrees
                    paging.beanRegion = region
                    process?.let { paging.beanProcessSet = setOf(it) }
                    paging.beforeCreateDate = null
                    paging.afterCreateDate = null
                    paging.timePeriod = null
                }
                // Same as branch 1, plus the date range: upperTime feeds beforeCreateDate and
                // lowerTime feeds afterCreateDate. Each is formatted only when non-null and is
                // otherwise set to null.
                2 -> {
                    paging.model = deviceModel
                    paging.voltage = DeviceVoltage.GA
                    paging.lowOfRawBeanWeight = lowerBeanWeight
                    paging.upperOfRawBeanWeight = upperBeanWeight
                    paging.expectedRoastLevelSetOfBeanShell = roastDegrees
                    paging.beanRegion = region
                    process?.let { paging.beanProcessSet = setOf(it) }
                    paging.beforeCreateDate = upperTime?.let { Common.M.format(it) }
                    paging.afterCreateDate = lowerTime?.let { Common.M.format(it) }
                    paging.timePeriod = null
                }
                // Drops the voltage filter and sorts by update date, newest first.
                5 -> {
                    paging.model = deviceModel
                    paging.voltage = null
                    paging.lowOfRawBeanWeight = lowerBeanWeight
                    paging.upperOfRawBeanWeight = upperBeanWeight
                    paging.expectedRoastLevelSetOfBeanShell = roastDegrees
                    paging.beanRegion = region
                    process?.let { paging.beanProcessSet = setOf(it) }
                    paging.beforeCreateDate = null
                    paging.afterCreateDate = null
                    paging.sortArray = setOf(SortPair(SortKey.updateDate, Sort.DESC))
                    paging.timePeriod = null
                }

                // Same as branch 5, but sorts by creation date instead, adds the stored timePeriod
                // and sets a page size of 20.
                6 -> {
                    paging.model = deviceModel
                    paging.voltage = null
                    paging.lowOfRawBeanWeight = lowerBeanWeight
                    paging.upperOfRawBeanWeight = upperBeanWeight
                    paging.expectedRoastLevelSetOfBeanShell = roastDegrees
                    paging.beanRegion = region
                    process?.let { paging.beanProcessSet = setOf(it) }
                    paging.beforeCreateDate = null
                    paging.afterCreateDate = null
                    paging.sortArray = setOf(SortPair(SortKey.createDate, Sort.DESC))
                    paging.timePeriod = timePeriod
                    paging.size = 20
                }
            }
        }
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes each nullable enum as an int flag (1 for present, 0 for absent), followed by its name
     * only when it is present. For example, two roast degrees write 1, 2, name, name, while null
     * degrees write just 0. The dates go through writeSerializable, which records null on its own.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(filterFunction, flags)
        // also returns its receiver, so the elvis branch writeInt(0) runs only when the field is
        // null.
        deviceModel?.also {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        deviceVoltage?.also {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
        // The weights are written without a flag because they are non-null Ints.
        parcel.writeInt(lowerBeanWeight)
        parcel.writeInt(upperBeanWeight)

        region?.also {
            parcel.writeInt(1)
            parcel.writeString(region.name)
        } ?: parcel.writeInt(0)
        process?.also {
            parcel.writeInt(1)
            parcel.writeString(process.name)
        } ?: parcel.writeInt(0)

        roastDegrees?.also {
            parcel.writeInt(1)
            parcel.writeInt(roastDegrees.size)
            for (degree in roastDegrees)
                parcel.writeString(degree.name)
        } ?: parcel.writeInt(0)
        parcel.writeSerializable(lowerTime)
        parcel.writeSerializable(upperTime)
        timePeriod?.also {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)
    }

    class FilterConditionCreator : Parcelable.Creator<FilterCondition> {
        /**
         * Reads in exactly the write order, and each flag read decides whether a name follows. A
         * name that matches no enum constant makes valueOf throw IllegalArgumentException, and a
         * null string makes !! throw.
         */
        override fun createFromParcel(parcel: Parcel): FilterCondition {
            return FilterCondition(
                parcel.readParcelable(FilterCondition::class.java.classLoader)!!,
                if (parcel.readInt() == 0) null else DeviceModel.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else DeviceVoltage.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else Region.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else Process.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<RoastDegree>(size).apply {
                        // The size read right after the flag bounds the loop, so exactly that many
                        // names are consumed before the two dates are read.
                        for (i in 0 until size)
                            add(RoastDegree.valueOf(parcel.readString()!!))
                    }
                },
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                if (parcel.readInt() == 0) null else TimePeriod.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<FilterCondition?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Exposed as a static field so the Android framework can find the creator when
         * unparcelling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FilterCondition> = FilterConditionCreator()
    }

    /**
     * Produces a weight range of 0 to 550 with every other optional field null. For such a
     * condition hasNoConditions() is true, and toPaging sends only the weights plus the constants
     * of its branch.
     */
    object FilterConditionFactory {
        @JvmStatic
        fun create(filterFunction: FilterFunction): FilterCondition {
            return FilterCondition(
                filterFunction, null, null, 0,
                550, null, null, null,
                null, null, null
            )
        }
    }

    /**
     * The enum fields are compared by identity, which for enum constants gives the same result as
     * ==. The list and the dates are compared by value. List equality depends on order, so the
     * same degrees in a different order make two conditions unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterCondition) return false

        if (filterFunction !== other.filterFunction) return false
        if (deviceModel !== other.deviceModel) return false
        if (deviceVoltage !== other.deviceVoltage) return false
        if (lowerBeanWeight != other.lowerBeanWeight) return false
        if (upperBeanWeight != other.upperBeanWeight) return false
        if (region !== other.region) return false
        if (process !== other.process) return false
        if (roastDegrees != other.roastDegrees) return false
        if (lowerTime != other.lowerTime) return false
        if (upperTime != other.upperTime) return false
        if (timePeriod !== other.timePeriod) return false
        return true
    }

    /**
     * Mixes the same eleven fields that equals compares, using factor 31, with null contributing
     * 0. Conditions that are equal therefore hash equally.
     */
    override fun hashCode(): Int {
        var result = filterFunction.hashCode()
        result = 31 * result + (deviceModel?.hashCode() ?: 0)
        result = 31 * result + (deviceVoltage?.hashCode() ?: 0)
        result = 31 * result + lowerBeanWeight.hashCode()
        result = 31 * result + upperBeanWeight.hashCode()
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (process?.hashCode() ?: 0)
        result = 31 * result + (roastDegrees?.hashCode() ?: 0)
        result = 31 * result + (lowerTime?.hashCode() ?: 0)
        result = 31 * result + (upperTime?.hashCode() ?: 0)
        result = 31 * result + (timePeriod?.hashCode() ?: 0)
        return result
    }

    /**
     * Labels roastDegrees as degree, which matches its column name.
     */
    override fun toString(): String {
        return "FilterCondition(filterFunction=$filterFunction, deviceModel=$deviceModel, deviceVoltage=$deviceVoltage, lowerBeanWeight=$lowerBeanWeight, upperBeanWeight=$upperBeanWeight, region=$region, process=$process, degree=$roastDegrees, lowerTime=$lowerTime, upperTime=$upperTime, timePeriod=$timePeriod)"
    }
}
