/*
 * Converts between the column values Room stores and the app's types: epoch milliseconds for Date,
 * the constant's name() for enums, and Gson JSON text for beans and lists. Room discovers only the
 * methods marked @TypeConverter. The unmarked methods are plain helpers that the hand-written DAOs
 * call directly, and several instance methods only forward to a static counterpart. Every enum
 * reader uses valueOf, so a stored name that matches no constant, or differs in case, throws
 * IllegalArgumentException. Every JSON reader builds a fresh Gson per call.
 */
package app.persistence.converters;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norlabex.mars.beans.auth.Groups;
import com.norlabex.mars.beans.auth.VipSource;
import com.norlabex.mars.beans.cofeebean.CoffeeRawBean;
import com.norlabex.mars.beans.cofeebean.ExpectedResult;
import com.norlabex.mars.beans.cofeebean.Process;
import com.norlabex.mars.beans.cofeebean.Region;
import com.norlabex.mars.beans.cofeebean.RoastDegree;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.device.DeviceVoltage;
import com.norlabex.mars.beans.roast.LocaleDictionary;
import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.ProfileR1;
import com.norlabex.mars.beans.roast.ProfileRole;
import com.norlabex.mars.beans.roast.RecordR1RoastData;
import com.norlabex.mars.beans.roast.ShareMethod;
import com.norlabex.mars.beans.sandbox.TimePeriod;
import com.norlabex.mars.beans.searchhistory.FilterFunction;

import java.util.Date;
import java.util.List;

import history.BeanHistoryRecord;

/**
 * Room type converters for every table. Dates are stored as epoch milliseconds, enums by their
 * name(), and beans as Gson JSON text. Each converter maps null to null.
 */
public class TypeConverters2 {

    /** Epoch milliseconds to Date. */
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        // Example: 1500L gives a Date whose getTime() is 1500, and dateToTimestamp turns it back
        // into 1500L, so the pair round-trips exactly.
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }

    /**
     * Instance forwarders like this one let code holding a TypeConverters2 object, as
     * LocalProfileDaoImpl does, reach the static conversions through that object.
     */
    public Date toDate(Long value) {
        return fromTimestamp(value);
    }

    public Long toTimestamp(Date date) {
        return dateToTimestamp(date);
    }

    public Long dateToLong(Date date) {
        return dateToTimestamp(date);
    }

    @TypeConverter
    public static String fromProfileRole(ProfileRole role) {
        return role == null ? null : role.name();
    }

    /** Rows that predate the role column hold '' there, which reads back as no role. */
    @TypeConverter
    public static ProfileRole toProfileRole(String value) {
        // Only this reader checks for an empty string; any other enum reader given '' throws. This
        // one still throws for a non-empty name that matches no constant.
        return value == null || value.isEmpty() ? null : ProfileRole.valueOf(value);
    }

    public String roleToString(ProfileRole role) {
        return fromProfileRole(role);
    }

    @TypeConverter
    public static String fromDeviceModel(DeviceModel model) {
        return model == null ? null : model.name();
    }

    @TypeConverter
    public static DeviceModel toDeviceModel(String value) {
        return value == null ? null : DeviceModel.valueOf(value);
    }

    public String supportModelToString(DeviceModel model) {
        return fromDeviceModel(model);
    }

    public static String fromDeviceVoltage(DeviceVoltage voltage) {
        return voltage == null ? null : voltage.name();
    }

    public static DeviceVoltage toDeviceVoltage(String value) {
        return value == null ? null : DeviceVoltage.valueOf(value);
    }

    @TypeConverter
    public static String fromGroups(Groups groups) {
        return groups == null ? null : groups.name();
    }

    @TypeConverter
    public static Groups toGroups(String value) {
        return value == null ? null : Groups.valueOf(value);
    }

    /**
     * Unlike the other enum readers this is an instance method, so calling it needs a
     * TypeConverters2 object.
     */
    public ShareMethod toShareMethod(String value) {
        return value == null ? null : ShareMethod.valueOf(value);
    }

    public static FilterFunction toFilterFunction(String value) {
        return value == null ? null : FilterFunction.valueOf(value);
    }

    public static Region toRegion(String value) {
        return value == null ? null : Region.valueOf(value);
    }

    public static Process toProcess(String value) {
        return value == null ? null : Process.valueOf(value);
    }

    public static TimePeriod toTimePeriod(String value) {
        return value == null ? null : TimePeriod.valueOf(value);
    }

    /** Roast degrees are stored as a JSON array of their names. */
    public static String fromRoastDegrees(List<RoastDegree> degrees) {
        return degrees == null ? null : new Gson().toJson(degrees);
    }

    public static List<RoastDegree> toRoastDegrees(String value) {
        // The anonymous TypeToken subclass keeps the generic type List<RoastDegree>, so Gson
        // builds RoastDegree constants; a raw List.class would yield a list of strings.
        return value == null ? null : new Gson().fromJson(value, new TypeToken<List<RoastDegree>>() {}.getType());
    }

    @TypeConverter
    public static ExpectedResult toExpectedResult(String value) {
        // Stored JSON text null also yields null, because Gson reads it as no object.
        return value == null ? null : new Gson().fromJson(value, ExpectedResult.class);
    }

    @TypeConverter
    public static CoffeeRawBean toCoffeeRawBean(String value) {
        return value == null ? null : new Gson().fromJson(value, CoffeeRawBean.class);
    }

    @TypeConverter
    public static LocaleDictionary toLocaleDictionary(String value) {
        return value == null ? null : new Gson().fromJson(value, LocaleDictionary.class);
    }

    @TypeConverter
    public static ProfileR1 toProfileR1(String value) {
        return value == null ? null : new Gson().fromJson(value, ProfileR1.class);
    }

    public Profile toProfile(String value) {
        return value == null ? null : new Gson().fromJson(value, Profile.class);
    }

    public RecordR1RoastData toRoastData(String value) {
        return value == null ? null : new Gson().fromJson(value, RecordR1RoastData.class);
    }

    public BeanHistoryRecord toBeanHistoryRecord(String value) {
        return value == null ? null : new Gson().fromJson(value, BeanHistoryRecord.class);
    }

    /** A user's VIP sources, stored as a JSON array. */
    public static VipSource[] toVipSources(String value) {
        // The array class carries its element type at run time, so no TypeToken is needed here.
        return value == null ? null : new Gson().fromJson(value, VipSource[].class);
    }
}
