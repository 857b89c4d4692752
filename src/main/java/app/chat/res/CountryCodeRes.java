package app.chat.res;

/**
 * Array resource ids.
 */
public final class CountryCodeRes {
    /**
     * 2130903041 is 0x7F030001: package 0x7F, type 0x03, entry 1.
     */
    public static final int FuguCountryCodes = 2130903041;
}
