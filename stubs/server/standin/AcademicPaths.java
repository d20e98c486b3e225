/*
 * Stand-in server: the academic area (course syllabus PDF, final exams, transcript, current-term
 * marks). std_schedule belongs to CorePaths. See StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class AcademicPaths {

    /** Marks below this fail a course. */
    static final double PASS_MARK = 50;

    static void register(StandInServer s) {
        s.route("course_syllabus_pdf", r -> {
            JsonObject student = r.granted("mk10");
            for (JsonElement e : s.data.getAsJsonArray("syllabi")) {
                JsonObject syllabus = e.getAsJsonObject();
                if (syllabus.get("course_no").getAsString().equals(r.param("course_no"))
                        && syllabus.get("section_no").getAsString().equals(r.param("course_section"))
                        && syllabus.get("teacher_no").getAsString().equals(r.param("teacher_no"))) {
                    List<String> lines = new ArrayList<>();
                    for (JsonElement line : syllabus.getAsJsonArray("lines")) lines.add(line.getAsString());
                    return StandInServer.raw(pdf(syllabus.get("title").getAsString(), lines), "application/pdf");
                }
            }
            return StandInServer.failed("1", r.lang().equals("en")
                    ? "The syllabus of this section has not been uploaded yet" : "لم يتم رفع الخطة الدراسية لهذه الشعبة بعد");
        });

        // An empty list is the "not available" answer.
        s.route("std_final", r -> {
            JsonObject student = r.granted("mk3");
            JsonElement exams = s.forStudent("final_exams", student);
            return StandInServer.ok(exams == null ? new JsonArray() : StandInServer.localized(exams, r.lang()));
        });

        s.route("std_marks", r -> {
            JsonObject student = r.granted("mk7");
            JsonElement stored = s.forStudent("transcripts", student);
            return StandInServer.ok(transcript(stored == null ? new JsonArray() : stored.getAsJsonArray(), r.lang()));
        });

        s.route("specified_marks", r -> {
            JsonObject student = r.granted("mk8");
            JsonElement marks = s.forStudent("specified_marks", student);
            return StandInServer.ok(marks == null ? new JsonArray() : StandInServer.localized(marks, r.lang()));
        });
    }

    /**
     * The semesters with their averages and hours computed from the stored marks: semester and
     * cumulative averages weighted by credit hours over evaluated courses (a mark of "*" is not
     * evaluated yet), the same over major courses, registered hours and passed hours.
     */
    static JsonArray transcript(JsonArray semesters, String lang) {
        JsonArray out = new JsonArray();
        double cumPoints = 0, cumHours = 0, cumMajorPoints = 0, cumMajorHours = 0;
        for (JsonElement e : semesters) {
            JsonObject semester = e.getAsJsonObject();
            double points = 0, hours = 0, majorPoints = 0, majorHours = 0;
            int registered = 0, passed = 0;
            JsonArray courses = new JsonArray();
            for (JsonElement c : semester.getAsJsonArray("courses")) {
                JsonObject course = c.getAsJsonObject();
                String mark = course.get("course_mark").getAsString();
                int credit = Integer.parseInt(course.get("course_credit").getAsString());
                boolean evaluated = !mark.equals("*");
                // A mark of "*" is neither failed nor averaged, but it still counts in the
                // registered hours. For example, marks 80 (3 hours), 40 (2 hours) and "*" (3
                // hours) give registered 8, passed 3 and a semester average of (240 + 80) / 5 =
                // 64.00, and the 40 row gets flag "0".
                boolean failed = evaluated && Double.parseDouble(mark) < PASS_MARK;
                registered += credit;
                if (evaluated) {
                    double value = Double.parseDouble(mark);
                    points += value * credit;
                    hours += credit;
                    if (!failed) passed += credit;
                    if (course.get("major").getAsBoolean()) {
                        majorPoints += value * credit;
                        majorHours += credit;
                    }
                }
                JsonObject row = new JsonObject();
                row.addProperty("course_name", StandInServer.text(course.get("course_name"), lang));
                row.addProperty("course_mark", mark);
                row.addProperty("course_credit", String.valueOf(credit));
                row.addProperty("course_status_flag", failed ? "0" : "1");
                courses.add(row);
            }
            cumPoints += points;
            cumHours += hours;
            cumMajorPoints += majorPoints;
            cumMajorHours += majorHours;
            JsonObject row = new JsonObject();
            row.addProperty("semester_id", semester.get("semester_id").getAsString());
            row.addProperty("semester_name", StandInServer.text(semester.get("semester_name"), lang));
            row.addProperty("semester_avg", average(points, hours));
            // The cumulative sums are already updated for this semester, so cumm_avg includes it.
            row.addProperty("cumm_avg", average(cumPoints, cumHours));
            row.addProperty("semester_spec_avg", average(majorPoints, majorHours));
            row.addProperty("spec_cumm_avg", average(cumMajorPoints, cumMajorHours));
            row.addProperty("semester_reg", String.valueOf(registered));
            row.addProperty("semester_passed", String.valueOf(passed));
            row.add("courses_grades", courses);
            out.add(row);
        }
        return out;
    }

    static String average(double points, double hours) {
        // A semester with no evaluated course has zero hours, so it gets an empty average instead
        // of a division by zero. Locale.ROOT keeps the decimal separator a dot.
        return hours == 0 ? "" : String.format(Locale.ROOT, "%.2f", points / hours);
    }

    /**
     * A one-page PDF 1.4 in Helvetica: the title, then each line (wrapped at 90 characters).
     * Helvetica has Latin glyphs only, so the stored syllabus text is English.
     */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder content = new StringBuilder("BT /F1 16 Tf 50 790 Td (").append(escape(title)).append(") Tj /F1 11 Tf\n");
        for (String line : lines) {
            while (true) {
                String part = line.length() > 90 ? line.substring(0, 90) : line;
                content.append("0 -18 Td (").append(escape(part)).append(") Tj\n");
                if (line.length() <= 90) break;
                line = line.substring(90);
            }
        }
        content.append("ET\n");
        byte[] stream = content.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + stream.length + " >>\nstream\n" + new String(stream, StandardCharsets.ISO_8859_1) + "endstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            // Each offset is the count of bytes written so far. It matches the xref table only
            // because write encodes in ISO-8859-1 (one byte per character) after escape has kept
            // the text to printable ASCII.
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString());
        return out.toByteArray();
    }

    /** PDF string escapes; characters outside printable ASCII become "?". */
    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') out.append('\\').append(ch);
            else out.append(ch >= 32 && ch < 127 ? ch : '?');
        }
        return out.toString();
    }

    static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
