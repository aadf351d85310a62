/*
 * Holds the default language, the current language and the list of available languages, all set
 * once in the constructor and read through getters. Nothing here checks that the current or
 * default language appears in the list.
 */
package au.com.velriria.library.communication.entity;

import java.util.List;

public class MetaLanguage {
    private String defaultLanguage;
    private String currentLanguage;
    /**
     * Stored and returned by reference, so changes to the caller's list are visible through the
     * getter.
     */
    private List<AvailableLanguage> availableLanguageList;

    public MetaLanguage(String defaultLanguage, String currentLanguage, List<AvailableLanguage> availableLanguageList) {
        this.defaultLanguage = defaultLanguage;
        this.currentLanguage = currentLanguage;
        this.availableLanguageList = availableLanguageList;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public List<AvailableLanguage> getAvailableLanguageList() {
        return availableLanguageList;
    }
}
