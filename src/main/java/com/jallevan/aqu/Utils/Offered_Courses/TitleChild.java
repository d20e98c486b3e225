/*
 * Holder for one offered section's details; all four fields are set once in the constructor and
 * only read afterwards.
 */
package com.jallevan.aqu.Utils.Offered_Courses;

/** The child row of an offered section: section, teacher, timing lines and status. */
public class TitleChild {
    private String section;
    private String teacher;
    /**
     * Kept as one string, with any line breaks coming from the caller.
     */
    private String timing;
    private String status;

    public TitleChild(String section, String teacher, String timing, String status) {
        this.section = section;
        this.teacher = teacher;
        this.timing = timing;
        this.status = status;
    }

    public String getSection() {
        return section;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getTiming() {
        return timing;
    }

    public String getStatus() {
        return status;
    }
}
