// Stand-in for the company's staff-portal server, which cannot be reached here. It is not the
// real product: it only answers what the app's own code asks, from stubs/server/data.json.
package com.drasazo.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The answers of /api/mobilelogin, /api/Dynamic, /api/Type, /api/TA and the form POST to
 * /api/MobileSupport. Every GET carries one parameter, Name, whose value is the real query
 * encoded once more; its values may be encoded again (login, visitor form), so each value is
 * decoded a second time, leniently.
 */
final class PortalApi {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
    private static final DateTimeFormatter APP_TIME = DateTimeFormatter.ofPattern("d-M-yyyy H:m");
    private static final DateTimeFormatter APP_DAY = DateTimeFormatter.ofPattern("d-M-yyyy");
    private static final DateTimeFormatter DOTTED = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    private final JSONObject db;

    PortalApi(String json) {
        try {
            db = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad data file", e);
        }
    }

    synchronized JSONArray rows(String table) {
        try {
            JSONArray rows = db.optJSONArray(table);
            return new JSONArray(rows == null ? "[]" : rows.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reply body for one request, or null for an unknown path (404). */
    synchronized String handle(String method, String target, String body) throws JSONException {
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).toLowerCase(Locale.ROOT);
        if (method.equals("POST") && path.equals("/api/mobilesupport")) {
            return support(split(body)).toString();
        }
        if (!method.equals("GET")) {
            return null;
        }
        String query = q < 0 ? "" : target.substring(q + 1);
        Map<String, String> p = split(decode(query.regionMatches(true, 0, "Name=", 0, 5) ? query.substring(5) : query));
        if (path.equals("/api/mobilelogin")) {
            return login(p).toString();
        }
        if (!path.equals("/api/dynamic") && !path.equals("/api/type") && !path.equals("/api/ta")) {
            return null;
        }
        JSONObject user = user(p.get("tokenid"));
        boolean ticketQuery = path.equals("/api/dynamic") && "mobilticketsorgula".equals(p.get("point"));
        if (user == null && !(ticketQuery && serviceToken(p.get("tokenid")))) {
            return status("0", "Oturumunuz geçersiz, lütfen tekrar giriş yapın").toString();
        }
        if (path.equals("/api/type")) {
            String source = p.getOrDefault("kaynak", "");
            return list(source.startsWith("cbo_") ? table(source) : new ArrayList<>()).toString();
        }
        return (path.equals("/api/ta") ? attendance(user, p) : dynamic(user, p)).toString();
    }

    private JSONArray dynamic(JSONObject user, Map<String, String> p) throws JSONException {
        String me = user == null ? "" : user.optString("xsicilid");
        String id = p.getOrDefault("id", me);
        String action = p.getOrDefault("islemtipi", "s");
        switch (p.getOrDefault("point", "")) {
            case "mymobilsicil":
                return list(visibleStaff(me));
            case "mobilterminalgroup":
                return list(table("terminalgruplari"));
            case "mobilicerdekiler":
                // The people inside the group, then the totals row the app draws apart (TotalsAdapter).
                List<JSONObject> inside = where("icerdekiler", "_terminalgrubu", p.get("terminalgrubu"));
                String count = String.valueOf(inside.size());
                return dated(inside, LocalDate.now()).put(new JSONObject().put("Ad", "Toplam").put("Soyad", count)
                        .put("SicilNo", count).put("AltFirma", "0").put("Firma", "").put("Bolum", "").put("kod9", "null")
                        .put("eventtime", "").put("TerminalID", "").put("YON", "").put("SonKonum", "").put("DURUM", ""));
            case "talepx":
                List<JSONObject> toApprove = new ArrayList<>();
                for (JSONObject r : where("talep", "_onaylayici", id)) {
                    if (!r.optString("_kaynak").equals("ziyaretci")) {
                        toApprove.add(r);
                    }
                }
                return list(toApprove);
            case "talep":
                if (action.equals("i")) {
                    return insertRequest(user, p);
                }
                if (action.equals("o") || action.equals("c")) {
                    return decide(me, p, action.equals("o"));
                }
                return list("ziyaretci".equals(p.get("kaynak"))
                        ? where("talep", "_kaynak", "ziyaretci", "_onaylayici", id) : where("talep", "SicilId", id));
            case "beklenenziyaretci":
                return insertVisitor(me, p);
            case "ziyaretcifirma":
                return list(table("ziyaretcifirma"));
            case "izintip":
                return list(table("izintip"));
            case "izinhak":
                return balance(p.get("sicilid"), p.get("izintip"));
            case "mobilpuantaj":
                return timesheet(p.get("id"));
            case "mobilvardiya":
                return list(table("vardiya"));
            case "mobiltakvim":
                return calendar(p.get("id"), p.get("ay"), p.get("yil"));
            case "mobilhes":
                return hes(p.get("sid"), action.equals("u") ? p.getOrDefault("hescode", "") : null);
            case "supportinfo":
                return new JSONArray().put(pub(db.getJSONObject("destek")));
            case "myticket":
                return linkTicket(me, p.get("supportid"), p.get("ticket"));
            case "mobilticketsorgula":
                List<JSONObject> tickets = new ArrayList<>();
                for (JSONObject t : table("ticket")) {
                    if (t.optString("_customercode").equalsIgnoreCase(p.getOrDefault("customercode", ""))) {
                        tickets.add(t);
                    }
                }
                return list(tickets);
            default:
                return new JSONArray();
        }
    }

    // ---- login and tokens

    private JSONArray login(Map<String, String> p) throws JSONException {
        String name = p.getOrDefault("loginname", "").trim();
        for (JSONObject u : table("kullanicilar")) {
            if (name.equalsIgnoreCase(u.optString("loginname")) || name.equalsIgnoreCase(u.optString("extloginname"))) {
                if (!u.optString("_sifre").equals(p.get("password"))) {
                    break;
                }
                if (u.has("_kilit")) {
                    return status("3", u.optString("_kilit"));
                }
                return new JSONArray().put(pub(u).put("islemsonuc", "1").put("sunucucevap", "Giriş başarılı"));
            }
        }
        return status("2", "Kullanıcı adı veya şifre hatalı");
    }

    private JSONObject user(String token) {
        for (JSONObject u : where("kullanicilar", "tokenid", token)) {
            if (!u.has("_kilit")) {
                return u;
            }
        }
        return null;
    }

    /** The support service's own tokens, valid for the two fixed-host calls. */
    private boolean serviceToken(String token) throws JSONException {
        JSONArray tokens = db.getJSONObject("destek").getJSONArray("_tokenler");
        for (int i = 0; i < tokens.length(); i++) {
            if (tokens.getString(i).equals(token)) {
                return true;
            }
        }
        return false;
    }

    // ---- staff

    private JSONObject staff(String id) {
        List<JSONObject> found = where("personel", "Id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The user's own record and the records of the staff the user approves for. */
    private List<JSONObject> visibleStaff(String me) {
        List<JSONObject> seen = new ArrayList<>();
        for (JSONObject s : table("personel")) {
            if (s.optString("Id").equals(me) || s.optString("_amir").equals(me)) {
                seen.add(s);
            }
        }
        return seen;
    }

    private static String fullName(JSONObject staff) {
        return staff.optString("ad") + " " + staff.optString("soyad");
    }

    // ---- requests (izin, fm, ziyaretci)

    private JSONArray insertRequest(JSONObject user, Map<String, String> p) throws JSONException {
        boolean overtime = "fm".equals(p.get("kaynak"));
        String fail = overtime ? "0" : "-11";
        LocalDateTime from = time(p.get("bastarih"));
        LocalDateTime to = time(p.get("bittarih"));
        if (from == null || to == null) {
            return status(fail, "Tarih biçimi hatalı");
        }
        if (to.isBefore(from)) {
            return status(fail, "Bitiş tarihi başlangıç tarihinden önce olamaz");
        }
        List<JSONObject> kinds = where(overtime ? "cbo_FMNedenleri" : "izintip", "id", p.get("tip"));
        if (kinds.isEmpty()) {
            return status(fail, overtime ? "Fazla mesai nedeni seçilmedi" : "İzin tipi seçilmedi");
        }
        JSONObject kind = kinds.get(0);
        String note = p.getOrDefault("aciklama", "");
        if (!overtime && kind.optString("aciklamazorunlu").equals("true") && note.trim().isEmpty()) {
            return status(fail, "Bu izin tipi için açıklama zorunludur");
        }
        List<JSONObject> people = new ArrayList<>();
        for (String id : p.getOrDefault("siciller", "").split(",")) {
            JSONObject person = staff(id.trim());
            if (person == null) {
                return status(overtime ? "0" : "-1", "Personel bulunamadı");
            }
            people.add(person);
        }
        String last = "0";
        for (JSONObject person : people) {
            JSONObject r = newRequest(overtime ? "fm" : "izin", person, fullName(person),
                    overtime ? "Fazla Mesai Talebi" : kind.optString("ad"),
                    overtime || note.isEmpty() ? kind.optString("ad") : note, from, to);
            r.put("_tip", p.get("tip")).put("_ulasim", p.getOrDefault("ulasim", "0"))
                    .put("_yemek", p.getOrDefault("yemek", "0")).put("_aciklama", note)
                    .put("_giren", user.optString("xsicilid"));
            last = r.getString("Id");
        }
        return status(last, "Talebiniz kaydedildi");
    }

    private JSONArray insertVisitor(String me, Map<String, String> p) throws JSONException {
        String name = p.getOrDefault("ad", "").trim();
        String surname = p.getOrDefault("soyad", "").trim();
        if (name.isEmpty() || surname.isEmpty()) {
            return status("-1", "Ziyaretçi adı ve soyadı zorunludur");
        }
        LocalDateTime from = time(p.get("giris"));
        LocalDateTime to = time(p.get("cikis"));
        if (from == null || to == null || !to.isAfter(from)) {
            return status("-11", "Çıkış zamanı giriş zamanından sonra olmalıdır");
        }
        List<JSONObject> reasons = where("cbo_ziyaretnedeni", "id", p.get("ziyarettipi"));
        if (reasons.isEmpty()) {
            return status("-11", "Ziyaret nedeni seçilmedi");
        }
        String company = p.getOrDefault("firma", "").trim();
        boolean known = company.isEmpty();
        for (JSONObject c : table("ziyaretcifirma")) {
            known |= c.optString("Ad").equalsIgnoreCase(company);
        }
        if (!known) {
            db.getJSONArray("ziyaretcifirma").put(new JSONObject()
                    .put("Id", String.valueOf(nextId("ziyaretcifirma", "Id"))).put("Ad", company));
        }
        JSONObject host = staff(me);
        JSONObject r = newRequest("ziyaretci", host != null ? host : new JSONObject().put("Id", me),
                name + " " + surname, "Ziyaretci", reasons.get(0).optString("ad"), from, to);
        r.put("_firma", company).put("_email", p.getOrDefault("email", ""))
                .put("_bilgi", p.getOrDefault("bilgi", "")).put("_ziyarettipi", p.get("ziyarettipi"));
        return status(r.getString("Id"), "Ziyaretçi kaydı oluşturuldu");
    }

    /** A new pending request of the person, to be approved by the person's manager. */
    private JSONObject newRequest(String source, JSONObject person, String shownName, String type, String reason,
                                  LocalDateTime from, LocalDateTime to) throws JSONException {
        String id = person.optString("Id");
        JSONObject r = new JSONObject().put("Id", String.valueOf(nextId("talep", "Id")))
                .put("_kaynak", source).put("_onaylayici", person.optString("_amir", id))
                .put("SicilId", id).put("Personel", shownName).put("tipad", type).put("neden", reason)
                .put("taleptarih", LocalDateTime.now().format(ISO)).put("gerceklesme", "0")
                .put("Baslangic", from.format(ISO)).put("Bitis", to.format(ISO))
                .put("Kademe", "1").put("pkademe", "0").put("lKademe", "1").put("lYetki", "1")
                .put("Onaylayan", "null").put("Durum", "0");
        db.getJSONArray("talep").put(r);
        return r;
    }

    /**
     * islemtipi o approves, c rejects (for the request's approver) or deletes a pending request
     * (for its owner). kaynak is fm/izin/ziyaretci or the lowercased type name the app sends.
     */
    private JSONArray decide(String me, Map<String, String> p, boolean approve) throws JSONException {
        String kind = p.getOrDefault("kaynak", "");
        kind = kind.equals("fm") || kind.contains("mesai") ? "fm" : kind.contains("ziyaret") ? "ziyaretci" : "izin";
        JSONArray all = db.getJSONArray("talep");
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.getJSONObject(i);
            if (!r.optString("Id").equals(p.get("id")) || !r.optString("_kaynak").equals(kind)) {
                continue;
            }
            if (r.optString("_onaylayici").equals(me)) {
                JSONObject approver = staff(me);
                r.put("Durum", approve ? "1" : "-1").put("pkademe", r.optString("Kademe")).put("gerceklesme", approve ? "1" : "0")
                        .put("Onaylayan", approver != null ? fullName(approver) : me);
                return status("1", approve ? "Talep onaylandı" : "Talep reddedildi");
            }
            if (approve || !r.optString("SicilId").equals(me)) {
                return status("0", "Bu işlem için yetkiniz yok");
            }
            if (!r.optString("Durum").equals("0")) {
                return status("0", "Sonuçlanmış talep silinemez");
            }
            all.remove(i);
            return status("1", "Talep silindi");
        }
        return status("0", "Talep bulunamadı");
    }

    // ---- leave balance, shifts, calendar, attendance

    private JSONArray balance(String person, String type) throws JSONException {
        List<JSONObject> own = where("izinhak", "_sicilid", person, "_izintip", type);
        List<JSONObject> kinds = where("izintip", "id", type);
        String left = !own.isEmpty() ? own.get(0).optString("Kalan")
                : !kinds.isEmpty() ? kinds.get(0).optString("_hak", "null") : "null";
        return new JSONArray().put(new JSONObject().put("Kalan", left));
    }

    /** The planned shift of a day: the weekly pattern, or a public holiday (colour T). */
    private JSONObject shiftOf(LocalDate day) throws JSONException {
        JSONObject shift = copy(db.getJSONArray("vardiyaDeseni").getJSONObject(day.getDayOfWeek().getValue() - 1));
        List<JSONObject> holiday = where("tatiller", "_gun", String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth()));
        if (!holiday.isEmpty()) {
            shift.put("Renk", "T").put("mAciklama", holiday.get(0).optString("mAciklama"))
                    .put("Mesaibirimi", "").put("giris", "").put("cikis", "").put("simge", "R");
        }
        return shift;
    }

    private JSONArray calendar(String person, String month, String year) throws JSONException {
        JSONArray days = new JSONArray();
        YearMonth ym;
        try {
            ym = YearMonth.of(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()));
        } catch (RuntimeException e) {
            return days;
        }
        if (staff(person) == null) {
            return days;
        }
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            JSONObject s = shiftOf(ym.atDay(d));
            days.put(new JSONObject().put("Goster", "1").put("sira", String.valueOf(d)).put("Gun", s.optString("gun"))
                    .put("Tarih", ym.atDay(d) + "T00:00:00").put("Mesaibirimi", s.optString("Mesaibirimi"))
                    .put("mAciklama", s.optString("mAciklama")).put("Renk", s.optString("Renk")));
        }
        return days;
    }

