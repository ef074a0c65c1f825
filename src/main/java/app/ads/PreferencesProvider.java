package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import zennoren.mk.troti.App;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * A Kotlin zero-argument function that opens the app's private preferences file, so that
 * AdsPreferences can wrap it in LazyKt.lazy.
 */
final class PreferencesProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final PreferencesProvider INSTANCE = new PreferencesProvider();

    PreferencesProvider() {
        // The arity passed to Lambda is 0, matching Function0.
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        // Needs App.getInstance() to be set before the lazy value is first read.
        return App.getInstance().getSharedPreferences("com.example.app_PREF", Context.MODE_PRIVATE);
    }
}
