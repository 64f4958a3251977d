package common.ui.screen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

/** The app's screen style: a white status bar with dark icons. */
public class ScreenStyle {
    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().setStatusBarColor(Color.WHITE);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