    /** The person's planned days over the last week, today first. */
    private JSONArray timesheet(String person) throws JSONException {
        JSONArray days = new JSONArray();
        if (staff(person) == null) {
            return days;
        }
        for (int i = 0; i < 7; i++) {
            LocalDate day = LocalDate.now().minusDays(i);
            JSONObject s = shiftOf(day);
            days.put(new JSONObject().put("tarih", day.format(DOTTED)).put("gun", s.optString("gun"))
                    .put("girissaat", s.optString("giris")).put("cikissaat", s.optString("cikis"))
                    .put("mesaiaciklama", s.optString("mAciklama")).put("simge", s.optString("simge")));
        }
        return days;
    }

    /** /api/TA islemtipi mobilgk: rows of kind tip for the day, for the staff the user sees. */
    private JSONArray attendance(JSONObject user, Map<String, String> p) throws JSONException {
        LocalDate day;
        try {
            day = LocalDate.parse(p.getOrDefault("tarih", "").trim(), APP_DAY);
        } catch (DateTimeParseException e) {
            day = LocalDate.now();
        }
        Set<String> seen = new HashSet<>();
        for (JSONObject s : visibleStaff(user.optString("xsicilid"))) {
            seen.add(s.optString("Id"));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : where("yoklama", "_tip", p.get("tip"))) {
            JSONObject person = staff(r.optString("sicilid"));
            if (person == null || !seen.contains(r.optString("sicilid"))
                    || (r.has("_tarih") && !r.optString("_tarih").equals(day.toString()))) {
                continue;
            }
            JSONObject row = copy(db.getJSONObject("yoklamaSablon"));
            for (Iterator<String> keys = r.keys(); keys.hasNext(); ) {
                String key = keys.next();
                row.put(key, r.get(key));
            }
            row.put("ad", person.optString("ad")).put("soyad", person.optString("soyad"))
                    .put("adsoyad", fullName(person) + " (" + person.optString("sicilno") + ")")
                    .put("firmaad", person.optString("firma")).put("bolumad", person.optString("bolum"))
                    .put("mesaitarih", day + "T00:00:00");
            rows.add(row);
        }
        return dated(rows, day);
    }

