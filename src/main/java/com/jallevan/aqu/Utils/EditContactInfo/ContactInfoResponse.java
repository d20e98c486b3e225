package com.jallevan.aqu.Utils.EditContactInfo;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * Reply of contact_info: the editable contact details, the districts and the student's district.
 */
public class ContactInfoResponse extends GeneralResponse {

    ContactInfoMessage message;

    public ContactInfoMessage getMessage() {
        return message;
    }
}
