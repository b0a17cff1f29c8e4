/*
 * Reads the tab_names string array; Arrays.asList makes the list fixed-size and backed by that
 * array.
 */
package com.drasazo.android.data;

import android.content.Context;

import com.drasazo.android.R;

import java.util.Arrays;
import java.util.List;

public class TabNames {
    /**
     * HomeFragment's six tab titles, in tab order.
     */
    public static List<String> getTabNames(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.tab_names));
    }
}
