// Stand-in for the country-picker library, which cannot be had here.
package lib.countrypicker.model;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A country of the picker: name, ISO 3166 code, dial code ("+44") and flag image (0: the
 * stand-in has no flag images). The list comes from libphonenumber's regions and the platform's
 * country names.
 */
public class CountryInfo {

    private final String name;
    private final String isoCode;
    private String dialCode;
    private final int flag;

    public CountryInfo(String isoCode, String name, String dialCode, int flag) {
        this.isoCode = isoCode;
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    /**
     * Every country with a dial code, by name. Each call makes new objects, so callers may change
     * them.
     */
    public static List<CountryInfo> getAllCountries() {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        List<CountryInfo> countries = new ArrayList<>();
        for (String region : util.getSupportedRegions()) {
            int code = util.getCountryCodeForRegion(region);
            String name = new Locale("", region).getDisplayCountry(Locale.ENGLISH);
            if (code != 0) {
                countries.add(new CountryInfo(region, name, "+" + code, 0));
            }
        }
        Collections.sort(countries, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return countries;
    }

    /**
     * The device's country: from the SIM, else the mobile network, else the locale. Null when
     * none of them names a known country.
     */
    public static CountryInfo getDefaultCountry(Context context) {
        List<String> candidates = new ArrayList<>();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            candidates.add(telephony.getSimCountryIso());
            candidates.add(telephony.getNetworkCountryIso());
        }
        candidates.add(context.getResources().getConfiguration().getLocales().get(0).getCountry());
        List<CountryInfo> countries = getAllCountries();
        for (String iso : candidates) {
            if (iso == null || iso.isEmpty()) {
                continue;
            }
            for (CountryInfo country : countries) {
                if (country.isoCode.equalsIgnoreCase(iso)) {
                    return country;
                }
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return name + " (" + dialCode + ")";
    }
}
