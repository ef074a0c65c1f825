/*
 * Saves the ads configuration as JSON and an integer version in one SharedPreferences file. That
 * file comes from PreferencesProvider and is opened lazily on the first read or write.
 */
package app.ads;

import android.content.SharedPreferences;
import android.text.TextUtils;

import config.AdsConfig;
import com.google.gson.Gson;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class AdsPreferences {

    public static final AdsPreferences INSTANCE = new AdsPreferences();
    /**
     * The first getPreferences call runs PreferencesProvider.invoke, which needs App.getInstance()
     * to be ready.
     */
    private static final Lazy preferences = LazyKt.lazy(PreferencesProvider.INSTANCE);
    private AdsPreferences() {

    }

    private static SharedPreferences getPreferences() {
        return (SharedPreferences) preferences.getValue();
    }


    public static void saveAdsData(AdsConfig adsData) {
        // apply() writes to disk in the background, but later reads in the same process already
        // see the new value.
        getPreferences().edit().putString("ADS_DATA", new Gson().toJson(adsData)).apply();
    }

    public static AdsConfig getAdsData() {
        String data = getPreferences().getString("ADS_DATA", "");
        // An empty default, meaning nothing saved yet, returns null instead of parsing.
        if (!TextUtils.isEmpty(data) && !data.equals("")) {
            return new Gson().fromJson(data, AdsConfig.class);
        }
        return null;
    }

    public static void saveVersion(int version) {
        getPreferences().edit().putInt("VERSION", version).apply();
    }

    public static int getVersion() {
        // Returns -1 when no version was ever saved.
        return getPreferences().getInt("VERSION", -1);
    }
}
