/*
 * Static helpers that screens call with an Activity: an Ok dialog, a plain-text share through the
 * system chooser, launching another installed app by package name, and releasing the AdsManager
 * kept in the shared adManager field.
 */
package common;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.ads.AdsManager;

public final class Utils {
    /**
     * The manager that MainActivity made, shared with the other screens.
     */
    public static AdsManager adManager;

    /**
     * The Ok button has no listener, so tapping it only dismisses the dialog.
     */
    public static void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .show();
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser's default heading, and the chooser lets the user pick
        // the receiving app each time.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    // An app that is not installed has no launch intent, and nothing opens.
    public static void openExternalApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Does nothing until something has set adManager.
     */
    public static void destroyAds() {
        if (adManager != null) {
            adManager.release();
        }
    }
}
