/*
 * Converts dp to pixels by passing the call straight to ScreenUtils.dp2px.
 */
package app.util;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }
}
