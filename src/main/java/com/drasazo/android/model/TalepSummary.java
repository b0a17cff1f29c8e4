/*
 * A smaller request model than TalepRequest, filled from the same kind of JSON record and read by
 * TalepAdapter2 for its rows. It keeps date, type, person, reason, id, start and end times, level
 * and status. Date, start and end have each 'T' turned into a space before storage. The
 * constructor reads fifteen keys, including "lKademe" and "lYetki", and throws JSONException on
 * the first absent one, so the source must supply all of them.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TalepSummary implements Serializable {

    //taleptarih,gerceklesme,tipad,Personel,neden,Id,Baslangic
    //,Bitis,SicilId,Kademe,pkademe,Onaylayan,Durum


    private String
            date,
            type,
            personnel,
            reason;
    private String id;
    private String startTime, endTime;
    private String level,  status;

    public TalepSummary(){

    }

    public TalepSummary (JSONObject record) throws JSONException {
        String metin = "";
        metin = record.getString("taleptarih");
        date = metin.replace('T',' ');
        metin = record.getString("gerceklesme");
        type = record.getString("tipad");
        personnel = record.getString("Personel");
        reason = record.getString("neden");
        id = record.getString("Id");
        metin = record.getString("Baslangic");
        startTime = metin.replace('T',' ');
        metin = record.getString("Bitis");
        endTime = metin.replace('T',' ');
        metin = record.getString("SicilId");
        level = record.getString("Kademe");
        metin = record.getString("pkademe");
        metin = record.getString("lKademe");
        metin = record.getString("lYetki");
        metin = record.getString("Onaylayan");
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

    /**
     * Raw "Durum" text. TalepAdapter2 compares it with "1" and "-1" to set the state of its
     * buttons.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Raw "Kademe" text. TalepAdapter2 hides it when it is empty or reads "null".
     */
    public String getLevel() {
        return level;
    }
}
