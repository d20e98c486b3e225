/*
 * Stand-in server: course-evaluation surveys, the social survey and the student profile (info,
 * photo, QR code, contact info). Data in data/surveysprofile.json. See StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.en;

class SurveysProfilePaths {

    /** UpdateInfoMessage.CONTACT_INFO_UPDATE_SUCCEEDED in the app; any other code keeps the sheet open. */
    static final String UPDATE_SUCCEEDED = "1", UPDATE_REFUSED = "2";

    static void register(StandInServer s) {
        // ---- course evaluation (mk4) ----
        s.route("list_survey", r -> {
            r.granted("mk4");
            JsonArray out = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("surveys")) {
                JsonObject survey = e.getAsJsonObject();
                if (!survey.get("open").getAsBoolean()) continue;
                JsonObject item = new JsonObject();
                item.addProperty("survey_code", survey.get("survey_code").getAsString());
                item.addProperty("survey_name", StandInServer.text(survey.get("survey_name"), r.lang()));
                out.add(item);
            }
            return StandInServer.ok(out);
        });

        s.route("list_courses_survey", r -> {
            JsonObject student = r.granted("mk4");
            openSurvey(s, r.param("survey_code"), r);
            JsonArray out = new JsonArray();
            for (JsonObject course : s.listForStudent("survey_courses", student)) {
                if (!course.get("survey_code").getAsString().equals(r.param("survey_code"))) continue;
                JsonObject item = new JsonObject();
                for (String key : new String[]{"evaluation_code", "course_name", "teacher_name", "class_type", "eval_status_flag"})
                    item.addProperty(key, StandInServer.text(course.get(key), r.lang()));
                out.add(item);
            }
            return StandInServer.ok(out);
        });

        s.route("courses_survey", r -> {
            JsonObject student = r.granted("mk4");
            JsonObject course = evaluation(s, student, r);
            JsonArray groups = new JsonArray();
            int groupNo = 0;
            for (JsonElement g : form(s, course)) {
                String group = String.valueOf(++groupNo);
                JsonArray questions = new JsonArray();
                for (JsonElement q : g.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject();
                    String type = question.get("type").getAsString();
                    JsonObject item = new JsonObject();
                    item.addProperty("question_group_no", group);
                    item.addProperty("question_no", question.get("no").getAsString());
                    item.addProperty("question_desc", StandInServer.text(question.get("desc"), r.lang()));
                    item.addProperty("question_type", type);
                    item.addProperty("question_weight", "1");
                    item.addProperty("answer_value", "");
                    JsonArray answers = new JsonArray();
                    for (JsonObject scale : scale(s, type)) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("answer_group_no", group);
                        answer.addProperty("answer_question_no", question.get("no").getAsString());
                        answer.addProperty("answer_question_type", type);
                        answer.addProperty("answer_no", scale.get("answer_no").getAsString());
                        answer.addProperty("answer_description", StandInServer.text(scale.get("answer_description"), r.lang()));
                        answer.addProperty("answer_weight", scale.get("answer_weight").getAsString());
                        answer.addProperty("answer_note", "0");
                        answers.add(answer);
                    }
                    item.add("answer_question", answers);
                    questions.add(item);
                }
                JsonObject item = new JsonObject();
                item.addProperty("group_name", StandInServer.text(g.getAsJsonObject().get("group_name"), r.lang()));
                item.add("group_questions", questions);
                groups.add(item);
            }
            return StandInServer.ok(groups);
        });

        // evaluation_answer_json: ["group-question-type-answerNo-weight-note", ...]; a text answer's
        // note is the text. Every question but free text needs one answer from its scale.
        s.route("save_evaluation", r -> {
            JsonObject student = r.granted("mk4");
            JsonObject course = evaluation(s, student, r);
            Map<String, String[]> given = new HashMap<>();
            for (JsonElement e : JsonParser.parseString(r.param("evaluation_answer_json")).getAsJsonArray()) {
                String[] parts = e.getAsString().split("-", 6);
                if (parts.length < 5) return StandInServer.failed("1", en(r) ? "An answer could not be read" : "تعذرت قراءة إحدى الإجابات");
                given.put(parts[0] + "-" + parts[1], parts);
            }
            JsonArray stored = new JsonArray();
            int groupNo = 0;
            for (JsonElement g : form(s, course)) {
                groupNo++;
                for (JsonElement q : g.getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject();
                    String type = question.get("type").getAsString();
                    String[] answer = given.get(groupNo + "-" + question.get("no").getAsString());
                    boolean valid = answer != null && answer[2].equals(type);
                    if (valid && !type.equals("3")) {
                        valid = false;
                        for (JsonObject scale : scale(s, type)) valid |= scale.get("answer_no").getAsString().equals(answer[3]);
                    }
                    if (!valid && !(type.equals("3") && answer == null)) {
                        return StandInServer.failed("1", (en(r) ? "Please answer: " : "يرجى الإجابة عن: ")
                                + StandInServer.text(question.get("desc"), r.lang()));
                    }
                    if (answer != null) stored.add(String.join("-", answer));
                }
            }
            course.add("answers", stored);
            course.addProperty("eval_status_flag", "1");
            String name = StandInServer.text(course.get("course_name"), r.lang());
            return StandInServer.ok(en(r) ? "Thank you, your evaluation of " + name + " has been saved."
                    : "شكرا لك، تم حفظ تقييمك لمساق " + name + ".");
        });

        // ---- social survey (mk16): the form until it is submitted, then the PDF of the answers ----
        s.route("social_survey", r -> {
            JsonObject student = r.granted("mk16");
            if (socialAnswers(s, student) != null) return socialSurveyPdf(s, student);
            JsonObject survey = StandInServer.localized(s.data.getAsJsonObject("social_survey"), r.lang()).getAsJsonObject();
            return StandInServer.ok(survey);
        });

        s.route("save_social_survey", r -> {
            JsonObject student = r.granted("mk16");
            if (socialAnswers(s, student) != null)
                return StandInServer.failed("1", en(r) ? "You have already filled in the social survey" : "لقد قمت بتعبئة الاستبانة الاجتماعية مسبقا");
            JsonObject survey = StandInServer.localized(s.data.getAsJsonObject("social_survey"), r.lang()).getAsJsonObject();
            JsonObject answers = new JsonObject();
            for (JsonElement section : survey.getAsJsonArray("survey"))
                for (JsonElement group : section.getAsJsonObject().getAsJsonArray("subgroups"))
                    checkQuestions(group.getAsJsonObject().getAsJsonArray("questions"), r, answers);
            JsonObject fieldVisit = survey.getAsJsonObject("field_visit_data");
            String visit = r.param(fieldVisit.get("post_parameter").getAsString());
            if (!visit.equals("1") && !visit.equals("2"))
                return StandInServer.failed("1", en(r) ? "Say whether you want a field visit" : "يرجى تحديد رغبتك بالزيارة الميدانية");
            answers.addProperty(fieldVisit.get("post_parameter").getAsString(), visit);
            if (visit.equals("1")) checkQuestions(fieldVisit.getAsJsonObject("field_visit_form").getAsJsonArray("questions"), r, answers);
            s.forStudent("social_survey_answers", student, answers); // stores them: there were none (checked above)
            JsonObject message = new JsonObject();
            message.addProperty("result_message", en(r) ? "Your social survey has been saved. Thank you."
                    : "تم حفظ الاستبانة الاجتماعية، شكرا لك.");
            return StandInServer.ok(message);
        });

        s.route("social_survey_pdf", r -> {
            JsonObject student = r.granted("mk16");
            if (socialAnswers(s, student) != null) return socialSurveyPdf(s, student);
            JsonObject message = new JsonObject();
            message.addProperty("result_message", en(r) ? "You have not filled in the social survey yet"
                    : "لم تقم بتعبئة الاستبانة الاجتماعية بعد");
            return StandInServer.ok(message);
        });

        // ---- profile (mk1) and contact info (mk9) ----
        s.route("std_info", r -> {
            JsonObject student = r.granted("mk1");
            JsonObject profile = profile(s, student);
            JsonObject academic = StandInServer.localized(profile.get("academic_info"), r.lang()).getAsJsonObject();
            academic.addProperty("student_id", student.get("id").getAsString());
            JsonObject status = profile.getAsJsonObject("status_info").deepCopy();
            status.addProperty("remaining_hours", String.valueOf(Math.max(0,
                    Integer.parseInt(status.get("req_major_hours").getAsString()) - Integer.parseInt(status.get("pass_hours").getAsString()))));
            JsonObject personal = StandInServer.localized(profile.get("personal_info"), r.lang()).getAsJsonObject();
            personal.addProperty("short_name", StandInServer.text(profile.get("short_name"), r.lang()));
            personal.addProperty("student_name", StandInServer.text(student.get("name"), r.lang()));
            JsonObject message = new JsonObject();
            message.add("academic_info", academic);
            message.add("status_info", status);
            message.add("contact_info", profile.getAsJsonObject("contact_info").deepCopy());
            message.add("personal_info", personal);
            message.addProperty("student_qrcode", profile.get("qrcode").getAsString());
            return StandInServer.ok(message);
        });

        s.route("std_pic", r -> {
            JsonObject student = r.granted("mk1");
            return StandInServer.ok(profile(s, student).get("photo").getAsString());
        });

        s.route("contact_info", r -> {
            JsonObject student = r.granted("mk9");
            JsonObject profile = profile(s, student);
            JsonObject contact = profile.getAsJsonObject("contact_info");
            JsonObject personal = StandInServer.localized(profile.get("personal_info"), r.lang()).getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("student_name_ar", StandInServer.text(student.get("name"), "ar"));
            info.addProperty("student_name_en", StandInServer.text(student.get("name"), "en"));
            info.addProperty("student_id_card", personal.get("student_id_card").getAsString());
            info.addProperty("student_document", personal.get("student_type_idcard").getAsString());
            info.addProperty("student_nationality", personal.get("student_natonality").getAsString());
            info.addProperty("student_birthdate", personal.get("student_dob").getAsString());
            info.addProperty("student_birth_place", personal.get("student_birth_place").getAsString());
            info.addProperty("student_phone", contact.get("home_tel").getAsString());
            info.addProperty("student_mobile", contact.get("student_mobile_no").getAsString());
            info.addProperty("student_address", contact.get("address").getAsString());
            info.addProperty("student_district_id", profile.get("district_id").getAsString());
            info.addProperty("student_email", contact.get("personal_email").getAsString());
            JsonArray districts = StandInServer.localized(s.data.getAsJsonArray("districts"), r.lang()).getAsJsonArray();
            int selected = 0;
            for (int i = 0; i < districts.size(); i++) {
                if (districts.get(i).getAsJsonObject().get("district_id").getAsString().equals(profile.get("district_id").getAsString())) selected = i;
            }
            JsonObject message = new JsonObject();
            message.add("contact_info", info);
            message.add("districts", districts);
            message.addProperty("selected_district_index", selected);
            return StandInServer.ok(message);
        });

        // A refused input is a success reply with result_code UPDATE_REFUSED: the sheet stays open.
        s.route("update_contact_info", r -> {
            JsonObject student = r.granted("mk9");
            String email = r.param("email").trim(), mobile = r.param("mobile").trim(), phone = r.param("telephone").trim(),
                    address = r.param("address").trim(), district = r.param("district_id");
            boolean knownDistrict = false;
            for (JsonElement e : s.data.getAsJsonArray("districts"))
                knownDistrict |= e.getAsJsonObject().get("district_id").getAsString().equals(district);
            String problem = null;
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) problem = en(r) ? "The e-mail address is not valid" : "البريد الإلكتروني غير صحيح";
            else if (!mobile.matches("\\+?[0-9]{9,15}")) problem = en(r) ? "The mobile number is not valid" : "رقم الهاتف المحمول غير صحيح";
            else if (!phone.isEmpty() && !phone.matches("\\+?[0-9]{6,15}")) problem = en(r) ? "The telephone number is not valid" : "رقم الهاتف غير صحيح";
            else if (address.isEmpty()) problem = en(r) ? "Please enter your address" : "يرجى إدخال العنوان";
            else if (!knownDistrict) problem = en(r) ? "Please choose your district" : "يرجى اختيار الحي";
            JsonObject message = new JsonObject();
            if (problem != null) {
                message.addProperty("result_code", UPDATE_REFUSED);
                message.addProperty("result_message", problem);
                return StandInServer.ok(message);
            }
            JsonObject profile = profile(s, student);
            JsonObject contact = profile.getAsJsonObject("contact_info");
            contact.addProperty("personal_email", email);
            contact.addProperty("student_mobile_no", mobile);
            contact.addProperty("home_tel", phone);
            contact.addProperty("address", address);
            profile.addProperty("district_id", district);
            message.addProperty("result_code", UPDATE_SUCCEEDED);
            message.addProperty("result_message", en(r) ? "Your contact info has been updated" : "تم تحديث معلومات الاتصال");
            return StandInServer.ok(message);
        });
    }

    static JsonObject profile(StandInServer s, JsonObject student) throws StandInServer.Fail {
        JsonElement profile = s.forStudent("profiles", student);
        if (profile == null) throw new StandInServer.Fail("1", "No record for this student");
        return profile.getAsJsonObject();
    }

    static void openSurvey(StandInServer s, String code, StandInServer.Request r) throws StandInServer.Fail {
        for (JsonElement e : s.data.getAsJsonArray("surveys")) {
            JsonObject survey = e.getAsJsonObject();
            if (survey.get("survey_code").getAsString().equals(code) && survey.get("open").getAsBoolean()) return;
        }
        throw new StandInServer.Fail("1", en(r) ? "This survey is closed" : "هذا الاستبيان مغلق");
    }

    /** The student's course entry of the request's evaluation_code, in an open survey. */
    static JsonObject evaluation(StandInServer s, JsonObject student, StandInServer.Request r) throws StandInServer.Fail {
        for (JsonObject course : s.listForStudent("survey_courses", student)) {
            if (course.get("evaluation_code").getAsString().equals(r.param("evaluation_code"))) {
                openSurvey(s, course.get("survey_code").getAsString(), r);
                return course;
            }
        }
        throw new StandInServer.Fail("1", en(r) ? "This evaluation is not yours" : "هذا التقييم لا يخصك");
    }

    static JsonArray form(StandInServer s, JsonObject course) {
        return s.data.getAsJsonObject("survey_forms").getAsJsonArray(course.get("survey_code").getAsString());
    }

    /** The answers of a question type; free text ("3") has none. */
    static List<JsonObject> scale(StandInServer s, String type) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray answers = s.data.getAsJsonObject("survey_answer_scales").getAsJsonArray(type);
        if (answers != null) for (JsonElement e : answers) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject socialAnswers(StandInServer s, JsonObject student) {
        JsonElement answers = s.forStudent("social_survey_answers", student);
        return answers == null ? null : answers.getAsJsonObject();
    }

    /**
     * Reads each question's answer from the request into answers, with the sub-questions its answer
     * triggers, and fails on the first one that is missing or out of bounds: required, a number
     * within min..max (-1 = no bound; integers for type 7), one of the choices (types 4-6).
     */
    static void checkQuestions(JsonArray questions, StandInServer.Request r, JsonObject answers) throws StandInServer.Fail {
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            String name = q.get("post_parameter_name").getAsString(), value = r.param(name).trim();
            int type = q.get("question_type").getAsInt(), min = q.get("min").getAsInt(), max = q.get("max").getAsInt();
            String label = q.get("question_text").getAsString();
            if (label.isEmpty() && q.has("choices")) label = q.getAsJsonArray("choices").get(0).getAsJsonObject().get("text").getAsString();
            String problem = null;
            if (value.isEmpty()) {
                if (q.get("required").getAsInt() == 1) problem = en(r) ? "is required" : "مطلوب";
            } else if (type == 3 || type == 7) {
                try {
                    double number = type == 7 ? Integer.parseInt(value) : Double.parseDouble(value);
                    if (max > -1 && number > max) problem = (en(r) ? "the largest value allowed is " : "أكبر قيمة مسموحة ") + max;
                    if (min > -1 && number < min) problem = (en(r) ? "the smallest value allowed is " : "أصغر قيمة مسموحة ") + min;
                } catch (NumberFormatException ex) {
                    problem = en(r) ? "is not a number" : "ليس رقما";
                }
            } else if (type >= 4 && type <= 6) {
                Set<String> values = new HashSet<>();
                for (JsonElement c : q.getAsJsonArray("choices")) values.add(c.getAsJsonObject().get("value").getAsString());
                if (!values.contains(value)) problem = en(r) ? "is not one of the choices" : "ليست من الخيارات";
            }
            if (problem != null) throw new StandInServer.Fail("1", label + ": " + problem);
            answers.addProperty(name, value);
            if (q.get("has_extra_questions").getAsInt() == 1 && q.getAsJsonObject("extra_questions_and_trigger").has(value))
                checkQuestions(q.getAsJsonObject("extra_questions_and_trigger").getAsJsonArray(value), r, answers);
        }
    }

    /** The stored answers as a PDF, in English (the PDF's font has no Arabic): question: answer, per section. */
    static StandInServer.Reply socialSurveyPdf(StandInServer s, JsonObject student) {
        JsonObject answers = socialAnswers(s, student);
        JsonObject survey = StandInServer.localized(s.data.getAsJsonObject("social_survey"), "en").getAsJsonObject();
        List<String> lines = new ArrayList<>();
        for (JsonElement section : survey.getAsJsonArray("survey")) {
            lines.add("");
            lines.add(section.getAsJsonObject().get("section_name").getAsString());
            for (JsonElement group : section.getAsJsonObject().getAsJsonArray("subgroups"))
                answerLines(group.getAsJsonObject().getAsJsonArray("questions"), answers, lines);
        }
        JsonObject fieldVisit = survey.getAsJsonObject("field_visit_data");
        lines.add("");
        lines.add(fieldVisit.get("question_text").getAsString() + ": "
                + (answers.get(fieldVisit.get("post_parameter").getAsString()).getAsString().equals("1") ? "Yes" : "No"));
        if (answers.get(fieldVisit.get("post_parameter").getAsString()).getAsString().equals("1"))
            answerLines(fieldVisit.getAsJsonObject("field_visit_form").getAsJsonArray("questions"), answers, lines);
        return StandInServer.raw(AcademicPaths.pdf("Social survey - " + StandInServer.text(student.get("name"), "en")
                + " (" + student.get("id").getAsString() + ")", lines), "application/pdf");
    }

    static void answerLines(JsonArray questions, JsonObject answers, List<String> lines) {
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            String value = answers.has(q.get("post_parameter_name").getAsString())
                    ? answers.get(q.get("post_parameter_name").getAsString()).getAsString() : "";
            String label = q.get("question_text").getAsString(), shown = value;
            if (q.has("choices")) {
                for (JsonElement c : q.getAsJsonArray("choices")) {
                    JsonObject choice = c.getAsJsonObject();
                    if (label.isEmpty()) label = choice.get("text").getAsString();
                    if (choice.get("value").getAsString().equals(value)) shown = choice.get("text").getAsString();
                }
                if (q.get("question_type").getAsInt() == 6) shown = value.isEmpty() ? "No" : "Yes";
            }
            String postfix = q.get("question_postfix").getAsString();
            lines.add("  " + label + ": " + (shown.isEmpty() ? "-" : shown + (postfix.isEmpty() ? "" : " " + postfix)));
            if (q.get("has_extra_questions").getAsInt() == 1 && q.getAsJsonObject("extra_questions_and_trigger").has(value))
                answerLines(q.getAsJsonObject("extra_questions_and_trigger").getAsJsonArray(value), answers, lines);
        }
    }
}
