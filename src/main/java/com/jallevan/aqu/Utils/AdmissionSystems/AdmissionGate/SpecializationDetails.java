/*
 * Holds the details of one specialization as a flat set of text values, each with its own getter
 * and setter. Every value is kept as a String exactly as given, including the credit hours, fees
 * and duration, so nothing here parses, converts or checks it. Only the default constructor
 * exists, so every field starts as null until set, and the setters need no particular order.
 * toString renders all sixteen values in the order they are declared.
 */
package com.jallevan.aqu.Utils.AdmissionSystems.AdmissionGate;

public class SpecializationDetails {

    /**
     * The fields are package-private, so other classes in this package can read or assign them
     * directly without going through the setters.
     */
    String adm_program_name,adm_degree, adm_total_credit_hours, adm_credit_hour_fees, adm_study_duration,
    adm_after_graduation, adm_success_stories, adm_accreditation_israel, adm_scientific_research,
    adm_students_exchange, adm_scholarships, adm_enrolment_application, adm_credit_hour_fees_parallel,
            adm_program_share_link, adm_college_site_link,adm_requirement;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, and string concatenation turns a null field into
        // the text null. An unset field and a field holding the literal word null therefore print
        // the same. For example, with only adm_degree set to "BSc", the output begins
        // SpecializationDetails{adm_program_name='null', adm_degree='BSc', ...
        return "SpecializationDetails{" +
                "adm_program_name='" + adm_program_name + '\'' +
                ", adm_degree='" + adm_degree + '\'' +
                ", adm_total_credit_hours='" + adm_total_credit_hours + '\'' +
                ", adm_credit_hour_fees='" + adm_credit_hour_fees + '\'' +
                ", adm_study_duration='" + adm_study_duration + '\'' +
                ", adm_after_graduation='" + adm_after_graduation + '\'' +
                ", adm_success_stories='" + adm_success_stories + '\'' +
                ", adm_accreditation_israel='" + adm_accreditation_israel + '\'' +
                ", adm_scientific_research='" + adm_scientific_research + '\'' +
                ", adm_students_exchange='" + adm_students_exchange + '\'' +
                ", adm_scholarships='" + adm_scholarships + '\'' +
                ", adm_enrolment_application='" + adm_enrolment_application + '\'' +
                ", adm_credit_hour_fees_parallel='" + adm_credit_hour_fees_parallel + '\'' +
                ", adm_program_share_link='" + adm_program_share_link + '\'' +
                ", adm_college_site_link='" + adm_college_site_link + '\'' +
                ", adm_requirement='" + adm_requirement + '\'' +
                '}';
    }

    public String getAdm_requirement() {
        return adm_requirement;
    }

    /**
     * Stores the reference as given, with no trimming or checks; passing null clears the value.
     */
    public void setAdm_requirement(String adm_requirement) {
        this.adm_requirement = adm_requirement;
    }

    public String getAdm_program_name() {
        return adm_program_name;
    }

    public void setAdm_program_name(String adm_program_name) {
        this.adm_program_name = adm_program_name;
    }

    /**
     * This fee value is separate from adm_credit_hour_fees, and setting one never changes the
     * other.
     */
    public String getAdm_credit_hour_fees_parallel() {
        return adm_credit_hour_fees_parallel;
    }

    public void setAdm_credit_hour_fees_parallel(String adm_credit_hour_fees_parallel) {
        this.adm_credit_hour_fees_parallel = adm_credit_hour_fees_parallel;
    }

    public String getAdm_program_share_link() {
        return adm_program_share_link;
    }

    /**
     * The link is stored as plain text and is not checked to be a valid address.
     */
    public void setAdm_program_share_link(String adm_program_share_link) {
        this.adm_program_share_link = adm_program_share_link;
    }

    public String getAdm_college_site_link() {
        return adm_college_site_link;
    }

    public void setAdm_college_site_link(String adm_college_site_link) {
        this.adm_college_site_link = adm_college_site_link;
    }

    public String getAdm_degree() {
        return adm_degree;
    }

    public void setAdm_degree(String adm_degree) {
        this.adm_degree = adm_degree;
    }

    public String getAdm_total_credit_hours() {
        return adm_total_credit_hours;
    }

    /**
     * A caller that needs to do arithmetic on this value must parse it itself and handle text that
     * is not a number.
     */
    public void setAdm_total_credit_hours(String adm_total_credit_hours) {
        this.adm_total_credit_hours = adm_total_credit_hours;
    }

    public String getAdm_credit_hour_fees() {
        return adm_credit_hour_fees;
    }

    public void setAdm_credit_hour_fees(String adm_credit_hour_fees) {
        this.adm_credit_hour_fees = adm_credit_hour_fees;
    }

    public String getAdm_study_duration() {
        return adm_study_duration;
    }

    public void setAdm_study_duration(String adm_study_duration) {
        this.adm_study_duration = adm_study_duration;
    }

    public String getAdm_after_graduation() {
        return adm_after_graduation;
    }

    public void setAdm_after_graduation(String adm_after_graduation) {
        this.adm_after_graduation = adm_after_graduation;
    }

    public String getAdm_success_stories() {
        return adm_success_stories;
    }

    public void setAdm_success_stories(String adm_success_stories) {
        this.adm_success_stories = adm_success_stories;
    }

    public String getAdm_accreditation_israel() {
        return adm_accreditation_israel;
    }

    public void setAdm_accreditation_israel(String adm_accreditation_israel) {
        this.adm_accreditation_israel = adm_accreditation_israel;
    }

    public String getAdm_scientific_research() {
        return adm_scientific_research;
    }

    public void setAdm_scientific_research(String adm_scientific_research) {
        this.adm_scientific_research = adm_scientific_research;
    }

    public String getAdm_students_exchange() {
        return adm_students_exchange;
    }

    public void setAdm_students_exchange(String adm_students_exchange) {
        this.adm_students_exchange = adm_students_exchange;
    }

    public String getAdm_scholarships() {
        return adm_scholarships;
    }

    public void setAdm_scholarships(String adm_scholarships) {
        this.adm_scholarships = adm_scholarships;
    }

    public String getAdm_enrolment_application() {
        return adm_enrolment_application;
    }

    public void setAdm_enrolment_application(String adm_enrolment_application) {
        this.adm_enrolment_application = adm_enrolment_application;
    }
}
