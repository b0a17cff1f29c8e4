/*
 * Describes one employee from a JSON object: names, company, department, status text, registry
 * number, a photo value and an id, each kept as a string. The constructor also reads "giristarih",
 * and reads "durumid" through getInt, so that key must hold a number or numeric text. Every key
 * must be present, or JSONException is thrown.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeInfo implements Serializable {

    private String
            firstName,
            lastName,
            company,
            department,
            status,
            registryNo,
            photo, id;

    public EmployeeInfo(){

    }

    public EmployeeInfo (JSONObject record) throws JSONException {

        firstName = record.getString("ad");
        lastName = record.getString("soyad");
        int statusId = record.getInt("durumid");
        String tarih = record.getString("giristarih");
        company = record.getString("firma");
        department = record.getString("bolum");
        status = record.getString("durum");
        registryNo = record.getString("sicilno");
        photo = record.getString("fotoimage");
        id = record.getString("Id");
    }



    public String getDepartment() {
        return department;
    }

    public String getStatus() {
        return status;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Returns the "fotoimage" value exactly as received; nothing here decodes it.
     */
    public String getPhoto() {
        return photo;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getRegistryNo() {
        return registryNo;
    }

    public String getLastName() {
        return lastName;
    }
}
