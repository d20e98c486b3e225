package com.jallevan.aqu.Utils.EditContactInfo;

/**
 * Outcome of a contact-info update: result_code CONTACT_INFO_UPDATE_SUCCEEDED when stored, any
 * other code when the input was refused; result_message is the text to show.
 */
public class UpdateInfoMessage {

    public static final String CONTACT_INFO_UPDATE_SUCCEEDED = "1";

    String result_code;
    String result_message;

    public String getResult_code() {
        return result_code;
    }

    public String getResult_message() {
        return result_message;
    }
}
