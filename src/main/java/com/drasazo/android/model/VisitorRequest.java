/*
 * Models a visitor request from a JSON object with the same keys TalepRequest reads, keeping
 * dates, type, person, reason, id, registry id, level, previous level, approver and status.
 * Request date, start and end have each 'T' replaced with a space before they are stored. toString
 * prints the fields except the three dates, under the prefix "BekZiyaretci", and shows the
 * permission field as taleplyetki.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorRequest implements Serializable {

    //taleptarih,gerceklesme,tipad,Personel,neden,Id,Baslangic
    //,Bitis,SicilId,Kademe,pkademe,Onaylayan,Durum


    private String
            date,
            realization,
            type,
            personnel,
            reason;
    private String id, permission;
    private String startTime, endTime;
    private String registryId;
    private String level, previousLevel, approver, status;

    public VisitorRequest(){

    }

    /**
     * Thirteen keys are read in order; the first absent one throws JSONException and no object
     * results. metin carries each date text between reading and rewriting.
     */
    public VisitorRequest (JSONObject record) throws JSONException {

        String metin = "";
        metin = record.getString("taleptarih");
        date = metin.replace('T', ' ');
        realization = record.getString("gerceklesme");
        type = record.getString("tipad");
        personnel = record.getString("Personel");
        reason = record.getString("neden");
        id = record.getString("Id");
        metin = record.getString("Baslangic");
        startTime = metin.replace('T', ' ');
        metin = record.getString("Bitis");
        endTime = metin.replace('T', ' ');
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

    public String getStatus() {
        return status;
    }

    /**
     * Null fields print as null inside the quotes rather than being skipped.
     */
    @Override
    public String toString() {
        return "BekZiyaretci{" +
                "talepgerceklesme='" + realization + '\'' +
                ", taleptipad='" + type + '\'' +
                ", taleppersonel='" + personnel + '\'' +
                ", talepneden='" + reason + '\'' +
                ", talepid='" + id + '\'' +
                ", talepsicilid='" + registryId + '\'' +
                ", talepKademe='" + level + '\'' +
                ", taleppkademe='" + previousLevel + '\'' +
                ", taleplyetki='" + permission + '\'' +
                ", talepOnaylayan='" + approver + '\'' +
                ", talepDurum='" + status + '\'' +
                '}';
    }
}
