/*
 * Holds one follow-up row as seven String fields with getters, setters and a quoting toString,
 * plus three single-letter status constants. The class itself never compares any field with those
 * constants, and every field, dates and sequence numbers included, is kept as raw text.
 */
package com.jallevan.aqu.Utils.ElectronicServices.AppliedFormFollowup;

public class FollowupItem {
    /**
     * Plain Strings, so comparisons must use equals rather than ==, and they are case-sensitive:
     * "w" does not match PENDING.
     */
    public final static String PENDING = "W";
    public final static String APPROVED = "A";
    public final static String REJECTED = "R";

    private String CLASS_YYT;
    /**
     * Stored as text, so sorting rows by this field compares lexically, e.g. "10" sorts before "9"
     * unless values are padded or parsed first.
     */
    private String OFFICE_SEQ;
    private String OFFICE_CODE;
    private String OFFICE_DESC;
    private String FORM_RESULT;
    /**
     * Raw date text with no format enforced, so parsing it needs to know the exact form of the
     * incoming value.
     */
    private String APPR_DATE;
    private String NOTES;

    @Override
    public String toString() {
        return
                "FollowupItem{" +
                        "CLASS_YYT='" + CLASS_YYT + '\'' +
                        ", OFFICE_SEQ='" + OFFICE_SEQ + '\'' +
                        ", OFFICE_CODE='" + OFFICE_CODE + '\'' +
                        ", OFFICE_DESC='" + OFFICE_DESC + '\'' +
                        ", FORM_RESULT='" + FORM_RESULT + '\'' +
                        ", APPR_DATE='" + APPR_DATE + '\'' +
                        ", NOTES='" + NOTES + '\'' +
                        '}';
    }

    public String getCLASS_YYT() {
        return CLASS_YYT;
    }

    public String getOFFICE_SEQ() {
        return OFFICE_SEQ;
    }

    public String getOFFICE_CODE() {
        return OFFICE_CODE;
    }

    public String getOFFICE_DESC() {
        return OFFICE_DESC;
    }

    public String getFORM_RESULT() {
        return FORM_RESULT;
    }

    public String getAPPR_DATE() {
        return APPR_DATE;
    }

    public String getNOTES() {
        return NOTES;
    }

    public void setCLASS_YYT(String CLASS_YYT) {
        this.CLASS_YYT = CLASS_YYT;
    }

    public void setOFFICE_SEQ(String OFFICE_SEQ) {
        this.OFFICE_SEQ = OFFICE_SEQ;
    }

    public void setOFFICE_CODE(String OFFICE_CODE) {
        this.OFFICE_CODE = OFFICE_CODE;
    }

    public void setOFFICE_DESC(String OFFICE_DESC) {
        this.OFFICE_DESC = OFFICE_DESC;
    }

    public void setFORM_RESULT(String FORM_RESULT) {
        this.FORM_RESULT = FORM_RESULT;
    }

    public void setAPPR_DATE(String APPR_DATE) {
        this.APPR_DATE = APPR_DATE;
    }

    public void setNOTES(String NOTES) {
        this.NOTES = NOTES;
    }
}
