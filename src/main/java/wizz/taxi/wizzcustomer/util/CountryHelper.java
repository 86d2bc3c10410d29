/*
 * Builds the list of countries with dial codes from a bundled JSON asset and picks the device's
 * country. getListOfCountries reads the asset through getJSONFromAssets, keeps entries whose
 * isValid passes, sorts them by name and moves the locale's country to the front. Both lookups
 * fall back to a new United Kingdom entry (GB, +44) when no code matches.
 */
package wizz.taxi.wizzcustomer.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.pojo.country.Country;

public class CountryHelper {

    private static final String COUNTRIES_FILE_NAME = "CountryCodesAndNames.json";
    private static final String KEY_CODE = "code";
    private static final String KEY_NAME = "name";
    private static final String KEY_DIAL_CODE = "dial_code";

    public Country getCurrentCountry(ArrayList<Country> countriesList) {
        // Region of the default locale, e.g. "GB" for en_GB, compared exactly against each
        // country's code.
        String loc = Locale.getDefault().getCountry();

        for (Country rowItem : countriesList) {
            if (rowItem.getCode().equals(loc))
                return rowItem;
        }
        return getDefaultCountry(); // no match found
    }

    public ArrayList<Country> getListOfCountries(Context context) {
        ArrayList<Country> countriesList = new ArrayList<>();

        try {
            // If the asset could not be read the text is empty, the JSONArray constructor throws
            // and the list stays empty; a failure partway keeps the countries parsed so far.
            JSONArray countriesArray = new JSONArray(getJSONFromAssets(context));

            for (int i = 0; i < countriesArray.length(); i++) {
                JSONObject countryObject = countriesArray.getJSONObject(i);

                Country country = new Country(countryObject.getString(KEY_NAME),
                        countryObject.getString(KEY_CODE),
                        countryObject.getString(KEY_DIAL_CODE));

                if(country.isValid()) {
                    countriesList.add(country);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // String.compareTo is case-sensitive, so uppercase initials sort before lowercase ones.
        Collections.sort(countriesList, (lhs, rhs) -> lhs.getName().compareTo(rhs.getName()));

        Country currentCountry = getCurrentCountry(countriesList);
        // The fallback entry is not taken from the list, so an empty list ends up holding only the
        // United Kingdom; removing first keeps a list entry from appearing twice.
        if(currentCountry != null) {
            countriesList.remove(currentCountry);
            countriesList.add(0, currentCountry);
        }
        return countriesList;
    }

    private String getJSONFromAssets(Context context) {
        String json = "";
        try {
            StringBuilder buf = new StringBuilder();
            InputStream inputStream = context.getAssets().open(COUNTRIES_FILE_NAME);
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String str;

            while ((str = in.readLine()) != null) {
                buf.append(str);
            }

            in.close();
            json = buf.toString();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }

    private Country getDefaultCountry() {
        return new Country("United Kingdom", "GB", "+44");
    }

    /**
     * Exact match on code, with the same United Kingdom fallback as getCurrentCountry.
     */
    public Country getUsersCountry(String countrycode, ArrayList<Country> countriesList) {
        for (Country rowItem : countriesList) {
            if (rowItem.getCode().equals(countrycode))
                return rowItem;
        }
        return getDefaultCountry(); // no match found
    }

}
