package com.norlabex.mars.beans.roast;

import java.util.Map;

/**
 * A profile's name in several languages, keyed by language code (e.g. "zh_TW"), as the server
 * sends it. getProfileName gives the name for the device's language, else the first one.
 */
public class LocaleDictionary {
    private Map<String, String> profileName;

    public Map<String, String> getProfileNames() {
        return profileName;
    }

    public void setProfileNames(Map<String, String> profileName) {
        this.profileName = profileName;
    }

    /**
     * The name for the default locale ("zh_TW" form, then the bare language), else any name;
     * null when there is none.
     */
    public String getProfileName() {
        if (profileName == null || profileName.isEmpty()) {
            return null;
        }
        java.util.Locale locale = java.util.Locale.getDefault();
        String name = profileName.get(locale.getLanguage() + "_" + locale.getCountry());
        if (name == null) {
            name = profileName.get(locale.getLanguage());
        }
        if (name == null) {
            name = profileName.values().iterator().next();
        }
        return name;
    }
}
