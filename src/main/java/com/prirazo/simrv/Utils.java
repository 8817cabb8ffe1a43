/*
 * Reports whether a view's resolved layout direction is right to left, using ViewCompat.
 */
package com.prirazo.simrv;

import android.view.View;

import androidx.core.view.ViewCompat;

public class Utils {
    // return true if RTL
    public static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
