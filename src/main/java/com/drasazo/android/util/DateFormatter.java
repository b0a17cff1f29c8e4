/*
 * Reformats server date-time text for display by parsing with one SimpleDateFormat pattern and
 * printing with another, both in the default locale.
 */
package com.drasazo.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormatter {
    /**
     * Shows a server date-time such as "2020-03-05T08:30:00" (or, as the models keep it, with a
     * space for the 'T') as "05.03.2020 08:30"; text that is not in that form comes back unchanged.
     */
    public static String format(String serverDate) {
        try {
            // Parsing stops after the seconds, so any trailing text is ignored, while text without
            // seconds fails and comes back as given.
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(serverDate.replace('T', ' ')));
        } catch (ParseException | NullPointerException e) {
            // A null argument fails on replace and is returned as null.
            return serverDate;
        }
    }
}
