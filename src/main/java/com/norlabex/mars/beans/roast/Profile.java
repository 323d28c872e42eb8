/*
 * Holds one roast profile as exchanged with the server, with no logic beyond getters and setters.
 * The descriptive fields (role, model, voltage, beans, expected result, names and dates) sit
 * beside the roast data itself, whose shape structType names. Every field is an object type, so
 * any of them may be null when the JSON omits it.
 */
package com.norlabex.mars.beans.roast;

import com.norlabex.mars.beans.cofeebean.CoffeeRawBean;
import com.norlabex.mars.beans.cofeebean.ExpectedResult;
import com.norlabex.mars.beans.device.DeviceModel;
import com.norlabex.mars.beans.device.DeviceVoltage;

import java.io.Serializable;

/**
 * A roast profile as the server sends and takes it: identity, the model and voltage it is made
 * for, the beans and expected result, and the roast data in the structure structType names.
 * Field names are the JSON names.
 */
public class Profile implements Serializable {
    private String profileId;
    /**
     * The single plain name, kept apart from the per-language names in localeDictionary; nothing
     * here keeps the two in step.
     */
    private String profileName;
    private ProfileRole profileRole;
    private DeviceModel supportModel;
    private DeviceVoltage supportVoltage;
    /**
     * ProfileType's one constant is ProfileR1, which is also the declared type of data, so the two
     * agree for every profile this class can hold.
     */
    private ProfileType structType;
    private Integer structVersion;
    private Integer revision;
    /**
     * An Integer rather than an int, so a missing weight reads as null, not 0.
     */
    private Integer rawBeanWeight;
    private ExpectedResult expectedResult;
    private CoffeeRawBean coffeeRawBean;
    private LocaleDictionary localeDictionary;
    /**
     * Both dates stay as the server's text; nothing here parses them or checks their format.
     */
    private String createDate;
    private String updateDate;
    /**
     * The roast curve itself: the preheat point, the planned heats and the crack settings.
     */
    private ProfileR1 data;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public ProfileRole getProfileRole() {
        return profileRole;
    }

    public void setProfileRole(ProfileRole profileRole) {
        this.profileRole = profileRole;
    }

    public DeviceModel getSupportModel() {
        return supportModel;
    }

    public void setSupportModel(DeviceModel supportModel) {
        this.supportModel = supportModel;
    }

    public DeviceVoltage getSupportVoltage() {
        return supportVoltage;
    }

    public void setSupportVoltage(DeviceVoltage supportVoltage) {
        this.supportVoltage = supportVoltage;
    }

    public ProfileType getStructType() {
        return structType;
    }

    public void setStructType(ProfileType structType) {
        this.structType = structType;
    }

    public Integer getStructVersion() {
        return structVersion;
    }

    public void setStructVersion(Integer structVersion) {
        this.structVersion = structVersion;
    }

    public Integer getRevision() {
        return revision;
    }

    public void setRevision(Integer revision) {
        this.revision = revision;
    }

    public Integer getRawBeanWeight() {
        return rawBeanWeight;
    }

    public void setRawBeanWeight(Integer rawBeanWeight) {
        this.rawBeanWeight = rawBeanWeight;
    }

    public ExpectedResult getExpectedResult() {
        return expectedResult;
    }

    public void setExpectedResult(ExpectedResult expectedResult) {
        this.expectedResult = expectedResult;
    }

    public CoffeeRawBean getCoffeeRawBean() {
        return coffeeRawBean;
    }

    public void setCoffeeRawBean(CoffeeRawBean coffeeRawBean) {
        this.coffeeRawBean = coffeeRawBean;
    }

    public LocaleDictionary getLocaleDictionary() {
        return localeDictionary;
    }

    public void setLocaleDictionary(LocaleDictionary localeDictionary) {
        this.localeDictionary = localeDictionary;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * Returns the held object, not a copy, so edits made through it change this profile.
     */
    public ProfileR1 getData() {
        return data;
    }

    public void setData(ProfileR1 data) {
        this.data = data;
    }
}
