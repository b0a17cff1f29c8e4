/*
 * Describes a permit type from a JSON object: id, name, and two flags kept as raw strings, one
 * from "aciklamazorunlu" and one from "saatlikizin". The flags are not parsed to booleans, so any
 * check on them is a string comparison. "kod" and "ucretli" must also be present, or JSONException
 * is thrown.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PermitType implements Serializable {

    private String
            id,
            name,
            descriptionRequired,
            hourlyAllowed;

    public PermitType(){

    }

    public PermitType (JSONObject record) throws JSONException{
        id = record.getString("id");
        name = record.getString("ad");
        String kod = record.getString("kod");
        hourlyAllowed = record.getString("saatlikizin");
        String ucretli = record.getString("ucretli");
        descriptionRequired = record.getString("aciklamazorunlu");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionRequired() {
        return descriptionRequired;
    }

    public String getHourlyAllowed() {
        return hourlyAllowed;
    }
}
