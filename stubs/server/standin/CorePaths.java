/*
 * Stand-in server: sign-in and the session (login, menu, logout), the week's timetable, push
 * messages and their statuses, the device's push token and the student's alerts. See StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class CorePaths {

    static void register(StandInServer s) {
        s.route("login", r -> {
            JsonObject student = s.studentById(r.param("username"));
            boolean valid;
            if (!r.param("emp_code").isEmpty()) {
                // an employee signs in on behalf of a student with the employee's own password
                JsonObject employee = null;
                for (JsonElement e : s.data.getAsJsonArray("employees")) {
                    if (e.getAsJsonObject().get("emp_code").getAsString().equals(r.param("emp_code"))) employee = e.getAsJsonObject();
                }
                valid = employee != null && student != null && employee.get("password").getAsString().equals(r.param("password"));
            } else {
                valid = student != null && student.get("password").getAsString().equals(r.param("password"));
            }
            if (!valid) return StandInServer.failed("1", r.lang().equals("en")
                    ? "The student id or the password is wrong" : "الرقم الجامعي أو كلمة المرور غير صحيحة");
            String token = StandInServer.newToken();
            s.sessions.put(token, student.get("id").getAsString());
            JsonObject message = menus(s, student);
            message.addProperty("token", token);
            message.addProperty("first_name_ar", StandInServer.text(student.get("first_name"), "ar"));
            message.addProperty("first_name_en", StandInServer.text(student.get("first_name"), "en"));
            return StandInServer.ok(message);
        });
        s.route("menu", r -> StandInServer.ok(menus(s, r.student())));
        s.route("logout", r -> {
            r.student();
            s.sessions.remove(r.param("token"));
            return StandInServer.ok(new JsonObject());
        });

        // The week of the student's classes, one entry per weekday "0" (Saturday) .. "6" (Friday),
        // each with its courses (an empty list on a free day).
        s.route("std_schedule", r -> {
            JsonObject student = r.granted("mk2");
            JsonElement week = s.forStudent("schedules", student);
            JsonArray days = new JsonArray();
            for (int day = 0; day < 7; day++) {
                JsonArray courses = new JsonArray();
                if (week != null) {
                    for (JsonElement c : week.getAsJsonArray()) {
                        JsonObject course = c.getAsJsonObject();
                        for (JsonElement d : course.getAsJsonArray("days")) {
                            if (d.getAsString().equals("" + day)) courses.add(scheduleCourse(course, r.lang()));
                        }
                    }
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("day_id", "" + day);
                entry.add("courses", courses);
                days.add(entry);
            }
            // no classes at all this term: an empty list, which the app shows as "not available"
            return StandInServer.ok(week == null || week.getAsJsonArray().size() == 0 ? new JsonArray() : days);
        });

        // The student's push messages, newest first, from offset on.
        s.route("user_push_notifications", r -> {
            JsonObject student = r.student();
            List<JsonObject> messages = s.listForStudent("push_messages", student);
            messages.sort(Comparator.comparing((JsonObject m) -> m.get("sent").getAsString()).reversed());
            int offset = r.param("offset").isEmpty() ? 0 : Integer.parseInt(r.param("offset"));
            JsonArray page = new JsonArray();
            for (int i = offset; i < messages.size() && i < offset + PUSH_PAGE; i++) page.add(pushMessage(s, messages.get(i)));
            return StandInServer.ok(page);
        });

        // A message reached the device ("3") or was read ("4"); a status never goes back.
        s.route("update_push_status", r -> {
            JsonObject student = r.student();
            String status = r.param("push_status_id");
            if (!status.equals("3") && !status.equals("4")) return StandInServer.failed("1", "unknown push status " + status);
            for (JsonObject message : s.listForStudent("push_messages", student)) {
                if (message.get("id").getAsString().equals(r.param("noti_id"))) {
                    if (status.compareTo(message.get("status").getAsString()) > 0) message.addProperty("status", status);
                    return StandInServer.ok(new JsonObject());
                }
            }
            return StandInServer.failed("1", r.lang().equals("en") ? "No such message" : "الرسالة غير موجودة");
        });

        // The device's push token, kept per student and device.
        s.route("add_push_token", r -> {
            JsonObject student = r.student();
            if (r.param("push_token").isEmpty()) return StandInServer.failed("1", "no push token");
            s.forStudent("push_tokens", student, new JsonObject()).getAsJsonObject().addProperty(r.param("device_id"), r.param("push_token"));
            return StandInServer.ok(new JsonObject());
        });

        // Alerts computed from the student's standing: money due, and an average under the
        // warning line.
        s.route("alerts", r -> {
            JsonObject student = r.student();
            JsonElement standing = s.forStudent("standing", student);
            JsonObject kinds = s.data.getAsJsonObject("alert_kinds");
            JsonArray alerts = new JsonArray();
            if (standing != null) {
                double due = standing.getAsJsonObject().get("balance_due").getAsDouble();
                double average = standing.getAsJsonObject().get("cumulative_average").getAsDouble();
                if (due > 0) alerts.add(alert(kinds.getAsJsonObject("financial_hold"), r.lang(), String.format(Locale.ROOT, "%.2f", due)));
                if (average < s.data.get("warning_average").getAsDouble())
                    alerts.add(alert(kinds.getAsJsonObject("academic_warning"), r.lang(), String.format(Locale.ROOT, "%.2f", average)));
            }
            return StandInServer.ok(alerts);
        });
    }

    static final int PUSH_PAGE = 20;

    /** One timetable course as the app reads it: texts in the request's language. */
    static JsonObject scheduleCourse(JsonObject course, String lang) {
        JsonObject out = new JsonObject();
        for (String key : course.keySet()) {
            if (!key.equals("days")) out.addProperty(key, StandInServer.text(course.get(key), lang));
        }
        // the sheet's days line: the course's weekday names ("0" Saturday) and its hours
        List<String> days = new ArrayList<>();
        for (JsonElement d : course.getAsJsonArray("days")) {
            days.add(DayOfWeek.SATURDAY.plus(d.getAsInt()).getDisplayName(TextStyle.FULL, Locale.forLanguageTag(lang)));
        }
        out.addProperty("day_time", String.join(lang.equals("en") ? ", " : "، ", days) + " "
                + course.get("fromt").getAsString().substring(0, 5) + " - " + course.get("tot").getAsString().substring(0, 5));
        return out;
    }

    /**
     * A message in the app's keys: each text in Arabic and English, and the NVL form (the Arabic,
     * or the English when there is no Arabic) the app falls back to when the chosen one is empty.
     */
    static JsonObject pushMessage(StandInServer s, JsonObject m) {
        JsonObject out = new JsonObject();
        out.addProperty("NOTI_ID", m.get("id").getAsString());
        bilingual(out, "NOTI_TITLE", m.get("title"));
        bilingual(out, "NOTI_MSG", m.get("body"));
        bilingual(out, "SENDER", m.get("sender"));
        bilingual(out, "POSITION", m.get("position"));
        String type = m.get("type").getAsString();
        out.addProperty("PUSH_MSG_TYPE_ID", type);
        bilingual(out, "PUSH_MSG_TYPE", s.data.getAsJsonObject("push_message_types").get(type));
        out.addProperty("SEND_DATETIME", m.get("sent").getAsString());
        out.addProperty("PUSH_STATUS_ID", m.get("status").getAsString());
        out.addProperty("PUSH_SERVICE_ID", m.get("service").getAsString());
        return out;
    }

    private static void bilingual(JsonObject out, String key, JsonElement text) {
        String ar = StandInServer.text(text, "ar"), en = StandInServer.text(text, "en");
        out.addProperty(key + "_AR", ar);
        out.addProperty(key + "_EN", en);
        if (!key.startsWith("SENDER") && !key.startsWith("POSITION") && !key.startsWith("PUSH_MSG_TYPE"))
            out.addProperty(key + "_NVL", ar.isEmpty() ? en : ar);
    }

    /** One alert of a kind, its message filled with the figure it rests on. */
    static JsonObject alert(JsonObject kind, String lang, String figure) {
        JsonObject out = new JsonObject();
        out.addProperty("alert_code", kind.get("code").getAsString());
        out.addProperty("alert_color", kind.get("color").getAsString());
        out.addProperty("alert_title", StandInServer.text(kind.get("title"), lang));
        out.addProperty("alert_type", StandInServer.text(kind.get("type"), lang));
        out.addProperty("alert_msg", StandInServer.text(kind.get("msg"), lang).replace("{}", figure));
        return out;
    }

    /** The key of every service and the keys this student is granted now. */
    static JsonObject menus(StandInServer s, JsonObject student) {
        JsonObject keys = s.data.getAsJsonObject("menu_keys");
        JsonArray granted = new JsonArray();
        for (JsonElement mk : student.getAsJsonArray("services")) granted.add(keys.get(mk.getAsString()));
        JsonObject message = new JsonObject();
        message.add("all_list_menu", keys);
        message.add("services_menu", granted);
        return message;
    }
}
