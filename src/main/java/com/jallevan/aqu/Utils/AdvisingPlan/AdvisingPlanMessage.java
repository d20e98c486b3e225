/*
 * Pairs one academic year's display name with its Terms. AcademicYearsAdapter shows the name as a
 * row and, when that row is tapped, hands the Terms to the advising plan activity.
 */
package com.jallevan.aqu.Utils.AdvisingPlan;

public class AdvisingPlanMessage {

    String year_name;
    Terms terms;

    public AdvisingPlanMessage(String year_name, Terms terms) {
        this.year_name = year_name;
        this.terms = terms;
    }

    @Override
    public String toString() {
        // The output is labelled AcademicYear{ rather than with the class name.
        return "AcademicYear{" +
                "year_name='" + year_name + '\'' +
                ", terms=" + terms +
                '}';
    }

    public String getYear_name() {
        return year_name;
    }

    public void setYear_name(String year_name) {
        this.year_name = year_name;
    }

    public Terms getTerms() {
        return terms;
    }

    public void setTerms(Terms terms) {
        this.terms = terms;
    }
}
