// Stand-in for the country-picker library, which cannot be had here.
package country.picker.dialog;

/**
 * Told which country was picked.
 */
public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
