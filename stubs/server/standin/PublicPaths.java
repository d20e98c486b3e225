/*
 * Stand-in server: the public screens' paths: the three news feeds (news/announcements,
 * news/students, news/staff, the paths the app's feed strings hold) and the admission guide
 * (degree_list, collage_list, spec_prog_list, view_admission_guide). No token: guests use them too.
 * See StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class PublicPaths {

    /** RFC-822 dates in English, as a news feed writes them. */
    static final DateTimeFormatter RFC_822 = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

    static void register(StandInServer s) {
        for (String category : new String[]{"announcements", "students", "staff"}) {
            // The items of the category, newest first.
            s.route("news/" + category, r -> {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : s.data.getAsJsonArray("news")) {
                    if (e.getAsJsonObject().get("category").getAsString().equals(category)) items.add(e.getAsJsonObject());
                }
                items.sort(Comparator.comparing((JsonObject n) -> OffsetDateTime.parse(n.get("published").getAsString())).reversed());
                JsonArray feed = new JsonArray();
                for (JsonObject n : items) {
                    JsonObject item = new JsonObject();
                    item.addProperty("title", StandInServer.text(n.get("title"), r.lang()));
                    item.addProperty("link", n.get("link").getAsString());
                    item.addProperty("pubDate", RFC_822.format(OffsetDateTime.parse(n.get("published").getAsString())));
                    item.addProperty("image_url", n.get("image_url").getAsString());
                    feed.add(item);
                }
                return StandInServer.ok(feed);
            });
        }

        // The degrees that have admission programmes.
        s.route("degree_list", r -> {
            JsonArray degrees = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("admission_degrees")) {
                JsonObject degree = e.getAsJsonObject();
                if (programmes(s, degree.get("id").getAsString(), null).isEmpty()) continue;
                JsonObject item = new JsonObject();
                item.addProperty("DEGREE_ID", degree.get("id").getAsString());
                item.addProperty("DEGREE_DESC", StandInServer.text(degree.get("name"), r.lang()));
                degrees.add(item);
            }
            return StandInServer.ok(degrees);
        });

        // The colleges that offer programmes at the degree.
        s.route("collage_list", r -> {
            JsonArray colleges = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("admission_colleges")) {
                JsonObject college = e.getAsJsonObject();
                if (programmes(s, r.param("degree_id"), college.get("id").getAsString()).isEmpty()) continue;
                JsonObject item = new JsonObject();
                item.addProperty("COLG_NO", college.get("id").getAsString());
                item.addProperty("COLG_NAME", StandInServer.text(college.get("name"), r.lang()));
                colleges.add(item);
            }
            return StandInServer.ok(colleges);
        });

        // The programmes of the college at the degree (possibly none).
        s.route("spec_prog_list", r -> {
            JsonArray programmes = new JsonArray();
            for (JsonObject programme : programmes(s, r.param("degree_id"), r.param("college_id"))) {
                JsonObject item = new JsonObject();
                item.addProperty("SPEC_NO", programme.get("id").getAsString());
                item.addProperty("SPEC_NAME", StandInServer.text(programme.get("name"), r.lang()));
                programmes.add(item);
            }
            return StandInServer.ok(programmes);
        });

        // The stored record of one programme (the app sends it as a POST).
        s.route("view_admission_guide", r -> {
            for (JsonElement e : s.data.getAsJsonArray("admission_programmes")) {
                JsonObject p = e.getAsJsonObject();
                if (!p.get("id").getAsString().equals(r.param("spec_prog_id"))) continue;
                JsonObject details = new JsonObject();
                String[][] fields = {{"adm_program_name", "name"}, {"adm_degree", "degree"},
                        {"adm_total_credit_hours", "total_credit_hours"}, {"adm_credit_hour_fees", "credit_hour_fees"},
                        {"adm_credit_hour_fees_parallel", "credit_hour_fees_parallel"}, {"adm_study_duration", "study_duration"},
                        {"adm_after_graduation", "after_graduation"}, {"adm_success_stories", "success_stories"},
                        {"adm_accreditation_israel", "accreditation"}, {"adm_scientific_research", "scientific_research"},
                        {"adm_students_exchange", "students_exchange"}, {"adm_scholarships", "scholarships"},
                        {"adm_requirement", "requirement"}, {"adm_program_share_link", "share_link"},
                        {"adm_college_site_link", "college_site_link"}, {"adm_enrolment_application", "enrolment_link"}};
                for (String[] field : fields) details.addProperty(field[0], StandInServer.text(p.get(field[1]), r.lang()));
                return StandInServer.ok(details);
            }
            return StandInServer.failed("1", r.lang().equals("en") ? "No such programme" : "البرنامج غير موجود");
        });
    }

    /** The stored programmes at the degree, of the college when one is given. */
    static List<JsonObject> programmes(StandInServer s, String degreeId, String collegeId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("admission_programmes")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("degree_id").getAsString().equals(degreeId)
                    && (collegeId == null || p.get("college_id").getAsString().equals(collegeId))) found.add(p);
        }
        return found;
    }
}
