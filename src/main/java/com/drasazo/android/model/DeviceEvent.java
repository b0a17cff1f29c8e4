/*
 * Stores one device event read from a JSON object: device name, time, address, direction and
 * comment, all as unconverted strings. The JSON constructor throws JSONException if any of the
 * five keys is missing. The no-argument constructor leaves every field null.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceEvent implements Serializable {

    //zaman,cihazad,adres,yon,yorum
    private String
            deviceName,
            time,
            address,
            direction,
            comment;


    public DeviceEvent(){

    }

    public DeviceEvent (JSONObject record) throws JSONException {

        deviceName = record.getString("cihazad");
        time = record.getString("zaman");
        address = record.getString("adres");
        direction = record.getString("yon");
        comment = record.getString("yorum");
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDirection() {
        return direction;
    }

    public String getComment() {
        return comment;
    }

    public String getTime() {
        return time;
    }
}
