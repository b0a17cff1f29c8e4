/*
 * Models a request read from a JSON object, keeping dates, type, person, reason, id, registry id,
 * level, previous level, approver and status. The request date, start and end values have every
 * 'T' replaced with a space, so "2021-03-09T08:00:00" reads "2021-03-09 08:00:00". Other fields
 * are kept verbatim. toString lists every stored field except the three date values, under the
 * prefix "Talebim".
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TalepRequest implements Serializable {

    //taleptarih,gerceklesme,tipad,Personel,neden,Id,Baslangic
    //,Bitis,SicilId,Kademe,pkademe,Onaylayan,Durum


    private String
            date,
            realization,
            type,
            personnel,
            reason;
    private String id;
    private String startTime, endTime;
    private String registryId;
    private String level, previousLevel, approver, status;

    public TalepRequest(){

    }

    /**
     * Thirteen keys are read in order, and the first absent one throws JSONException with no
     * object produced. metin holds each date text between reading it and rewriting its 'T'.
     */
    public TalepRequest (JSONObject record) throws JSONException {
        String metin = "";
        metin = record.getString("taleptarih");
        date = metin.replace('T',' ');
        realization = record.getString("gerceklesme");
        type = record.getString("tipad");
        personnel = record.getString("Personel");
        reason = record.getString("neden");
        id = record.getString("Id");
        metin = record.getString("Baslangic");
        startTime = metin.replace('T',' ');
        metin = record.getString("Bitis");
        endTime = metin.replace('T',' ');
        registryId = record.getString("SicilId");
        level = record.getString("Kademe");
        previousLevel = record.getString("pkademe");
        approver = record.getString("Onaylayan");
        status = record.getString("Durum");
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getReason() {
        return reason;
    }

    public String getPersonnel() {
        return personnel;
    }
    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getApprover() {
        return approver;
    }

    public String getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }

    /**
     * A field that is null, as after the no-argument constructor, prints as null inside the
     * quotes.
     */
    @Override
    public String toString() {
        return "Talebim{" +
                "talepgerceklesme='" + realization + '\'' +
                ", taleptipad='" + type + '\'' +
                ", taleppersonel='" + personnel + '\'' +
                ", talepneden='" + reason + '\'' +
                ", talepid='" + id + '\'' +
                ", talepsicilid='" + registryId + '\'' +
                ", talepKademe='" + level + '\'' +
                ", taleppkademe='" + previousLevel + '\'' +
                ", talepOnaylayan='" + approver + '\'' +
                ", talepDurum='" + status + '\'' +
                '}';
    }
}
