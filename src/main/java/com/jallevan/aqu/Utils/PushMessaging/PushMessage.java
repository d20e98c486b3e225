/*
 * Holds one push message as plain string fields with getters and setters and no validation, and
 * defines the type and status codes as string constants. Title and message come in Arabic, English
 * and NVL variants, which the list adapter picks between by language. The class is Serializable,
 * so an instance can be put in an Intent as an extra. A status change is made by setting
 * PUSH_STATUS_ID and saving the object through the database handler.
 */
package com.jallevan.aqu.Utils.PushMessaging;

import java.io.Serializable;

/**
 * Serializable lets the adapter put the whole object into the notification Intent; every field is
 * a String, so it serializes with no extra code.
 */
public class PushMessage implements Serializable {

    /**
     * Type codes are strings; compare them with equals, not ==.
     */
    public final static String CONTROL_PUSH_MESSAGE = "1" ;
    public final static String NOTIFY_PUSH_MESSAGE = "2" ;

    /**
     * Status codes, also strings. The adapter treats any status other than RECEIVED or READ as
     * new: binding moves it to RECEIVED and posts a notification, and opening moves it to READ and
     * lowers the badge once. For example, SENT becomes RECEIVED on first display and READ on tap.
     */
    public final static String STATUS_SENT = "2";
    public final static String STATUS_RECEIVED = "3";
    public final static String STATUS_READ = "4";



    /**
     * Parsed with Integer.parseInt as the system notification id, so it must be a decimal integer
     * in int range: "12" gives id 12, while "" or "x" throws.
     */
    private String NOTI_ID;
    private String PUSH_SERVICE_ID;
    private String PUSH_SERVICE_AR;
    private String PUSH_SERVICE_EN;
    private String PUSH_SERVICE;
    /**
     * Displayed only up to the first space, and it must be non-null when bound.
     */
    private String SEND_DATETIME;
    private String USER_TYPE_ID;
    private String ENT_EMP_CODE;
    /**
     * Sender shown in the detail sheet, the English one when the language preference is "en".
     */
    private String SENDER_AR;
    private String SENDER_EN;
    private String POSITION_AR;
    private String POSITION_EN;
    private String PUSH_MSG_TYPE_ID;
    private String PUSH_MSG_TYPE_AR;
    private String PUSH_MSG_TYPE_EN;
    private String PUSH_MSG_TYPE;
    /**
     * The row and sheet use the AR or EN variant by language and fall back to the NVL field when
     * that one is empty, while the notification falls back between AR and EN. The adapter calls
     * equals on the AR and EN fields, so they must not be null.
     */
    private String NOTI_TITLE_AR;
    private String NOTI_TITLE_EN;
    private String NOTI_TITLE ;
    private String NOTI_MSG_AR;
    private String NOTI_MSG_EN;
    private String NOTI_MSG ;
    private String NOTI_TITLE_NVL;
    private String NOTI_MSG_NVL;
    /**
     * The only field the adapter writes; it is compared with the STATUS constants and stored back
     * through updatePushMessageStatus after each change.
     */
    private String PUSH_STATUS_ID;
    private String PUSH_STATUS_AR;
    private String PUSH_STATUS_EN;
    private String PUSH_STATUS;

