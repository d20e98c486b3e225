/*
 * Stand-in server: study plans (advising, general catalogue, the student's own plan), fees and
 * installments, the financial card. Data: data/plansfees.json (plans_*, fees_*), the students'
 * marks from "transcripts" (academic.json, matched by English course name) and the
 * "installment_plan" flag of each student (core.json). See StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

class PlansFeesPaths {

    /** Marks below this fail a course; "*" is a course registered this term, not marked yet. */
    static final double PASS_MARK = 50;

    static void register(StandInServer s) {
        // ---- study plans ----
        s.route("advising_plan", r -> {
            JsonObject student = r.granted("mk13");
            JsonObject plan = studentPlan(s, student);
            Map<String, String> marks = marks(s, student);
            JsonArray years = new JsonArray();
            for (JsonElement e : plan.getAsJsonArray("years")) {
                JsonObject year = e.getAsJsonObject();
                JsonObject terms = new JsonObject();
                for (String term : new String[]{"first_term", "second_term"}) {
                    JsonArray courses = new JsonArray();
                    for (JsonElement no : year.getAsJsonArray(term)) {
                        String crs = no.getAsString();
                        JsonObject course = new JsonObject();
                        course.addProperty("course_no", crs);
                        course.addProperty("course_type", StandInServer.text(requirementOf(plan, crs).get("COURSE_MAJ_TYPE1"), r.lang()));
                        course.addProperty("course_name", courseName(s, crs, r.lang()));
                        course.addProperty("course_credit_hours", courseHours(s, crs));
                        // Marks are looked up by the English course name, not the course number,
                        // so a plan course whose English name differs from the transcript's shows
                        // no mark. A registered course's "*" is sent as empty.
                        String mark = marks.getOrDefault(courseName(s, crs, "en"), "");
                        course.addProperty("mark", mark.equals("*") ? "" : mark);
                        courses.add(course);
                    }
                    terms.add(term, courses);
                }
                JsonObject item = new JsonObject();
                item.addProperty("year_name", StandInServer.text(year.get("year_name"), r.lang()));
                item.add("terms", terms);
                years.add(item);
            }
            return StandInServer.ok(years);
        });

        s.route("general_study_plan_colleges", r -> {
            r.granted("mk14");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("plans_colleges")) {
                list.add(StandInServer.localized(e, r.lang()));
            }
            return StandInServer.ok(list);
        });

        s.route("general_study_plan_college_departments", r -> {
            r.granted("mk14");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("plans_departments")) {
                JsonObject department = e.getAsJsonObject();
                if (!department.get("college").getAsString().equals(r.param("college_id"))) continue;
                JsonObject item = new JsonObject();
                item.add("DEPT_NO", department.get("DEPT_NO"));
                item.addProperty("DESCR", StandInServer.text(department.get("DESCR"), r.lang()));
                list.add(item);
            }
            return StandInServer.ok(list);
        });

        s.route("general_study_plan_plans_list", r -> {
            r.granted("mk14");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("plans_catalogue")) {
                JsonObject plan = e.getAsJsonObject();
                if (!plan.get("SPEC_NO").getAsString().equals(r.param("department_id"))) continue;
                JsonObject item = new JsonObject();
                item.add("SPEC_YYT", plan.get("SPEC_YYT"));
                list.add(item);
            }
            return StandInServer.ok(list);
        });

        // The plan's requirement rows and its figures; the total and major hours are the sums of its rows.
        s.route("general_study_plan", r -> {
            r.granted("mk14");
            JsonObject plan = plan(s, r.param("department_id"), r.param("plan_id"), r);
            JsonArray requirements = new JsonArray();
            int total = 0, major = 0;
            for (JsonElement e : plan.getAsJsonArray("requirements")) {
                JsonObject requirement = e.getAsJsonObject();
                JsonObject row = requirementRow(plan, requirement, r.lang());
                requirements.add(row);
                int hours = requirement.get("SHD_CR_HOURS").getAsInt();
                total += hours;
                if (requirement.get("major").getAsBoolean()) major += hours;
            }
            JsonObject info = plan.getAsJsonObject("info").deepCopy();
            info.add("SPEC_NO", plan.get("SPEC_NO"));
            info.addProperty("SH_CR_HOURS", String.valueOf(total));
            info.addProperty("SH_MAJOR_CR_HOURS", String.valueOf(major));
            JsonObject message = new JsonObject();
            message.add("requirements", requirements);
            message.add("plan_info", info);
            return StandInServer.ok(message);
        });

        s.route("general_study_plan_required_courses", r -> {
            r.granted("mk14");
            JsonObject plan = plan(s, r.param("department_id"), r.param("plan_id"), r);
            JsonObject requirement = requirement(plan, r.param("major_id"), null, r);
            JsonArray list = new JsonArray();
            int seq = 0;
            for (JsonElement no : requirement.getAsJsonArray("courses")) {
                JsonObject course = new JsonObject();
                course.add("CRS_NO", no);
                course.addProperty("CRS_SEQ", String.valueOf(++seq));
                course.addProperty("CRS_NAME", courseName(s, no.getAsString(), r.lang()));
                list.add(course);
            }
            return StandInServer.ok(list);
        });

        // The student's own plan: per requirement group, the hours of the passed courses in it.
        s.route("private_study_plan", r -> {
            JsonObject student = r.granted("mk15");
            JsonObject plan = studentPlan(s, student);
            Map<String, String> marks = marks(s, student);
            JsonObject texts = s.data.getAsJsonObject("plans_texts");
            JsonArray groups = new JsonArray();
            for (JsonElement e : plan.getAsJsonArray("requirements")) {
                JsonObject requirement = e.getAsJsonObject();
                int passed = 0;
                for (JsonElement no : requirement.getAsJsonArray("courses")) {
                    // Only "passed" adds hours, so registered and failed courses do not count
                    // toward the group. The group is fulfilled once its passed hours reach
                    // SHD_CR_HOURS.
                    if (status(marks.get(courseName(s, no.getAsString(), "en"))).equals("passed")) {
                        passed += Integer.parseInt(courseHours(s, no.getAsString()));
                    }
                }
                int required = requirement.get("SHD_CR_HOURS").getAsInt();
                JsonObject group = new JsonObject();
                group.add("STUD_ID", student.get("id"));
                group.add("SPEC_NO", plan.get("SPEC_NO"));
                group.add("SPEC_YYT", plan.get("SPEC_YYT"));
                group.add("COURSE_MAJ_TYPE", requirement.get("COURSE_MAJ_TYPE"));
                group.addProperty("MAJOR_TYPE", StandInServer.text(requirement.get("COURSE_MAJ_TYPE1"), r.lang()));
                group.add("GROUP_NO", requirement.get("ROW_ID"));
                group.addProperty("SHDG_CR_HOURS", String.valueOf(required));
                group.addProperty("SHDG_CR_HOURS_CUM", String.valueOf(passed));
                group.addProperty("SHDG_FULLFILLED", StandInServer.text(texts.get(passed >= required ? "fulfilled" : "not_fulfilled"), r.lang()));
                group.addProperty("SPEC_TYPE", StandInServer.text(requirement.get("SPEC_TYPE"), r.lang()));
                groups.add(group);
            }
            return StandInServer.ok(groups);
        });

        // A group's courses, each with the student's status in it as text and colour.
        s.route("private_study_plan_courses", r -> {
            JsonObject student = r.granted("mk15");
            JsonObject plan = plan(s, r.param("department_id"), r.param("plan_id"), r);
            JsonObject requirement = requirement(plan, r.param("major_id"), r.param("group_no"), r);
            Map<String, String> marks = marks(s, student);
            JsonObject texts = s.data.getAsJsonObject("plans_texts");
            JsonArray list = new JsonArray();
            int seq = 0;
            for (JsonElement no : requirement.getAsJsonArray("courses")) {
                String crs = no.getAsString();
                String mark = marks.get(courseName(s, crs, "en"));
                JsonObject status = texts.getAsJsonObject(status(mark));
                JsonObject course = new JsonObject();
                course.addProperty("CRS_NO", crs);
                course.add("GROUP_NO", requirement.get("ROW_ID"));
                course.addProperty("CRS_SEQ", String.valueOf(++seq));
                course.addProperty("CRS_NAME", courseName(s, crs, r.lang()));
                course.addProperty("CRS_CR_HOURS", courseHours(s, crs));
                course.addProperty("CRS_STATUS", StandInServer.text(status.get("text"), r.lang()).replace("{mark}", String.valueOf(mark)));
                course.add("COLOR", status.get("color"));
                list.add(course);
            }
            return StandInServer.ok(list);
        });

        // ---- fees and installments ----
        // Without hours: which screen applies ("1" while the student has an installment plan).
        // With hours: the fees for them, or the installments while the student has a plan.
        s.route("financial_fees_inst", r -> {
            JsonObject student = r.granted("mk6");
            JsonObject texts = s.data.getAsJsonObject("fees_texts");
            boolean plan = hasInstallmentPlan(s, student);
            JsonObject message = new JsonObject();
            message.addProperty("financial_type_code", plan ? "1" : "0");
            message.addProperty("financial_type", StandInServer.text(texts.get(plan ? "type_installments" : "type_fees"), r.lang()));
            // With a plan, the installments are returned whatever the hours parameter holds.
            // Without one, fees_data stays null until hours is given.
            if (plan) {
                message.add("fees_data", null);
                message.add("installments_data", installments(s, student, r.lang()));
            } else {
                message.add("fees_data", r.param("hours").isEmpty() ? null : fees(s, student, hours(r), r.lang()));
                message.add("installments_data", null);
            }
            return StandInServer.ok(message);
        });

        s.route("financial_fees", r -> {
            JsonObject student = r.granted("mk6");
            return StandInServer.ok(fees(s, student, hours(r), r.lang()));
        });

        // Cancels the student's installment plan while none of its installments is paid.
        s.route("cancel_installments", r -> {
            JsonObject student = r.granted("mk6");
            JsonObject texts = s.data.getAsJsonObject("fees_texts");
            JsonObject message = new JsonObject();
            String outcome;
            if (!hasInstallmentPlan(s, student)) {
                outcome = "no_plan";
            } else if (anyPaid(s, student)) {
                outcome = "cannot_cancel";
            } else {
                // The flag and the stored parts are removed together, because hasInstallmentPlan
                // needs both the flag and an entry.
                student.addProperty("installment_plan", false);
                s.data.getAsJsonObject("fees_installment_plans").remove(student.get("id").getAsString());
                outcome = "cancelled";
            }
            message.addProperty("delete_status", outcome.equals("cancelled") ? "1" : "0");
            message.addProperty("delete_message", StandInServer.text(texts.get(outcome), r.lang()));
            return StandInServer.ok(message);
        });

        // One card per term: debit = hours x hour price + registration fees, credit = payments +
        // grants, balance = debit - credit; the totals are their sums.
        s.route("financial_card", r -> {
            JsonObject student = r.granted("mk5");
            JsonObject account = account(s, student);
            JsonObject program = program(s, account);
            JsonArray terms = new JsonArray();
            double totalHours = 0, totalDebit = 0, totalCredit = 0, totalAssists = 0;
            for (JsonElement e : account.getAsJsonArray("terms")) {
                JsonObject term = e.getAsJsonObject();
                int hours = term.get("hours").getAsInt();
                double tuition = hours * program.get("hour_price").getAsDouble();
                double debit = tuition + program.get("register_fees").getAsDouble();
                double assists = grants(term, tuition);
                double credit = sum(term.getAsJsonArray("payments")) + assists;
                JsonArray details = new JsonArray();
                for (JsonElement g : term.getAsJsonArray("grants")) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("assist_description", StandInServer.text(g.getAsJsonObject().get("description"), r.lang()));
                    detail.addProperty("assist_amount", amount(grant(g.getAsJsonObject(), tuition)));
                    details.add(detail);
                }
                JsonObject item = new JsonObject();
                item.add("term", term.get("term"));
                item.addProperty("term_desc", StandInServer.text(term.get("term_desc"), r.lang()));
                item.addProperty("hours", String.valueOf(hours));
                item.addProperty("debit", amount(debit));
                item.addProperty("credit", amount(credit));
                item.addProperty("balance", amount(debit - credit));
                item.addProperty("assists", amount(assists));
                item.add("assists_details", details);
                terms.add(item);
                totalHours += hours;
                totalDebit += debit;
                totalCredit += credit;
                totalAssists += assists;
            }
            JsonObject message = new JsonObject();
            message.addProperty("msg", StandInServer.text(s.data.getAsJsonObject("fees_texts").get("card_msg"), r.lang()));
            message.addProperty("total_hours", amount(totalHours));
            message.addProperty("total_debit", amount(totalDebit));
            message.addProperty("total_credit", amount(totalCredit));
            message.addProperty("total_assists", amount(totalAssists));
            message.addProperty("total_balance", amount(totalDebit - totalCredit));
            message.add("currency", program.get("currency"));
            message.add("data", terms);
            return StandInServer.ok(message);
        });
    }

    // ---- study plan helpers ----

    static JsonObject plan(StandInServer s, String department, String planId, StandInServer.Request r) throws StandInServer.Fail {
        for (JsonElement e : s.data.getAsJsonArray("plans_catalogue")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("SPEC_NO").getAsString().equals(department) && plan.get("SPEC_YYT").getAsString().equals(planId)) return plan;
        }
        throw unknown(s, r);
    }

    static JsonObject studentPlan(StandInServer s, JsonObject student) throws StandInServer.Fail {
        JsonObject mine = s.forStudent("plans_students", student).getAsJsonObject();
        for (JsonElement e : s.data.getAsJsonArray("plans_catalogue")) {
            JsonObject plan = e.getAsJsonObject();
            if (plan.get("SPEC_NO").equals(mine.get("SPEC_NO")) && plan.get("SPEC_YYT").equals(mine.get("SPEC_YYT"))) return plan;
        }
        throw new IllegalStateException("no plan " + mine);
    }

    /** The requirement with this code (and row id, when given). */
    static JsonObject requirement(JsonObject plan, String code, String rowId, StandInServer.Request r) throws StandInServer.Fail {
        for (JsonElement e : plan.getAsJsonArray("requirements")) {
            JsonObject requirement = e.getAsJsonObject();
            if (requirement.get("COURSE_MAJ_TYPE").getAsString().equals(code)
                    && (rowId == null || requirement.get("ROW_ID").getAsString().equals(rowId))) return requirement;
        }
        throw unknown(r.server, r);
    }

    static StandInServer.Fail unknown(StandInServer s, StandInServer.Request r) {
        return new StandInServer.Fail("1", StandInServer.text(s.data.getAsJsonObject("plans_texts").get("unknown"), r.lang()));
    }

    static JsonObject requirementOf(JsonObject plan, String course) {
        for (JsonElement e : plan.getAsJsonArray("requirements")) {
            for (JsonElement no : e.getAsJsonObject().getAsJsonArray("courses")) {
                if (no.getAsString().equals(course)) return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    static JsonObject requirementRow(JsonObject plan, JsonObject requirement, String lang) {
        JsonObject row = new JsonObject();
        row.add("ROW_ID", requirement.get("ROW_ID"));
        row.add("SPEC_NO", plan.get("SPEC_NO"));
        row.add("SPEC_YYT", plan.get("SPEC_YYT"));
        row.addProperty("SPEC_TYPE", StandInServer.text(requirement.get("SPEC_TYPE"), lang));
        row.add("COURSE_MAJ_TYPE", requirement.get("COURSE_MAJ_TYPE"));
        row.addProperty("COURSE_MAJ_TYPE1", StandInServer.text(requirement.get("COURSE_MAJ_TYPE1"), lang));
        row.add("SHD_CR_HOURS", requirement.get("SHD_CR_HOURS"));
        return row;
    }

    static String courseName(StandInServer s, String course, String lang) {
        return StandInServer.text(s.data.getAsJsonObject("plans_courses").getAsJsonObject(course).get("name"), lang);
    }

    static String courseHours(StandInServer s, String course) {
        return s.data.getAsJsonObject("plans_courses").getAsJsonObject(course).get("hours").getAsString();
    }

    /** The student's latest mark per course (English name) from the transcript; "*" while registered. */
    static Map<String, String> marks(StandInServer s, JsonObject student) {
        Map<String, String> marks = new HashMap<>();
        JsonElement semesters = s.forStudent("transcripts", student);
        if (semesters == null) return marks;
        for (JsonElement semester : semesters.getAsJsonArray()) {
            for (JsonElement c : semester.getAsJsonObject().getAsJsonArray("courses")) {
                JsonObject course = c.getAsJsonObject();
                // A course listed in several semesters keeps the mark of the last semester in the
                // array, because put overwrites the earlier one.
                marks.put(StandInServer.text(course.get("course_name"), "en"), course.get("course_mark").getAsString());
            }
        }
        return marks;
    }

    /** passed, failed, registered or not_taken. */
    static String status(String mark) {
        if (mark == null) return "not_taken";
        if (mark.equals("*")) return "registered";
        return Double.parseDouble(mark) >= PASS_MARK ? "passed" : "failed";
    }

    // ---- fees helpers ----

    static JsonObject account(StandInServer s, JsonObject student) {
        return s.forStudent("fees_accounts", student).getAsJsonObject();
    }

    static JsonObject program(StandInServer s, JsonObject account) {
        return s.data.getAsJsonObject("fees_programs").getAsJsonObject(account.get("department").getAsString());
    }

    /** The term being registered: the last of the student's terms. */
    static JsonObject currentTerm(JsonObject account) {
        JsonArray terms = account.getAsJsonArray("terms");
        return terms.get(terms.size() - 1).getAsJsonObject();
    }

    /** The "hours" parameter as a positive whole number; else failed "1". */
    static int hours(StandInServer.Request r) throws StandInServer.Fail {
        try {
            int hours = Integer.parseInt(r.param("hours").trim());
            if (hours > 0) return hours;
        } catch (NumberFormatException e) {
            // not a number
        }
        throw new StandInServer.Fail("1", StandInServer.text(r.server.data.getAsJsonObject("fees_texts").get("bad_hours"), r.lang()));
    }

    static double sum(JsonArray values) {
        double sum = 0;
        for (JsonElement e : values) sum += e.getAsDouble();
        return sum;
    }

    /** A grant: a percent of the tuition or a fixed amount. */
    static double grant(JsonObject grant, double tuition) {
        // A grant that has a "percent" key uses it even if "amount" is also present. For example,
        // 25 percent of a tuition of 720 is 180.
        return grant.has("percent") ? grant.get("percent").getAsDouble() * tuition / 100 : grant.get("amount").getAsDouble();
    }

    static double grants(JsonObject term, double tuition) {
        double sum = 0;
        for (JsonElement g : term.getAsJsonArray("grants")) sum += grant(g.getAsJsonObject(), tuition);
        return sum;
    }

    /** The balance of every term before the current one. */
    static double previousBalance(JsonObject account, JsonObject program) {
        double balance = 0;
        JsonArray terms = account.getAsJsonArray("terms");
        // The last term is left out because it is the current term, whose amounts fees works out
        // on its own. With a single term the balance is 0.
        for (int i = 0; i < terms.size() - 1; i++) {
            JsonObject term = terms.get(i).getAsJsonObject();
            double tuition = term.get("hours").getAsInt() * program.get("hour_price").getAsDouble();
            balance += tuition + program.get("register_fees").getAsDouble() - sum(term.getAsJsonArray("payments")) - grants(term, tuition);
        }
        return balance;
    }

    /** The fees of the current term with `extra` more hours registered: {labels, more_details, summary}. */
    static JsonObject fees(StandInServer s, JsonObject student, int extra, String lang) {
        JsonObject account = account(s, student);
        JsonObject program = program(s, account);
        JsonObject term = currentTerm(account);
        JsonObject texts = s.data.getAsJsonObject("fees_texts");
        int registered = term.get("hours").getAsInt();
        int totalHours = registered + extra;
        double hourPrice = program.get("hour_price").getAsDouble();
        double registerFees = program.get("register_fees").getAsDouble();
        double hoursFees = totalHours * hourPrice;
        double grants = grants(term, hoursFees);
        double deferred = account.get("deferred_amount").getAsDouble();
        double previous = previousBalance(account, program);
        // Example: hour price 40, 15 registered plus 3 extra gives 18 hours and hoursFees 720. A
        // 10% grant is taken on hoursFees, so extra hours raise it; here it is 72. With register
        // fees 50, previous 100 and deferred 0, required = 720 + 50 + 100 − 72 = 798. Paid 300
        // leaves a remainder of 498, which makes the student "debtor" with 498 required for
        // registration.
        double required = hoursFees + registerFees + previous - grants - deferred;
        double paid = sum(term.getAsJsonArray("payments"));
        double remainder = required - paid;
        // The share is applied to required, rounded to a whole number, reduced by what was paid,
        // and floored at 0. In the example above, a share of 0.5 gives round(399) − 300 = 99.
        double guidance = Math.max(0, Math.round(account.get("guidance_share").getAsDouble() * required) - paid);
        String currency = program.get("currency").getAsString();

        JsonObject details = new JsonObject();
        details.addProperty("academic_term", StandInServer.text(term.get("term_desc"), lang));
        details.addProperty("registered_hours", String.valueOf(registered));
        details.addProperty("number_hours_to_register", String.valueOf(extra));
        details.addProperty("total_hours", String.valueOf(totalHours));
        details.addProperty("hour_price", amount(hourPrice));
        details.addProperty("register_fees", amount(registerFees));
        details.addProperty("total_hours_fees", amount(hoursFees));
        details.addProperty("required_amount", amount(required));
        details.addProperty("paid_amount", amount(paid));
        details.addProperty("exemption_grants", amount(grants));
        details.addProperty("deferred_amount", amount(deferred));
        details.addProperty("previous_balance", amount(previous));
        details.addProperty("financial_situation", StandInServer.text(texts.get(remainder > 0 ? "debtor" : remainder < 0 ? "creditor" : "clear"), lang));
        details.addProperty("total_required_amount", amount(required));

        JsonObject summary = new JsonObject();
        summary.addProperty("required_amount", amount(required));
        summary.addProperty("paid_amount", amount(paid));
        summary.addProperty("required_for_guidance", amount(guidance));
        summary.addProperty("required_for_registration", amount(Math.max(0, remainder)));
        summary.addProperty("currency_type", currency);

        JsonObject labels = StandInServer.localized(s.data.get("fees_labels"), lang).getAsJsonObject();
        labels.addProperty("currency_type", currency);
        JsonObject message = new JsonObject();
        message.add("labels", labels);
        message.add("more_details", details);
        message.add("summary", summary);
        return message;
    }

    static boolean hasInstallmentPlan(StandInServer s, JsonObject student) {
        return student.has("installment_plan") && student.get("installment_plan").getAsBoolean()
                && s.forStudent("fees_installment_plans", student) != null;
    }

    static boolean anyPaid(StandInServer s, JsonObject student) {
        for (JsonElement e : s.forStudent("fees_installment_plans", student).getAsJsonArray()) {
            if (e.getAsJsonObject().get("confirm_pay_flag").getAsString().equals("1")) return true;
        }
        return false;
    }

    /**
     * The installments: the amount due this term (the fees with no extra hours, less the
     * payments) split by the stored shares, the last taking the rounding; the total of those not
     * paid ("1"); deletable while none is paid.
     */
    static JsonObject installments(StandInServer s, JsonObject student, String lang) {
        JsonObject fees = fees(s, student, 0, lang);
        // due is parsed back from the formatted string, so it is already rounded to two places and
        // never negative, because required_for_registration is floored at 0.
        double due = Double.parseDouble(fees.getAsJsonObject("summary").get("required_for_registration").getAsString());
        JsonObject texts = s.data.getAsJsonObject("fees_texts");
        JsonArray parts = s.forStudent("fees_installment_plans", student).getAsJsonArray();
        JsonArray list = new JsonArray();
        double split = 0, unpaid = 0;
        for (int i = 0; i < parts.size(); i++) {
            JsonObject part = parts.get(i).getAsJsonObject();
            // Example: with due 498 and three parts of share 0.3, the first two are round(149.4) =
            // 149.4 each. The last is 498 − 298.8 = 199.2, whatever its own share says, so the
            // parts add up to due.
            double value = i < parts.size() - 1 ? round(due * part.get("share").getAsDouble()) : due - split;
            split += value;
            String flag = part.get("confirm_pay_flag").getAsString();
            if (!flag.equals("1")) unpaid += value;
            JsonObject item = new JsonObject();
            item.add("pay_date", part.get("pay_date"));
            item.addProperty("amount", amount(value));
            item.addProperty("confirm_pay_flag", flag);
            item.addProperty("status_pay", StandInServer.text(texts.get("status_" + flag), lang));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total_due_amount", amount(unpaid));
        data.addProperty("installment_details_msg", StandInServer.text(texts.get("installments_msg"), lang));
        data.addProperty("delete_installment_flag", anyPaid(s, student) ? "0" : "1");
        data.add("labels", StandInServer.localized(s.data.get("fees_installment_labels"), lang));
        data.add("installment_details", list);
        return data;
    }

    static double round(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** A plain number: no decimals when whole, else up to two. */
    static String amount(double value) {
        BigDecimal v = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // The scale check is needed because 1200.0 strips to 1.2E+3 with scale −2; setScale(0)
        // turns it back into "1200" rather than "1.2E+3". By the same rounding, 149.40 gives
        // "149.4" and 10.005 gives "10.01".
        return v.scale() < 0 ? v.setScale(0).toPlainString() : v.toPlainString();
    }
}
