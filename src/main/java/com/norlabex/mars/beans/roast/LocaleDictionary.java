package com.norlabex.mars.beans.roast;

import java.util.LinkedHashMap;

/**
 * A profile's name in several languages, keyed by language code (e.g. "zh_TW" or "en"), as the
 * server sends it.
 */
public class LocaleDictionary {
    private Names profileName;

    /** Names by language code. */
    public static class Names extends LinkedHashMap<String, String> {
        /**
         * The name for a language code ("zh_TW" form), else for its bare language ("zh"), else
         * the first name; null when there is none.
         */
        public String getKeyValue(String language) {
            String name = language == null ? null : get(language);
            if (name == null && language != null && language.contains("_")) {
                name = get(language.substring(0, language.indexOf('_')));
            }
            if (name == null && !isEmpty()) {
                name = values().iterator().next();
            }
            return name;
        }
    }

    public Names getProfileName() {
        return profileName;
    }

    public void setProfileName(Names profileName) {
        this.profileName = profileName;
    }
}