    /**
     * Lists every field in declaration order, and null fields print as null. The adapter logs this
     * on each bind.
     */
    @Override
    public String toString() {
        return "PushMessage{" +
                "NOTI_ID='" + NOTI_ID + '\'' +
                ", PUSH_SERVICE_ID='" + PUSH_SERVICE_ID + '\'' +
                ", PUSH_SERVICE_AR='" + PUSH_SERVICE_AR + '\'' +
                ", PUSH_SERVICE_EN='" + PUSH_SERVICE_EN + '\'' +
                ", PUSH_SERVICE='" + PUSH_SERVICE + '\'' +
                ", SEND_DATETIME='" + SEND_DATETIME + '\'' +
                ", USER_TYPE_ID='" + USER_TYPE_ID + '\'' +
                ", ENT_EMP_CODE='" + ENT_EMP_CODE + '\'' +
                ", SENDER_AR='" + SENDER_AR + '\'' +
                ", SENDER_EN='" + SENDER_EN + '\'' +
                ", POSITION_AR='" + POSITION_AR + '\'' +
                ", POSITION_EN='" + POSITION_EN + '\'' +
                ", PUSH_MSG_TYPE_ID='" + PUSH_MSG_TYPE_ID + '\'' +
                ", PUSH_MSG_TYPE_AR='" + PUSH_MSG_TYPE_AR + '\'' +
                ", PUSH_MSG_TYPE_EN='" + PUSH_MSG_TYPE_EN + '\'' +
                ", PUSH_MSG_TYPE='" + PUSH_MSG_TYPE + '\'' +
                ", NOTI_TITLE_AR='" + NOTI_TITLE_AR + '\'' +
                ", NOTI_TITLE_EN='" + NOTI_TITLE_EN + '\'' +
                ", NOTI_TITLE='" + NOTI_TITLE + '\'' +
                ", NOTI_MSG_AR='" + NOTI_MSG_AR + '\'' +
                ", NOTI_MSG_EN='" + NOTI_MSG_EN + '\'' +
                ", NOTI_MSG='" + NOTI_MSG + '\'' +
                ", NOTI_TITLE_NVL='" + NOTI_TITLE_NVL + '\'' +
                ", NOTI_MSG_NVL='" + NOTI_MSG_NVL + '\'' +
                ", PUSH_STATUS_ID='" + PUSH_STATUS_ID + '\'' +
                ", PUSH_STATUS_AR='" + PUSH_STATUS_AR + '\'' +
                ", PUSH_STATUS_EN='" + PUSH_STATUS_EN + '\'' +
                ", PUSH_STATUS='" + PUSH_STATUS + '\'' +
                '}';
    }

    /**
     * Getters return the stored reference directly, null included.
     */
    public String getNOTI_ID() {
        return NOTI_ID;
    }

    public String getPUSH_SERVICE_ID() {
        return PUSH_SERVICE_ID;
    }

    public String getPUSH_SERVICE_AR() {
        return PUSH_SERVICE_AR;
    }

    public String getPUSH_SERVICE_EN() {
        return PUSH_SERVICE_EN;
    }

    public String getPUSH_SERVICE() {
        return PUSH_SERVICE;
    }

    public String getSEND_DATETIME() {
        return SEND_DATETIME;
    }

    public String getUSER_TYPE_ID() {
        return USER_TYPE_ID;
    }

    public String getENT_EMP_CODE() {
        return ENT_EMP_CODE;
    }

    public String getSENDER_AR() {
        return SENDER_AR;
    }

    public String getSENDER_EN() {
        return SENDER_EN;
    }

    public String getPOSITION_AR() {
        return POSITION_AR;
    }

    public String getPOSITION_EN() {
        return POSITION_EN;
    }

    public String getPUSH_MSG_TYPE_ID() {
        return PUSH_MSG_TYPE_ID;
    }

    public String getPUSH_MSG_TYPE_AR() {
        return PUSH_MSG_TYPE_AR;
    }

    public String getPUSH_MSG_TYPE_EN() {
        return PUSH_MSG_TYPE_EN;
    }

    public String getPUSH_MSG_TYPE() {
        return PUSH_MSG_TYPE;
    }

    public String getNOTI_TITLE_AR() {
        return NOTI_TITLE_AR;
    }

    public String getNOTI_TITLE_EN() {
        return NOTI_TITLE_EN;
    }

    public String getNOTI_TITLE() {
        return NOTI_TITLE;
    }

    public String getNOTI_MSG_AR() {
        return NOTI_MSG_AR;
    }

    public String getNOTI_MSG_EN() {
        return NOTI_MSG_EN;
    }

    public String getNOTI_MSG() {
        return NOTI_MSG;
    }

    public String getNOTI_TITLE_NVL() {
        return NOTI_TITLE_NVL;
    }

    public String getNOTI_MSG_NVL() {
        return NOTI_MSG_NVL;
    }

    public String getPUSH_STATUS_ID() {
        return PUSH_STATUS_ID;
    }

    public String getPUSH_STATUS_AR() {
        return PUSH_STATUS_AR;
    }

    public String getPUSH_STATUS_EN() {
        return PUSH_STATUS_EN;
    }

    public String getPUSH_STATUS() {
        return PUSH_STATUS;
    }

    /**
     * No check happens here; a non-numeric id fails only later, when the adapter parses it for the
     * notification.
     */
    public void setNOTI_ID(String NOTI_ID) {
        this.NOTI_ID = NOTI_ID;
    }

