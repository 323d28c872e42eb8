/*
 * Carries one recorded roast between screens and into storage. The Parcel constructor and
 * writeToParcel form a pair: each must handle exactly the fields the other does, in the same order
 * and with the same methods, or every later field comes back shifted. Lists, heat points, the
 * profile and the enums travel inside the parcel as Java serialization, while expectedResult
 * travels as a nested Parcelable.
 */
package com.norlabex.mars.beans.roast;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlabex.mars.beans.cofeebean.ExpectedResult;
import com.norlabex.mars.beans.device.DeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What a roast recorded, in the R1 structure: the temperature curve (heatList), the first and
 * second crack points (crackList), the turning and yellow points, the total time (seconds), the
 * end temperature and time (epoch milliseconds), and the profile, model, role and expected result
 * it was roasted with. Stored as JSON (Room, server) under these field names and passed between
 * screens as a Parcelable.
 */
public class RecordR1RoastData implements Parcelable {
    /**
     * Starts empty for a record built in code, but a parcel that carried null restores null, so
     * readers cannot count on a list being present.
     */
    private List<Heat> heatList = new ArrayList<>();
    private List<Heat> crackList;
    private Heat turningPoint;
    private Heat yellowPoint;
    /**
     * A primitive, so an unset total time reads as 0 rather than null.
     */
    private int totalTime;
    private Integer endTemperature;
    private long endTime;
    private ProfileR1 profile;
    private DeviceModel model;
    private ProfileRole profileRole;
    private ExpectedResult expectedResult;

    public RecordR1RoastData() {
    }

    @SuppressWarnings("unchecked")
    protected RecordR1RoastData(Parcel in) {
        // The casts are unchecked: the parcel hands back whatever object was written in that
        // position, and a mismatch with writeToParcel fails here with a ClassCastException.
        heatList = (List<Heat>) in.readSerializable();
        crackList = (List<Heat>) in.readSerializable();
        turningPoint = (Heat) in.readSerializable();
        yellowPoint = (Heat) in.readSerializable();
        totalTime = in.readInt();
        endTemperature = (Integer) in.readSerializable();
        endTime = in.readLong();
        profile = (ProfileR1) in.readSerializable();
        model = (DeviceModel) in.readSerializable();
        profileRole = (ProfileRole) in.readSerializable();
        // The class loader of ExpectedResult lets the parcel find that class when it unmarshals
        // the nested object.
        expectedResult = in.readParcelable(ExpectedResult.class.getClassLoader());
    }

    /** Lists are written as ArrayList copies, so any List the record holds can be parcelled. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as null and read back as null.
        dest.writeSerializable(heatList == null ? null : new ArrayList<>(heatList));
        dest.writeSerializable(crackList == null ? null : new ArrayList<>(crackList));
        dest.writeSerializable(turningPoint);
        dest.writeSerializable(yellowPoint);
        dest.writeInt(totalTime);
        dest.writeSerializable(endTemperature);
        dest.writeLong(endTime);
        dest.writeSerializable(profile);
        dest.writeSerializable(model);
        dest.writeSerializable(profileRole);
        // Written last, matching the constructor's final read.
        dest.writeParcelable(expectedResult, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing in the record is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a parcel.
     */
    public static final Creator<RecordR1RoastData> CREATOR = new Creator<RecordR1RoastData>() {
        @Override
        public RecordR1RoastData createFromParcel(Parcel in) {
            return new RecordR1RoastData(in);
        }

        @Override
        public RecordR1RoastData[] newArray(int size) {
            return new RecordR1RoastData[size];
        }
    };

    /**
     * Returns the held list itself, so adding points through it changes this record.
     */
    public List<Heat> getHeatList() {
        return heatList;
    }

    public void setHeatList(List<Heat> heatList) {
        // Keeps the caller's list without copying it.
        this.heatList = heatList;
    }

    public List<Heat> getCrackList() {
        return crackList;
    }

    public void setCrackList(List<Heat> crackList) {
        this.crackList = crackList;
    }

    public Heat getTurningPoint() {
        return turningPoint;
    }

    public void setTurningPoint(Heat turningPoint) {
        this.turningPoint = turningPoint;
    }

    public Heat getYellowPoint() {
        return yellowPoint;
    }

    public void setYellowPoint(Heat yellowPoint) {
        this.yellowPoint = yellowPoint;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public Integer getEndTemperature() {
        return endTemperature;
    }

    public void setEndTemperature(Integer endTemperature) {
        this.endTemperature = endTemperature;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public ProfileR1 getProfile() {
        return profile;
    }

    public void setProfile(ProfileR1 profile) {
        this.profile = profile;
    }

    public DeviceModel getModel() {
        return model;
    }

    public void setModel(DeviceModel model) {
        this.model = model;
    }

    public ProfileRole getProfileRole() {
        return profileRole;
    }

    public void setProfileRole(ProfileRole profileRole) {
        this.profileRole = profileRole;
    }

    public ExpectedResult getExpectedResult() {
        return expectedResult;
    }

    public void setExpectedResult(ExpectedResult expectedResult) {
        this.expectedResult = expectedResult;
    }
}
