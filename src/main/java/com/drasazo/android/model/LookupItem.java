/*
 * Pairs an id and a name read from lowercase "id" and "ad" keys, unlike IdNamePair's "Id" and
 * "Ad". The record must also contain "text", or construction throws JSONException.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LookupItem implements Serializable{

    private String
            id,
            name;

    public LookupItem(){

    }

    public LookupItem (JSONObject record) throws JSONException {
        id = record.getString("id");
        name = record.getString("ad");
        String text = record.getString("text");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
