/*
 * Stand-in server: the services area. Call center (tickets, follow-ups, attachments with the
 * multipart upload), e-services (applied e-forms, allowed forms, clearance offices, cancel) and
 * official documents (requests, documents, prices, submit, remove). State lives in the data tree
 * (data/services.json), per student id, so a reload of the data drops what the calls wrote.
 * See StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.StandInServer.en;

class ServicesPaths {

    /** Ticket statuses after which a ticket can no longer be closed by the student. */
    static final java.util.List<String> FINAL_STATUSES = Arrays.asList("444", "555", "999");

    static void register(StandInServer s) {
        registerCallCenter(s);
        registerEServices(s);
        registerOfficialDocuments(s);
    }

    // ---------------------------------------------------------------- call center

    static void registerCallCenter(StandInServer s) {
        s.route("call_center/my_tickets", r -> {
            JsonObject student = granted(r, "mk18");
            JsonArray out = new JsonArray();
            // oldest first: the app shows them newest first
            for (JsonElement e : studentList(s, "tickets", student)) out.add(ticketRow(s, e.getAsJsonObject(), r.lang()));
            return StandInServer.ok(out);
        });

        s.route("call_center/problem_types", r -> {
            granted(r, "mk18");
            JsonObject catalog = s.data.getAsJsonObject("call_center");
            JsonObject message = new JsonObject();
            message.add("problem_types", StandInServer.localized(catalog.get("problem_types"), r.lang()));
            message.add("allowed_file_types", catalog.get("allowed_file_types"));
            return StandInServer.ok(message);
        });

        s.route("call_center/problem_participants", r -> {
            granted(r, "mk18");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.getAsJsonObject("call_center").getAsJsonArray("participants")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("PROBLEM_TYPE").getAsString().equals(r.param("problem_type"))) continue;
                JsonObject row = new JsonObject();
                row.add("PARTICIPANT_TYPE", p.get("PARTICIPANT_TYPE"));
                row.addProperty("PARTICIPANT_TYPE_DESC", StandInServer.text(p.get("PARTICIPANT_TYPE_DESC"), r.lang()));
                out.add(row);
            }
            return StandInServer.ok(out);
        });

        s.route("call_center/problem_participant_cases", r -> {
            granted(r, "mk18");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.getAsJsonObject("call_center").getAsJsonArray("cases")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("PARTICIPANT_TYPE").getAsString().equals(r.param("participant_type"))) continue;
                JsonObject row = new JsonObject();
                row.add("CASE_NO", c.get("CASE_NO"));
                row.addProperty("CASE_DESC", StandInServer.text(c.get("CASE_DESC"), r.lang()));
                out.add(row);
            }
            return StandInServer.ok(out);
        });

        // multipart/form-data; boundary=*****: the file part "att_file", then token, device_id, lang
        s.route("call_center/upload_attachment", r -> {
            Map<String, String> fileNames = new HashMap<>();
            Map<String, byte[]> parts = multipart(r, fileNames);
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                if (!fileNames.containsKey(part.getKey())) r.params.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
            }
            JsonObject student = granted(r, "mk18");
            String name = fileNames.get("att_file");
            if (name == null || name.isEmpty() || name.contains("/")) return StandInServer.failed("9", en(r) ? "No file was sent" : "لم يتم إرسال ملف");
            String ext = extension(name);
            JsonObject message = new JsonObject();
            boolean allowed = false;
            for (JsonElement e : s.data.getAsJsonObject("call_center").getAsJsonObject("allowed_file_types").getAsJsonArray("extensions")) {
                if (e.getAsString().equals(ext)) allowed = true;
            }
            if (!allowed) {
                message.addProperty("upload_status", "0");
                message.addProperty("upload_status_msg", en(r) ? "Files of type ." + ext + " are not accepted" : "الملفات من نوع ." + ext + " غير مقبولة");
                return StandInServer.ok(message);
            }
            pending(s, student).addProperty(name, Base64.getEncoder().encodeToString(parts.get("att_file")));
            message.addProperty("upload_status", "1");
            message.addProperty("upload_status_msg", en(r) ? "Uploaded" : "تم الرفع");
            return StandInServer.ok(message);
        });

        s.route("call_center/delete_file", r -> {
            JsonObject student = granted(r, "mk18");
            boolean found = pending(s, student).remove(r.param("file_name")) != null;
            JsonObject message = new JsonObject();
            message.addProperty("delete_status", found ? "1" : "0");
            message.addProperty("delete_status_msg", found ? (en(r) ? "Deleted" : "تم الحذف") : (en(r) ? "No such file" : "الملف غير موجود"));
            return StandInServer.ok(message);
        });

        s.route("call_center/delete_all_files", r -> {
            JsonObject student = granted(r, "mk18");
            JsonObject pending = pending(s, student);
            for (JsonElement name : JsonParser.parseString(r.param("files_names").isEmpty() ? "[]" : r.param("files_names")).getAsJsonArray()) {
                pending.remove(name.getAsString());
            }
            JsonObject message = new JsonObject();
            message.addProperty("delete_status", "1");
            message.addProperty("delete_status_msg", en(r) ? "Deleted" : "تم الحذف");
            return StandInServer.ok(message);
        });

        s.route("call_center/new_ticket", r -> {
            JsonObject student = granted(r, "mk18");
            JsonObject catalog = s.data.getAsJsonObject("call_center");
            JsonObject theCase = null;
            for (JsonElement e : catalog.getAsJsonArray("cases")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("PARTICIPANT_TYPE").getAsString().equals(r.param("participant_type"))
                        && c.get("CASE_NO").getAsString().equals(r.param("participant_case"))) theCase = c;
            }
            if (theCase == null) return StandInServer.failed("9", en(r) ? "Choose the department and the case" : "اختر الجهة والحالة");
            String description = r.param("description").trim();
            if (description.isEmpty()) return StandInServer.failed("9", en(r) ? "Describe the problem" : "اكتب وصف المشكلة");
            JsonArray names = JsonParser.parseString(r.param("attachments").isEmpty() ? "[]" : r.param("attachments")).getAsJsonArray();
            JsonObject pending = pending(s, student);
            for (JsonElement name : names) {
                if (!pending.has(name.getAsString())) return StandInServer.failed("9", en(r)
                        ? "The attachment " + name.getAsString() + " was not uploaded" : "لم يتم رفع المرفق " + name.getAsString());
            }

            int next = 1000;
            for (String id : s.data.getAsJsonObject("tickets").keySet()) {
                for (JsonElement t : s.data.getAsJsonObject("tickets").getAsJsonArray(id)) {
                    next = Math.max(next, Integer.parseInt(t.getAsJsonObject().get("TICKET_NO").getAsString()));
                }
            }
            String ticketNo = String.valueOf(next + 1);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());

            JsonArray attachments = new JsonArray();
            for (JsonElement name : names) {
                JsonObject att = new JsonObject();
                att.addProperty("ATT_SEQ", String.valueOf(attachments.size() + 1));
                att.addProperty("ATT_NAME", name.getAsString());
                att.addProperty("ATT_EXT", extension(name.getAsString()));
                att.add("content", pending.remove(name.getAsString()));
                attachments.add(att);
            }
            JsonObject followUp = new JsonObject();
            followUp.addProperty("FOLLOW_UP_SEQ", "1");
            followUp.addProperty("FOLLOW_UP_TIME", now);
            followUp.addProperty("USER", "student");
            followUp.addProperty("FOLLOW_UP_DESCRIPTION", description);
            followUp.add("attachments", attachments);
            JsonArray followUps = new JsonArray();
            followUps.add(followUp);

            JsonObject ticket = new JsonObject();
            ticket.addProperty("TICKET_NO", ticketNo);
            ticket.add("PARTICIPANT_TYPE", theCase.get("PARTICIPANT_TYPE"));
            ticket.add("CASE_NO", theCase.get("CASE_NO"));
            ticket.addProperty("STATUS_ID", "111");
            ticket.addProperty("STUD_CAN_ADD_NOTES", "Y");
            ticket.addProperty("CASE_DESCRIPTION", description);
            ticket.addProperty("TICKET_INIT_TIME", now);
            ticket.add("follow_ups", followUps);
            studentList(s, "tickets", student).add(ticket);

            JsonObject message = new JsonObject();
            message.addProperty("TICKET_ID", ticketNo);
            message.addProperty("DESCR", en(r) ? "Your ticket #" + ticketNo + " was received" : "تم استلام تذكرتك رقم " + ticketNo);
            message.addProperty("ERROR", "");
            return StandInServer.ok(message);
        });

        s.route("call_center/ticket_follow_up", r -> {
            JsonObject ticket = ticket(s, r, r.param("ticket_no"));
            JsonObject userTypes = s.data.getAsJsonObject("call_center").getAsJsonObject("user_types");
            JsonArray out = new JsonArray();
            for (JsonElement e : ticket.getAsJsonArray("follow_ups")) {
                JsonObject f = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("FOLLOW_UP_SEQ", f.get("FOLLOW_UP_SEQ"));
                row.add("FOLLOW_UP_TIME", f.get("FOLLOW_UP_TIME"));
                row.addProperty("FOLLOW_UP_DESCRIPTION", StandInServer.text(f.get("FOLLOW_UP_DESCRIPTION"), r.lang()));
                row.addProperty("USER_TYPE", StandInServer.text(userTypes.get(f.get("USER").getAsString()), r.lang()));
                row.addProperty("NUM_ATTACHMENTS", String.valueOf(f.getAsJsonArray("attachments").size()));
                out.add(row);
            }
            return StandInServer.ok(out);
        });

        s.route("call_center/attachments_list", r -> {
            JsonObject ticket = ticket(s, r, r.param("ticket_id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : ticket.getAsJsonArray("follow_ups")) {
                JsonObject f = e.getAsJsonObject();
                for (JsonElement a : f.getAsJsonArray("attachments")) {
                    JsonObject row = new JsonObject();
                    row.add("ATT_SEQ", a.getAsJsonObject().get("ATT_SEQ"));
                    row.add("TICKET_NO", ticket.get("TICKET_NO"));
                    row.add("FOLLOW_UP_SEQ", f.get("FOLLOW_UP_SEQ"));
                    row.add("ATT_NAME", a.getAsJsonObject().get("ATT_NAME"));
                    row.add("ATT_EXT", a.getAsJsonObject().get("ATT_EXT"));
                    out.add(row);
                }
            }
            return StandInServer.ok(out);
        });

        // the file's bytes; JSON only when it fails
        s.route("call_center/download_attachment", r -> {
            JsonObject ticket = ticket(s, r, r.param("ticket_id"));
            for (JsonElement e : ticket.getAsJsonArray("follow_ups")) {
                JsonObject f = e.getAsJsonObject();
                if (!f.get("FOLLOW_UP_SEQ").getAsString().equals(r.param("FOLLOW_UP_SEQ"))) continue;
                for (JsonElement a : f.getAsJsonArray("attachments")) {
                    JsonObject att = a.getAsJsonObject();
                    if (att.get("ATT_SEQ").getAsString().equals(r.param("ATT_SEQ"))) {
                        return StandInServer.raw(Base64.getDecoder().decode(att.get("content").getAsString()), mime(s, att.get("ATT_EXT").getAsString()));
                    }
                }
            }
            return StandInServer.failed("9", en(r) ? "The attachment was not found" : "المرفق غير موجود");
        });

        s.route("call_center/close_ticket", r -> {
            JsonObject ticket = ticket(s, r, r.param("ticket_no"));
            if (FINAL_STATUSES.contains(ticket.get("STATUS_ID").getAsString())) {
                return StandInServer.failed("9", en(r) ? "This ticket is already closed" : "هذه التذكرة مغلقة");
            }
            String reason = r.param("reason").trim();
            if (ticket.get("STUD_CAN_ADD_NOTES").getAsString().equals("Y") && reason.isEmpty()) {
                return StandInServer.failed("9", en(r) ? "Write the reason for closing the ticket" : "اكتب سبب إغلاق التذكرة");
            }
            JsonArray followUps = ticket.getAsJsonArray("follow_ups");
            JsonObject followUp = new JsonObject();
            followUp.addProperty("FOLLOW_UP_SEQ", String.valueOf(followUps.size() + 1));
            followUp.addProperty("FOLLOW_UP_TIME", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date()));
            followUp.addProperty("USER", "student");
            followUp.addProperty("FOLLOW_UP_DESCRIPTION", reason.isEmpty() ? (en(r) ? "Closed by the student" : "أغلقها الطالب") : reason);
            followUp.add("attachments", new JsonArray());
            followUps.add(followUp);
            ticket.addProperty("STATUS_ID", "999");
            String no = ticket.get("TICKET_NO").getAsString();
            return StandInServer.ok(en(r) ? "Ticket #" + no + " was closed" : "تم إغلاق التذكرة رقم " + no);
        });
    }

    /** A ticket as my_tickets lists it; CAN_TERMINATE_TICKET follows from the status. */
    static JsonObject ticketRow(StandInServer s, JsonObject t, String lang) {
        JsonObject catalog = s.data.getAsJsonObject("call_center");
        String status = t.get("STATUS_ID").getAsString();
        int attachments = 0;
        for (JsonElement f : t.getAsJsonArray("follow_ups")) attachments += f.getAsJsonObject().getAsJsonArray("attachments").size();
        JsonObject row = new JsonObject();
        row.add("TICKET_NO", t.get("TICKET_NO"));
        row.add("TICKET_INIT_TIME", t.get("TICKET_INIT_TIME"));
        row.add("CASE_DESCRIPTION", t.get("CASE_DESCRIPTION"));
        for (JsonElement p : catalog.getAsJsonArray("participants")) {
            if (p.getAsJsonObject().get("PARTICIPANT_TYPE").equals(t.get("PARTICIPANT_TYPE"))) {
                row.addProperty("PARTICIPANT_TYPE", StandInServer.text(p.getAsJsonObject().get("PARTICIPANT_TYPE_DESC"), lang));
            }
        }
        row.addProperty("TICKET_STATUS", StandInServer.text(catalog.getAsJsonObject("statuses").get(status), lang));
        row.addProperty("TICKET_STATUS_ID", status);
        row.addProperty("CAN_TERMINATE_TICKET", FINAL_STATUSES.contains(status) ? "N" : "Y");
        row.add("STUD_CAN_ADD_NOTES", t.get("STUD_CAN_ADD_NOTES"));
        row.addProperty("NUM_ATTACHMENTS", String.valueOf(attachments));
        return row;
    }

    /** The signed-in student's ticket with this number; another student's ticket is not found. */
    static JsonObject ticket(StandInServer s, StandInServer.Request r, String ticketNo) throws StandInServer.Fail {
        JsonObject student = granted(r, "mk18");
        for (JsonElement e : studentList(s, "tickets", student)) {
            if (e.getAsJsonObject().get("TICKET_NO").getAsString().equals(ticketNo)) return e.getAsJsonObject();
        }
        StandInServer.failed("9", en(r) ? "The ticket was not found" : "التذكرة غير موجودة");
        return null;
    }

    /** Uploads not yet linked to a ticket: file name -> base64 bytes, per student. */
    static JsonObject pending(StandInServer s, JsonObject student) {
        return s.forStudent("pending_uploads", student, new JsonObject()).getAsJsonObject();
    }

    /** The MIME type of an allowed extension: the entry at the same place in allowed_file_types.mimes. */
    static String mime(StandInServer s, String ext) {
        JsonObject types = s.data.getAsJsonObject("call_center").getAsJsonObject("allowed_file_types");
        JsonArray extensions = types.getAsJsonArray("extensions");
        JsonArray mimes = types.getAsJsonArray("mimes");
        for (int i = 0; i < extensions.size(); i++) {
            if (extensions.get(i).getAsString().equals(ext)) return mimes.get(i).getAsString();
        }
        return "application/octet-stream";
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /**
     * The parts of a multipart body by name. The app's boundary is "*****", which is no RFC 2046
     * boundary character, so the body is split by hand on CRLF "--" boundary. File parts also
     * leave their file name, read as UTF-8, in fileNames.
     */
    static Map<String, byte[]> multipart(StandInServer.Request r, Map<String, String> fileNames) throws StandInServer.Fail {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(r.contentType);
        if (!r.contentType.startsWith("multipart/") || !m.find()) StandInServer.failed("9", "multipart body expected");
        byte[] delimiter = ("\r\n--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = new byte[r.body.length + 2];
        body[0] = '\r';
        body[1] = '\n';
        System.arraycopy(r.body, 0, body, 2, r.body.length);
        Map<String, byte[]> parts = new HashMap<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(headers);
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headersEnd + 4, next));
                Matcher file = PART_FILE.matcher(headers);
                if (file.find()) fileNames.put(name.group(1), file.group(1));
            }
            at = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- e-services

    static void registerEServices(StandInServer s) {
        s.route("e_requests/student_eforms", r -> {
            JsonObject student = granted(r, "mk25");
            JsonArray out = new JsonArray();
            for (JsonElement e : studentList(s, "student_eforms", student)) {
                JsonObject f = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("SEQ", f.get("SEQ"));
                row.add("FORM_CODE", f.get("FORM_CODE"));
                row.addProperty("FORM_NAME", StandInServer.text(eform(s, f.get("FORM_CODE").getAsString()).get("FORM_NAME"), r.lang()));
                row.add("REQ_DATE", f.get("REQ_DATE"));
                row.add("FORM_TERM", f.get("FORM_TERM"));
                row.addProperty("CAN_DELETE", canDeleteForm(f) ? "1" : "0");
                out.add(row);
            }
            return StandInServer.ok(out);
        });

        s.route("e_requests/eforms_list", r -> {
            JsonObject student = granted(r, "mk25");
            JsonArray applied = studentList(s, "student_eforms", student);
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("eforms")) {
                JsonObject form = e.getAsJsonObject();
                boolean open = false;
                for (JsonElement a : applied) open |= a.getAsJsonObject().get("FORM_CODE").equals(form.get("CODE"));
                if (open) continue;
                JsonObject row = new JsonObject();
                row.add("CODE", form.get("CODE"));
                row.addProperty("FORM_NAME", StandInServer.text(form.get("FORM_NAME"), r.lang()));
                row.add("PRICE", form.get("PRICE"));
                row.addProperty("CURR", StandInServer.text(form.get("CURR"), r.lang()));
                row.addProperty("FORM_COST", cost(form, r.lang()));
                out.add(row);
            }
            return StandInServer.ok(out);
        });

        s.route("e_requests/stud_clearance_offices", r -> {
            JsonObject form = appliedForm(s, r);
            JsonArray out = new JsonArray();
            JsonArray offices = form.getAsJsonArray("offices");
            for (int i = 0; i < offices.size(); i++) {
                JsonObject o = offices.get(i).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("CLASS_YYT", form.get("FORM_TERM"));
                row.addProperty("OFFICE_SEQ", String.valueOf(i + 1));
                row.add("OFFICE_CODE", o.get("OFFICE_CODE"));
                row.addProperty("OFFICE_DESC", StandInServer.text(s.data.getAsJsonObject("eform_offices").get(o.get("OFFICE_CODE").getAsString()), r.lang()));
                row.add("FORM_RESULT", o.get("FORM_RESULT"));
                row.add("APPR_DATE", o.get("APPR_DATE"));
                row.addProperty("NOTES", StandInServer.text(o.get("NOTES"), r.lang()));
                out.add(row);
            }
            return StandInServer.ok(out);
        });

        s.route("e_requests/cancel_form_request", r -> {
            JsonObject form = appliedForm(s, r);
            if (!canDeleteForm(form)) return StandInServer.failed("9", en(r)
                    ? "An office has already handled this request, it can no longer be cancelled" : "باشرت إحدى الجهات بمعالجة الطلب، لا يمكن إلغاؤه");
            studentList(s, "student_eforms", r.student()).remove(form);
            String name = StandInServer.text(eform(s, form.get("FORM_CODE").getAsString()).get("FORM_NAME"), r.lang());
            return StandInServer.ok(en(r) ? "Your request \"" + name + "\" was cancelled" : "تم إلغاء طلب \"" + name + "\"");
        });
    }

    /** An applied form may be cancelled while no office has approved or rejected it yet. */
    static boolean canDeleteForm(JsonObject form) {
        for (JsonElement o : form.getAsJsonArray("offices")) {
            if (!o.getAsJsonObject().get("FORM_RESULT").getAsString().equals("W")) return false;
        }
        return true;
    }

    static JsonObject eform(StandInServer s, String code) {
        for (JsonElement e : s.data.getAsJsonArray("eforms")) {
            if (e.getAsJsonObject().get("CODE").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** The signed-in student's applied form named by FORM_CODE and seq. */
    static JsonObject appliedForm(StandInServer s, StandInServer.Request r) throws StandInServer.Fail {
        JsonObject student = granted(r, "mk25");
        for (JsonElement e : studentList(s, "student_eforms", student)) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("FORM_CODE").getAsString().equals(r.param("FORM_CODE")) && f.get("SEQ").getAsString().equals(r.param("seq"))) return f;
        }
        StandInServer.failed("9", en(r) ? "The request was not found" : "الطلب غير موجود");
        return null;
    }

    /** "250.000 JOD": the price with three decimals and the currency. */
    static String cost(JsonObject item, String lang) {
        return String.format(Locale.ENGLISH, "%.3f", Double.parseDouble(item.get("PRICE").getAsString())) + " " + StandInServer.text(item.get("CURR"), lang);
    }

    // ---------------------------------------------------------------- official documents

    static void registerOfficialDocuments(StandInServer s) {
        s.route("official_document/requests_list", r -> {
            JsonObject student = granted(r, "mk23");
            JsonArray out = new JsonArray();
            for (JsonElement e : studentList(s, "document_requests", student)) {
                JsonObject q = e.getAsJsonObject();
                JsonObject doc = document(s, q.get("FORM_CODE").getAsString());
                String status = q.get("STUATUS_CODE").getAsString();
                JsonObject row = new JsonObject();
                row.add("SEQ", q.get("SEQ"));
                row.add("FORM_CODE", q.get("FORM_CODE"));
                row.addProperty("FORM_NAME", StandInServer.text(doc.get("FORM_NAME"), r.lang()));
                row.add("REQ_DATE", q.get("REQ_DATE"));
                row.addProperty("PERIOD", StandInServer.text(doc.get("PERIOD"), r.lang()));
                row.addProperty("FORM_PRICE", cost(doc, r.lang()));
                row.addProperty("STUD_NOTES", StandInServer.text(q.get("STUD_NOTES"), r.lang()));
                row.addProperty("STATUS", StandInServer.text(s.data.getAsJsonObject("document_statuses").get(status), r.lang()));
                row.addProperty("STUATUS_CODE", status);
                row.addProperty("EMP_NOTES", StandInServer.text(q.get("EMP_NOTES"), r.lang()));
                row.addProperty("CAN_DEL", status.equals("1") ? "1" : "0");
                out.add(row);
            }
            return StandInServer.ok(out);
        });

        s.route("official_document/documents_list", r -> {
            granted(r, "mk23");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("official_documents")) {
                JsonObject row = new JsonObject();
                row.add("CODE", e.getAsJsonObject().get("CODE"));
                row.addProperty("FORM_NAME", StandInServer.text(e.getAsJsonObject().get("FORM_NAME"), r.lang()));
                out.add(row);
            }
            return StandInServer.ok(out);
        });

        s.route("official_document/document_price", r -> {
            granted(r, "mk23");
            JsonObject doc = document(s, r.param("doc_code"));
            if (doc.size() == 0) return StandInServer.failed("9", en(r) ? "The document was not found" : "الوثيقة غير موجودة");
            JsonObject message = new JsonObject();
            message.add("PRICE", doc.get("PRICE"));
            message.addProperty("CURR", StandInServer.text(doc.get("CURR"), r.lang()));
            message.addProperty("FORM_COST", cost(doc, r.lang()));
            return StandInServer.ok(message);
        });

        // CODE "1" added, "2" refused (unknown document, or one of the same kind still in progress)
        s.route("official_document/submit_request", r -> {
            JsonObject student = granted(r, "mk23");
            JsonObject doc = document(s, r.param("doc_code"));
            JsonArray requests = studentList(s, "document_requests", student);
            JsonObject message = new JsonObject();
            if (doc.size() == 0) {
                message.addProperty("CODE", "2");
                message.addProperty("MSG", en(r) ? "Choose a document" : "اختر الوثيقة");
                return StandInServer.ok(message);
            }
            int seq = 0;
            for (JsonElement e : requests) {
                JsonObject q = e.getAsJsonObject();
                seq = Math.max(seq, Integer.parseInt(q.get("SEQ").getAsString()));
                if (q.get("FORM_CODE").equals(doc.get("CODE")) && q.get("STUATUS_CODE").getAsString().equals("1")) {
                    message.addProperty("CODE", "2");
                    message.addProperty("MSG", en(r) ? "You already have a request for this document in progress"
                            : "لديك طلب لهذه الوثيقة قيد الإنجاز");
                    return StandInServer.ok(message);
                }
            }
            JsonObject q = new JsonObject();
            q.addProperty("SEQ", String.valueOf(seq + 1));
            q.add("FORM_CODE", doc.get("CODE"));
            q.addProperty("REQ_DATE", new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
            q.addProperty("STUATUS_CODE", "1");
            q.addProperty("STUD_NOTES", r.param("notes").trim());
            q.addProperty("EMP_NOTES", "");
            requests.add(q);
            message.addProperty("CODE", "1");
            message.addProperty("MSG", en(r) ? "Your request was received; it will be ready in " + StandInServer.text(doc.get("PERIOD"), "en")
                    : "تم استلام طلبك، يكون جاهزا خلال " + StandInServer.text(doc.get("PERIOD"), "ar"));
            return StandInServer.ok(message);
        });

        s.route("official_document/remove_request", r -> {
            JsonObject student = granted(r, "mk23");
            JsonArray requests = studentList(s, "document_requests", student);
            for (JsonElement e : requests) {
                JsonObject q = e.getAsJsonObject();
                if (!q.get("FORM_CODE").getAsString().equals(r.param("doc_code")) || !q.get("SEQ").getAsString().equals(r.param("seq"))) continue;
                JsonObject message = new JsonObject();
                if (!q.get("STUATUS_CODE").getAsString().equals("1")) {
                    message.addProperty("MSG_CODE", "2");
                    message.addProperty("MSG", en(r) ? "This request can no longer be cancelled" : "لا يمكن إلغاء هذا الطلب");
                } else {
                    requests.remove(q);
                    message.addProperty("MSG_CODE", "1");
                    message.addProperty("MSG", en(r) ? "Your request was cancelled" : "تم إلغاء طلبك");
                }
                return StandInServer.ok(message);
            }
            return StandInServer.failed("9", en(r) ? "The request was not found" : "الطلب غير موجود");
        });
    }

    static JsonObject document(StandInServer s, String code) {
        for (JsonElement e : s.data.getAsJsonArray("official_documents")) {
            if (e.getAsJsonObject().get("CODE").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- shared

    /** The signed-in student, when granted the service with this menu key; else code "8" (revoked). */
    static JsonObject granted(StandInServer.Request r, String menuKey) throws StandInServer.Fail {
        return r.granted(menuKey, "This service is not available to you", "هذه الخدمة غير متاحة لك");
    }

    /** data[key][student id], made empty when the student has none yet. */
    static JsonArray studentList(StandInServer s, String key, JsonObject student) {
        return s.forStudent(key, student, new JsonArray()).getAsJsonArray();
    }
}
