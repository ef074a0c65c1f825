/*
 * Window helpers for an Activity: tinting the status bar from a hex string, and entering or
 * leaving full screen.
 */
package core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

public final class ScreenUtils {

    /**
     * The hex is six digits with no '#'. A malformed one throws IllegalArgumentException.
     */
    public static void setBarColor(Activity activity, String hex) {
        activity.getWindow().setStatusBarColor(Color.parseColor("#" + hex));
    }

    /**
     * Full screen takes both the window flag and the root view's system UI flags, which also hide
     * the navigation bar; exitFullScreen clears only the window flag.
     */
    public static void enterFullScreen(Activity activity, View root) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        root.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static void exitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
