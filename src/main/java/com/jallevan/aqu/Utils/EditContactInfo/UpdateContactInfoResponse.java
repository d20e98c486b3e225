/*
 * Adds the update's outcome, read under the JSON key "message", to the shared result fields.
 */
package com.jallevan.aqu.Utils.EditContactInfo;

import com.jallevan.aqu.Utils.GeneralResponse;

/**
 * Reply of update_contact_info.
 */
public class UpdateContactInfoResponse extends GeneralResponse {

    UpdateInfoMessage message;

    public UpdateInfoMessage getMessage() {
        return message;
    }
}
