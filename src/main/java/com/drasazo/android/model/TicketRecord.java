/*
 * Represents a support ticket built from a JSON object, keeping number, status text, record date,
 * message, status code and id. TicketAdapter reads the status code to colour each row. Every key
 * the constructor reads, including "adsoyad" and "SupporterComment", must be present, or
 * JSONException is thrown.
 */
package com.drasazo.android.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketRecord {

    private String
            ticketNo,
            ticketStatus,
            recordDate,
            message,
            status,
            id;

    public TicketRecord(){

    }

    public TicketRecord (JSONObject record) throws JSONException {
        String nameLastname = record.getString("adsoyad");
        ticketNo = record.getString("TicketNo");
        ticketStatus = record.getString("ticketdurum");
        String supporter = record.getString("SupporterComment");
        String metin = record.getString("RecordDate");
        // The record date is cut at its first '.' and then has its 'T' turned into a space. So
        // "2021-03-09T10:15:30.123" becomes "2021-03-09 10:15:30", and a value with no '.' keeps
        // its full length.
        String[] ss = metin.split("\\.");
        recordDate = ss[0].replace('T', ' ');
        message = record.getString("Message");
        status = record.getString("Statu");
        id = record.getString("Id");
    }

    public String getRecordDate() {
        return recordDate;
    }

    public String getTicketStatus() {
        return ticketStatus;
    }

    public String getId() {
        return id;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
