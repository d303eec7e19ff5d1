package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** The width and height of the screen in pixels. */
    public static int[] getScreenResolution(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
