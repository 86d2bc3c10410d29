/*
 * Holds the app's list of AppConfig entries for the whole process, parsed with Gson from a JSON
 * array string kept in shared preferences. createInstance must run first, because getInstance
 * returns null until it does. init must then run before the other methods: it loads the stored
 * list and sets up the preferences helper that updateConfig writes through. The getters treat a
 * null or empty list as "no config" and hand back a fresh default AppConfig.
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import wizz.taxi.wizzcustomer.sharedpreferences.MySharedPreferences;

public class AppConfigInstance {
    /**
     * Preference key under which updateConfig saves the raw JSON array and from which init reads
     * it back.
     */
    private static final String CONFIG_PREFERENCES = "appConfigNew";
    private static AppConfigInstance appConfigInstance;
    private MySharedPreferences mySharedPreferences;
    /**
     * The anonymous subclass keeps the generic List<AppConfig> type at runtime, so Gson builds
     * AppConfig elements instead of generic maps.
     */
    private final TypeToken<List<AppConfig>> appConfigType = new TypeToken<List<AppConfig>>() {
    };

    private List<AppConfig> appConfig = new ArrayList<>();

    /**
     * Each call replaces the held instance, and any list the old instance had loaded is dropped
     * with it.
     */
    public static void createInstance() {
        appConfigInstance = new AppConfigInstance();
    }

    public static AppConfigInstance getInstance() {
        return appConfigInstance;
    }

    public void init(Context context) {
        mySharedPreferences = new MySharedPreferences(context);
        // When nothing is stored, the default is an empty string, for which Gson returns null; the
        // getters below handle that null.
        appConfig = new Gson().fromJson(mySharedPreferences.getString(CONFIG_PREFERENCES, ""), appConfigType.getType());
    }

    public AppConfig getAppConfig() {
        // Entry 0 is the default config. The fallback AppConfig is created anew on each call, so
        // changes made to it are not kept.
        return appConfig != null && appConfig.size() != 0 ? appConfig.get(0) : new AppConfig();
    }

    public AppConfig getAppConfigFromID(int id) {
        // The id is used as a list position, so 2 selects the third entry.
        return appConfig != null && appConfig.size() != 0 ? appConfig.get(id) : new AppConfig();
    }

    /**
     * Returns one Company per entry, in list order; a null list gives an empty result.
     */
    public ArrayList<Company> getCompanyList() {
        ArrayList<Company> companyArrayList = new ArrayList<>();
        if (appConfig != null) {
            for (int i = 0; i < appConfig.size(); i++) {
                companyArrayList.add(appConfig.get(i).getCompany());
            }
        }

        return companyArrayList;
    }

    public void updateConfig(JSONArray appConfigArray) {
        // The array is parsed first and then the same text is persisted, so a later init restores
        // exactly this list.
        appConfig = new Gson().fromJson(appConfigArray.toString(), appConfigType.getType());
        mySharedPreferences.setString(CONFIG_PREFERENCES, appConfigArray.toString());
    }

}
