/*
 * Keeps one day of a shift schedule as strings taken directly from a JSON object, with no
 * reformatting: date, day name, start and end times, note and a symbol. The sample block below
 * shows the expected shape, where the start and end times may be empty strings.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

    /*
        "tarih": "09.03.2021",
        "gun": "Salı",
        "girissaat": "",
        "cikissaat": "",
        "mesaiaciklama": "Gün Tatili",
        "simge": "G"
    */

public class DailyShift implements Serializable {

    private String
            date,
            dayName,
            startTime,
            endTime,
            note,
            symbol;

    public DailyShift(){

    }

    /**
     * All six keys must be present, or JSONException is thrown. Values are kept as text, so a date
     * like "09.03.2021" stays in that form.
     */
    public DailyShift (JSONObject record) throws JSONException {

        date = record.getString("tarih");
        dayName = record.getString("gun");
        startTime = record.getString("girissaat");
        endTime = record.getString("cikissaat");
        note = record.getString("mesaiaciklama");
        symbol = record.getString("simge");
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDayName() {
        return dayName;
    }

    public String getNote() {
        return note;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDate() {
        return date;
    }
}