    public void setPUSH_SERVICE_ID(String PUSH_SERVICE_ID) {
        this.PUSH_SERVICE_ID = PUSH_SERVICE_ID;
    }

    public void setPUSH_SERVICE_AR(String PUSH_SERVICE_AR) {
        this.PUSH_SERVICE_AR = PUSH_SERVICE_AR;
    }

    public void setPUSH_SERVICE_EN(String PUSH_SERVICE_EN) {
        this.PUSH_SERVICE_EN = PUSH_SERVICE_EN;
    }

    public void setPUSH_SERVICE(String PUSH_SERVICE) {
        this.PUSH_SERVICE = PUSH_SERVICE;
    }

    public void setSEND_DATETIME(String SEND_DATETIME) {
        this.SEND_DATETIME = SEND_DATETIME;
    }

    public void setUSER_TYPE_ID(String USER_TYPE_ID) {
        this.USER_TYPE_ID = USER_TYPE_ID;
    }

    public void setENT_EMP_CODE(String ENT_EMP_CODE) {
        this.ENT_EMP_CODE = ENT_EMP_CODE;
    }

    public void setSENDER_AR(String SENDER_AR) {
        this.SENDER_AR = SENDER_AR;
    }

    public void setSENDER_EN(String SENDER_EN) {
        this.SENDER_EN = SENDER_EN;
    }

    public void setPOSITION_AR(String POSITION_AR) {
        this.POSITION_AR = POSITION_AR;
    }

    public void setPOSITION_EN(String POSITION_EN) {
        this.POSITION_EN = POSITION_EN;
    }

    public void setPUSH_MSG_TYPE_ID(String PUSH_MSG_TYPE_ID) {
        this.PUSH_MSG_TYPE_ID = PUSH_MSG_TYPE_ID;
    }

    public void setPUSH_MSG_TYPE_AR(String PUSH_MSG_TYPE_AR) {
        this.PUSH_MSG_TYPE_AR = PUSH_MSG_TYPE_AR;
    }

    public void setPUSH_MSG_TYPE_EN(String PUSH_MSG_TYPE_EN) {
        this.PUSH_MSG_TYPE_EN = PUSH_MSG_TYPE_EN;
    }

    public void setPUSH_MSG_TYPE(String PUSH_MSG_TYPE) {
        this.PUSH_MSG_TYPE = PUSH_MSG_TYPE;
    }

    public void setNOTI_TITLE_AR(String NOTI_TITLE_AR) {
        this.NOTI_TITLE_AR = NOTI_TITLE_AR;
    }

    public void setNOTI_TITLE_EN(String NOTI_TITLE_EN) {
        this.NOTI_TITLE_EN = NOTI_TITLE_EN;
    }

    public void setNOTI_TITLE(String NOTI_TITLE) {
        this.NOTI_TITLE = NOTI_TITLE;
    }

    public void setNOTI_MSG_AR(String NOTI_MSG_AR) {
        this.NOTI_MSG_AR = NOTI_MSG_AR;
    }

    public void setNOTI_MSG_EN(String NOTI_MSG_EN) {
        this.NOTI_MSG_EN = NOTI_MSG_EN;
    }

    public void setNOTI_MSG(String NOTI_MSG) {
        this.NOTI_MSG = NOTI_MSG;
    }

    public void setNOTI_TITLE_NVL(String NOTI_TITLE_NVL) {
        this.NOTI_TITLE_NVL = NOTI_TITLE_NVL;
    }

    public void setNOTI_MSG_NVL(String NOTI_MSG_NVL) {
        this.NOTI_MSG_NVL = NOTI_MSG_NVL;
    }

    /**
     * Accepts any string; pass one of the STATUS constants, since the adapter's comparisons are
     * exact string matches.
     */
    public void setPUSH_STATUS_ID(String PUSH_STATUS_ID) {
        this.PUSH_STATUS_ID = PUSH_STATUS_ID;
    }

    public void setPUSH_STATUS_AR(String PUSH_STATUS_AR) {
        this.PUSH_STATUS_AR = PUSH_STATUS_AR;
    }

    public void setPUSH_STATUS_EN(String PUSH_STATUS_EN) {
        this.PUSH_STATUS_EN = PUSH_STATUS_EN;
    }

    public void setPUSH_STATUS(String PUSH_STATUS) {
        this.PUSH_STATUS = PUSH_STATUS;
    }
}