    /** The rows with every bare "HH:mm:ss" value put on the given day ("yyyy-MM-ddTHH:mm:ss"). */
    private JSONArray dated(List<JSONObject> rows, LocalDate day) throws JSONException {
        JSONArray out = list(rows);
        for (int i = 0; i < out.length(); i++) {
            JSONObject row = out.getJSONObject(i);
            for (Iterator<String> keys = copy(row).keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (row.optString(key).matches("\\d\\d:\\d\\d:\\d\\d")) {
                    row.put(key, day + "T" + row.optString(key));
                }
            }
        }
        return out;
    }

    // ---- HES codes and support tickets

    /** islemtipi chk (code null) reads the person's record; u stores a 10-character code. */
    private JSONArray hes(String person, String code) throws JSONException {
        JSONObject staff = staff(person);
        List<JSONObject> found = where("hes", "_sid", person);
        JSONObject record = found.isEmpty() ? null : found.get(0);
        if (staff == null) {
            return new JSONArray();
        }
        if (code != null) {
            code = code.trim().toUpperCase(Locale.ROOT);
            if (!code.matches("[A-Z0-9]{10}")) {
                return new JSONArray();
            }
            if (record == null) {
                record = new JSONObject().put("_sid", person).put("id", String.valueOf(nextId("hes", "id")))
                        .put("statuscode", "1").put("title", "HES Kodu").put("masked_identity_number", "***********")
                        .put("masked_firstname", mask(staff.optString("ad"))).put("masked_lastname", mask(staff.optString("soyad")));
                db.getJSONArray("hes").put(record);
            }
            LocalDateTime now = LocalDateTime.now();
            record.put("hescode", code).put("current_health_status", "RISKSIZ").put("zaman", now.format(ISO))
                    .put("expiration_date", now.toLocalDate().plusMonths(6).toString());
        }
        return record == null ? new JSONArray() : list(List.of(record));
    }

