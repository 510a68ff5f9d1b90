package com.prirevik.greedforgloryt1.util.localization;

/**
 * The languages that error messages can be shown in.
 */
public enum Language {
    ENGLISH("en");

    /**
     * Short language code, such as "en" for ENGLISH.
     */
    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
