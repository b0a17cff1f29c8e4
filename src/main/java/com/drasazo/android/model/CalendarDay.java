/*
 * Holds one calendar day read from a JSON object: its date, a description and a colour value,
 * taken from "Tarih", "mAciklama" and "Renk". The other keys the constructor reads must also be
 * present, or JSONException is thrown.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarDay implements Serializable {

    private String
            date,
            description,
            color;

    public CalendarDay(){

    }

    public CalendarDay (JSONObject record) throws JSONException {

        String goster = record.getString("Goster");
        String sira = record.getString("sira");
        String gun = record.getString("Gun");
        date = record.getString("Tarih");
        String mesaiBirimi = record.getString("Mesaibirimi");
        description = record.getString("mAciklama");
        color = record.getString("Renk");
    }

    public String getDescription() {
        return description;
    }

    public String getColor() {
        return color;
    }

    public String getDate() {
        return date;
    }
}
