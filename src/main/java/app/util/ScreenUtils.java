/*
 * Reads the screen width in pixels, and turns dp into pixels rounded to the nearest one: 8dp at
 * density 1.5 gives 12.
 */
package app.util;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
