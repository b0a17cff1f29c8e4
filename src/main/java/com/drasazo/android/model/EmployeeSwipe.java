/*
 * Captures one badge swipe for an employee from a JSON object whose keys are capitalised
 * differently from the other models, for example "Ad", "SicilNo" and "eventtime". It keeps name,
 * registry number, sub-company, event time and last location as strings. The constructor reads
 * twelve keys in all, including "Firma", "Bolum", "kod9", "TerminalID", "YON" and "DURUM". It
 * throws JSONException on the first absent key.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeSwipe implements Serializable {

    private String
            firstName,
            lastName,
            registryNo,
            subCompany,
            eventTime,
            lastLocation;

    public EmployeeSwipe(){

    }

    public EmployeeSwipe(JSONObject record) throws JSONException {

        firstName = record.getString("Ad");
        lastName = record.getString("Soyad");
        registryNo = record.getString("SicilNo");
        subCompany = record.getString("AltFirma");
        String company = record.getString("Firma");
        String department = record.getString("Bolum");
        String photo = record.getString("kod9");
        eventTime = record.getString("eventtime");
        String terminalId = record.getString("TerminalID");
        String direction = record.getString("YON");
        lastLocation = record.getString("SonKonum");
        String durum = record.getString("DURUM");
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastLocation() {
        return lastLocation;
    }

    public String getSubCompany() {
        return subCompany;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRegistryNo() {
        return registryNo;
    }

}
