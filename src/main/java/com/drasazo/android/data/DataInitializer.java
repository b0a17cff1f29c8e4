/*
 * Opens a LoginDatabase and closes it at once, so the store exists before first use; nothing is
 * read from it.
 */
package com.drasazo.android.data;

import android.content.Context;

import com.drasazo.android.LoginDatabase;

public class DataInitializer {
    /**
     * Creates the app's local store, if it is not there yet, so that every screen finds its tables.
     */
    public static void initialize(Context context) {
        new LoginDatabase(context).getReadableDatabase().close();
    }
}
