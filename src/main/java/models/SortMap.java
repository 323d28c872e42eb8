package models;

import com.norlabex.mars.beans.sandbox.Sort;

/**
 * The order a profile list request asks for: by name, creation date or update date, each
 * ascending or descending; null where that key does not sort.
 */
public class SortMap {
    private Sort profileName;
    private Sort createDate;
    private Sort updateDate;

    public SortMap() {
    }

    public SortMap(Sort profileName, Sort createDate, Sort updateDate) {
        this.profileName = profileName;
        this.createDate = createDate;
        this.updateDate = updateDate;
    }

    public Sort getProfileName() { return profileName; }

    public void setProfileName(Sort profileName) { this.profileName = profileName; }

    public Sort getCreateDate() { return createDate; }

    public void setCreateDate(Sort createDate) { this.createDate = createDate; }

    public Sort getUpdateDate() { return updateDate; }

    public void setUpdateDate(Sort updateDate) { this.updateDate = updateDate; }
}