    private static String mask(String name) {
        String upper = name.toUpperCase(Locale.forLanguageTag("tr"));
        return upper.length() <= 2 ? upper : upper.substring(0, 2) + "*".repeat(upper.length() - 2);
    }

    /** POST /api/MobileSupport: form fields Param (an encoded query) and FotoImage. */
    private JSONArray support(Map<String, String> form) throws JSONException {
        Map<String, String> p = split(form.getOrDefault("param", ""));
        String message = p.getOrDefault("supportmessage", "").trim();
        if (!serviceToken(p.get("tokenid")) && user(p.get("tokenid")) == null) {
            return status("0", "Geçersiz anahtar");
        }
        if (message.isEmpty()) {
            return status("0", "Mesaj boş olamaz");
        }
        int id = nextId("ticket", "Id");
        String number = String.format("DST-%05d", id);
        db.getJSONArray("ticket").put(new JSONObject().put("Id", String.valueOf(id))
                .put("_customercode", p.getOrDefault("customercode", "")).put("TicketNo", number)
                .put("adsoyad", (p.getOrDefault("contactname", "") + " " + p.getOrDefault("contactsurname", "")).trim())
                .put("ticketdurum", "Yeni").put("SupporterComment", "").put("RecordDate", LocalDateTime.now().format(STAMP))
                .put("Message", message).put("Statu", "0").put("_contactsicilid", p.getOrDefault("contactsicilid", ""))
                .put("_email", p.getOrDefault("contactemail", "")).put("_phone", p.getOrDefault("contactphone", ""))
                .put("_supportimage", p.getOrDefault("supportimage", "")).put("_fotoimage", form.getOrDefault("fotoimage", "")));
        return new JSONArray().put(new JSONObject().put("islemsonuc", "1").put("supportid", String.valueOf(id))
                .put("ticket", number).put("sunucucevap", "Destek talebiniz alındı"));
    }

