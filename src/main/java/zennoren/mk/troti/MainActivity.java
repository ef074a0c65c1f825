package zennoren.mk.troti;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdsManager;
import app.ads.AdsPreferences;
import common.Utils;
import config.AdsConfig;

/**
 * The launcher screen. With a stored ads config it makes the AdsManager that the other screens
 * share through Utils.adManager.
 */
public class MainActivity extends AppCompatActivity {
    private AdsManager adsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdsConfig config = AdsPreferences.getAdsData();
        // With no stored config there is no manager, and Utils.adManager keeps its earlier value.
        if (config != null) {
            adsManager = new AdsManager(this, config);
            // Published before the config is applied.
            Utils.adManager = adsManager;
            adsManager.applyAdsConfig();
        }
    }

    @Override
    protected void onDestroy() {
        if (adsManager != null) {
            // Released before super.onDestroy, while the activity is still intact.
            adsManager.release();
        }
        super.onDestroy();
    }
}
