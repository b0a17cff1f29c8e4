/*
 * Holds a shift name read from "vardiyaadi". The record must also contain "vardiyaid", or the
 * constructor throws JSONException.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiftItem implements Serializable {

    private String
            name;

    public ShiftItem(){

    }

    public ShiftItem (JSONObject record) throws JSONException {

        String id = record.getString("vardiyaid");
        name = record.getString("vardiyaadi");
    }

    public String getName() {
        return name;
    }
}
