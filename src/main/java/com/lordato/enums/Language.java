/*
 * Lists the supported app languages with the name each one shows in its own script and its
 * language code. fromLanguageCode turns a stored code back into a constant and never returns null.
 */
package com.lordato.enums;

public enum Language {
    ARABIC("العربية","ar", "Arabic"),
    CHINESE("中国（北京话）","zh", "Chinesezh"),
    CZECH("čeština","cs", "Czech"),
    DANISH("dansk","da", "Danish"),
    DUTCH("Nederlands","nl", "Dutch"),
    ENGLISH("English","en", "English"),
    FILIPINO("Pilipino","fil", "Filipino"),
    FRENCH("français","fr", "French"),
    GEORGIAN("ქართული","ka", "Georgian"),
    GERMAN("Deutsche","de", "German"),
    GREEK("ελληνικά","el", "Greek"),
    HINDI("हिंदी","hi", "Hindi"),
    HUNGARAIAN("Magyar","hu", "Hungarian"),
    INDONESIAN("bahasa Indonesia","id", "Indonesian"),
    ITALIAN("italiano","it", "Italian"),
    JAPANESE("日本語","ja", "Japanese"),
    KOREAN("한국어","ko", "Korean"),
    MALAY("Malay","ms", "Malaysian"),
    POLISH("Polish","pl", "Polish"),
    PORTUGUESE("português","pt", "Portuguese"),
    RUSSIAN("русский","ru", "Russian"),
    SPANISH("Español","es", "Spanish"),
    SWAHILI("Kiswahili","sw", "Swahili"),
    THAI("ไทย","th", "Thai"),
    TURKISH("Türk","tr", "Turkishtr"),
    VIETNAMESE("Tiếng Việt","vi", "Vietnamese");

    /**
     * languageCode holds lowercase two- or three-letter codes such as "en" or "fil"; nativeName is
     * the text a language picker can show as is.
     */
    public final String languageCode, nativeName;

    Language(String languageName, String appLanguageCode, String language){
        languageCode=appLanguageCode;
        nativeName=languageName;
    }

    /**
     * Compares codes exactly, so "en" finds ENGLISH. "EN", "en-US", an unlisted code or null match
     * nothing, and these also fall back to ENGLISH, so callers cannot tell a match from the
     * default.
     */
    public static Language fromLanguageCode(String languageCode){
        Language appLanguage=null;
        for(Language language: values()){
            if(language.languageCode.equals(languageCode)) {
                appLanguage = language;
                break;
            }
        }
        return appLanguage==null ? Language.ENGLISH : appLanguage;
    }
}
