/*
 * Builds an attendance entry from one JSON object. It keeps entry and exit times, shift start and
 * end, an overtime note, first and last name, and a code cut from the combined name field.
 * Date-time values have every 'T' turned into a space, so "2021-03-09T08:00:00" becomes
 * "2021-03-09 08:00:00". The JSON constructor throws JSONException if any key it reads is absent,
 * so the source object must carry all of them. The no-argument constructor leaves every field
 * null.
 */
package com.drasazo.android.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceRecord implements Serializable {

    private String
            code, entryTime, exitTime,
            overtimeNote,
            workStart, workEnd,
            firstName, lastName;

    public AttendanceRecord(){

    }

    /**
     * Keys are read in order, so the first missing key stops construction with JSONException and
     * no object results.
     */
    public AttendanceRecord(JSONObject record) throws JSONException {

        String id = record.getString("id");
        String registryId = record.getString("sicilid");
        // replace(char, char) swaps every 'T' in the string, not only the first.
        String attendanceDate = record.getString("mesaitarih").replace('T',' ');
        firstName = record.getString("ad");
        lastName = record.getString("soyad");
        String companyId = record.getString("firmaid");
        String companyName = record.getString("firmaad");
        String departmentId = record.getString("bolumid");
        String departmentName = record.getString("bolumad");
        String jobPositionId = record.getString("pozisyonid");
        String jobPositionName = record.getString("pozisyonad");
        String jobDefinitionId = record.getString("gorevid");
        String jobDefinitionName = record.getString("gorevad");
        String subCompanyId = record.getString("altfirmaid");
        String subCompanyName = record.getString("altfirmaad");
        String collarId= record.getString("yakaid");
        String collarName= record.getString("yakaad");
        String nameLastname= record.getString("adsoyad");
        // Entry and exit times get the same 'T'-to-space rewrite as the attendance date.
        entryTime = record.getString("ggiris").replace('T',' ');
        String entryTerminalId= record.getString("girisid");
        String exitTerminalId= record.getString("cikisid");
        String entryTerminalName= record.getString("giristerminaladi");
        String exitTerminalName= record.getString("cikisterminaladi");
        exitTime = record.getString("gcikis").replace('T',' ');
        // the code is the part of "adsoyad" between the parentheses
        String[] ss = nameLastname.split("\\(");
        // Example: "Name Surname (A12)" splits to ["Name Surname ", "A12)"], then "A12)" splits to
        // ["A12"], giving code "A12". For "X ()", ss[1] is ")" and split drops trailing empty
        // strings, so sp is empty and code becomes "-". With no "(" at all, ss has one element and
        // code is "-" as well.
        String[] sp = ss.length > 1 ? ss[1].split("\\)") : new String[0];
        // Only ss[1] is examined and sp[0] stops at the first ')'. So "A (B) (C)" splits to ["A ",
        // "B) ", "C)"] and still yields "B". "X ()x" yields an empty code, because ")x" splits to
        // ["", "x"].
        if(sp.length == 0)code = "-";else code = sp[0];
        String ellegiris= record.getString("ellegiris");
        String ellecikis= record.getString("ellecikis");
        String calismaSuresi= record.getString("mesaisuresi");
        String normalCalismaSuresi= record.getString("normalmesai");
        String fazlaMesai= record.getString("fazlamesai");
        String gecevardiya=record.getString("gecevardiya");
        String gecezammi=  record.getString("gecezammi");
        String approvedOvertime=  record.getString("onaylananfazlamesai");
        overtimeNote = record.getString("mesaiaciklama");
        String leaveNotes=  record.getString("izinaciklama");
        // Shift start and end also have each 'T' replaced by a space.
        workStart = record.getString("mesaibas").replace('T',' ');
        workEnd = record.getString("mesaibit").replace('T',' ');
        String latenessTime=  record.getString("geckalma");
        String earlyLeaveTime=  record.getString("erkencikma");
        String missingOvertime=  record.getString("eksikmesai");
        String leaveTime=  record.getString("izinsuresi");
        String publicLeaveTime=  record.getString("resmitatilsuresi");
        String publicLeaveNotes=  record.getString("resmitatilaciklama");
        String totalIdleTime=  record.getString("arasure");
        String outOfShiftFiddleTime=  record.getString("farasure");
        String lYetki= record.getString("lyetki");
        String lKademe= record.getString("lkademe");
        String kademe= record.getString("kademe");

    }

    public String getExitTime() {
        return exitTime;
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getOvertimeNote() {
        return overtimeNote;
    }

    public String getWorkStart() {
        return workStart;
    }

    public String getWorkEnd() {
        return workEnd;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Null for an object made by the no-argument constructor. After the JSON constructor it is
     * never null.
     */
    public String getCode() {
        return code;
    }
}
