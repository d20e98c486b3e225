/*
 * Stand-in server: attendance report, academic calendar, offered courses and room search. See
 * StandInServer. Data: stubs/server/data/reports.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class ReportsPaths {

    /** The attendance service's menu key (data "menu_keys"). */
    static final String ATTENDANCE_MENU_KEY = "mk24";

    static void register(StandInServer s) {
        // This term's sections of the student, with the sessions held and those attended.
        s.route("attendance_report/courses", r -> {
            JsonObject student = ServicesPaths.granted(r, ATTENDANCE_MENU_KEY);
            JsonArray courses = new JsonArray();
            for (JsonObject c : s.listForStudent("attendance", student)) courses.add(courseItem(c, student, r.lang()));
            return StandInServer.ok(courses);
        });
        // One record per held session of the section the request names.
        s.route("attendance_report/course_details", r -> {
            JsonObject student = ServicesPaths.granted(r, ATTENDANCE_MENU_KEY);
            JsonObject section = null;
            for (JsonObject c : s.listForStudent("attendance", student)) {
                if (c.get("CLASS_YYT").getAsString().equals(r.param("class_yyt"))
                        && c.get("CNUM").getAsString().equals(r.param("cnum"))
                        && c.get("CSEQ").getAsString().equals(r.param("cseq"))
                        && c.get("SECTION").getAsString().equals(r.param("section"))
                        && c.get("CLASS_TYPE_NO").getAsString().equals(r.param("class_type_no"))
                        && c.get("CRS_NUM_ROWID").getAsString().equals(r.param("crs_num_rowid"))) section = c;
            }
            if (section == null) return StandInServer.failed("10", r.lang().equals("en")
                    ? "You are not registered in this course" : "أنت غير مسجل في هذه المادة");
            JsonObject statusTexts = s.data.getAsJsonObject("attendance_status");
            JsonArray records = new JsonArray();
            for (JsonElement e : section.getAsJsonArray("sessions")) {
                JsonObject session = e.getAsJsonObject();
                JsonObject record = new JsonObject();
                record.addProperty("DAY_DATE", session.get("date").getAsString());
                record.addProperty("START_FROM", session.get("from").getAsString());
                record.addProperty("END_TO", session.get("to").getAsString());
                String flag = session.get("flag").getAsString();
                record.addProperty("ATT_FLAG", flag);
                record.addProperty("ATT_STATUS", StandInServer.text(statusTexts.get(flag), r.lang()));
                records.add(record);
            }
            return StandInServer.ok(records);
        });
        // Public: the calendar's three terms (first, second, summer).
        s.route("calendar", r -> StandInServer.ok(StandInServer.localized(s.data.get("calendar"), r.lang())));
        // Public: colleges (no college_no); a college's departments and sections (college_no);
        // one department's sections (college_no and department_no).
        s.route("offered_courses", r -> {
            String lang = r.lang();
            JsonArray colleges = s.data.getAsJsonArray("offered_colleges");
            if (r.param("college_no").isEmpty()) {
                JsonArray list = new JsonArray();
                for (JsonElement e : colleges) {
                    JsonObject college = new JsonObject();
                    college.add("college_id", e.getAsJsonObject().get("college_id"));
                    college.addProperty("college_name", StandInServer.text(e.getAsJsonObject().get("college_name"), lang));
                    list.add(college);
                }
                return StandInServer.ok(list);
            }
            JsonObject college = null;
            for (JsonElement e : colleges) {
                if (e.getAsJsonObject().get("college_id").getAsString().equals(r.param("college_no"))) college = e.getAsJsonObject();
            }
            if (college == null) return StandInServer.failed("10", lang.equals("en") ? "Unknown college" : "الكلية غير موجودة");
            String departmentNo = r.param("department_no");
            JsonArray departments = new JsonArray();
            JsonArray sections = new JsonArray();
            for (JsonElement d : college.getAsJsonArray("departments")) {
                JsonObject department = d.getAsJsonObject();
                String departmentId = department.get("department_id").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("department_id", departmentId);
                item.addProperty("department_name", StandInServer.text(department.get("department_name"), lang));
                item.add("college_id", college.get("college_id"));
                departments.add(item);
                if (!departmentNo.isEmpty() && !departmentNo.equals(departmentId)) continue;
                for (JsonElement c : department.getAsJsonArray("sections")) {
                    sections.add(offeredSection(s, c.getAsJsonObject(), departmentId, lang));
                }
            }
            JsonObject message = new JsonObject();
            if (departmentNo.isEmpty()) message.add("department_list", departments);
            message.add("offered_courses_list", sections);
            return StandInServer.ok(message);
        });
        // Public: every room of the university.
        s.route("room_location", r -> StandInServer.ok(StandInServer.localized(s.data.get("rooms"), r.lang())));
    }

    /** A section as the course list shows it, with its session counts. */
    static JsonObject courseItem(JsonObject section, JsonObject student, String lang) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"CLASS_YYT", "CNUM", "CSEQ", "SECTION", "CLASS_TYPE", "CLASS_TYPE_NO",
                "TCHR_NAME", "TCHR_NO", "SR_CR_HOURS", "CRS_NAME", "CRS_NUM_ROWID"}) {
            item.addProperty(key, StandInServer.text(section.get(key), lang));
        }
        item.add("STUD_ID", student.get("id"));
        int attended = 0;
        JsonArray sessions = section.getAsJsonArray("sessions");
        for (JsonElement e : sessions) {
            if (e.getAsJsonObject().get("flag").getAsString().equals("Y")) attended++;
        }
        item.addProperty("TOTAL_DAYS", String.valueOf(sessions.size()));
        item.addProperty("TOTAL_ATTEND_DAYS", String.valueOf(attended));
        return item;
    }

    /** An offered section; open while fewer are enrolled than its capacity. */
    static JsonObject offeredSection(StandInServer s, JsonObject section, String departmentId, String lang) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"course_no", "course_name", "section_no", "teacher", "tot", "room_no"}) {
            item.addProperty(key, StandInServer.text(section.get(key), lang));
        }
        item.addProperty("department_id", departmentId);
        boolean open = section.get("enrolled").getAsInt() < section.get("capacity").getAsInt();
        item.addProperty("status", StandInServer.text(
                s.data.getAsJsonObject("offered_status").get(open ? "open" : "closed"), lang));
        return item;
    }
}