    /** myticket i: ties a ticket recorded by the support service to the user. */
    private JSONArray linkTicket(String me, String supportId, String number) throws JSONException {
        for (JSONObject t : where("ticket", "Id", supportId, "TicketNo", number)) {
            t.put("_sicilid", me);
            return status("1", "Destek kaydı açıldı");
        }
        return status("0", "Destek kaydı bulunamadı");
    }

    // ---- helpers

    private List<JSONObject> table(String name) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray array = db.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            rows.add(array.optJSONObject(i));
        }
        return rows;
    }

    /** Rows of the table whose keys hold the given values (pairs of key, value). */
    private List<JSONObject> where(String name, String... keyValues) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : table(name)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                match &= keyValues[i + 1] != null && r.optString(keyValues[i]).equals(keyValues[i + 1]);
            }
            if (match) {
                rows.add(r);
            }
        }
        return rows;
    }

    private int nextId(String name, String key) {
        int max = 0;
        for (JSONObject r : table(name)) {
            max = Math.max(max, r.optInt(key));
        }
        return max + 1;
    }

    /**
     * The rows as sent to the app, without the server's "_" keys. A one-row answer also says
     * islemsonuc 1, since the app reads a lone row as a status row.
     */
    private static JSONArray list(List<JSONObject> rows) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject r : rows) {
            out.put(pub(r));
        }
        if (out.length() == 1 && !out.getJSONObject(0).has("islemsonuc")) {
            out.getJSONObject(0).put("islemsonuc", "1");
        }
        return out;
    }

    /** A status row; "sonuc" is what the leave and overtime screens read, "islemsonuc" the rest. */
    private static JSONArray status(String code, String message) throws JSONException {
        return new JSONArray().put(new JSONObject().put("islemsonuc", code).put("sonuc", code).put("sunucucevap", message));
    }

    private static JSONObject pub(JSONObject row) throws JSONException {
        JSONObject out = new JSONObject();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.startsWith("_")) {
                out.put(key, row.get(key));
            }
        }
        return out;
    }

    private static JSONObject copy(JSONObject row) throws JSONException {
        return new JSONObject(row.toString());
    }

    /** "dd-MM-yyyy HH:mm" as the app sends it (hours and minutes may be unpadded). */
    private static LocalDateTime time(String text) {
        try {
            return LocalDateTime.parse(text.trim(), APP_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Splits "a=1&b=2" (keys lower-cased) and decodes each value once. */
    private static Map<String, String> split(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put((eq < 0 ? pair : pair.substring(0, eq)).toLowerCase(Locale.ROOT),
                        eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** URL-decodes %XX (as UTF-8) and '+'; a '%' not followed by two hex digits stays as it is. */
    static String decode(String text) {
        StringBuilder out = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int hi = i + 2 < text.length() ? Character.digit(text.charAt(i + 1), 16) : -1;
            int lo = hi >= 0 ? Character.digit(text.charAt(i + 2), 16) : -1;
            if (c == '%' && lo >= 0) {
                bytes.write(hi * 16 + lo);
                i += 2;
                continue;
            }
            out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            bytes.reset();
            out.append(c == '+' ? ' ' : c);
        }
        return out.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8)).toString();
    }
}
