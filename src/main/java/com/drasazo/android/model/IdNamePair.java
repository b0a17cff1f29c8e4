/*
 * Pairs an id with a name read from the "Id" and "Ad" keys of a JSON object. Both keys must be
 * present, or JSONException is thrown.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IdNamePair  implements Serializable{

    private String
            id,
            name;

    public IdNamePair(){

    }

    public IdNamePair (JSONObject record) throws JSONException {
        id = record.getString("Id");
        name = record.getString("Ad");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
