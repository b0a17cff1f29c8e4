/*
 * Holds one health code lookup result built from a JSON object: the code, current health status,
 * masked identity number and names, an expiration date and a time value. Masked values are stored
 * exactly as received; nothing here reformats them. The constructor also requires "id",
 * "statuscode" and "title", and throws JSONException on the first absent key.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthCodeRecord implements Serializable {

    private String hesCode,
            healthStatus,
            maskedIdentityNumber,
            maskedFirstName,
            maskedLastName,
            expirationDate,
            time;

    public HealthCodeRecord(){

    }

    /**
     * The health fields use snake_case keys such as "current_health_status", while "hescode" and
     * "zaman" do not. Any key change on the source side must match each name exactly.
     */
    public HealthCodeRecord (JSONObject record) throws JSONException {
        String id = record.getString("id");
        hesCode  = record.getString("hescode");
        String statuscode = record.getString("statuscode");
        String title = record.getString("title");
        healthStatus = record.getString("current_health_status");
        maskedIdentityNumber = record.getString("masked_identity_number");
        maskedFirstName = record.getString("masked_firstname");
        maskedLastName = record.getString("masked_lastname");
        expirationDate = record.getString("expiration_date");
        time = record.getString("zaman");
    }

    public String getHealthStatus() {
        return healthStatus;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getHesCode() {
        return hesCode;
    }

    public String getMaskedFirstName() {
        return maskedFirstName;
    }

    public String getMaskedIdentityNumber() {
        return maskedIdentityNumber;
    }

    public String getMaskedLastName() {
        return maskedLastName;
    }

    public String getTime() {
        return time;
    }
}
