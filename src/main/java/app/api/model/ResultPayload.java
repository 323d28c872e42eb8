/*
 * A bean with no logic of its own: private fields, each with a getter and setter, so any value a
 * caller or the JSON converter sets comes back unchanged. ApiManager posts it to the result
 * endpoints. After an upload, ResultBodyCallback hands on the server's stored copy under "result"
 * when there is one, and otherwise this same object. SharedResult extends it for shared results.
 */
package app.api.model;

import com.norlabex.mars.beans.roast.Profile;
import com.norlabex.mars.beans.roast.ProfileType;
import com.norlabex.mars.beans.roast.RecordR1RoastData;
import history.BeanHistoryRecord;
import java.util.Date;

/**
 * One roast result as uploaded to and read from the cloud API: the profile roasted, the roast
 * data, the user's own notes on it (usersData), and the roaster and app it came from. resultId
 * is given by the server.
 */
public class ResultPayload {
    /**
     * Stays null on a payload built for upload; the server's stored copy under "result" is what
     * carries it.
     */
    private String resultId;
    private ProfileType structType;
    /**
     * These are primitive ints, so a payload that never sets them carries 0, not null.
     */
    private int structVersion;
    private int revision;
    /**
     * Dates are kept and returned as the same objects, so changing a Date taken from a getter also
     * changes this payload.
     */
    private Date createDate;
    private Date updateDate;
    private Profile profile;
    private RecordR1RoastData roastData;
    /**
     * The same type that ApiManager.query sends on its own to replace a stored result's users'
     * data.
     */
    private BeanHistoryRecord usersData;
    /**
     * DeviceInfo and AppInfo are static nested classes, so they can be created without an
     * enclosing ResultPayload.
     */
    private DeviceInfo device;
    private AppInfo app;

    public String getResultId() { return resultId; }

    public void setResultId(String resultId) { this.resultId = resultId; }

    public ProfileType getStructType() { return structType; }

    public void setStructType(ProfileType structType) { this.structType = structType; }

    public int getStructVersion() { return structVersion; }

    public void setStructVersion(int structVersion) { this.structVersion = structVersion; }

    public int getRevision() { return revision; }

    public void setRevision(int revision) { this.revision = revision; }

    public Date getCreateDate() { return createDate; }

    public void setCreateDate(Date createDate) { this.createDate = createDate; }

    public Date getUpdateDate() { return updateDate; }

    public void setUpdateDate(Date updateDate) { this.updateDate = updateDate; }

    public Profile getProfile() { return profile; }

    public void setProfile(Profile profile) { this.profile = profile; }

    public RecordR1RoastData getRoastData() { return roastData; }

    public void setRoastData(RecordR1RoastData roastData) { this.roastData = roastData; }

    public BeanHistoryRecord getUsersData() { return usersData; }

    public void setUsersData(BeanHistoryRecord usersData) { this.usersData = usersData; }

    public DeviceInfo getDevice() { return device; }

    public void setDevice(DeviceInfo device) { this.device = device; }

    public AppInfo getApp() { return app; }

    public void setApp(AppInfo app) { this.app = app; }

    /** The roaster the result came from. */
    public static class DeviceInfo {
        private String macAddress;
        private String firmware;

        public String getMacAddress() { return macAddress; }

        public void setMacAddress(String macAddress) { this.macAddress = macAddress; }

        public String getFirmware() { return firmware; }

        public void setFirmware(String firmware) { this.firmware = firmware; }
    }

    /** The app that uploaded the result. */
    public static class AppInfo {
        private String platformVersion;
        private String applicationVersion;

        public String getPlatformVersion() { return platformVersion; }

        public void setPlatformVersion(String platformVersion) { this.platformVersion = platformVersion; }

        public String getApplicationVersion() { return applicationVersion; }

        public void setApplicationVersion(String applicationVersion) { this.applicationVersion = applicationVersion; }
    }
}
