/*
 * Wraps the application's default SharedPreferences with typed getters and setters, used as the
 * base of AppSharedPreferences. Each public setter passes a false commit flag to a private
 * overload, and both branches of that flag call apply(). The in-memory value is therefore readable
 * at once, while the disk write happens in the background. Doubles are kept as the raw bits of a
 * long, because SharedPreferences has no double type.
 */
package wizz.taxi.wizzcustomer.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.Serializable;

public class MySharedPreferences implements Serializable {
    /**
     * The default preferences file for the context, so any other code that opens the default
     * preferences sees the same keys.
     */
    private final SharedPreferences preferences;

    public MySharedPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        setInt(key, value, false);
    }

    /**
     * Package-private entry point for removal, reached from
     * AppSharedPreferences.removeSingleValue.
     */
    void removeSingleValueData(String key) {
        removeSingleValue(key, false);
    }

    /**
     * With either value of commit the edit is queued with apply(), so no write result is returned
     * and nothing blocks.
     */
    private void setInt(String key, int value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit().putInt(key, value);
        if (commit) {
            editor.apply();
        } else {
            editor.apply();
        }
    }

    private void removeSingleValue(String key, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        if (commit) {
            editor.apply();
        } else {
            editor.apply();
        }
    }

    /**
     * The default is converted to bits too, so a missing key round-trips to exactly defValue,
     * including NaN or -0.0. A key holding a plain long from setLong is reinterpreted as double
     * bits rather than converted.
     */
    public double getDouble(String key, double defValue) {
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToRawLongBits(defValue)));
    }

    public void setDouble(String key, double value) {
        setDouble(key, value, false);
    }

    private void setDouble(String key, double value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit().putLong(key, Double.doubleToRawLongBits(value));
        if (commit) {
            editor.apply();
        } else {
            editor.apply();
        }
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        setLong(key, value, false);
    }

    private void setLong(String key, long value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit().putLong(key, value);
        if (commit) {
            editor.apply();
        } else {
            editor.apply();
        }
    }

    /**
     * This package-private overload takes a primitive, while the public overload below takes a
     * Boolean. A null passed to the public one is unboxed and throws NullPointerException.
     */
    boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    void setBoolean(String key, boolean value) {
        setBoolean(key, value, false);
    }

    private void setBoolean(String key, boolean value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit().putBoolean(key, value);
        if (commit) {
            editor.apply();
        } else {
            editor.apply();
        }
    }

    /**
     * Reads an int and narrows it to char, keeping the low 16 bits; for example 65 becomes 'A'.
     * The value has to be written with setInt.
     */
    @SuppressWarnings("all")
    public char getChar(String key, int defValue) {
        return (char) preferences.getInt(key, defValue);
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, Boolean value) {
        setBoolean(key, value, false);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        setString(key, value, false);
    }

    /**
     * Writes a string exactly as setString does, under whatever key is passed.
     */
    public void storeProfileList(String key, String value) {
        storeProfileList(key, value, false);
    }

    private void storeProfileList(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit().putString(key, value);
        if (commit) {
            editor.apply();
        } else {
            editor.apply();
        }
    }

    /**
     * Same apply-in-both-branches pattern as the other private setters.
     */
    private void setString(String key, String value, boolean commit) {
        SharedPreferences.Editor editor = preferences.edit().putString(key, value);
        if (commit) {
            editor.apply();
        } else {
            editor.apply();
        }
    }
}
